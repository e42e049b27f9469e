/*
 * Starts MainActivity under Robolectric against whatever server the api.baseurl property names,
 * then runs the main looper for about five seconds (100 rounds of 50 ms). It then prints the page
 * the WebView last loaded, the newest alert dialog's title, message and buttons if one is showing,
 * and whether the ad parent is visible. It asserts nothing, so it passes whatever the screen
 * holds.
 */
package com.yinzhao.pljw;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.app.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, lets it run a few seconds and prints what the screen holds.
 * Not a test: run it with mvn test -Dtest=AppRunner -Dapi.baseurl=... (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        // App log output goes to standard out, so it appears alongside the printed screen.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            // Each round runs the main-looper tasks that are due, and the sleep gives background
            // network threads time to post their replies for the next round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("=== screen ===");
        System.out.println("page: " + shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            // The negative button's label is added only when that button is visible, so the line
            // ends with two bracketed labels or one.
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + (dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE
                    ? "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() : "") + "]");
        }
        System.out.println("ad: " + (activity.findViewById(R.id.ad_parent).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
