package download;

import android.content.Context;

import net.garrobex.CachedHttpClient;
import net.garrobex.DocListCallback;
import net.garrobex.HttpCall;
import net.garrobex.HttpClient;
import net.garrobex.ProgressListener;
import net.garrobex.ResponseWrapper;
import net.garrobex.UploadCallback;

import com.baijiahulian.common.networkv2.HttpException;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads files such as homework into local files, one running call per target file, so that a
 * target can be cancelled and deleted and every download can be cancelled at once.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final HttpClient client;

    private final Map<File, HttpCall> calls = new ConcurrentHashMap<>();

    private DownloadManager(Context context) {
        client = new HttpClient(new CachedHttpClient.Builder()
                .setCacheDir(context.getCacheDir())
                .build());
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Writes url into target. The callback gets the progress when it is a ProgressListener, then
     * success or failure; the call is forgotten once it ends.
     */
    public void start(String url, File target, DocListCallback callback) {
        HttpCall call = client.download(url, target, null);
        calls.put(target, call);
        call.enqueue(this, new ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                if (callback instanceof ProgressListener) {
                    ((ProgressListener) callback).onProgress(current, total);
                }
            }

            @Override
            public void onSuccess(ResponseWrapper response) {
                calls.remove(target);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                calls.remove(target);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Writes url into target like start, reporting to an UploadCallback with the target file.
     */
    public void download(String url, File target, UploadCallback callback) {
        start(url, target, new ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                callback.onProgress(current, total);
            }

            @Override
            public void onSuccess(ResponseWrapper response) {
                callback.onSuccess(response, target);
            }

            @Override
            public void onFailure(HttpException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Cancels the download into file, if one runs, and deletes the file.
     */
    public void remove(File file) {
        HttpCall call = calls.remove(file);
        if (call != null) {
            call.cancel();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public void cancelAll() {
        for (HttpCall call : calls.values()) {
            call.cancel();
        }
        calls.clear();
    }
}
