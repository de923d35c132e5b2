// Stand-in for the old support library's SimpleArrayMap, which material-dialogs 0.9 uses: androidx's own.
package android.support.v4.util;

public class SimpleArrayMap<K, V> extends androidx.collection.SimpleArrayMap<K, V> {
}
