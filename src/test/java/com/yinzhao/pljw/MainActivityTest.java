/*
 * Starts MainActivity with the shared AppServer running and takes its WebView and the JsBridge
 * registered on it as "TaskJs", the same object the page calls. The tests cover start-up (the
 * page, JavaScript, the update dialog and the banner), the bridge's signature of a text, and
 * downloading, installing and launching an APK. A final test shows that an APK name reaching
 * outside the external cache directory is refused at every step.
 */
package com.yinzhao.pljw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.app.bridge.JsBridge;
import com.app.sdk.R;
import com.c.a.f.model.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        // The server must be running and the base-URL properties set before MainActivity is built.
        Fixture.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.web_view);
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("TaskJs");
    }

    @Test
    public void startShowsThePageWithTheBridgeTheUpdateDialogAndTheBanner() throws Exception {
        // The page loaded at start is the base URL itself.
        assertEquals(DataManager.getInstance().getBaseUrl(), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge);
        View adParent = activity.findViewById(R.id.ad_parent);
        // The update dialog and the banner both depend on network replies, so the test waits for
        // both before asserting.
        Fixture.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && adParent.getVisibility() == View.VISIBLE);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.VISIBLE, adParent.getVisibility());
    }

    @Test
    public void theSignatureOfThePagesText() {
        // A fixed expected value for this input; any change to how qianming computes its result
        // breaks this test.
        assertEquals("6bf0053eeb30950191a976d299ce6485", bridge.qianming("任务abc"));
    }

    @Test
    public void apkTasks() throws Exception {
        String name = "pljw-2.apk";
        assertFalse(bridge.isApkFileExist(name));
        assertFalse(bridge.isApkDownloaded(name));
        // The third argument names a JavaScript function; once the download completes it is called
        // through a javascript: URL with the file name and 100, as the next assertions show.
        bridge.downloadApk(DataManager.getInstance().getBaseUrl() + name, name, "done");
        Fixture.idleUntil(() -> bridge.isApkDownloaded(name));
        assertEquals("javascript:done('pljw-2.apk',100)", shadowOf(webView).getLastLoadedUrl());
        assertTrue(bridge.isApkFileExist(name));
        assertTrue(new File(activity.getExternalCacheDir(), name).isFile());

        // Clears activities started earlier, so the next started activity read below is the one
        // installApk starts.
        shadowOf(activity).clearNextStartedActivities();
        bridge.installApk(name);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(new File(activity.getExternalCacheDir(), name).getPath(), install.getData().getPath());

        String game = "com.example.game";
        // Returns false until the package manager holds a MAIN/LAUNCHER activity for the package,
        // which the next lines register.
        assertFalse(bridge.isApkInstalled(game));
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName launcher = new ComponentName(game, game + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        assertTrue(bridge.isApkInstalled(game));
        bridge.startApk(game);
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void aNameThatEscapesTheCacheDirIsRefused() throws Exception {
        // Resolved against the cache directory, "../x" names a file in its parent directory.
        String name = "../x";
        bridge.downloadApk(DataManager.getInstance().getBaseUrl() + "pljw-2.apk", name, "done");
        // Gives the download thread time to act before the looper runs; every check below then
        // finds nothing downloaded, written or started.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(activity.getExternalCacheDir(), name).exists());
        assertFalse(bridge.isApkDownloaded(name));
        assertFalse(bridge.isApkFileExist(name));
        shadowOf(activity).clearNextStartedActivities();
        bridge.installApk(name);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
