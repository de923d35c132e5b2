/*
 * Null-safe emptiness tests for text, collections, maps and object arrays; each treats null as
 * empty and tests it first, so length or size is never read from null.
 */
package app.support;

import java.util.Collection;
import java.util.Map;

public class EmptyChecks {
    public static boolean isEmptyText(CharSequence chars) {
        return isNull(chars) || chars.length() == 0;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isNull(collection) || collection.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isNull(map) || map.isEmpty();
    }

    public static boolean isEmptyArray(Object[] array) {
        return isNull(array) || array.length == 0;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
