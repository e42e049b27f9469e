package com.app.model;

import com.b.a.a.c;

public class ErrorResult {
    @c(a = "errno")
    private int errno;
    @c(a = "errmsg")
    private String errmsg;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
