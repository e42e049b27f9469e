/*
 * Gson shape for an error reply with only errno and errmsg; absent keys read as 0 and null.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

public class ErrorResult {
    @SerializedName("errno")
    private int errno;
    @SerializedName("errmsg")
    private String errmsg;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
