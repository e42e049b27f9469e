/*
 * Gson-mapped credential: the JSON keys accesstoken and accesstype fill the two read-only fields,
 * and missing keys leave null and 0.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

public class AccessToken {
    @SerializedName("accesstoken")
    private String accessToken;
    @SerializedName("accesstype")
    private int accessType;

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccessType() {
        return accessType;
    }
}
