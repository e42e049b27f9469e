/*
 * Adds the ApiService and the per-request parameter map on top of RetrofitClient, and supplies the
 * device fields that the interceptor adds to every request.
 */
package com.c.a.network;

import android.text.TextUtils;

import com.app.sdk.config.AppConstants;
import com.app.sdk.util.AdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化retrofit
 */

public class BaseModel extends RetrofitClient {
    //接口实例
    protected ApiService api;
    //公共参数
    protected Map<String, String> commonParams;

    /**
     * super() has already run initRetrofit, which set api. commonParams is created only after
     * that, so initRetrofit must not use it. Giving api a field initializer would overwrite the
     * service created there.
     */
    public BaseModel() {
        super();
        commonParams = new HashMap<>();
    }

    @Override
    public void initRetrofit(String baseurl) {
        super.initRetrofit(baseurl);
        api = retrofit.create(ApiService.class);
    }

    //必需公共参数
    @Override
    protected Map<String, String> getCommonParams() {
        // Built anew on each initRetrofit, so it holds the AppConstants values as they were at
        // that moment.
        Map<String, String> params = new HashMap<>();
        params.put("from", AppConstants.from);
        params.put("version", AppConstants.version);
        params.put("versionname", AppConstants.versionName);
        params.put("model", AppConstants.model);
        params.put("brand", AppConstants.brand);

        params.put("height", AppConstants.height);
        params.put("width", AppConstants.width);
        params.put("os", "android");
        params.put("osver", AppConstants.osVersion);

        AdLog.d("BaseModel","getCommonMap,ffrom="+AppConstants.from);

        return params;
    }

    //可选公共参数,加参数之前一般需要判断是否为null
    protected void putParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            AdLog.e("BaseModel","the key is null");
            return;
        }
        commonParams.put(key, value);
    }

}
