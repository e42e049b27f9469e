/*
 * Loads a Baidu reward video and plays it as soon as its video has downloaded. Failed loads,
 * including failed downloads, are reloaded up to four times before the error is reported and
 * listener.onFail is posted to the UI thread. playCompletion marks the adapter finished. Closing
 * the video calls listener.onFinish whether or not playback completed, so a caller uses isFinished
 * to tell a full view from an early close.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

import com.app.sdk.util.AdLog;

public class BaiduRewardVideoAd extends AdBase {
    private RewardVideoAd rewardVideoAd = null;
    /**
     * Counts reloads after failures. It is never reset, so the limit covers the adapter's whole
     * life.
     */
    private int retryCount = 0;

    public BaiduRewardVideoAd(Context context) {
        super(context);
        AdLog.debug("BaiduRewardVideoAd", "BaiduRewardVideoAd");
    }

    @Override
    public void destroy() {
        // After this, later SDK callbacks find rewardVideoAd, listener and context null, so they
        // neither show, reload nor notify.
        super.destroy();
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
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
            AdLog.debug("BaiduRewardVideoAd", "currentThread="+Thread.currentThread());

            rewardVideoAd = new RewardVideoAd(context, codeId, new RewardVideoAd.RewardVideoAdListener(){

                @Override
                public void onAdShow() {
                    try {
                        AdLog.debug("BaiduRewardVideoAd", "onAdShow");
                    } catch (Exception e){}
                }

                @Override
                public void onAdClick() {
                    AdLog.debug("BaiduRewardVideoAd", "onAdClick");

                }

                @Override
                public void onAdClose(float playScale) {
                    AdLog.debug("BaiduRewardVideoAd", "onAdClose");
                    if (BaiduRewardVideoAd.this.listener != null) {
                        AdLog.debug("BaiduRewardVideoAd", "onFinish,currentThread="+Thread.currentThread());
                        BaiduRewardVideoAd.this.listener.onFinish(BaiduRewardVideoAd.this);
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {
                    try {
                        AdLog.debug("BaiduRewardVideoAd", "onVideoDownloadSuccess");
                        if (rewardVideoAd != null) {
                            // Shows the video as soon as it has downloaded, without a separate
                            // call from the caller.
                            rewardVideoAd.show();
                        }
                    } catch (Exception e) {}
                }

                @Override
                public void onVideoDownloadFailed() {
                    AdLog.debug("BaiduRewardVideoAd", "onVideoDownloadFailed");
                    // A failed download counts as a failed load: reloaded, then onFail.
                    onAdFailed("onVideoDownloadFailed");
                }

                @Override
                public void playCompletion() {
                    AdLog.debug("BaiduRewardVideoAd", "playCompletion");
                    // Only this callback sets finished, which the caller reads after onFinish.
                    finished = true;
                }

                @Override
                public void onAdFailed(String reason) {
                    try {
                        AdLog.error("BaiduRewardVideoAd", "onAdFailed " + reason);
                        AdLog.error("BaiduRewardVideoAd", "onAdFailed " + ",mRetry=" + retryCount);
                        if (rewardVideoAd != null) {
                            AdLog.error("BaiduRewardVideoAd", "onAdFailed " + ",mRewardVideoAd.isReady()=" + rewardVideoAd.isReady());
                        }
                        // Example: failures one to four each reload, taking retryCount from 1 to
                        // 4. The fifth failure, after five load attempts in all, reports the error
                        // instead.
                        if (rewardVideoAd != null && retryCount < 4) {
                            retryCount++;
                            rewardVideoAd.load();
                        } else {
                            reportEvent("baidurewardvideo.error", reason);
                            // onFail is posted to the decor view so the listener runs on the UI
                            // thread. With a non-Activity context or no window, the listener is
                            // not called.
                            if (context != null && context instanceof Activity) {
                                Window window = ((Activity)context).getWindow();
                                if (window != null) {
                                    View decorView = window.getDecorView();
                                    if (decorView != null) {
                                        decorView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (BaiduRewardVideoAd.this.listener != null) {
                                                    AdLog.debug("BaiduRewardVideoAd", "onFail,currentThread="+Thread.currentThread());
                                                    BaiduRewardVideoAd.this.listener.onFail(BaiduRewardVideoAd.this);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            }, true);
            // A throw from the constructor or from load lands in the catch. It hides parentView,
            // reports an exception event and calls onFail directly on the current thread rather
            // than posting it.
            rewardVideoAd.load();
        } catch (Exception ex) {
            if (parentView != null) {
                parentView.setVisibility(View.GONE);
            }
            reportEvent("baidurewardvideo.exception", ex.getMessage());
            if (this.listener != null) {
                AdLog.debug("BaiduRewardVideoAd", "onFail,currentThread="+Thread.currentThread());
                this.listener.onFail(BaiduRewardVideoAd.this);
            }
        }
    }
}
