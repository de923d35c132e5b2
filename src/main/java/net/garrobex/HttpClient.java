/*
 * build turns a url, an optional body and headers into an OkHttp Request: POST when a body is
 * given, otherwise GET. Each newCall, post, upload and download variant wraps that request in an
 * HttpCall. Only download with a file keeps a target, so only it makes enqueue write the body to
 * disk. cancel finds calls by the tag HttpCall.newCall put on their requests, checking both the
 * dispatcher's queued and running lists.
 */
package net.garrobex;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds GET and POST calls on one CachedHttpClient. Calls run with a tag, and cancel(tag) stops
 * every queued or running call that carries it.
 */
public class HttpClient {
    protected final CachedHttpClient client;

    public HttpClient(CachedHttpClient client) {
        this.client = client;
    }

    public CachedHttpClient getClient() {
        return client;
    }

    private static Request build(String url, RequestBody body, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // header replaces any earlier value under the same name; entries with a null
                    // key or value are skipped.
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        // Without a body the builder keeps its default method, GET.
        if (body != null) {
            builder.post(body);
        }
        return builder.build();
    }

    /**
     * GET with headers.
     */
    public HttpCall newCall(String url, Map<String, String> headers) {
        return new HttpCall(client, build(url, null, headers), null);
    }

    /**
     * POST of the body with headers.
     */
    public HttpCall newCall(String url, RequestBody body, Map<String, String> headers) {
        return new HttpCall(client, build(url, body, headers), null);
    }

    public HttpCall newRequest(String url, Map<String, String> headers) {
        return newCall(url, headers);
    }

    public HttpCall newPost(String url, RequestBody body, Map<String, String> headers) {
        return newCall(url, body, headers);
    }

    public HttpCall post(String url, RequestBodyBuilder body, Map<String, String> headers) {
        return newCall(url, body.getBody(), headers);
    }

    public HttpCall upload(String url, RequestBodyBuilder body) {
        return newCall(url, body.getBody(), null);
    }

    public HttpCall download(String url) {
        // Plain GET with no headers and no target file, so enqueue reports the response without
        // saving it.
        return newCall(url, (Map<String, String>) null);
    }

    /**
     * GET whose body enqueue writes to target before reporting success.
     */
    public HttpCall download(String url, File target, Map<String, String> headers) {
        return new HttpCall(client, build(url, null, headers), target);
    }

    /**
     * A null tag matches nothing, so calls that were run without a tag cannot be cancelled here.
     */
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.getClient().dispatcher().queuedCalls()) {
            // Compared with equals, so any object equal to the tag given to execute or enqueue
            // matches.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.getClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelByTag(Object tag) {
        cancel(tag);
    }
}
