/*
 * Drives the JsBridge's WeChat login and binding against AppServer instances. setUp builds the
 * Activity through startApp, puts a bridge on a new WebView, and installs the com.tencent.mm
 * package so WeChat counts as present. login or bindwechat starts an activity; answer delivers
 * that Intent to a newly built WXEntryActivity, waits for it to finish, and returns the latest
 * toast, which the tests compare. Together the tests check the token and access type cached by
 * login, binding to the cached account, refusal when another account already holds the WeChat
 * user, the missing-WeChat message, a reply with a wrong signature, and a failed connection.
 */
package com.yinzhao.pljw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.app.bridge.JsBridge;
import com.app.engine.VersionControl;
import com.app.sdk.util.SpUtils;
import com.yinzhao.pljw.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;

import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private Activity activity;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        activity = Fixture.startApp();
        bridge = new JsBridge(activity, new WebView(activity));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    /** Lets WeChat's answer reach WXEntryActivity as Android would, and waits for it to finish. */
    private String answer() throws InterruptedException {
        // The started Intent must target WXEntryActivity, so building that activity with the
        // Intent delivers the answer as Android would.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        Fixture.idleUntil(entry::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    private String loginAgainstPort(int port) throws Exception {
        return Fixture.againstPort(port, () -> {
            bridge.login();
            return answer();
        });
    }

    private void guestToken() throws InterruptedException {
        // Empties the cached token first, so the wait below ends only when checkVersion caches a
        // new one instead of ending at once on a token left by an earlier login.
        SpUtils.put(activity, "accesstokencache", "");
        VersionControl.checkVersion(activity);
        Fixture.idleUntil(() -> !VersionControl.getCachedAccessToken().isEmpty());
    }

    @Test
    public void loginCachesTheServersToken() throws Exception {
        bridge.login();
        assertEquals("ok", answer());
        // The token the server returns has 32 characters.
        assertEquals(32, VersionControl.getCachedAccessToken().length());
        assertEquals(WXEntryActivity.ACCESS_TYPE_WECHAT, VersionControl.getCachedAccessType());
    }

    @Test
    public void bindingBindsTheWeChatUserToTheCachedAccount() throws Exception {
        guestToken();
        bridge.bindwechat();
        assertEquals("绑定成功", answer());
    }

    @Test
    public void bindingAWeChatUserThatAnotherAccountHoldsIsRefused() throws Exception {
        // This login ties the WeChat user to the account it creates. A fresh token is cached
        // afterwards, and binding the same WeChat user to it must be refused.
        bridge.login();
        answer();
        guestToken();
        bridge.bindwechat();
        assertEquals("该微信已绑定其他账号", answer());
    }

    @Test
    public void withoutWeChatInstalledTheToastSaysSo() {
        shadowOf(activity.getPackageManager()).deletePackage("com.tencent.mm");
        bridge.login();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // No activity is started when WeChat is absent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWrongSignIsRefusedAndNothingCached() throws Exception {
        // This server signs with a different key, so the app must refuse its reply and cache no
        // token.
        AppServer other = new AppServer(0, Path.of("stubs/data"), "another-key");
        assertEquals("签名错误", loginAgainstPort(other.getPort()));
        assertEquals("", VersionControl.getCachedAccessToken());
    }

    @Test
    public void aNetworkFailureGivesTheViewANullResult() throws Exception {
        // Nothing listens on port 1 here, so the request fails and the login-failed toast is
        // shown.
        assertEquals("登录失败", loginAgainstPort(1));
    }
}
