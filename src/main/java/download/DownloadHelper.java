/*
 * Shared download helpers: a URL-to-file-name helper and two lazily built, process-wide HTTP
 * clients held in public static fields. getClient builds the OkHttpClient once under the class
 * lock and logs headers only when AppConfig.debug is set. getDownloadClient builds the other
 * client with double-checked locking on the same class.
 */
package download;

import net.garrobex.CachedHttpClient;
import net.garrobex.HttpClient;
import net.garrobex.LoggingInterceptor;

import app.config.AppConfig;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class DownloadHelper {
    public static OkHttpClient client;
    public static HttpClient downloadClient;

    public static String getFileName(String url) {
        int index = url.lastIndexOf('?');
        if (index > 1) {
            return url.substring(url.lastIndexOf('/', index) + 1, index);
        } else {
            return url.substring(url.lastIndexOf('/') + 1);
        }
    }

    public synchronized static OkHttpClient getClient() {
        if (client == null) {
            LoggingInterceptor interceptor = new LoggingInterceptor(null);
            if (AppConfig.debug) {
                interceptor.setLevel(LoggingInterceptor.Level.HEADERS);
            } else {
                interceptor.setLevel(LoggingInterceptor.Level.NONE);
            }
            client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    public static HttpClient getDownloadClient() {
        if (downloadClient == null) {
            synchronized (DownloadHelper.class) {
                if (downloadClient == null) {
                    CachedHttpClient clientConfig = new CachedHttpClient.Builder()
                            .setTrustAllCerts(false)
                            .build();
                    downloadClient = new HttpClient(clientConfig);
                }
            }
        }
        return downloadClient;
    }
}
