/*
 * Holds a yyyy-MM-dd HH:mm:ss string taken from the clock when the object is constructed, which
 * setTimestamp can replace.
 */
package com.app.model;

import com.app.sdk.util.DateUtils;

import java.util.Date;

public class Timestamp {
    private String timestamp = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
