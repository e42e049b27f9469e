/*
 * Stand-in for the Baidu ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.baiduFailure is set. Callbacks are posted on the main looper.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

import standin.AdStandIn;

/** A splash: shows in the container at once and is dismissed after its display time. */
public class SplashAd {
    private final Runnable dismiss;

    public SplashAd(Context context, ViewGroup container, SplashLpCloseListener listener, String adId, boolean canClick) {
        dismiss = listener::onAdDismissed;
        AdStandIn.post(() -> {
            if (AdStandIn.baiduFailure != null) {
                listener.onAdFailed(AdStandIn.baiduFailure);
                return;
            }
            container.addView(AdStandIn.placeholder(context, AdStandIn.BAIDU_COLOR, v -> listener.onAdClick()),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdPresent();
            AdStandIn.postDelayed(dismiss, AdStandIn.DISPLAY_MILLIS);
        });
    }

    public void destroy() {
        AdStandIn.cancel(dismiss);
    }
}
