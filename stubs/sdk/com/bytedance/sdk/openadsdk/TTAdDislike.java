/*
 * Stand-in for the Pangle ad SDK (an ad service that can't run here): a request fills with one
 * placeholder ad unless standin.AdStandIn.pangleFailure is set. Callbacks are posted on the main looper.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
