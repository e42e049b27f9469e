package com.app.model;

import com.b.a.a.c;

public class ApiResponse {
    @c(a = "errno")
    private int errno;
    @c(a = "errmsg")
    private String errmsg;
    @c(a = "data")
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
