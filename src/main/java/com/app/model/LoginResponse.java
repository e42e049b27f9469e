package com.app.model;

import com.b.a.a.c;

public class LoginResponse {
    @c(a = "data")
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        @c(a = "accesstoken")
        private String accessToken;
        @c(a = "accesstype")
        private int accessType;
        @c(a = "versionInfo")
        private VersionInfo versionInfo;

        public String getAccessToken() {
            return accessToken;
        }

        public int getAccessType() {
            return accessType;
        }

        public VersionInfo getVersionInfo() {
            return versionInfo;
        }

        public static class VersionInfo {
            @c(a = "force")
            private String force;
            @c(a = "verurl")
            private String verUrl;
            @c(a = "message")
            private String message;

            public String getForce() {
                return force;
            }

            public String getVerUrl() {
                return verUrl;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
