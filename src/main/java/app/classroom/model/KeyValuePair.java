/*
 * Holds a key with an optional value.
 */
package app.classroom.model;

import androidx.annotation.Nullable;
import java.util.Objects;

public class KeyValuePair {

    public String key;
    @Nullable public Object value;

    public KeyValuePair(String key, @Nullable Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Equality and hash use only the key, so two pairs with the same key and different values are
     * equal and collapse to one entry in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyValuePair)) {
            return false;
        }
        KeyValuePair another = (KeyValuePair) o;
        return key.equals(another.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    public KeyValuePair() {
    }
}
