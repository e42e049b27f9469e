/*
 * Shows a Baidu splash ad in the given container and reports its outcome to the base-class
 * listener. loadAd creates a SplashAd whose callback sends dismissal and landing-page close to
 * finishOnce, failures to onFail, clicks to onClick, and presentation to making parentView
 * visible. pause and resume toggle active. finishOnce delivers onFinish at most once; while the
 * adapter is paused it defers that call to the next resume. destroy releases the SplashAd.
 */
package com.ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.app.sdk.util.AdLog;

public class BaiduSplashAdapter extends AdBase {
    /**
     * True while the adapter is in front: pause clears it and resume sets it again, and finishOnce
     * reads it to choose between finishing now and deferring until resume.
     */
    private boolean active = true;
    /** Set by a close callback that arrives during a pause, so the next resume finishes. */
    private boolean finishPending = false;
    /** Set once onFinish has been delivered, so a later close callback is ignored. */
    private boolean finishDone = false;
    /**
     * When true, a landing-page close also finishes the splash through finishOnce; it starts true
     * and nothing in this class changes it.
     */
    private boolean finishOnClose = true;
    /**
     * Kept so destroy can release the SDK object; it is null before loadAd creates it and after
     * destroy.
     */
    private SplashAd splashAd = null;

    public BaiduSplashAdapter(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != splashAd) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public void pause() {
        super.pause();
        active = false;
    }

    @Override
    public void resume() {
        super.resume();
        // The adapter counts as in front again after a resume. A finish that a close callback held
        // back during the pause runs now; with no such callback, nothing is finished here.
        active = true;
        if (finishPending) {
            finishOnce();
        }
    }

    /**
     * Forwards onFinish to the listener when one is set, and swallows any exception the listener
     * throws so it cannot escape into the SDK callback that led here.
     */
    public void finish() {
        try {
            if (null != listener) {
                AdLog.debug("BaiduSplashAd", "onFinish,currentThread=" + Thread.currentThread());
                listener.onFinish(this);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void loadAd(String pos, String placeId, int width, int height, ViewGroup containerView, ViewGroup conParentView, AdListener adListener) {
        super.loadAd(pos, placeId, width, height, containerView, conParentView, adListener);
        try {
            // Without a context or container there is nowhere to show the splash, so the parent
            // view is hidden and no SplashAd is created; the listener is not called in this case.
            if (null == context || null == container) {
                if (null != parentView) {
                    parentView.setVisibility(View.GONE);
                }
                return;
            }
            AdLog.debug("BaiduSplashAd", "currentThread=" + Thread.currentThread());
            SplashLpCloseListener splashLpCloseListener = new SplashLpCloseListener() {
                @Override
                public void onLpClosed() {
                    AdLog.info("BaiduSplashAd", "onLpClosed");
                    if (finishOnClose) {
                        finishOnce();
                    }
                }

                @Override
                public void onAdDismissed() {
                    AdLog.info("BaiduSplashAd", "onAdDismissed");
                    // Dismissal and landing-page close both go through finishOnce, so whichever
                    // arrives first delivers onFinish and the other is ignored.
                    finishOnce();
                }

                @Override
                public void onAdFailed(String reason) {
                    try {
                        AdLog.info("BaiduSplashAd", "onAdFailed " + reason);
                        // A failed splash hides the parent view, records the reason with
                        // reportEvent, then calls the listener's onFail; onFinish is not sent on
                        // this path.
                        if (null != parentView) {
                            parentView.setVisibility(View.GONE);
                        }
                        reportEvent("baidusplash.error", reason);
                        if (null != listener) {
                            AdLog.debug("BaiduSplashAd", "onFail,currentThread=" + Thread.currentThread());
                            listener.onFail(BaiduSplashAdapter.this);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdPresent() {
                    try {
                        AdLog.info("BaiduSplashAd", "onAdPresent");
                        // The parent view becomes visible only once the SDK reports the ad as
                        // presented.
                        if (null != parentView) {
                            parentView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdClick() {
                    AdLog.info("BaiduSplashAd", "onAdClick");
                    if (null != listener) {
                        AdLog.debug("BaiduSplashAd", "onClick,currentThread=" + Thread.currentThread());
                        listener.onClick(BaiduSplashAdapter.this);
                    }
                }
            };
            // The ad's outcome arrives only through the callback above; the instance is stored so
            // destroy can release it.
            splashAd = new SplashAd(context, containerView, splashLpCloseListener, placeId, true);
        } catch (Exception ex) {
            // An exception during setup is reported and turned into onFail, so the caller sees it
            // the same way as a failure the SDK reports.
            reportEvent("baidusplash.exception", ex.getMessage());
            if (null != listener) {
                AdLog.debug("BaiduSplashAd", "onFail,currentThread=" + Thread.currentThread());
                listener.onFail(this);
            }
        }
    }

    // Finishes once, and only while in front; during a pause the call is held back for resume().
    private void finishOnce() {
        // Worked case: onAdDismissed arrives while paused, so active is false and finishPending is
        // set; resume then calls finishOnce, which sets finishDone and calls finish; a later
        // onLpClosed returns at this check.
        if (finishDone) {
            return;
        }
        if (active) {
            finishDone = true;
            finish();
        } else {
            finishPending = true;
        }
    }
}
