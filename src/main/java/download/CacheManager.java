/*
 * Single process-wide holder of a disk cache that returns strings by key and decodes JSON lists
 * from them. openCache must run first: until it succeeds, getString returns "" and getList returns
 * an empty list. openCache closes any cache already open before opening the given directory, and
 * the three synchronized instance methods keep reopening and reads from interleaving.
 */
package download;

import android.text.TextUtils;

import cache.DiskCache;
import data.JsonHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.google.gson.reflect.TypeToken;

@Deprecated
public class CacheManager {
    /**
     * volatile lets the double-checked initialisation in getInstance publish a fully constructed
     * instance to other threads.
     */
    public static volatile CacheManager instance = null;
    public DiskCache cache;

    public CacheManager() {
        JsonHelper.init();
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized String getString(String key) {
        DiskCache current = cache;
        if (current == null) {
            return "";
        }
        return current.getString(key);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getList(String key, TypeToken<List<T>> typeToken) {
        String listJson = getString(key);
        // TextUtils.isEmpty treats both null and "" as empty, so an unopened cache yields a fresh,
        // mutable empty list instead of a JSON parse.
        if (TextUtils.isEmpty(listJson)) {
            return new CopyOnWriteArrayList<>();
        }
        return (List<T>) JsonHelper.fromJson(listJson, typeToken.getType());
    }

    public synchronized void openCache(String dir) {
        try {
            if (cache != null) {
                cache.close();
                cache = null;
            }
            File cacheDir = new File(dir);
            cacheDir.mkdir();
            cache = DiskCache.open(cacheDir, 20180115, 1024 * 1024 * 50);
        } catch (IOException e) {
            // On failure, cache is left null.
            e.printStackTrace();
        }
    }
}
