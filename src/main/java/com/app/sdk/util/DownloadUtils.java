/*
 * Downloads one URL to a file with a shared OkHttp client and reports percent progress and the
 * outcome through a listener. getInstance hands out one lazily built object. download enqueues the
 * call and writes the body to dir/fileName on OkHttp's worker thread, and every listener call is
 * posted to the main looper. Each whole percent below 100 is reported once, and 100 is sent
 * together with success.
 */
package com.app.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Streams a URL to a file with OkHttp. Every callback runs on the main thread.
 */
public class DownloadUtils {
    private static DownloadUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so two threads calling at the same time on first use cannot build two
     * instances.
     */
    public static synchronized DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    public void download(String url, String dir, String fileName, final OnDownloadProgressListener listener) {
        // dir is the parent directory; an existing file with this name is overwritten when
        // FileOutputStream opens it.
        final File file = new File(dir, fileName);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onDownloadFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException, so the catch below reports it
                        // like any other failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates missing parent directories; mkdirs' result is not checked, so a
                    // failure here shows up as the FileOutputStream exception.
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length, and then every percent
                    // below stays 0.
                    long total = response.body().contentLength();
                    long done = 0;
                    // Starts at -1 so that the first chunk is reported even at 0 percent.
                    int reported = -1;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // done * 100 is computed as a long, so large files do not overflow: 5
                            // MB done of 20 MB gives 25.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Each percent is posted once, and 100 is held back so it is sent only
                            // after the streams are closed, together with success.
                            if (percent != reported && percent < 100) {
                                reported = percent;
                                // percent is a fresh local on every pass, so each posted lambda
                                // keeps that chunk's value.
                                mainHandler.post(() -> listener.onDownloading(percent));
                            }
                        }
                    }
                    // This runs after try-with-resources has closed both streams, so the listener
                    // gets a complete file.
                    mainHandler.post(() -> {
                        listener.onDownloading(100);
                        listener.onDownloadSuccess(file);
                    });
                } catch (Exception e) {
                    // Any exception from the status check, a null body or the disk write is
                    // reported once, on the main thread.
                    mainHandler.post(() -> listener.onDownloadFailed(e));
                } finally {
                    // Closing the response releases the connection on both the success and the
                    // failure path.
                    response.close();
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);
    }

    /**
     * Adds progress to the two end callbacks, which lets DialogUtils wrap a plain
     * OnDownloadListener and still drive its bar.
     */
    public interface OnDownloadProgressListener extends OnDownloadListener {
        void onDownloading(int progress);
    }
}
