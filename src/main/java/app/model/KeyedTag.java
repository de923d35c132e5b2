/*
 * Pairs a string key with an optional tag object. Equality compares key only, so two instances
 * with the same key match whatever tag they carry.
 */
package app.model;

import androidx.annotation.Nullable;

public class KeyedTag {
    public String key;

    @Nullable
    public Object tag;

    public KeyedTag() { }

    public KeyedTag(String key, @Nullable Object tag) {
        this.key = key;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof KeyedTag)) {
            return false;
        }

        KeyedTag another = (KeyedTag) obj;
        return this.key.equals(another.key);
    }
}
