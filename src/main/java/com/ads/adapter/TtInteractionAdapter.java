/*
 * Loads one interaction express ad from the TT SDK and shows it over the Activity once rendering
 * succeeds. loadAd requests the ad with loadInteractionExpressAd. The load callback keeps the
 * first ad, releasing any earlier one, and binds and renders it only when the inherited showing
 * flag is true. onRenderSuccess calls showInteractionExpressAd, while dismissal or a render
 * failure hides parentView. Load errors, empty results and exceptions are reported with
 * reportEvent and turned into onFail; clicks go to onClick.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.app.sdk.util.AdLog;

import java.util.List;

public class TtInteractionAdapter extends TtAdapterBase {
    private TTNativeExpressAd expressAd = null;
    /**
     * Set to true by the first onDownloadActive and never reset; nothing in this class reads it.
     */
    private boolean downloading = false;

    public TtInteractionAdapter(Context context) {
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
            // No container is checked, because this ad is shown over the Activity rather than
            // placed in a view; only the context and the SDK handle are required.
            if (null == context || null == adNative) {
                if (null != parentView) {
                    parentView.setVisibility(View.GONE);
                }
                return;
            }
            AdLog.debug("TTAdInteractionExpressAd", "currentThread=" + Thread.currentThread());
            // Requests a single ad sized to the width and height given to loadAd, with deep links
            // allowed.
            AdSlot adSlot = (new AdSlot.Builder())
                    .setCodeId(placeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .build();
            adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    try {
                        // A load error records the SDK message and calls onFail; this branch
                        // leaves the parent view's visibility unchanged.
                        reportEvent("ttinteractionexpress.error", message);
                        if (null != listener) {
                            AdLog.debug("TTAdInteractionExpressAd", "onFail,currentThread=" + Thread.currentThread());
                            listener.onFail(TtInteractionAdapter.this);
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    try {
                        // A null or empty result counts as a failure: the parent view is hidden,
                        // the reason "size=0" is reported and onFail is called.
                        if (null == ads || ads.size() == 0) {
                            if (null != parentView) {
                                parentView.setVisibility(View.GONE);
                            }
                            reportEvent("ttinteractionexpress.error", "size=0");
                            if (null != listener) {
                                AdLog.debug("TTAdInteractionExpressAd", "onFail,currentThread=" + Thread.currentThread());
                                listener.onFail(TtInteractionAdapter.this);
                            }
                            return;
                        }
                        // An ad from an earlier load is released before it is replaced.
                        if (null != expressAd) {
                            expressAd.destroy();
                        }
                        // The ad is stored before the showing check, so it is held and later
                        // released by destroy even when it is not shown; if showing is false it is
                        // neither bound nor rendered, and nothing in this class renders it
                        // afterwards.
                        expressAd = ads.get(0);
                        if (!showing) {
                            return;
                        }
                        // ads.get(0) can still be null when the list holds a null element, so the
                        // ad is bound only when it is non-null.
                        if (null == expressAd) {
                            return;
                        }
                        // Binding comes before render() so that onRenderSuccess can show the ad as
                        // soon as rendering completes.
                        bindExpressAd(expressAd);
                        expressAd.render();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception e) {
            // An exception while requesting hides the parent view, reports the exception message
            // and calls onFail, like a reported load failure.
            if (null != parentView) {
                parentView.setVisibility(View.GONE);
            }
            reportEvent("ttinteractionexpress.exception", e.getMessage());
            if (null != listener) {
                AdLog.debug("TTAdInteractionExpressAd", "onFail,currentThread=" + Thread.currentThread());
                listener.onFail(TtInteractionAdapter.this);
            }
        }
    }

    private void bindExpressAd(TTNativeExpressAd ad) {
        try {
            // Unlike the banner listener, this one also receives onAdDismiss, which fires when the
            // popup is closed.
            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (null != listener) {
                        AdLog.debug("TTAdInteractionExpressAd", "onClick,currentThread=" + Thread.currentThread());
                        listener.onClick(TtInteractionAdapter.this);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // The ad is shown from expressAd over the context only when that context is an
                    // Activity; otherwise rendering succeeds but nothing is displayed.
                    if (null != context && context instanceof Activity) {
                        expressAd.showInteractionExpressAd((Activity) context);
                    }
                }

                @Override
                public void onAdDismiss() {
                    // Closing the popup hides the parent view; the listener is not called on
                    // dismissal.
                    if (null != parentView) {
                        parentView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (null != parentView) {
                        parentView.setVisibility(View.GONE);
                    }
                }
            });
            // The download listener is attached only to app-download ads; this ad gets no dislike
            // callback.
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
}
