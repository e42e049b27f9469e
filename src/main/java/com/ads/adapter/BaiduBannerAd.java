/*
 * Sizes the banner to the screen's shorter side and keeps the placement's height-to-width ratio.
 * SDK callbacks drive the visibility of parentView, and a failure from setup takes the same route
 * as an SDK failure.
 */
package com.ads.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

import com.app.sdk.util.AdLog;

/**
 * Banner adapter. It adds the SDK view to container, shows parentView when an ad is displayed, and
 * hides it on failure or close. A failure is also passed on as onFail.
 */
public class BaiduBannerAd extends AdBase {
    private AdView adView = null;

    public BaiduBannerAd(Context context) {
        super(context);
    }

    /**
     * super.destroy runs first and clears listener and parentView, so SDK callbacks after this do
     * nothing. The view is then destroyed and detached, so container no longer holds it.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (adView != null) {
            adView.destroy();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = null;
        }
    }
    @Override
    public void loadAd(String pos, String codeId, int width, int height, ViewGroup container, ViewGroup conParentView, AdListener listener) {
        super.loadAd(pos, codeId, width, height, container, conParentView, listener);
        try {
            // A missing context or container returns early with parentView hidden but without
            // onFail, unlike the catch below.
            if (context == null) {
                if (parentView != null) {
                    parentView.setVisibility(View.GONE);
                }
                return;
            }
            if (container == null) {
                if (parentView != null) {
                    parentView.setVisibility(View.GONE);
                }
                return;
            }
            AdLog.debug("BaiduBannerAd", "currentThread="+Thread.currentThread());

            adView = new AdView(context, codeId);

            adView.setListener(new AdViewListener() {
                public void onAdSwitch() {
                    AdLog.error("BaiduBannerAd", "onAdSwitch");
                }

                // parentView is made visible only here, once an ad has actually been shown.
                public void onAdShow(JSONObject info) {
                    AdLog.error("BaiduBannerAd", "onAdShow " + info.toString());
                    if (parentView != null) {
                        parentView.setVisibility(View.VISIBLE);
                    }
                }

                public void onAdReady(AdView adView) {
                    AdLog.error("BaiduBannerAd", "onAdReady " + adView);
                }

                public void onAdFailed(String reason) {
                    AdLog.error("BaiduBannerAd", "onAdFailed " + reason);
                    if (parentView != null) {
                        parentView.setVisibility(View.GONE);
                    }
                    if (BaiduBannerAd.this.listener != null) {
                        BaiduBannerAd.this.listener.onFail(BaiduBannerAd.this);
                    }
                }

                public void onAdClick(JSONObject info) {
                    AdLog.error("BaiduBannerAd", "onAdClick " + info.toString());
                    if (BaiduBannerAd.this.listener != null) {
                        AdLog.debug("BaiduBannerAd", "onClick,currentThread="+Thread.currentThread());
                        BaiduBannerAd.this.listener.onClick(BaiduBannerAd.this);
                    }
                }

                public void onAdClose(JSONObject info) {
                    AdLog.error("BaiduBannerAd", "onAdClose");
                    if (parentView != null) {
                        parentView.setVisibility(View.GONE);
                    }
                }
            });
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            // Using the shorter side gives the banner the same width in portrait and landscape.
            int adWidth = Math.min(dm.widthPixels, dm.heightPixels);
            // Only the ratio of the configured sizes is used. Example: a 1080x1920 screen with
            // width 600 and height 150 gives a 1080 by 270 pixel banner.
            int adHeight = adWidth * height / width;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adWidth,
                    adHeight);
            // The top-alignment rule only takes effect when container is a RelativeLayout.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container.addView(adView, lp);

        } catch (Exception ex) {
            // A throw, such as a placement without a width (no ratio), leaves the banner unplaced. It is
            // passed on as a failure.
            if (parentView != null) {
                parentView.setVisibility(View.GONE);
            }
            if (this.listener != null) {
                this.listener.onFail(this);
            }
        }
    }
}
