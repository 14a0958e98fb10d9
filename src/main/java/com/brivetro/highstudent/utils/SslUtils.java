/*
 * Builds TLS helpers backed by the platform's default trust store: an X509 trust manager, an
 * SSLContext, and a hostname verifier that delegates to HttpsURLConnection's default. Failures are
 * printed and turned into a null return, so callers receive null rather than an exception.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    //获取默认的trustManager
    public static X509TrustManager getDefaultTrustManager() {
        X509TrustManager x509TrustManager = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore selects the system's default CA set. The result is
            // accepted only when exactly one X509TrustManager comes back; otherwise the
            // IllegalStateException is caught below and null is returned.
            trustManagerFactory.init((KeyStore) null);
            TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            x509TrustManager = (X509TrustManager) trustManagers[0];


        } catch (Exception e) {

            e.printStackTrace();
        }
        return x509TrustManager;

    }

    //获取sslcontext
    public static SSLContext createSslContext(Context context) {
        SSLContext sslContext = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            sslContext = SSLContext.getInstance("TLS");
            // No key managers are supplied (null), so the context presents no client certificate.
            // If TLS is unavailable or init fails, null is returned.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * 使用系统默认的主机名校验
     */
    public static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // The default verifier is looked up on every check, so a later change to
            // HttpsURLConnection's default applies here as well.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }
}
