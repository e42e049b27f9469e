/*
 * Stand-in for the WeChat SDK (a sign-in service: the real SDK only talks to the WeChat app, which
 * can't run here). It plays the WeChat app signed in as this device's one WeChat user.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
