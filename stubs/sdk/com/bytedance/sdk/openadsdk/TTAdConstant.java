/*
 * Stand-in for the Pangle ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.pangleFailure is set. Callbacks are posted on the main looper.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
