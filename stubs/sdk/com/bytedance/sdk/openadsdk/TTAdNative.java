/*
 * Stand-in for the Pangle ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.pangleFailure is set. Callbacks are posted on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

/** Loads the ads: each request answers on the main looper, with its ads or the failure. */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.pangleFailure != null) {
                listener.onError(-1, AdStandIn.pangleFailure);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.pangleFailure != null) {
                listener.onError(-1, AdStandIn.pangleFailure);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(context, slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        AdStandIn.post(() -> {
            if (AdStandIn.pangleFailure != null) {
                listener.onError(-1, AdStandIn.pangleFailure);
                return;
            }
            listener.onSplashAdLoad(new TTSplashAd(context));
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
