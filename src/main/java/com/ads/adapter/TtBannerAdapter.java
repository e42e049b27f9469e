/*
 * Loads one banner express ad from the TT SDK and places its rendered view in the container.
 * loadAd builds an AdSlot, and the load callback keeps the first returned ad in expressAd.
 * bindExpressAd then attaches interaction and dislike listeners, plus a download listener for
 * download ads, before render() is called. onRenderSuccess swaps the view into the container and
 * shows parentView. Every failure only hides parentView: the listener is called for clicks and
 * never for failures. destroy releases the held ad.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.app.sdk.util.AdLog;

import java.util.List;

public class TtBannerAdapter extends TtAdapterBase {
    private TTNativeExpressAd expressAd = null;
    /**
     * Set to true by the first onDownloadActive and never reset; nothing in this class reads it.
     */
    private boolean downloading = false;

    public TtBannerAdapter(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != expressAd) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public void loadAd(String pos, String placeId, int width, int height, ViewGroup containerView, ViewGroup conParentView, AdListener adListener) {
        super.loadAd(pos, placeId, width, height, containerView, conParentView, adListener);
        try {
            // A banner needs a context, a container to hold its view and an SDK handle; if any is
            // missing the parent view is hidden and nothing is requested.
            if (null == context || null == container || null == adNative) {
                if (null != parentView) {
                    parentView.setVisibility(View.GONE);
                }
                return;
            }
            AdLog.debug("TTAdBannerExpressAd", "currentThread=" + Thread.currentThread());
            // Requests a single ad whose express view size is the width and height passed to
            // loadAd, with deep links allowed.
            AdSlot adSlot = (new AdSlot.Builder())
                    .setCodeId(placeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .build();
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A load error only hides the parent view; the listener is not told and
                    // nothing is reported.
                    if (null != parentView) {
                        parentView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty result counts as a failed load and hides the parent view.
                    if (null == ads || ads.size() == 0) {
                        if (null != parentView) {
                            parentView.setVisibility(View.GONE);
                        }
                        return;
                    }
                    // An ad from an earlier load is released before it is replaced.
                    if (null != expressAd) {
                        expressAd.destroy();
                    }
                    // Only the first ad is used, matching the count of one requested in the slot.
                    expressAd = ads.get(0);
                    // Listeners are attached before render() so that the render result reaches
                    // onRenderSuccess or onRenderFail.
                    bindExpressAd(expressAd);
                    expressAd.render();
                }
            });
        } catch (Exception e) {
            // An exception while requesting is handled like a load error: the parent view is
            // hidden and nothing else happens.
            if (null != parentView) {
                parentView.setVisibility(View.GONE);
            }
        }
    }

    private void bindExpressAd(TTNativeExpressAd ad) {
        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (null != listener) {
                        AdLog.debug("TTAdBannerExpressAd", "onClick,currentThread=" + Thread.currentThread());
                        listener.onClick(TtBannerAdapter.this);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (null != parentView) {
                        parentView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Clearing the container first means a later load replaces the previous
                    // banner's view instead of stacking a second one beside it.
                    if (null != container) {
                        container.removeAllViews();
                        container.addView(view);
                    }
                    if (null != parentView) {
                        parentView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Picking a dislike reason hides the banner; see bindDislike.
            bindDislike(ad, false);
            // The download listener is attached only for ads whose interaction type is an app
            // download; other ads return here.
            if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                return;
            }
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloading) {
                        downloading = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }

                @Override
                public void onIdle() {

                }
            });
        } catch (Exception e) {
        }
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        try {
            // The context is cast to Activity; if it is not one, the cast throws, the catch below
            // swallows it, and the ad simply has no dislike callback.
            if (null == context) {
                return;
            }
            ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Choosing a reason hides the parent view but keeps expressAd, so destroy
                    // still releases it.
                    if (null != parentView) {
                        parentView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        } catch (Exception e) {
        }
    }
}
