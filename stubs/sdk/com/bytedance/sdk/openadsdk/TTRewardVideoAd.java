/*
 * Stand-in for the Pangle ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.pangleFailure is set. Callbacks are posted on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import standin.AdStandIn;

/** A rewarded video: plays over the Activity to the end, verifies the reward and closes. */
public class TTRewardVideoAd {
    private final Context context;
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        Dialog dialog = AdStandIn.showOver(activity, AdStandIn.placeholder(context, AdStandIn.PANGLE_COLOR, v -> listener.onAdVideoBarClick()),
                d -> listener.onAdClose());
        AdStandIn.post(listener::onAdShow);
        AdStandIn.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            dialog.dismiss();
        }, AdStandIn.DISPLAY_MILLIS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }
}
