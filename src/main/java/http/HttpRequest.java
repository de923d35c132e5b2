/*
 * Sends one HTTP request per execute call, on a new thread, and hands the outcome to the callback
 * through a handler on the main looper. send opens a fresh connection, writes the UTF-8 body for
 * POST, and turns any non-2xx code into an IOException. It then reads the whole body as a UTF-8
 * string and disconnects in every case. The content type has to be set before execute, because the
 * worker thread reads it.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request run on its own thread. The callback hears the response body of a 2xx answer,
 * or the failure, on the main thread.
 */
public class HttpRequest {

    public enum Method {
        GET,
        POST
    }

    public interface Callback {
        void onResponse(String message);

        void onError(Exception e);
    }

    private final Method method;
    private final String url;
    private final String body;
    private final Callback callback;
    private final int timeoutMs;
    private String contentType;
    /**
     * Bound to the main looper when the object is built, so callbacks arrive on the main thread
     * whatever thread created or ran the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpRequest(Method method, String url, String body, Callback callback, int timeoutMs) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Takes effect only if it is called before execute, since send reads the field on the worker
     * thread.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void execute() {
        // Every call starts a new thread and connection, so calling execute twice sends the
        // request twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = send();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final IOException e) {
                    // Only IOExceptions, including the one thrown for a non-2xx code, reach
                    // onError.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }, "HttpRequest").start();
    }

    private String send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            // The same value limits the connect and each read; for HttpURLConnection, 0 means no
            // limit.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            // The body is written only for POST; for GET it is ignored.
            if (method == Method.POST && body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // For example, a 404 becomes "HTTP 404 from <url>" and goes to onError, and the error
            // body is not read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // The body is buffered in 4096-byte chunks and decoded as UTF-8, whatever charset
                // the response declares.
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // Runs after success and after failure alike, so the connection is released either
            // way.
            connection.disconnect();
        }
    }
}
