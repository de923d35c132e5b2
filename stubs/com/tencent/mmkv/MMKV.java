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

    public synchronized boolean encode(String key, boolean value) {
        values.put(key, value);
        return true;
    }

    public synchronized boolean encode(String key, int value) {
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

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * All keys of this store, in the order they were first written.
     */
    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    /**
     * Removes a key (the SharedPreferences.Editor form).
     */
    public synchronized MMKV remove(String key) {
        values.remove(key);
        return this;
    }
}
