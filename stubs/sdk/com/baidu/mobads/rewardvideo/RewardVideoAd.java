/*
 * Stand-in for the Baidu ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.baiduFailure is set. Callbacks are posted on the main looper.
 */
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import standin.AdStandIn;

/** A rewarded video: load downloads it, show plays it over the Activity to the end and closes. */
public class RewardVideoAd {
    private final Context context;
    private final RewardVideoAdListener listener;
    private boolean ready = false;

    public RewardVideoAd(Context context, String adId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.listener = listener;
    }

    /** Requests the ad, then downloads its video: each step fails while the failure switch is set. */
    public void load() {
        AdStandIn.post(() -> {
            if (AdStandIn.baiduFailure != null) {
                listener.onAdFailed(AdStandIn.baiduFailure);
                return;
            }
            AdStandIn.post(() -> {
                if (AdStandIn.baiduFailure != null) {
                    listener.onVideoDownloadFailed();
                    return;
                }
                ready = true;
                listener.onVideoDownloadSuccess();
            });
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        Dialog dialog = AdStandIn.showOver((Activity) context, AdStandIn.placeholder(context, AdStandIn.BAIDU_COLOR, v -> listener.onAdClick()),
                d -> listener.onAdClose(1f));
        AdStandIn.post(listener::onAdShow);
        AdStandIn.postDelayed(() -> {
            listener.playCompletion();
            dialog.dismiss();
        }, AdStandIn.DISPLAY_MILLIS);
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdFailed(String reason);
    }
}
