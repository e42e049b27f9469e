/*
 * Loads one native express ad from the TT SDK and places its rendered view in the container.
 * loadAd builds an AdSlot, and the load callback keeps the first returned ad in expressAd,
 * releasing any earlier one. bindExpressAd attaches interaction and dislike listeners, plus a
 * download listener for download ads, before render() is called. onRenderSuccess swaps the view
 * into the container and shows parentView. Load errors, empty results and exceptions hide
 * parentView, are reported with reportEvent and are turned into onFail; render failures and
 * dislikes only hide parentView. destroy releases the held ad.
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

public class TtNativeExpressAdapter extends TtAdapterBase {
    private TTNativeExpressAd expressAd = null;
    /**
     * Set to true by the first onDownloadActive and never reset; nothing in this class reads it.
     */
    private boolean downloading = false;

    public TtNativeExpressAdapter(Context context) {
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
            // The ad needs a context, a container for its view and an SDK handle; if any is
            // missing the parent view is hidden and nothing is requested, and the listener is not
            // called.
            if (null == context || null == container || null == adNative) {
                AdLog.debug("TTAdNativeExpressAd", "mContainerParent is null");
                if (null != parentView) {
                    parentView.setVisibility(View.GONE);
                }
                return;
            }
            AdLog.debug("TTAdNativeExpressAd", "currentThread=" + Thread.currentThread());
            // Requests a single ad whose express view size is the width and height given to
            // loadAd, with deep links allowed.
            AdSlot adSlot = (new AdSlot.Builder())
                    .setCodeId(placeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .build();
            adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    try {
                        // A load error hides the parent view, reports the SDK message under the
                        // error event and calls onFail; exceptions from these steps are swallowed.
                        AdLog.debug("TTAdNativeExpressAd", "onError,message=" + message);
                        if (null != parentView) {
                            parentView.setVisibility(View.GONE);
                        }
                        reportEvent("ttnativeexpress.error", message);
                        if (null != listener) {
                            AdLog.debug("TTAdNativeExpressAd", "onFail,currentThread=" + Thread.currentThread());
                            listener.onFail(TtNativeExpressAdapter.this);
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    try {
                        // A null or empty result counts as a failure, handled like a load error
                        // with the reason "size=0".
                        if (null == ads || ads.size() == 0) {
                            AdLog.debug("TTAdNativeExpressAd", "onNativeExpressAdLoad size=0");
                            if (null != parentView) {
                                parentView.setVisibility(View.GONE);
                            }
                            reportEvent("ttnativeexpress.error", "size=0");
                            if (null != listener) {
                                AdLog.debug("TTAdNativeExpressAd", "onFail,currentThread=" + Thread.currentThread());
                                listener.onFail(TtNativeExpressAdapter.this);
                            }
                            return;
                        }
                        // An ad from an earlier load is released before it is replaced.
                        if (null != expressAd) {
                            expressAd.destroy();
                        }
                        // Only the first ad is used, matching the count of one requested in the
                        // slot.
                        expressAd = ads.get(0);
                        // Listeners are attached before render() so that the render result reaches
                        // onRenderSuccess or onRenderFail.
                        bindExpressAd(expressAd);
                        expressAd.render();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ex) {
            // An exception while requesting hides the parent view, reports the exception message
            // under a separate event name and calls onFail.
            AdLog.debug("TTAdNativeExpressAd", "Exception");
            if (null != parentView) {
                parentView.setVisibility(View.GONE);
            }
            reportEvent("ttnativeexpress.exception", ex.getMessage());
            if (null != listener) {
                AdLog.debug("TTAdNativeExpressAd", "onFail,currentThread=" + Thread.currentThread());
                listener.onFail(TtNativeExpressAdapter.this);
            }
        }
    }

    private void bindExpressAd(TTNativeExpressAd ad) {
        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (null != listener) {
                        AdLog.debug("TTAdNativeExpressAd", "onClick,currentThread=" + Thread.currentThread());
                        listener.onClick(TtNativeExpressAdapter.this);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    AdLog.debug("TTAdNativeExpressAd", "onRenderFail");
                    if (null != parentView) {
                        parentView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // The logged width and height are the rendered size the SDK reports, which can
                    // differ from the size requested in the slot.
                    AdLog.debug("TTAdNativeExpressAd", "pos=" + getPos() + ",width=" + width + ",height=" + height);
                    // Clearing the container first means a later load replaces the previous ad's
                    // view instead of adding a second one beside it.
                    if (null != container) {
                        container.removeAllViews();
                        container.addView(view);
                    }
                    if (null != parentView) {
                        parentView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Picking a dislike reason hides the ad; see bindDislike.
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
            // swallows it, and the ad has no dislike callback.
            if (null == context) {
                return;
            }
            ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Choosing a reason hides the parent view but keeps expressAd, so destroy or
                    // the next load still releases it; the listener is not told.
                    AdLog.debug("TTAdNativeExpressAd", "onSelected");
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
