/*
 * Gson model of the token answer: the JSON keys access_token and openid fill the two fields, which
 * are read only through getters.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

public class WxAccessToken {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("openid")
    private String openid;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }
}
