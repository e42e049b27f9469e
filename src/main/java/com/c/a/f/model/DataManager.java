/*
 * Builds the request parameters for the version check, login and WeChat binding, sends each
 * through the ApiService set up in BaseModel, and hands the result to the caller's Observer
 * through RetrofitClient.subscribe, which runs the call on an IO thread and delivers it on the
 * main thread. Every method writes into the one commonParams map inherited from BaseModel and
 * passes that same map to the service. All calls on the shared instance therefore use one map, and
 * keys written by one method stay in it for later requests. Each response is logged as JSON before
 * it reaches the observer.
 */
package com.c.a.f.model;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import android.content.Context;

import com.app.sdk.config.AppConstants;
import com.app.model.ApiResponse;
import com.app.model.ErrorResult;
import com.app.model.LoginResponse;
import com.c.a.network.BaseModel;
import com.app.sdk.util.AdLog;
import com.app.sdk.util.SignUtils;
import com.app.sdk.util.SpUtils;

/**
 * 统一管理APi接口
 *
 */

public class DataManager extends BaseModel {

    //静态内部类，单例
    private static class SingletonHolder {
        /**
         * Created when getInstance first loads the holder class; the JVM initializes that class
         * once, so this is lazy without any locking.
         */
        private static final DataManager INSTANCE = new DataManager();
    }

    public static DataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //获取版本控制信息
    public void checkVersion(final Context context, String accesstoken, int accesstype, Observer<LoginResponse.LoginData> observer) {
        // Sends the tokens with the package name, the cached changshang values read through
        // SpUtils and the device uuid; int values go as decimal strings, so accesstype 2 is sent
        // as "2".
        putParam("accesstoken", accesstoken);
        putParam("accesstype", String.valueOf(accesstype));
        putParam("packagename",context.getPackageName());
        putParam("changshangtoken",SpUtils.get(context,"changshangtokencache",""));
        putParam("changshangtype",String.valueOf(SpUtils.get(context,"changshangtypecache",0)));
        putParam("uuid",AppConstants.uuid);

        AdLog.d("DataManager","versionControl:uuid="+AppConstants.uuid);
        AdLog.d("DataManager","versionControl:accesstype="+accesstype);
        AdLog.d("DataManager","versionControl:packagename="+context.getPackageName());
        AdLog.d("DataManager","versionControl:changshangtype="+String.valueOf(SpUtils.get(context,"changshangtypecache",0)));

        // The map keeps only the data part of the response; if getData() returns null, RxJava 2
        // rejects the null value and the observer gets onError instead of onNext.
        Observable<LoginResponse.LoginData> source = api.getVersion(commonParams).map(new Function<LoginResponse, LoginResponse.LoginData>() {
            @Override
            public LoginResponse.LoginData apply(LoginResponse loginResult) throws Exception {

                AdLog.d("DataManager","versionControl:"+new com.google.gson.Gson().toJson(loginResult));

                return loginResult.getData();
            }
        });

        subscribe(source, observer);
    }

    /**
     * Sends the profile fields with a signature: the signed text is uuid, accesstype, openID, time
     * and signKey joined in that order with no separator.
     */
    public void login(String openID,String accesstoken,int accesstype,int sex,String birthday,String username,String portrait,Observer<ApiResponse> observer) {
        putParam("openID", openID);
        putParam("accesstype", String.valueOf(accesstype));
        putParam("accesstoken",accesstoken);

        putParam("sex",String.valueOf(sex));
        putParam("birthday",birthday);
        putParam("username",username);
        putParam("portrait",portrait);
        putParam("uuid",AppConstants.uuid);
        putParam("invitecode",AppConstants.inviteCode);

        // Integer division drops the milliseconds, so 1234567 ms gives 1234; the same value feeds
        // both the signed text and the time field, so the two agree.
        long time = System.currentTimeMillis()/1000;
        String signText = AppConstants.uuid+String.valueOf(accesstype)+openID+String.valueOf(time)+AppConstants.signKey;
        String sign = SignUtils.sign(signText);

        putParam("time",String.valueOf(time));
        putParam("sign",sign);

        AdLog.d("DataManager","login:openID="+openID);
        AdLog.d("DataManager","login:sign="+sign);
        AdLog.d("DataManager","login:time="+String.valueOf(time));
        AdLog.d("DataManager","login:accesstype="+String.valueOf(accesstype));
        AdLog.d("DataManager","login:uuid="+AppConstants.uuid);
        AdLog.d("DataManager","login:invitecode="+AppConstants.inviteCode);

        // The map only logs; the full ApiResponse, including errno, is passed on so the presenter
        // decides what counts as success.
        Observable<ApiResponse> source = api.login(commonParams).map(new Function<ApiResponse, ApiResponse>() {
            @Override
            public ApiResponse apply(ApiResponse loginResult) throws Exception {

                AdLog.d("DataManager","weChatLogin,result="+new com.google.gson.Gson().toJson(loginResult));
                return loginResult;
            }
        });

        subscribe(source, observer);

    }


    /**
     * Unlike checkVersion and login, this adds no uuid, time or sign of its own, but any values
     * left in commonParams by earlier calls are still sent.
     */
    public void bindWechat(String accesstoken, int accesstype,
                           String openID,
                           String username,
                           String portrait,
                           Observer<ErrorResult> observer) {

        AdLog.d("DataManager","bindWechat:accesstype="+accesstype);
        AdLog.d("DataManager","bindWechat:openID="+openID);
        AdLog.d("DataManager","bindWechat:username="+username);

        putParam("openID", openID);
        putParam("accesstype", String.valueOf(accesstype));
        putParam("accesstoken",accesstoken);
        putParam("username",username);
        putParam("portrait",portrait);

        // The ErrorResult is passed through unchanged after logging, and the observer inspects it.
        Observable<ErrorResult> source = api.bindWechat(commonParams).map(new Function<ErrorResult, ErrorResult>() {
            @Override
            public ErrorResult apply(ErrorResult bindResult) throws Exception {

                AdLog.d("DataManager","bindWechat,result="+new com.google.gson.Gson().toJson(bindResult));
                return bindResult;
            }
        });

        subscribe(source, observer);

    }


}
