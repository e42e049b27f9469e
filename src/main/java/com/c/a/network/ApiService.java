package com.c.a.network;

import a.a.e_2;

import b.c.e;
import b.c.o;

import com.app.model.ApiResponse;
import com.app.model.ErrorResult;
import com.app.model.LoginResponse;

import java.util.Map;

/**
 * Every endpoint takes DataManager's shared commonParams map, so each request carries all the keys
 * put so far.
 */
public interface ApiService {

    /**
     * 获取版本控制
     */
    @e
    @o(a = "/interface/version.php")
    e_2<LoginResponse> getVersion(@b.c.d Map<String, String> params);


    /**
     * 登录
     */
    @e
    @o(a = "/interface/v1/login.php")
    e_2<ApiResponse> login(@b.c.d Map<String, String> params);


    @e
    @o(a = "/interface/bindWechat.php")
    e_2<ErrorResult> bindWechat(@b.c.d Map<String, String> params);



}
