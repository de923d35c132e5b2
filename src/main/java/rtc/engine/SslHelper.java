/*
 * Builds an SSLSocketFactory and HostnameVerifier from the platform defaults. Trust managers come
 * from the default TrustManagerFactory initialised with a null KeyStore, which uses the system
 * trust store. Checked exceptions are rethrown as RuntimeException.
 */
package rtc.engine;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslHelper {

    public static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory result = null;
        try {
            // The context is initialised with null key managers, so no client certificate is
            // presented, and with the default trust managers below.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            result = sslContext.getSocketFactory();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return result;
    }

    // 使用系统默认的证书校验
    public static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the platform's default CA
            // certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
