/*
 * Stand-in for the Pangle ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.pangleFailure is set. Callbacks are posted on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.AdStandIn;

/** An express ad: render makes its view, which the app places or shows over the Activity. */
public class TTNativeExpressAd {
    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private Dialog dialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = AdStandIn.placeholder(context, AdStandIn.PANGLE_COLOR, v -> listener.onAdClicked(v, getInteractionType()));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** The ad opens a page in the browser, not a download. */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /** The view takes the slot's accepted express size, in dp; a size of 0 wraps the view. */
    public void render() {
        view.setLayoutParams(new ViewGroup.LayoutParams(px(slot.expressWidth), px(slot.expressHeight)));
        AdStandIn.post(() -> {
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            listener.onAdShow(view, getInteractionType());
        });
    }

    private int px(float dp) {
        return dp == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                : Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = AdStandIn.showOver(activity, view, d -> ((AdInteractionListener) listener).onAdDismiss());
    }

    /** Closes the ad shown over the Activity and takes its view out of the app's container. */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
