// Stand-in for the native Tencent MMKV key-value store (its library only loads on Android devices):
// an in-memory store, one per id, holding the calls the code makes.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {

    private static final Map<String, MMKV> instances = new HashMap<>();
    private static String rootDir;

    private final String mmapID;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    /**
     * Sets the root directory under the app's files dir and returns it, as the real store does.
     */
    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    /**
     * Returns the store of the given id, creating it on first use.
     */
    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID);
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public String mmapID() {
        return mmapID;
    }

    public synchronized boolean encode(String key, boolean value) {
        values.put(key, value);
        return true;
    }

    public synchronized boolean encode(String key, int value) {
        values.put(key, value);
        return true;
    }

    public synchronized boolean encode(String key, long value) {
        values.put(key, value);
        return true;
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return true;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * All keys of this store, in the order they were first written.
     */
    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
    }

    /**
     * SharedPreferences.Editor form of removeValueForKey.
     */
    public MMKV remove(String key) {
        removeValueForKey(key);
        return this;
    }

    public synchronized void clearAll() {
        values.clear();
    }
}
