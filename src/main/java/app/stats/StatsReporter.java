/*
 * Sends statistics beacons as GET requests through an HTTP client, adding the stored User-Agent
 * header to each one. release cancels pending requests and drops the client.
 */
package app.stats;

import android.text.TextUtils;

import net.garrobex.CachedHttpClient;
import net.garrobex.DocListCallback;
import net.garrobex.HttpClient;

import java.util.HashMap;
import java.util.Map;

import player.log.PlayerLog;

public class StatsReporter {

    public HttpClient httpClient;
    public String userAgent;

    public StatsReporter() {
        CachedHttpClient cachedHttpClient = new CachedHttpClient.Builder()
                .build();
        httpClient = new HttpClient(cachedHttpClient);
    }

    public void release() {
        if (httpClient != null) {
            httpClient.cancel(this);
            httpClient = null;
        }
    }

    public void setUserAgent(String userAgent){
        this.userAgent = userAgent;
    }


    /**
     * An empty or null URL is only logged. Requests are enqueued with this object as the tag,
     * which is the same tag release passes to cancel.
     */
    public void sendStatistic(String url, DocListCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> header = new HashMap<>();
            header.put("User-Agent", userAgent);
            httpClient.newRequest(url, header).enqueue(this, callback);
        } else {
            PlayerLog.errorTag("player statistics : ", "url is empty");
        }
    }

}
