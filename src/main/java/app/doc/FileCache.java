/*
 * Persists download records in an MMKV store, each one the JSON of a CacheEntry under a key made
 * from the attachment's file hash plus its extension. On construction, a one-shot task on the main
 * thread makes sure the homework directory exists. It then drops every key that no longer names an
 * existing file under that directory, so a record outlives its file only until the next FileCache
 * is created.
 */
package app.doc;

import android.annotation.SuppressLint;

import app.image.FileUtils;
import app.mvp.Constants;
import io.reactivex.Observable;
import app.rx.ui.MainScheduler;
import app.util.GsonUtils;
import com.tencent.mmkv.MMKV;
import homework.data.HomeworkAttachment;

import java.io.File;

public class FileCache {
    private static final String TAG = "o1";
    private final MMKV store;

    @SuppressLint("CheckResult")
    public FileCache() {
        store = MMKV.mmkvWithID("BJY_HOMEWORK");
        Observable.just(new Object())
                .observeOn(MainScheduler.mainThread())
                .subscribe(o -> onCacheReady(o));
    }

    /**
     * Returns false when the path is not a directory and mkdir then fails or throws. mkdir creates
     * only the last path element.
     */
    private boolean ensureDirectory(File baseDirectory) {
        boolean result = baseDirectory.isDirectory();
        if (!result) {
            try {
                result = baseDirectory.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void clearStaleCache() {
        if (!ensureDirectory(new File(Constants.HOMEWORK_DIR))) return;
        try {
            String[] allKeys = store.allKeys();
            for (String key : allKeys) if (!new File(Constants.HOMEWORK_DIR + key).exists()) store.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onCacheReady(Object value) throws Exception {
        clearStaleCache();
    }

    public void saveEntry(CacheEntry entry) {
        String key = FileUtils.getFileHash(entry.file) + entry.file.getExt();
        String json = GsonUtils.toJsonObject(entry).toString();
        store.encode(key, json);
    }

    // ========== 缓存条目数据类 ==========
    public static class CacheEntry {
        public String name;
        public long size;
        public HomeworkAttachment file;

        public CacheEntry(String userKey, long size, HomeworkAttachment file) {
            this.name = userKey;
            this.size = size;
            this.file = file;
        }
    }
}
