/*
 * Retrofit endpoints; each sends the given map as form fields in a POST and returns an RxJava 2
 * Observable of the Gson-parsed body. The paths start with a slash, so Retrofit resolves them from
 * the host root and ignores any path in the base URL.
 */
package com.c.a.network;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.app.model.ApiResponse;
import com.app.model.ErrorResult;
import com.app.model.LoginResponse;

import java.util.Map;

public interface ApiService {

    /**
     * 获取版本控制
     */
    @FormUrlEncoded
    @POST("/interface/version.php")
    Observable<LoginResponse> getVersion(@FieldMap Map<String, String> params);


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/interface/v1/login.php")
    Observable<ApiResponse> login(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("/interface/bindWechat.php")
    Observable<ErrorResult> bindWechat(@FieldMap Map<String, String> params);



}
