/*
 * Builds TLS pieces for an HTTP client: an SSLContext initialized with a trust manager whose
 * checks do nothing, and a hostname verifier that returns true for every host.
 */
package com.app.sdk.utils;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A socket factory and a hostname verifier that accept any server.
 */
public class SslUtils {
    public static SSLSocketFactory getSslSocketFactory() {
        try {
            // A trust manager accepts a chain by returning without throwing, so every certificate
            // chain passes both checks.
            TrustManager[] trustAll = {new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // An empty array means no accepted issuers are advertised.
                    return new X509Certificate[0];
                }
            }};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and null randomness takes
            // the default source.
            sslContext.init(null, trustAll, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // An algorithm or init failure becomes an unchecked exception, so callers need no try
            // block.
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return (hostname, session) -> true;
    }
}
