/*
 * Loads a Baidu interstitial and shows it as soon as the SDK reports it ready. retryLoad repeats
 * the load once a second while the adapter is showing and not yet ready, so pause stops the
 * polling. The ad is shown only if showing is still true when onAdReady arrives. Loading and
 * showing both need the context to be an Activity. parentView becomes visible when the ad is
 * presented and is hidden when it is dismissed or fails.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import com.app.sdk.util.AdLog;

public class BaiduInterstitialAd extends AdBase {
    private InterstitialAd interstitialAd = null;
    /**
     * Set once by onAdReady and never reset; it ends the polling in retryLoad.
     */
    private boolean adReady = false;

    public BaiduInterstitialAd(Context context) {
        super(context);
        AdLog.debug("BaiduInterstitialAd", "BaiduInterstitialAd");
    }
    @Override
    public void pause() {
        super.pause();
        AdLog.debug("BaiduInterstitialAd", "pause,mShowState=" + showing);
    }

    @Override
    public void resume() {
        super.resume();
        AdLog.debug("BaiduInterstitialAd", "resume,mShowState=" + showing);
    }
    @Override
    public void destroy() {
        // With interstitialAd and context now null, any retry already posted returns without
        // loading.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
    @Override
    public void loadAd(String pos, String codeId, int width, int height, ViewGroup container, ViewGroup conParentView, AdListener listener) {
        super.loadAd(pos, codeId, width, height, container, conParentView, listener);
        try {
            if (context == null) {
                if (parentView != null) {
                    parentView.setVisibility(View.GONE);
                }
                return;
            }
            interstitialAd = new InterstitialAd(context, codeId);
            AdLog.debug("BaiduInterstitialAd", "loadAd,codeId=" + codeId + ",mInterAd=" + interstitialAd.toString());
            AdLog.debug("BaiduInterstitialAd", "currentThread="+Thread.currentThread());
            interstitialAd.setListener(new InterstitialAdListener() {
                public void onAdReady() {
                    AdLog.debug("BaiduInterstitialAd", "onAdReady");
                    // Marking the ad ready before showing it stops the next polling tick from
                    // requesting another load.
                    adReady = true;
                    showInterstitial();
                }

                public void onAdPresent() {
                    AdLog.debug("BaiduInterstitialAd", "onAdPresent");
                    if (parentView != null) {
                        parentView.setVisibility(View.VISIBLE);
                    }
                }

                public void onAdClick(InterstitialAd interstitialAd) {
                    AdLog.debug("BaiduInterstitialAd", "onAdClick");
                    if (BaiduInterstitialAd.this.listener != null) {
                        AdLog.debug("BaiduInterstitialAd", "onClick,currentThread="+Thread.currentThread());
                        BaiduInterstitialAd.this.listener.onClick(BaiduInterstitialAd.this);
                    }
                }

                public void onAdDismissed() {
                    AdLog.debug("BaiduInterstitialAd", "onAdDismissed");
                    if (parentView != null) {
                        parentView.setVisibility(View.GONE);
                    }
                }

                // A failure only hides parentView. The listener is not told, and polling continues
                // while showing is true and the ad is not ready.
                public void onAdFailed(String reason) {
                    AdLog.error("BaiduInterstitialAd", "onAdFailed " + reason);
                    if (parentView != null) {
                        parentView.setVisibility(View.GONE);
                    }
                }
            });

            // Starts the first load. Later loads come from retryLoad rescheduling itself.
            retryLoad();

        } catch (Exception ex) {
            if (parentView != null) {
                parentView.setVisibility(View.GONE);
            }
        }
    }

    // Requests the ad and polls again every second until it is ready or no longer shown
    private void retryLoad() {
        try {
            AdLog.debug("BaiduInterstitialAd", "loadAd,mAdReady=" + adReady + ",mShowState=" + showing);
            if (showing && interstitialAd != null && !adReady) {
                // A non-Activity context means no load at all. A content view without a child
                // means one load and no repeat.
                if (context != null && context instanceof Activity) {
                    interstitialAd.loadAd();
                    ViewGroup contentView = ((Activity)context).findViewById(android.R.id.content);
                    View rootView = contentView.getChildAt(0);
                    if (rootView != null) {
                        // Each tick calls loadAd again, so the SDK gets a new request every second
                        // until the ad is ready, the adapter is paused or it is destroyed.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryLoad();
                            }
                        }, 1000);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Called only from onAdReady. When showing is false or the context is not an Activity, nothing
     * is shown.
     */
    private void showInterstitial() {
        try {
            AdLog.debug("BaiduInterstitialAd", "showAd.mAdReady=" + adReady + ",mShowState=" + showing);
            if (showing && interstitialAd != null) {
                if (context != null && context instanceof Activity) {
                    interstitialAd.showAd((Activity)context);
                }
            }
        } catch (Exception ex) {
        }
    }
}
