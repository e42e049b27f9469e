/*
 * Static helpers on a Context that mostly swallow errors and return an empty value, null, false or
 * 0 instead of throwing. Show times and the install id live in SpUtils under showtime_ plus the
 * position and under uuid. File text goes through the app's private files directory as UTF-8.
 */
package com.app.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Signing, the app's private files, the ad show times and the device and package facts.
 */
public class SignUtils {

    /**
     * The lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String sign(String text) {
        try {
            // UTF-8 fixes the bytes regardless of the device charset, so the same text always
            // gives the same hash.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff; the 16 MD5
                // bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure gives an empty string, including a null text, whose NullPointerException
            // lands here.
            return "";
        }
    }

    /**
     * The text of a private file, or null when it can't be read.
     */
    public static String readFile(Context context, String name) {
        // A missing file makes openFileInput throw, which gives null.
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding once at the end keeps intact any multi-byte character that a read split in
            // two.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes data to a private file: replace true replaces what it held, false appends.
     */
    public static void writeFile(Context context, String data, String name, boolean replace) {
        // MODE_PRIVATE truncates the file and MODE_APPEND writes at its end, and both create the
        // file if it is absent; write errors are dropped, so the caller never learns of a failure.
        try (FileOutputStream out = context.openFileOutput(name, replace ? Context.MODE_PRIVATE : Context.MODE_APPEND)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
        }
    }

    public static void saveShowTime(Context context, String pos) {
        // Stored as a decimal string of epoch milliseconds, which isWithinInterval parses back.
        SpUtils.put(context, "showtime_" + pos, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * True while fewer than seconds seconds have passed since saveShowTime for pos.
     */
    public static boolean isWithinInterval(Context context, String pos, int seconds) {
        String saved = SpUtils.get(context, "showtime_" + pos, "");
        // With no saved time the position counts as never shown, so the interval does not block
        // it.
        if (saved.isEmpty()) {
            return false;
        }
        // seconds * 1000L is a long multiply, so large intervals do not overflow int: shown 30 s
        // ago with seconds 60 gives 30000 < 60000, which is true. A stored value that is not a
        // number throws NumberFormatException to the caller.
        return System.currentTimeMillis() - Long.parseLong(saved) < seconds * 1000L;
    }

    public static int getScreenWidth(Context context) {
        // These are pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The CHANNEL meta-data of the manifest's application, or "" without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Android stores a meta-data value that looks numeric as a number, so get plus
            // String.valueOf reads either kind as text.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string when the package info can't be read.
        return info != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A random id, made on the first call and kept.
     */
    public static String getUuid(Context context) {
        String uuid = SpUtils.get(context, "uuid", "");
        // The first call stores a random UUID and later calls return it until the app's data is
        // cleared, so the id belongs to the install, not the device.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SpUtils.put(context, "uuid", uuid);
        }
        return uuid;
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static boolean renameFile(String from, String to) {
        // renameTo reports failure as false instead of throwing.
        return new File(from).renameTo(new File(to));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the system installer for the APK.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package without a launcher activity gives null, and then nothing happens.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
