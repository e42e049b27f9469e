package com.app.model;

import com.b.a.a.c;

public class AccessToken {
    @c(a = "accesstoken")
    private String accessToken;
    @c(a = "accesstype")
    private int accessType;

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccessType() {
        return accessType;
    }
}
