/*
 * Stand-in for the Baidu ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.baiduFailure is set. Callbacks are posted on the main looper.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd interstitialAd);

    void onAdDismissed();

    void onAdFailed(String reason);
}
