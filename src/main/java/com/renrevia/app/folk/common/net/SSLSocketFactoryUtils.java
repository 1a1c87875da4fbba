/*
 * Builds an SSL socket factory and X509 trust manager from the platform's default certificate
 * store, plus a hostname verifier that delegates to the default HttpsURLConnection verifier.
 * createSSLSocketFactory obtains its trust manager from createTrustAllManager, and both return
 * null when setup throws.
 */
package com.renrevia.app.folk.common.net;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketFactoryUtils {
    /**
     * 创建使用系统默认证书校验的SSLSocketFactory
     *
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is presented.
            sc.init(null, new TrustManager[]{createTrustAllManager()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();


        } catch (Exception e) {
        }
        // Stays null if any step above threw, because the exception is swallowed.
        return ssfFactory;
    }

    /**
     * 创建使用系统默认证书校验的X509TrustManager
     *
     * @return X509TrustManager
     */
    public static X509TrustManager createTrustAllManager() {
        X509TrustManager trustManager = null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default CA certificates.
            tmf.init((KeyStore) null);
            // The first X509TrustManager found is used. The result stays null if none exists or
            // initialization fails.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return trustManager;
    }

    /**
     * 使用系统默认的主机名校验
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        /**
         * Captured once at class initialization, so a default verifier set later with
         * setDefaultHostnameVerifier is not picked up.
         */
        private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return DEFAULT_VERIFIER.verify(hostname, session);
        }
    }
}
