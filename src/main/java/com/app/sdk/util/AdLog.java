/*
 * A gate over android.util.Log: one static flag decides whether any debug, info or error line
 * reaches logcat. The short names d, log and e only forward to debug and error.
 */
package com.app.sdk.util;

import android.util.Log;

/**
 * The app's log. Nothing is written until setEnabled(true).
 */
public class AdLog {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        AdLog.enabled = enabled;
    }

    public static void debug(String tag, String msg) {
        // String.valueOf writes a null message as the text null instead of passing null on to Log.
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
