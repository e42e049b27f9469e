/*
 * Gson model of the login and version-check reply, where data holds the token, its type and
 * optional version details. VersionControl parses force as an integer string, where 0 adds a
 * cancel label to the update dialog. It uses verUrl as the APK download address and shows message
 * when it is non-empty. Absent objects stay null, and callers check for that before use.
 */
package com.app.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("data")
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {
        @SerializedName("accesstoken")
        private String accessToken;
        @SerializedName("accesstype")
        private int accessType;
        @SerializedName("versionInfo")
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
            @SerializedName("force")
            private String force;
            @SerializedName("verurl")
            private String verUrl;
            @SerializedName("message")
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
