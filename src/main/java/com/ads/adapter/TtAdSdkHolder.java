/*
 * Initializes the TT ad SDK once and hands out its ad manager through static methods. getAdManager
 * throws a RuntimeException until init has completed. TtAdapterBase calls getAdManager in its
 * constructor, so init must run before any TT adapter is constructed.
 */
package com.ads.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TtAdSdkHolder {
    private static boolean initialized = false;

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context appCtx, String appName, String appId) {
        doInit(appCtx, appName, appId);
    }

    private static void doInit(Context context, String appName, String appId) {
        // Later calls return here, so the appName and appId from the first successful call stay in
        // effect.
        if (initialized) {
            return;
        }
        TTAdSdk.init(context, buildConfig(context, appName, appId));
        // The flag is set only after TTAdSdk.init returns, so if init throws the flag stays false
        // and a later call tries again.
        initialized = true;
    }

    private static TTAdConfig buildConfig(Context context, String appName, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }
}
