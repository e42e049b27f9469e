/*
 * Base for the TT adapters. The constructor asks the shared SDK manager for a TTAdNative tied to
 * this adapter's context, so it throws if TtAdSdkHolder.init has not run; subclasses load ads
 * through adNative, and destroy drops the reference.
 */
package com.ads.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;

public class TtAdapterBase extends AdBase {
    protected TTAdNative adNative = null;

    public TtAdapterBase(Context context) {
        super(context);
        initAdNative();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != adNative) {
            adNative = null;
        }
    }

    private void initAdNative() {
        adNative = TtAdSdkHolder.getAdManager().createAdNative(context);
    }
}
