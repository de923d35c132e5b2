/*
 * Sends one JSON log batch per call as an HTTP POST with log-store headers, through a client built
 * once per uploader. Requests are enqueued with the uploader as their tag, so cancel stops every
 * request this instance started.
 */
package logging;

import android.text.TextUtils;

import app.util.LivePlayerLog;

import net.garrobex.CachedHttpClient;
import net.garrobex.DocListCallback;
import net.garrobex.HttpClient;
import net.garrobex.JsonBody;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LogUploader {

    private HttpClient client;

    public LogUploader() {
        CachedHttpClient.Builder builder = new CachedHttpClient.Builder();
        // Trust-all certificates is turned off for this client.
        builder.setTrustAllCerts(false);
        CachedHttpClient cacheClient = builder.build();
        this.client = new HttpClient(cacheClient);
    }

    public void cancel() {
        if (client != null) {
            client.cancelByTag(this);
        }
    }

    public void post(String logUrl, String json, DocListCallback callback) {
        // Empty input returns without invoking the callback, so a caller waiting on it gets no
        // answer.
        if (TextUtils.isEmpty(logUrl) || TextUtils.isEmpty(json)) {
            LivePlayerLog.logText("postParam or url is empty");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("x-log-apiversion", "0.6.0");
        // Uses the UTF-8 encoded byte length of the body.
        map.put("x-log-bodyrawsize", String.valueOf(json.getBytes(StandardCharsets.UTF_8).length));
        map.put("Content-Type", "application/json");

        client.newPost(logUrl, JsonBody.create(json), map)
                .enqueue(this, callback);
    }
}
