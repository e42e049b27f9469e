/*
 * Stand-in for the WeChat SDK (a sign-in service: the real SDK only talks to the WeChat app, which
 * can't run here). It plays the WeChat app signed in as this device's one WeChat user.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    private static final String EXTRA_CODE = "wx_code";
    private static final String EXTRA_STATE = "wx_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            /** True only when the WeChat app's package is on the device. */
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            /**
             * Answers an auth request as WeChat would: starts the app's WXEntryActivity with a
             * fresh one-time code naming this device's WeChat user, and the request's state.
             */
            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_CODE, userId() + "." + UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }

            /** This device's WeChat user: made once and kept. */
            private String userId() {
                SharedPreferences prefs = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
                String id = prefs.getString("user", null);
                if (id == null) {
                    id = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    prefs.edit().putString("user", id).apply();
                }
                return id;
            }
        };
    }
}
