/*
 * Attaches the stored cookies of the given adapter to each request as one Cookie header and hands
 * the cookies the response sets back to it, then logs the request, the response status and timing,
 * and optionally headers and bodies, under the tag "HttpClient". Cookie handling runs at any
 * level, even NONE; logging depends only on the level read at the start of each call.
 */
package net.garrobex;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs each request and its response at the chosen level, and sends and keeps the cookies of the
 * app's own cookie store when one is given.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpClient";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * How much is logged: nothing, the request and status lines, with the headers, or with the
     * bodies too.
     */
    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    private final CookieStoreAdapter cookieJar;
    /**
     * Volatile so a level set on one thread is seen by requests running on OkHttp's threads.
     */
    private volatile Level level = Level.NONE;
    /**
     * The default of Long.MAX_VALUE means bodies are logged whole.
     */
    private long maxBodyLength = Long.MAX_VALUE;

    /**
     * cookieJar may be null: then no cookies are added or kept here.
     */
    public LoggingInterceptor(CookieStoreAdapter cookieJar) {
        this.cookieJar = cookieJar;
    }

    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    /**
     * Logged bodies are cut to this many bytes.
     */
    public LoggingInterceptor setMaxBodyLength(long maxBodyLength) {
        this.maxBodyLength = maxBodyLength;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (cookieJar != null) {
            List<Cookie> cookies = cookieJar.loadForRequest(request.url());
            if (!cookies.isEmpty()) {
                // Cookies are joined as name=value pairs separated by "; ", e.g. a=1 and b=2 give
                // "a=1; b=2"; header() replaces any Cookie header the request already had.
                StringBuilder header = new StringBuilder();
                for (Cookie cookie : cookies) {
                    if (header.length() > 0) {
                        header.append("; ");
                    }
                    header.append(cookie.name()).append('=').append(cookie.value());
                }
                request = request.newBuilder().header("Cookie", header.toString()).build();
            }
        }
        // Copied once so the request half and the response half of one exchange are logged at the
        // same level even if setLevel runs meanwhile.
        Level level = this.level;
        if (level != Level.NONE) {
            Log.d(TAG, "--> " + request.method() + " " + request.url());
            // Relies on the enum order NONE, BASIC, HEADERS, BODY; reordering the constants
            // changes what each level logs.
            if (level.ordinal() >= Level.HEADERS.ordinal()) {
                logHeaders(request.headers());
            }
            if (level == Level.BODY && request.body() != null) {
                // The body is copied into a buffer so it can be logged as UTF-8 text, cut to
                // maxBodyLength bytes.
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                Log.d(TAG, buffer.readString(Math.min(buffer.size(), maxBodyLength), UTF8));
            }
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (level != Level.NONE) {
                Log.d(TAG, "<-- HTTP FAILED: " + e);
            }
            // Rethrown after logging so the caller's failure path still runs.
            throw e;
        }
        if (cookieJar != null) {
            // Set-Cookie headers are parsed against the request url, which gives each cookie its
            // default domain and path.
            List<Cookie> cookies = Cookie.parseAll(request.url(), response.headers());
            if (!cookies.isEmpty()) {
                cookieJar.saveFromResponse(request.url(), cookies);
            }
        }
        if (level != Level.NONE) {
            // Nanoseconds to whole milliseconds, truncated: 2,700,000 ns gives 2 ms.
            long tookMs = (System.nanoTime() - start) / 1000000;
            Log.d(TAG, "<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + tookMs + "ms)");
            if (level.ordinal() >= Level.HEADERS.ordinal()) {
                logHeaders(response.headers());
            }
            ResponseBody body = response.body();
            if (level == Level.BODY && body != null) {
                BufferedSource source = body.source();
                // Buffers up to maxBodyLength bytes of the body; only a clone of that buffer is
                // read, so the caller still receives the full body from the source.
                source.request(maxBodyLength);
                Buffer buffer = source.buffer().clone();
                MediaType type = body.contentType();
                // Falls back to UTF-8 when the response has no content type or its content type
                // names no charset.
                Charset charset = type == null ? UTF8 : type.charset(UTF8);
                Log.d(TAG, buffer.readString(Math.min(buffer.size(), maxBodyLength), charset));
            }
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            Log.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }
}
