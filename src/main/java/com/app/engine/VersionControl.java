/*
 * Holds process-wide setup and the update check. init fills the static AppConstants from its
 * arguments and the device, starts analytics and the ad SDK, and creates the shared WeChat API
 * object that JsBridge uses. checkVersion sends the cached access token and type to the server
 * through DataManager and stores the values that come back. When the reply carries a version URL,
 * it offers an update dialog whose confirm button downloads the APK to the external cache
 * directory and installs it. State lives in static fields and shared preferences, so init must run
 * before any other method here.
 */
package com.app.engine;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.app.sdk.R;
import com.ads.adapter.TtAdSdkHolder;
import com.app.sdk.config.AppConstants;
import com.c.a.f.model.DataManager;
import com.app.model.LoginResponse.LoginData;
import com.app.sdk.util.AdLog;
import com.app.sdk.util.DialogUtils;
import com.app.sdk.util.DownloadUtils;
import com.app.sdk.util.SignUtils;
import com.app.sdk.util.SpUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class VersionControl {
    /**
     * Set by init and read by getCachedAccessToken and getCachedAccessType, which therefore depend
     * on init having run.
     */
    private static Context context;
    /**
     * Created by init and null before that; JsBridge's WeChat calls then throw and swallow the
     * error.
     */
    public static IWXAPI wxApi;

    /**
     * Order matters: applyConfig must set AppConstants.from before UMConfigure.init reads it, and
     * must set appKey before initWxApi registers it. islog switches both this app's logging and
     * the analytics logging.
     */
    public static void init(Context context, String mobileFrom, boolean islog, String adAppName, String UMId, String adAppId, String appKey, String appSecret) {
        VersionControl.context = context;
        AdLog.setEnabled(islog);
        applyConfig(context, mobileFrom, appKey, appSecret);
        UMConfigure.init(context, UMId, AppConstants.from, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(islog);

        TtAdSdkHolder.init(context, adAppName, adAppId);
        initWxApi(context);
    }

    /**
     * Copies the keys and channel into AppConstants and caches the version code, version name,
     * screen size and uuid as strings, so later code can read them without a Context.
     */
    private static void applyConfig(Context context, String mobileFrom, String appKey, String appSecret) {
        AppConstants.appKey = appKey;
        AppConstants.appSecret = appSecret;
        AppConstants.from = mobileFrom;
        AppConstants.version = String.valueOf(SignUtils.getVersionCode(context));
        AppConstants.versionName = String.valueOf(SignUtils.getVersionName(context));
        AppConstants.height = String.valueOf(SignUtils.getScreenHeight(context));
        AppConstants.width = String.valueOf(SignUtils.getScreenWidth(context));
        AppConstants.uuid = SignUtils.getUuid(context);
        AdLog.log("MingyiEngine", "from=" + AppConstants.from);
        AdLog.log("MingyiEngine", "uuid=" + AppConstants.uuid);
        AdLog.log("MingyiEngine", "VERSION=" + AppConstants.version);
        AdLog.log("MingyiEngine", "VERSION_NAME=" + AppConstants.versionName);
        AdLog.log("MingyiEngine", "WIDTH=" + AppConstants.width);
        AdLog.log("MingyiEngine", "HEIGHT=" + AppConstants.height);
    }

    /**
     * Returns the token saved by the last successful checkVersion, or empty when none was saved.
     */
    public static String getCachedAccessToken() {
        return SpUtils.get(context, "accesstokencache", "");
    }

    public static int getCachedAccessType() {
        return SpUtils.get(context, "accesstypecache", 0);
    }

    /**
     * Registers with appKey, which applyConfig must already have set.
     */
    private static void initWxApi(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(AppConstants.appKey);
    }

    /**
     * The first call sends an empty token and type 0, the preference defaults. Each reply
     * overwrites both values, so the next call sends what the server last returned. Errors are
     * only logged.
     */
    public static void checkVersion(Context context) {
        String accessToken = SpUtils.get(context, "accesstokencache", "");
        int accessType = SpUtils.get(context, "accesstypecache", 0);

        DataManager.getInstance().checkVersion(context, accessToken, accessType, new Observer<LoginData>() {

            @Override
            public void onNext(LoginData data) {
                handleResult(data);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onError(Throwable error) {
                try {
                    AdLog.log("MingyiEngine", "versionControl,nError:" + error.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onComplete() {
            }

            // Here context is checkVersion's parameter, not the static field, so the dialog
            // attaches to the caller's Activity. Null data skips saving but still reaches
            // showVersionDialog, which ignores it.
            public void handleResult(LoginData data) {
                try {
                    if (data != null) {
                        SpUtils.put(context, "accesstokencache", data.getAccessToken());
                        SpUtils.put(context, "accesstypecache", data.getAccessType());
                    }
                    showVersionDialog(context, data);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows nothing unless context is an Activity that is not finishing and the reply has a
     * version URL.
     */
    private static void showVersionDialog(Context context, LoginData data) {
        try {
            if (context != null && context instanceof Activity && ((Activity) context).isFinishing() == false && data != null) {
                if (data.getVersionInfo() != null && data.getVersionInfo().getVerUrl() != null) {
                    AdLog.log("MingyiEngine", "showVersionMessage:" + new com.google.gson.Gson().toJson(data.getVersionInfo()));

                    String cancelText = "";
                    // force "0" sets cancelText to the str_cancel label, and any other number
                    // leaves it empty. A null or non-numeric force throws here, and the outer
                    // catch drops the dialog.
                    if (Integer.valueOf(data.getVersionInfo().getForce()) == 0) {
                        cancelText = context.getString(R.string.str_cancel);
                    }

                    // A null or empty server message falls back to the str_versioninfo string.
                    String msg = (data.getVersionInfo().getMessage() != null && !data.getVersionInfo().getMessage().equals("")) ? data.getVersionInfo().getMessage() : context.getString(R.string.str_versioninfo);

                    DialogUtils.showDialog(context, context.getString(R.string.str_newversion), msg,
                            context.getString(R.string.str_confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Each confirm downloads to a new name made of the current
                                        // millisecond count plus .apk, so repeated attempts do not
                                        // overwrite an earlier file in the cache directory.
                                        DialogUtils.showDownloadDialog(context, data.getVersionInfo().getVerUrl(), context.getExternalCacheDir().toString(), String.valueOf(System.currentTimeMillis()) + ".apk",
                                                context.getString(R.string.str_downloading),
                                                new DownloadUtils.OnDownloadListener() {

                                                    @Override
                                                    public void onDownloadFailed(Exception e) {
                                                        DialogUtils.showDialog(context, context.getString(R.string.str_information), context.getString(R.string.str_download_fail), null, null, null, null);
                                                    }

                                                    @Override
                                                    public void onDownloadSuccess(File file) {
                                                        try {
                                                            AdLog.log("MingyiEngine", "onDownloadSuccess,file=" + file.getAbsolutePath());
                                                            // An install error is caught here and reported in a
                                                            // dialog; download errors arrive separately through
                                                            // onDownloadFailed.
                                                            SignUtils.installApk(context, file.getAbsolutePath());
                                                        } catch (Exception e) {
                                                            DialogUtils.showDialog(context, context.getString(R.string.str_information), context.getString(R.string.str_install_fail), null, null, null, null);
                                                        }
                                                    }
                                                });
                                    } catch (Exception e) {
                                    }
                                }
                            }, cancelText, null);
                }
            }
        } catch (Exception e) {
        }
    }
}
