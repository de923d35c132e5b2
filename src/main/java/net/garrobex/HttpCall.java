package net.garrobex;

import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.networkv2.HttpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.FileOutputStream;

/**
 * One prepared request. The OkHttp call is made when the request runs, tagged so that
 * HttpClient.cancel can find it; a ProgressListener also hears the bytes of the body sent, or of
 * the file downloaded.
 */
public class HttpCall {
    private final CachedHttpClient client;
    private final Request request;
    private final File target;
    private Call call;

    public HttpCall(CachedHttpClient client, Request request, File target) {
        this.client = client;
        this.request = request;
        this.target = target;
    }

    private Call newCall(Object tag, DocListCallback callback) {
        Request.Builder builder = request.newBuilder().tag(tag);
        if (callback instanceof ProgressListener && request.body() != null) {
            builder.method(request.method(), new ProgressRequestBody(request.body(), (ProgressListener) callback));
        }
        call = client.newCall(builder.build());
        return call;
    }

    /**
     * Runs the request on the calling thread. The caller reads and closes the response.
     */
    public ResponseWrapper execute(Object tag) throws IOException {
        return new ResponseWrapper(newCall(tag, null).execute());
    }

    /**
     * Runs the request on OkHttp's threads and reports to the callback there; a ProgressListener
     * hears its progress and result on the main thread. With a target file the body is first
     * written to it.
     */
    public void enqueue(Object tag, DocListCallback listener) {
        DocListCallback callback = listener instanceof ProgressListener ? onMainThread((ProgressListener) listener) : listener;
        newCall(tag, callback).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(new HttpException(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (target != null && response.isSuccessful()) {
                    try {
                        saveTo(response.body(), callback);
                    } catch (IOException e) {
                        response.close();
                        if (callback != null) {
                            callback.onFailure(new HttpException(e));
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onSuccess(new ResponseWrapper(response));
                }
            }
        });
    }

    /**
     * Hands each call of the listener to the main thread, where its callers set views and LiveData.
     */
    private static ProgressListener onMainThread(ProgressListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        return new ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                handler.post(() -> listener.onProgress(current, total));
            }

            @Override
            public void onSuccess(ResponseWrapper response) {
                handler.post(() -> listener.onSuccess(response));
            }

            @Override
            public void onFailure(HttpException e) {
                handler.post(() -> listener.onFailure(e));
            }
        };
    }

    private void saveTo(ResponseBody body, DocListCallback callback) throws IOException {
        long total = body.contentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        InputStream input = body.byteStream();
        OutputStream output = new FileOutputStream(target);
        try {
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                written += read;
                if (callback instanceof ProgressListener) {
                    ((ProgressListener) callback).onProgress(written, total);
                }
            }
        } finally {
            output.close();
            input.close();
        }
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
