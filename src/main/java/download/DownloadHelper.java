package download;

import net.garrobex.m_2;

import config.AppConfig;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class DownloadHelper {
    public static OkHttpClient client;
    public static c9.d_2 downloadClient;

    public static String getFileName(String url) {
        int index = url.lastIndexOf('?');
        if (index > 1) {
            return url.substring(url.lastIndexOf('/') + 1, index);
        } else {
            return url.substring(url.lastIndexOf('/') + 1);
        }
    }

    /**
     * Synchronized, so concurrent callers share one client. The builder values are milliseconds:
     * 10 s, 30 s and 10 s.
     */
    public synchronized static OkHttpClient getClient() {
        if (client == null) {
            m_2 interceptor = new m_2(null);
            if (AppConfig.debug) {
                interceptor.g(m_2.a_2.HEADERS);
            } else {
                interceptor.g(m_2.a_2.NONE);
            }
            client = new OkHttpClient.Builder()
                    .c(interceptor)
                    .k(10000, TimeUnit.MILLISECONDS)
                    .j0(30000, TimeUnit.MILLISECONDS)
                    .R0(10000, TimeUnit.MILLISECONDS)
                    .f();
        }
        return client;
    }

    /**
     * Built once, lazily, under the class lock.
     */
    public static c9.d_2 getDownloadClient() {
        if (downloadClient == null) {
            synchronized (DownloadHelper.class) {
                if (downloadClient == null) {
                    c9.f_2 clientConfig = new c9.f_2.d_2()
                            .B(true)
                            .p();
                    downloadClient = new c9.d_2(clientConfig);
                }
            }
        }
        return downloadClient;
    }
}
