/*
 * Gson model of the user profile answer, mapping openid, nickname, sex and headimgurl onto fields
 * that are read only through getters.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

public class WxUserInfo {
    @SerializedName("openid")
    private String openid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("sex")
    private int sex;
    @SerializedName("headimgurl")
    private String headImgUrl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
