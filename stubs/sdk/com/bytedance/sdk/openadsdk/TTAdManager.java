/*
 * Stand-in for the Pangle ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.pangleFailure is set. Callbacks are posted on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
