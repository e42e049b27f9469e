/*
 * Stand-in for the Baidu ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.baiduFailure is set. Callbacks are posted on the main looper.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);
}
