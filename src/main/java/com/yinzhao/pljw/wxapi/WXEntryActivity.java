/*
 * Receives the WeChat auth reply and runs the login chain. handleIntent on VersionControl.wxApi
 * calls onResp; the reply's code is traded for a token and openid at sns/oauth2/access_token, the
 * token is traded for the profile at sns/userinfo, and the profile goes to the presenter, which
 * answers through onLoginResult or onBindResult. Every path ends in a toast and finish, so one
 * instance handles a single reply.
 */
package com.yinzhao.pljw.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.engine.VersionControl;
import com.app.model.ApiResponse;
import com.app.model.ErrorResult;
import com.app.model.WxAccessToken;
import com.app.model.WxUserInfo;
import com.app.sdk.config.AppConstants;
import com.app.sdk.util.ToastUtils;
import com.c.a.f.presenter.WxEntryPresenter;
import com.c.a.f.view.WxContract;
import com.c.a.network.HttpClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers the auth request here. The code is exchanged for the user's openid and profile,
 * then the user is logged in, or bound to the cached account when isBind is set.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, WxContract.WxView {
    /**
     * Public, static and never reset in this class, so once set to true it stays true for later
     * replies in the same process.
     */
    public static boolean isBind = false;
    /** The account type of a WeChat login. */
    public static final int ACCESS_TYPE_WECHAT = 1;
    /**
     * The system property wx.baseurl, when set, replaces the default base; it must end with a
     * slash, because the paths are appended straight after it.
     */
    private static final String WX_BASE_URL = System.getProperty("wx.baseurl", "https://api.weixin.qq.com/");

    private final WxEntryPresenter presenter = new WxEntryPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached before handleIntent, so it is in place when the presenter's results
        // arrive.
        presenter.attachView(this);
        VersionControl.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest reply when this instance is reused.
        setIntent(intent);
        VersionControl.wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancel, a denial or a reply that is not an auth response ends here, and the cast below
        // relies on this instanceof check.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            showAndFinish("微信授权失败");
            return;
        }
        // The appid and secret are AppConstants.appKey and appSecret, and the code is the one-time
        // code taken from the auth reply.
        String url = WX_BASE_URL + "sns/oauth2/access_token?appid=" + AppConstants.appKey + "&secret=" + AppConstants.appSecret
                + "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code";
        HttpClient.get(url, new HttpClient.ResponseCallback<WxAccessToken>() {
            @Override
            public void onSuccess(WxAccessToken token) {
                // A null token or one without an openid is treated as a failed auth.
                if (token == null || token.getOpenid() == null) {
                    showAndFinish("微信授权失败");
                    return;
                }
                getUserInfo(token);
            }

            @Override
            public void onError(Exception exception) {
                showAndFinish("微信授权失败");
            }
        });
    }

    private void getUserInfo(final WxAccessToken token) {
        String url = WX_BASE_URL + "sns/userinfo?access_token=" + token.getAccessToken() + "&openid=" + token.getOpenid();
        HttpClient.get(url, new HttpClient.ResponseCallback<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo user) {
                if (user == null || user.getOpenid() == null) {
                    showAndFinish("获取微信用户信息失败");
                } else if (isBind) {
                    // Binding sends the account token and type cached by VersionControl together
                    // with the WeChat openid, nickname and avatar URL.
                    presenter.bindWechat(VersionControl.getCachedAccessToken(), VersionControl.getCachedAccessType(),
                            user.getOpenid(), user.getNickname(), user.getHeadImgUrl());
                } else {
                    // Logging in sends the openid, the WeChat access token, account type 1, the
                    // sex (0 when absent), an empty string, then the nickname and avatar URL.
                    presenter.weChatLogin(user.getOpenid(), token.getAccessToken(), ACCESS_TYPE_WECHAT, user.getSex(), "",
                            user.getNickname(), user.getHeadImgUrl());
                }
            }

            @Override
            public void onError(Exception exception) {
                showAndFinish("获取微信用户信息失败");
            }
        });
    }

    private void showAndFinish(String text) {
        // The toast uses this activity as its context and still shows after finish.
        ToastUtils.show(this, text);
        finish();
    }

    @Override
    public void onLoginResult(ApiResponse loginResult) {
        // The server's errmsg is shown whether the login succeeded or not, and a null result shows
        // a fixed failure text.
        showAndFinish(loginResult != null ? loginResult.getErrmsg() : "登录失败");
    }

    @Override
    public void onBindResult(ErrorResult bindResult) {
        // As with login, the bind result's errmsg is shown either way, and a null result shows a
        // fixed text.
        showAndFinish(bindResult != null ? bindResult.getErrmsg() : "绑定失败");
    }

    @Override
    public Context getContext() {
        // The presenter gets its context from here.
        return this;
    }
}
