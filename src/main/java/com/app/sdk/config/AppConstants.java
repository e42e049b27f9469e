/*
 * Process-wide mutable statics hold the app's keys, channel, version, screen size and install id,
 * while the device model, brand and OS release are fixed from Build when the class loads.
 */
package com.app.sdk.config;

import android.os.Build;

/**
 * The app's settings and device facts, filled by VersionControl.init and read by the requests.
 */
public class AppConstants {
    public static String appKey;
    public static String appSecret;
    public static String from;
    public static String channel;
    public static String version;
    public static String versionName;
    public static String width;
    public static String height;
    public static String uuid;
    /**
     * inviteCode starts as an empty string, while the other settable fields stay null until
     * something assigns them.
     */
    public static String inviteCode = "";
    public static final String model = Build.MODEL;
    public static final String brand = Build.BRAND;
    public static final String osVersion = Build.VERSION.RELEASE;
    public static final String signKey = "pljw-sign-key";
}
