package cache;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A size-bounded cache of streams and strings in a directory, one file per key, the least recently
 * used dropped first. Keys may be any string (urls, names): each is stored under its MD5.
 */
public class DiskCache {
    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    /**
     * Opens the cache in dir, made if missing. A different version empties what was stored.
     */
    public static DiskCache open(File dir, int version, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(dir, version, 1, maxSize));
    }

    private static String toKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode() & 0x7fffffff);
        }
    }

    /**
     * The stored stream of key, or null when nothing is stored or it cannot be read.
     */
    public InputStream get(String key) {
        try {
            DiskLruCache.Value value = cache.get(toKey(key));
            return value == null ? null : new FileInputStream(value.getFile(0));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored string of key, or null.
     */
    public String getString(String key) {
        try {
            DiskLruCache.Value value = cache.get(toKey(key));
            return value == null ? null : value.getString(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores everything that input holds under key, replacing what was there.
     */
    public void put(String key, InputStream input) throws IOException {
        DiskLruCache.Editor editor = cache.edit(toKey(key));
        if (editor == null) {
            return;
        }
        OutputStream output = new FileOutputStream(editor.getFile(0));
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.close();
            editor.commit();
        } catch (IOException e) {
            output.close();
            editor.abort();
            throw e;
        }
    }

    public void remove(String key) {
        try {
            cache.remove(toKey(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() throws IOException {
        cache.close();
    }
}
