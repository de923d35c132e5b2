// Stand-in for nv-websocket-client's NaiveSSLContext (a sample class, not in the library jar, that the
// maker's SDK ships): an SSLContext of the given protocol whose trust manager accepts every server
// certificate.
package com.neovisionaries.ws.client;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class NaiveSSLContext {

    /** Returns an initialized SSLContext of the protocol, e.g. "TLS". */
    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(protocol);
        try {
            context.init(null, new TrustManager[]{new NaiveTrustManager()}, null);
        } catch (KeyManagementException e) {
            throw new NoSuchAlgorithmException(e);
        }
        return context;
    }

    private static class NaiveTrustManager implements X509TrustManager {
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) {
        }
    }
}
