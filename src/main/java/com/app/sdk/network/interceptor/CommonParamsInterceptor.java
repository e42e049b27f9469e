/*
 * An OkHttp interceptor that merges a fixed parameter map into each outgoing request before
 * passing it down the chain. The map is collected through the nested Builder and handed to the
 * interceptor, which reads it on every call. A form POST is rebuilt with its old fields first and
 * the extra ones after, while any other request gets them appended to its URL.
 */
package com.app.sdk.network.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the parameters to every request: into the form body of a form POST, beside its own fields,
 * and as query parameters otherwise. A null value is left out.
 */
public class CommonParamsInterceptor implements Interceptor {
    /**
     * This is the same map the Builder filled; the constructor keeps the reference, so later
     * addParams calls on that Builder change what is sent.
     */
    private final Map<String, String> params;

    private CommonParamsInterceptor(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only a POST whose body is a FormBody is rebuilt, so a POST with a JSON or multipart body
        // falls to the else branch and gets the parameters in its query string.
        if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < body.size(); i++) {
                // Names and values are copied in their already-encoded form so they are not
                // encoded twice, while the extra parameters below go through add, which encodes
                // them.
                form.addEncoded(body.encodedName(i), body.encodedValue(i));
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            // Names are not merged, so a body field with the same name as a parameter is sent
            // twice.
            request = request.newBuilder().post(form.build()).build();
        } else {
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            request = request.newBuilder().url(url.build()).build();
        }
        return chain.proceed(request);
    }

    public static class Builder {
        /**
         * putAll replaces existing entries, so a later addParams wins over an earlier one for the
         * same key.
         */
        private final Map<String, String> params = new HashMap<>();

        public Builder addParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public CommonParamsInterceptor build() {
            return new CommonParamsInterceptor(params);
        }
    }
}
