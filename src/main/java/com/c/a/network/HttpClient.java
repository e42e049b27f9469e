/*
 * A standalone OkHttp helper for GET requests: it parses the JSON body into the type named by the
 * callback's generic argument and delivers the outcome on the main thread. get() reaches a lazily
 * created single instance, and enqueue runs the request asynchronously. Both the success and the
 * error path post to a main-looper Handler, so callbacks never run on OkHttp's threads. It uses
 * its own client and timeouts, apart from the Retrofit setup in RetrofitClient.
 */
package com.c.a.network;

import android.os.Handler;
import android.os.Looper;

import com.app.sdk.util.AdLog;
import com.app.sdk.utils.SslUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    public static final String TAG = HttpClient.class.getCanonicalName();

    private static HttpClient instance;
    private OkHttpClient client;
    private Gson gson;
    private Handler mainHandler;

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//连接超时
                .writeTimeout(10, TimeUnit.SECONDS)//写操作超时
                .readTimeout(30, TimeUnit.SECONDS)//读操作超时
                .sslSocketFactory(SslUtils.getSslSocketFactory())
                .hostnameVerifier(SslUtils.getHostnameVerifier())
                .build();

        gson = new Gson();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    private void doGet(String url, ResponseCallback callback) {
        Request request = new Request.Builder().url(url).build();
        enqueue(callback, request);
    }

    private void enqueue(final ResponseCallback callback, Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory and closes it; the HTTP status is
                    // not checked, so every body takes the same path.
                    String resp = response.body().string();
                    AdLog.d(TAG, "response:" + resp);
                    if (callback != null) {
                        // A callback typed ResponseCallback<String> gets the raw text;
                        // canonicalize returns String.class itself, so this == test holds.
                        if (callback.responseType == String.class) {
                            deliverSuccess(callback, resp);
                        } else {
                            // A parse failure throws here and goes to onError through the catch
                            // below.
                            Object o = gson.fromJson(resp, callback.responseType);
                            deliverSuccess(callback, o);
                        }
                    }
                } catch (Exception e) {
                    deliverError(callback, e);
                }
            }
        });
    }

    private void deliverError(final ResponseCallback callback, final Exception exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    private void deliverSuccess(final ResponseCallback callback, final Object response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    public static void get(String url, ResponseCallback callback) {
        getInstance().doGet(url, callback);
    }


    public static abstract class ResponseCallback<T> {

        Type responseType;

        /**
         * getClass() is the concrete subclass, so callers must create a direct subclass with a
         * type argument, such as an anonymous new ResponseCallback<User>() {...}.
         */
        public ResponseCallback() {
            responseType = resolveType(getClass());
        }

        static Type resolveType(Class<?> subClass) {
            Type genericSuperClass = subClass.getGenericSuperclass();
            // A raw direct subclass, or a B extending a non-generic A that extends
            // ResponseCallback<User>, has a plain Class as its superclass and fails here.
            if (genericSuperClass instanceof Class) {
                // Generic info lost if subclass is declared without type info.
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterizedType = (ParameterizedType) genericSuperClass;
            Type type = parameterizedType.getActualTypeArguments()[0];

            return com.google.gson.internal.$Gson$Types.canonicalize(type);
        }

        public abstract void onSuccess(T response);

        public abstract void onError(Exception exception);
    }
}
