/*
 * Turns WeChat login and bind requests into DataManager calls and reports their outcomes to the
 * attached WxView on the main thread. A successful login also stores the returned access token and
 * type through SpUtils. Failures before any response reach the view as a null result. Nothing is
 * reported once the view is detached, yet the request keeps running, because the Disposable is
 * never kept.
 */
package com.c.a.f.presenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.app.model.ApiResponse;
import com.app.model.ErrorResult;
import com.c.a.f.model.DataManager;
import com.c.a.f.view.WxContract;
import com.app.sdk.util.AdLog;
import com.app.sdk.util.SpUtils;

/**
 * 支持MVP的，数据调用和逻辑操作
 */

public class WxEntryPresenter extends BasePresenter<WxContract.WxView> {

    private static String TAG = "WxEntryPresenter";

    public void weChatLogin(String openID,String accesstoken,int accesstype,int sex,String birthday,String username,String portrait) {

        DataManager.getInstance().login(openID,accesstoken,accesstype,sex,birthday,username,portrait,
                new Observer<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors arrive here once RetrofitClient's retries are used up, or at once
                        // for errors it does not retry; the null result tells the view the call
                        // failed.
                        AdLog.d(TAG,"weChatLogin,onError="+e.getMessage());
                        if(view!=null){
                            view.onLoginResult(null);
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void bindWechat(String accesstoken, int accesstype, String openID, String nickname, String headImgUrl) {

        DataManager.getInstance().bindWechat(accesstoken,accesstype,openID,nickname,headImgUrl, new Observer<ErrorResult>() {
            @Override
            public void onNext(ErrorResult errorResult) {
                handleBindResult(errorResult);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable e) {
                if(view!=null){
                    view.onBindResult(null);
                }

            }

            @Override
            public void onComplete() {

            }
        });

    }


    private void handleLoginResult(ApiResponse loginResult) {
        if(view!=null){

            // Only errno 1 with non-null data counts as success and is cached; any other response
            // is still passed to the view unchanged.
            if(loginResult!=null && loginResult.getErrno() == 1 && loginResult.getData()!=null) {
                // view.getContext() is needed here, which is why the whole handling is skipped
                // while no view is attached.
                SpUtils.put(view.getContext(), "accesstokencache",loginResult.getData().getAccessToken());//保存token
                SpUtils.put(view.getContext(),"accesstypecache",loginResult.getData().getAccessType());//保存login type
            }

            view.onLoginResult(loginResult);
        }
    }

    private void handleBindResult(ErrorResult result){
        if(view!=null){
            view.onBindResult(result);
        }
    }



}
