/*
 * Builds the app's two dialog kinds on the given context. The plain dialog shows a title, a
 * message and up to two buttons. The download dialog puts a horizontal 0 to 100 bar on screen,
 * then starts a DownloadUtils download whose progress callbacks move the bar and whose end
 * callbacks dismiss it before forwarding to the caller's listener.
 */
package com.app.sdk.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.io.File;

public class DialogUtils {

    /**
     * An AlertDialog with a button for each non-empty text.
     */
    public static void showDialog(Context context, String title, String message,
                                  String okText, DialogInterface.OnClickListener okListener,
                                  String cancelText, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (!TextUtils.isEmpty(okText)) {
            // With a null listener, pressing the button just closes the dialog.
            builder.setPositiveButton(okText, okListener);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        // show builds and displays the dialog in one step; the dialog is not returned, so the
        // caller has no handle to dismiss it.
        builder.show();
    }

    /**
     * A progress dialog that follows the download, closes at its end and then tells the listener.
     */
    public static void showDownloadDialog(Context context, String url, String dir, String fileName, String title,
                                          final DownloadUtils.OnDownloadListener listener) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // Back presses and outside taps are ignored, so the dialog closes only on success or
        // failure.
        dialog.setCancelable(false);
        dialog.show();
        DownloadUtils.getInstance().download(url, dir, fileName, new DownloadUtils.OnDownloadProgressListener() {
            @Override
            public void onDownloading(int progress) {
                // progress is a percent, which matches setMax(100); DownloadUtils posts it on the
                // main thread, so the bar can be updated here.
                dialog.setProgress(progress);
            }

            @Override
            public void onDownloadSuccess(File file) {
                // The dialog is dismissed before the caller's listener runs on both end paths.
                dialog.dismiss();
                // listener must not be null, because both end paths call it.
                listener.onDownloadSuccess(file);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                dialog.dismiss();
                listener.onDownloadFailed(e);
            }
        });
    }
}
