/*
 * Stand-in for the Baidu ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.baiduFailure is set. Callbacks are posted on the main looper.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import standin.AdStandIn;

/** A banner: the request starts when the listener is set; destroy drops a request not yet answered. */
public class AdView extends RelativeLayout {
    private final String adId;
    private Runnable request;

    public AdView(Context context, String adId) {
        super(context);
        this.adId = adId;
    }

    public void setListener(AdViewListener listener) {
        request = () -> {
            if (AdStandIn.baiduFailure != null) {
                listener.onAdFailed(AdStandIn.baiduFailure);
                return;
            }
            listener.onAdReady(this);
            addView(AdStandIn.placeholder(getContext(), AdStandIn.BAIDU_COLOR, v -> listener.onAdClick(info())),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdShow(info());
        };
        AdStandIn.post(request);
    }

    public void destroy() {
        AdStandIn.cancel(request);
    }

    private JSONObject info() {
        try {
            return new JSONObject().put("id", adId);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
