// Stand-in for the Tencent TRTC SDK's internal TXCStatus (native status table, cannot run on a JVM):
// a table of values per status id and key, with an optional sub-key. The SDK's own members are short
// names, kept as the code calls them.
package com.tencent.liteav.basic.module;

import java.util.HashMap;
import java.util.Map;

public class TXCStatus {

    private static final Map<String, Map<Long, Object>> table = new HashMap<>();

    private static long slot(int key, int subKey) {
        return ((long) key << 32) | (subKey & 0xffffffffL);
    }

    private static synchronized Object get(String id, int key, int subKey) {
        Map<Long, Object> values = table.get(id);
        return values == null ? null : values.get(slot(key, subKey));
    }

    /** Starts recording under an id. */
    public static synchronized void c(String id) {
        if (!table.containsKey(id)) {
            table.put(id, new HashMap<>());
        }
    }

    /** Drops an id and its values. */
    public static synchronized void h(String id) {
        table.remove(id);
    }

    /** Sets a value under id, key and sub-key; false when the id is not recording. */
    public static synchronized boolean d(String id, int key, int subKey, Object value) {
        Map<Long, Object> values = table.get(id);
        if (values == null) {
            return false;
        }
        values.put(slot(key, subKey), value);
        return true;
    }

    /** Sets a value under id and key. */
    public static boolean e(String id, int key, Object value) {
        return d(id, key, 0, value);
    }

    public static long a(String id, int key) {
        return b(id, key, 0);
    }

    public static long b(String id, int key, int subKey) {
        Object value = get(id, key, subKey);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public static String f(String id, int key) {
        return g(id, key, 0);
    }

    public static String g(String id, int key, int subKey) {
        Object value = get(id, key, subKey);
        return value == null ? "" : value.toString();
    }

    public static int i(String id, int key) {
        return j(id, key, 0);
    }

    public static int j(String id, int key, int subKey) {
        Object value = get(id, key, subKey);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static double k(String id, int key) {
        return l(id, key, 0);
    }

    public static double l(String id, int key, int subKey) {
        Object value = get(id, key, subKey);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }
}
