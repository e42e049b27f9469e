/*
 * Gson envelope for a server reply: errno and errmsg carry the status, and data holds the
 * AccessToken payload, null when absent.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("errno")
    private int errno;
    @SerializedName("errmsg")
    private String errmsg;
    @SerializedName("data")
    private AccessToken data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public AccessToken getData() {
        return data;
    }
}
