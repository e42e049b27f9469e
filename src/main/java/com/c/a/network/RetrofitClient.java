/*
 * Builds the Retrofit instance with an OkHttp client, a common-parameter interceptor, Gson
 * conversion and RxJava 2 support. It also offers subscribe, which gives every call the same
 * threading, timeout and retry rules. The constructor calls initRetrofit, which calls the abstract
 * getCommonParams, so a subclass must be able to answer both before its own constructor runs.
 */
package com.c.a.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.accounts.NetworkErrorException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.app.sdk.network.interceptor.CommonParamsInterceptor;
import com.app.sdk.util.AdLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class RetrofitClient {
    protected Retrofit retrofit;

    /**
     * Every instance starts with the base URL in the system property api.baseurl, by default the
     * given one. Calling initRetrofit again rebuilds the client, and in BaseModel also api.
     */
    RetrofitClient() {
        initRetrofit(System.getProperty("api.baseurl", "https://api.example"));

    }

    public String getBaseUrl(){
        if(retrofit!=null){
            return retrofit.baseUrl().toString();
        }

        return "";

    }


    public void initRetrofit(String baseurl) {

        AdLog.d("RetrofitClient","initRetrofit,baseurl="+baseurl);

        // A new OkHttp client is built on every call, so each rebuild picks up the common
        // parameters as they are at that time.
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();

        httpClient.readTimeout(10, TimeUnit.SECONDS);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);

        //添加公共参数
        Interceptor interceptor = new CommonParamsInterceptor.Builder()
                .addParams(getCommonParams())
                .build();
        httpClient.addInterceptor(interceptor);

        OkHttpClient client = httpClient.build();

        // Retrofit.Builder rejects a base URL whose path does not end in a slash, so initRetrofit
        // throws for such input.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create()) // 使用Gson
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 支持RxJava
                .build();
    }

    /**
     * 获取公共参数
     */
    protected abstract Map<String, String> getCommonParams();


    /**
     * 应用链式调用，抽取公共的线程调度，错误重试，订阅者的绑定
     */
    protected <T> void subscribe(Observable<T> source, Observer<T> observer) {

        // The order matters: the call runs on an IO thread and results arrive on the main thread.
        // Because timeout sits before retryWhen, each attempt gets its own 10-second window, and a
        // timeout becomes a TimeoutException, which can be retried.
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//监听回调的线程：主（UI）线程
                .timeout(10, TimeUnit.SECONDS)//10秒之内没有发射数据，则会抛出超时异常。
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {

                    // Counts retries for this one subscribe call and is never reset, so a request
                    // gets at most 3 retries, 4 attempts in all.
                    private int retryCount;

                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
                        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {

                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                //当发生连接异常，超时异常时，延迟2秒后重连，重连次数小于3次
                                if ((throwable instanceof NetworkErrorException ||
                                        throwable instanceof ConnectException ||
                                        throwable instanceof SocketTimeoutException ||
                                        throwable instanceof TimeoutException) && (retryCount < 3)) {
                                    retryCount++;
                                    // The timer's emission makes retryWhen resubscribe, which
                                    // sends the request again; after three connection failures in
                                    // a row, each followed by a 2-second wait, a fourth failure
                                    // goes to onError.
                                    return Observable.timer(2000,
                                            TimeUnit.MILLISECONDS);
                                } else {
                                    // Any other error, such as an HTTP error status or a parse
                                    // failure, goes straight to the observer without a retry.
                                    return Observable.error(throwable);
                                }
                            }
                        });
                    }
                })
                .subscribe(observer);
    }

}
