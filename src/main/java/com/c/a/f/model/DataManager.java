package com.c.a.f.model;

import a.a.d.e;
import a.a.e_2;
import a.a.h_2;

import android.content.Context;

import com.app.sdk.config.AppConstants;
import com.app.model.ApiResponse;
import com.app.model.ErrorResult;
import com.app.model.LoginResponse;
import com.c.a.network.BaseModel;
import com.app.sdk.utils.AdLog;
import com.app.sdk.utils.SignUtils;
import com.app.sdk.utils.SpUtils;

/**
 * 统一管理APi接口
 *
 */

public class DataManager extends BaseModel {

    //静态内部类，单例
    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the instance and its
         * Retrofit setup are built lazily, exactly once.
         */
        private static final DataManager INSTANCE = new DataManager();
    }

    public static DataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //获取版本控制信息
    public void checkVersion(final Context context, String accesstoken, int accesstype, h_2<LoginResponse.LoginData> observer) {
        // putParam writes into the single commonParams map of this singleton, and nothing here
        // removes keys. Values set by earlier calls, such as login's sign and time, stay in it.
        putParam("accesstoken", accesstoken);
        putParam("accesstype", String.valueOf(accesstype));
        putParam("packagename",context.getPackageName());
        putParam("changshangtoken",SpUtils.get(context,"changshangtokencache",""));
        // The stored type defaults to 0 when absent and is sent as its decimal string, e.g. "0".
        putParam("changshangtype",String.valueOf(SpUtils.get(context,"changshangtypecache",0)));
        putParam("uuid",AppConstants.uuid);

        AdLog.d("DataManager","versionControl:uuid="+AppConstants.uuid);
        AdLog.d("DataManager","versionControl:accesstype="+accesstype);
        AdLog.d("DataManager","versionControl:packagename="+context.getPackageName());
        AdLog.d("DataManager","versionControl:changshangtype="+String.valueOf(SpUtils.get(context,"changshangtypecache",0)));

        // The observer receives only loginResult.getData(), not the wrapping LoginResponse.
        e_2<LoginResponse.LoginData> source = api.getVersion(commonParams).b(new e<LoginResponse, LoginResponse.LoginData>() {
            @Override
            public LoginResponse.LoginData a(LoginResponse loginResult) throws Exception {

                AdLog.d("DataManager","versionControl:"+new com.b.a.e().a(loginResult));

                return loginResult.getData();
            }
        });

        // Threading, timeout and retry behaviour come from RetrofitClient.subscribe.
        subscribe(source, observer);
    }

    public void login(String openID,String accesstoken,int accesstype,int sex,String birthday,String username,String portrait,h_2<ApiResponse> observer) {
        putParam("openID", openID);
        putParam("accesstype", String.valueOf(accesstype));
        putParam("accesstoken",accesstoken);

        putParam("sex",String.valueOf(sex));
        putParam("birthday",birthday);
        putParam("username",username);
        putParam("portrait",portrait);
        putParam("uuid",AppConstants.uuid);
        putParam("invitecode",AppConstants.inviteCode);

        // Unix time in seconds, e.g. 1700000000123 ms gives 1700000000.
        long time = System.currentTimeMillis()/1000;
        // The signed text is a plain concatenation with no separators, in this exact order. For
        // example, uuid "u1", accesstype 2, openID "o9" and time 1700000000 give "u12o91700000000"
        // followed by signKey.
        String source = AppConstants.uuid+String.valueOf(accesstype)+openID+String.valueOf(time)+AppConstants.signKey;
        String sign = SignUtils.sign(source);

        // This must be the same time value that went into the signature. Reading the clock again
        // could give a different second and break the sign.
        putParam("time",String.valueOf(time));
        putParam("sign",sign);

        AdLog.d("DataManager","login:openID="+openID);
        AdLog.d("DataManager","login:sign="+sign);
        AdLog.d("DataManager","login:time="+String.valueOf(time));
        AdLog.d("DataManager","login:accesstype="+String.valueOf(accesstype));
        AdLog.d("DataManager","login:uuid="+AppConstants.uuid);
        AdLog.d("DataManager","login:invitecode="+AppConstants.inviteCode);

        e_2<ApiResponse> source1 = api.login(commonParams).b(new e<ApiResponse, ApiResponse>() {
            @Override
            public ApiResponse a(ApiResponse loginResult) throws Exception {

                AdLog.d("DataManager","weChatLogin,result="+new com.b.a.e().a(loginResult));
                return loginResult;
            }
        });

        subscribe(source1, observer);

    }


    /**
     * No uuid, time or sign is put here. The request still carries any such keys left in
     * commonParams by earlier calls.
     */
    public void bindWechat(String accesstoken, int accesstype,
                           String openID,
                           String username,
                           String portrait,
                           h_2<ErrorResult> observer) {

        AdLog.d("DataManager","bindWechat:accesstype="+accesstype);
        AdLog.d("DataManager","bindWechat:openID="+openID);
        AdLog.d("DataManager","bindWechat:username="+username);

        putParam("openID", openID);
        putParam("accesstype", String.valueOf(accesstype));
        putParam("accesstoken",accesstoken);
        putParam("username",username);
        putParam("portrait",portrait);

        e_2<ErrorResult> source = api.bindWechat(commonParams).b(new e<ErrorResult, ErrorResult>() {
            @Override
            public ErrorResult a(ErrorResult loginResult) throws Exception {

                AdLog.d("DataManager","bindWechat,result="+new com.b.a.e().a(loginResult));
                return loginResult;
            }
        });

        subscribe(source, observer);

    }


}
