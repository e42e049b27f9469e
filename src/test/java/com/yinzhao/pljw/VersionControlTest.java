/*
 * Runs VersionControl.checkVersion against AppServer instances and checks what the user sees.
 * checkVersion waits until an access token is cached and returns the newest alert dialog, or null
 * if none was shown. checkVersionAgainst serves a temporary directory holding only the given
 * version.properties and points the app at it through Fixture.againstPort. The cases are an
 * offered update that downloads and reaches the installer, a forced update whose APK is missing,
 * no newer version, and a first connection that fails and is retried.
 */
package com.yinzhao.pljw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.engine.VersionControl;
import com.app.sdk.config.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VersionControlTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Fixture.startApp();
    }

    private AlertDialog checkVersion() throws InterruptedException {
        VersionControl.checkVersion(activity);
        // The token is cached just before the dialog would show.
        Fixture.idleUntil(() -> !VersionControl.getCachedAccessToken().isEmpty());
        // Null when no alert dialog has been shown, as in the no-newer-version case.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the check against a server on port whose latest version is described by props. */
    private AlertDialog checkVersionAgainst(int port, String props) throws Exception {
        // The directory holds only version.properties, so any APK it names cannot be served from
        // it.
        Path data = Files.createTempDirectory("data");
        Files.writeString(data.resolve("version.properties"), props);
        AppServer server = new AppServer(port, data, AppConstants.signKey);
        // The app is pointed at this server only while checkVersion runs.
        return Fixture.againstPort(server.getPort(), this::checkVersion);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        AlertDialog dialog = checkVersion();
        assertNotEquals("", VersionControl.getCachedAccessToken());
        // A check without login caches access type 0.
        assertEquals(0, VersionControl.getCachedAccessType());
        assertEquals("新版本修复了已知问题，请更新。", shadowOf(dialog).getMessage().toString());
        // The update from stubs/data is not forced, so the cancel button is shown.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's work, which shows a ProgressDialog while the APK downloads.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // A one-element array lets the lambda keep the Intent it found.
        Intent[] install = {null};
        Fixture.idleUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals(activity.getExternalCacheDir(), apk.getParentFile());
        // The downloaded file holds exactly the text that stubs/data serves.
        assertEquals("stand-in for the APK of version 2 of the app\n", Files.readString(apk.toPath()));
        // The progress dialog is dismissed once the download completes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aForcedUpdateHasNoCancelTheDefaultTextAndAMissingApkEndsInTheFailureDialog() throws Exception {
        // Version 2 is newer, force=1 hides cancel, the empty message gives the app's default
        // text, and missing.apk does not exist in the directory, so the download fails.
        AlertDialog dialog = checkVersionAgainst(0, "version=2\nforce=1\nmessage=\napk=missing.apk\n");
        assertEquals(activity.getString(com.app.sdk.R.string.str_versioninfo), shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a new alert dialog replaces the update dialog.
        Fixture.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(activity.getString(com.app.sdk.R.string.str_download_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noNewerVersionNoDialogButTheTokenIsCached() throws Exception {
        // Version 1 is not newer, so no dialog is shown, yet the token is still cached.
        assertNull(checkVersionAgainst(0, "version=1\napk=x.apk\n"));
        assertNotEquals("", VersionControl.getCachedAccessToken());
    }

    @Test
    public void aConnectionFailureIsRetried() throws Exception {
        int port;
        // Opening and closing a socket on port 0 gives a free port with nothing listening on it,
        // so the first request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Fixture.againstPort(port, () -> {
            VersionControl.checkVersion(activity);
            // The one-second sleep lets the first attempt fail before a server exists. The server
            // started next on the same port answers a later try, and the dialog that idleUntil
            // waits for proves it.
            Thread.sleep(1000);
            new AppServer(port, Path.of("stubs/data"), AppConstants.signKey);
            Fixture.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            return null;
        });
        assertNotEquals("", VersionControl.getCachedAccessToken());
    }
}
