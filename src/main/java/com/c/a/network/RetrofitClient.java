package com.c.a.network;

import a.a.d.e;
import a.a.e_2;
import a.a.f_2;
import a.a.h_2;

import android.accounts.NetworkErrorException;

import b.a.a.h;
import b.n;

import com.app.sdk.network.interceptor.CommonParamsInterceptor;
import com.app.sdk.utils.AdLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class RetrofitClient {
    protected n retrofit;

    /**
     * Every instance starts with this fixed base URL. Calling initRetrofit again rebuilds the
     * client, and in BaseModel also api.
     */
    RetrofitClient() {
        initRetrofit("https://api.example");

    }

    /**
     * Returns "" only while retrofit is still null.
     */
    public String getBaseUrl(){
        if(retrofit!=null){
            return retrofit.b().toString();
        }

        return "";

    }


    public void initRetrofit(String baseurl) {

        AdLog.d("RetrofitClient","initRetrofit,baseurl="+baseurl);

        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();

        // These timeouts are separate from HttpClient's 10/10/30 second settings.
        httpClient.readTimeout(10, TimeUnit.SECONDS);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);

        //添加公共参数
        Interceptor interceptor = new CommonParamsInterceptor.Builder()
                .addParams(getCommonParams())
                .build();
        // Every request made through this retrofit instance carries the common parameters captured
        // here.
        httpClient.addInterceptor(interceptor);

        OkHttpClient client = httpClient.build();

        retrofit = new n.a_2()
                .a(baseurl)
                .a(client)
                .a(b.b.a.a_2.a()) // 使用Gson
                .a(h.a()) // 支持RxJava
                .a();
    }

    /**
     * 获取公共参数
     */
    protected abstract Map<String, String> getCommonParams();


    /**
     * 应用链式调用，抽取公共的线程调度，错误重试，订阅者的绑定
     */
    protected <T> void subscribe(e_2<T> source, h_2<T> observer) {

        source.b(a.a.h.a_2.b())
                .a(a.a.a.b.a_2.a())//监听回调的线程：主（UI）线程
                .b(10, TimeUnit.SECONDS)//10秒之内没有发射数据，则会抛出超时异常。
                .c(new e<e_2<Throwable>, f_2<?>>() {

                    // One counter per subscribe call, so each request gets at most 3 retries. It
                    // is not reset between those retries.
                    private int retryCount;

                    @Override
                    public f_2<?> a(e_2<Throwable> erros) throws Exception {
                        return erros.a(new e<Throwable, f_2<?>>() {

                            @Override
                            public f_2<?> a(Throwable throwable) throws Exception {
                                //当发生连接异常，超时异常时，延迟2秒后重连，重连次数小于3次
                                if ((throwable instanceof NetworkErrorException ||
                                        throwable instanceof ConnectException ||
                                        throwable instanceof SocketTimeoutException ||
                                        throwable instanceof TimeoutException) && (retryCount < 3)) {
                                    retryCount++;
                                    return e_2.a(2000,
                                            TimeUnit.MILLISECONDS);
                                } else {
                                    // Any other exception type, or a fourth matching failure, ends
                                    // the retries and hands the throwable on.
                                    return e_2.b(throwable);
                                }
                            }
                        });
                    }
                })
                .b(observer);
    }

}
