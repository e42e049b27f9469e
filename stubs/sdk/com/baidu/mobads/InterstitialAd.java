/*
 * Stand-in for the Baidu ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.baiduFailure is set. Callbacks are posted on the main looper.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import standin.AdStandIn;

/** An interstitial: loadAd makes it ready, showAd shows it over the Activity. */
public class InterstitialAd {
    private final Context context;
    private InterstitialAdListener listener;
    private Dialog dialog;

    /**
     * adId is ignored in this stub, while the Baidu SDK requests an ad for that placement ID.
     */
    public InterstitialAd(Context context, String adId) {
        this.context = context;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            if (AdStandIn.baiduFailure != null) {
                listener.onAdFailed(AdStandIn.baiduFailure);
            } else {
                listener.onAdReady();
            }
        });
    }

    public void showAd(Activity activity) {
        dialog = AdStandIn.showOver(activity, AdStandIn.placeholder(context, AdStandIn.BAIDU_COLOR, v -> listener.onAdClick(this)),
                d -> listener.onAdDismissed());
        AdStandIn.post(() -> listener.onAdPresent());
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
