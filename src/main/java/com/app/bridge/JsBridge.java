/*
 * Exposes native operations to JavaScript running in a WebView: WeChat authorization for login or
 * binding, request signing, and a download, install and launch cycle for APKs kept in the app's
 * external cache directory. Each method is called from the page, logs the call and swallows every
 * exception, returning an empty string or false where a value is expected, so the page never sees
 * a Java error. The WeChat methods depend on VersionControl.init having created the shared static
 * wxApi. The APK methods share one naming rule: the page-supplied package name is used directly as
 * a file name under the cache directory and is checked by cacheFile. downloadApk records success
 * in shared preferences, and isApkDownloaded reads that record.
 */
package com.app.bridge;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.app.sdk.config.AppConstants;
import com.app.engine.VersionControl;
import com.app.sdk.util.AdLog;
import com.app.sdk.util.DownloadUtils;
import com.app.sdk.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yinzhao.pljw.wxapi.WXEntryActivity;

import java.io.File;
import java.io.IOException;

public class JsBridge {
    /**
     * Used for the cache directory, preferences, toasts and signing; when it is null, login,
     * bindwechat and qianming do nothing.
     */
    private Context context = null;
    private Fragment fragment = null;
    /**
     * Target of the progress callbacks in downloadApk; when it is null, progress is never reported
     * to the page.
     */
    private WebView webView = null;

    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.fragment = null;
        this.webView = webView;
    }

    /**
     * Resolves name inside the external cache directory and rejects any name whose canonical path
     * leaves it. For example, "../x" resolves to the cache directory's parent and throws
     * IOException. The trailing separator in the prefix check also rejects a name that resolves to
     * the directory itself, such as ".". Every caller catches the exception and gives up.
     */
    private File cacheFile(String name) throws IOException {
        File base = context.getExternalCacheDir();
        File file = new File(base, name);
        if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Starts WeChat authorization with the userinfo scope after clearing the static
     * WXEntryActivity.isBind flag. If WeChat is not installed, a toast is shown and nothing is
     * sent. If wxApi was never created, the resulting exception is swallowed.
     */
    @JavascriptInterface
    public void login() {
        try {
            AdLog.log("TaskJs", "login");
            if (context != null) {
                if (VersionControl.wxApi.isWXAppInstalled() == false) {
                    ToastUtils.show(context, "您还未安装微信客户端");
                    return;
                }
                WXEntryActivity.isBind = false;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_east";
                VersionControl.wxApi.sendReq(req);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the same request as login and differs only in setting WXEntryActivity.isBind to true
     * before sending.
     */
    @JavascriptInterface
    public void bindwechat() {
        try {
            AdLog.log("TaskJs", "bindwechat");
            if (context != null) {
                if (VersionControl.wxApi.isWXAppInstalled() == false) {
                    ToastUtils.show(context, "您还未安装微信客户端");
                    return;
                }
                WXEntryActivity.isBind = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_east";
                VersionControl.wxApi.sendReq(req);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns SignUtils.sign of args with AppConstants.signKey appended. It gives an empty string
     * when context is null or signing throws, so the page must treat an empty result as failure.
     */
    @JavascriptInterface
    public String qianming(String args) {
        try {
            AdLog.log("TaskJs", "qianming");
            return context != null ? com.app.sdk.util.SignUtils.sign(args + AppConstants.signKey) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Checks for a file named exactly packagename in the cache directory, the path downloadApk
     * renames into. A name that cacheFile rejects yields false.
     */
    @JavascriptInterface
    public boolean isApkFileExist(String packagename) {
        try {
            boolean isFileExist = com.app.sdk.util.SignUtils.isFileExist(cacheFile(packagename).getPath());
            AdLog.log("TaskJs", "isApkFileExist,packagename=" + packagename + ",isFileExist=" + isFileExist);
            return isFileExist;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the appdownload_<packagename> preference, which defaults to false and is set to true
     * only by a successful downloadApk; nothing in this class clears it.
     */
    @JavascriptInterface
    public boolean isApkDownloaded(String packagename) {
        try {
            boolean downloadflag = com.app.sdk.util.SpUtils.get(context, "appdownload_" + packagename, false);
            AdLog.log("TaskJs", "isApkDownloaded,packagename=" + packagename + ",downloadflag=" + downloadflag);
            return downloadflag;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks SignUtils whether a package with this name is installed; any exception yields false.
     */
    @JavascriptInterface
    public boolean isApkInstalled(String packagename) {
        try {
            boolean isInstalledApk = com.app.sdk.util.SignUtils.isAppInstalled(context, packagename);
            AdLog.log("TaskJs", "isApkInstalled,packagename=" + packagename + ",isInstalledApk=" + isInstalledApk);
            return isInstalledApk;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Downloads url into <packagename>.tmp and, on success, renames it to <packagename> and sets
     * the appdownload_ flag. A partial file therefore never appears under the final name that
     * isApkFileExist and installApk look for. A rejected name throws before the download starts,
     * and the call then does nothing.
     */
    @JavascriptInterface
    public void downloadApk(String url, String packagename, final String callback) {
        try {
            AdLog.log("TaskJs", "downloadApk,url=" + url + ",packagename=" + packagename + ",callback=" + callback);
            // Called only for its check, because the download takes the directory and the file
            // name separately.
            cacheFile(packagename + ".tmp");
            final File target = cacheFile(packagename);
            DownloadUtils.getInstance().download(url, this.context.getExternalCacheDir().toString(), packagename + ".tmp",
                    new DownloadUtils.OnDownloadProgressListener() {
                        // Time of the last reported progress; starting at 0 means the first
                        // progress event always reports.
                        private long reportedAt = 0;

                        @Override
                        public void onDownloadSuccess(File file) {
                            AdLog.log("TaskJs", "downloadApk,onDownloadSuccess:" + file.getAbsolutePath());
                            com.app.sdk.util.SignUtils.renameFile(file.getAbsolutePath(), target.getPath());
                            com.app.sdk.util.SpUtils.put(JsBridge.this.context, "appdownload_" + packagename, true);
                        }

                        @Override
                        public void onDownloading(int bytesWritten) {
                            AdLog.log("TaskJs", "downloadApk,onDownloading:" + bytesWritten);
                            try {
                                // Report progress to the page on completion and at most every half second while downloading
                                if ((bytesWritten == 100 || System.currentTimeMillis() - reportedAt >= 500L) && JsBridge.this.webView != null && TextUtils.isEmpty(callback) == false) {
                                    // With events at 0 ms, 200 ms and 600 ms after a report, only
                                    // the 600 ms one reports again; a value of 100 always reports.
                                    reportedAt = System.currentTimeMillis();
                                    // With callback onProgress, packagename a.apk and 42, this
                                    // builds onProgress('a.apk',42).
                                    String callbackjs = callback + "('" + packagename + "'," + bytesWritten + ")";
                                    AdLog.log("TaskJs", "downloadApk,callback=" + callbackjs);
                                    JsBridge.this.webView.loadUrl("javascript:" + callbackjs);
                                }
                            } catch (Exception e) {
                            }
                        }

                        // Failures are only logged: the page gets no callback and the downloaded
                        // flag stays unset.
                        @Override
                        public void onDownloadFailed(Exception e) {
                            AdLog.log("TaskJs", "onDownloadFailed,e.getMessage=" + e.getMessage());
                        }
                    }
            );
        } catch (Exception e) {
        }
    }

    /**
     * Installs the cache file named packagename, so it expects the same name that was given to
     * downloadApk.
     */
    @JavascriptInterface
    public void installApk(String packagename) {
        try {
            AdLog.log("TaskJs", "installApk,packagename=" + packagename);
            com.app.sdk.util.SignUtils.installApk(context, cacheFile(packagename).getPath());
        } catch (Exception e) {
        }
    }

    /**
     * Launches by package name through SignUtils.launchApp without touching the cache, so here
     * packagename must name an installed package.
     */
    @JavascriptInterface
    public void startApk(String packagename) {
        try {
            AdLog.log("TaskJs", "startApk,packagename=" + packagename);
            com.app.sdk.util.SignUtils.launchApp(context, packagename);
        } catch (Exception e) {
        }
    }
}
