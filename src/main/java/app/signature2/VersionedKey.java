package app.signature2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * A key made of a string, a long stamp and an int.
 */
public class VersionedKey implements Key {

    @NonNull
    private final String key;
    private final long stamp;
    private final int salt;

    /**
     * Creates a key with the given data.
     *
     * @param key   string part of the key; null is taken as empty
     * @param stamp long part of the key
     * @param salt  int part of the key
     */
    public VersionedKey(@Nullable String key, long stamp, int salt) {
        // A null key and an empty key therefore produce equal keys and equal digests.
        this.key = key == null ? "" : key;
        this.stamp = stamp;
        this.salt = salt;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // 12 bytes: 8 for the long stamp, then 4 for the int salt. The key bytes follow, so
        // reordering these changes every digest.
        byte[] saltData = ByteBuffer
                .allocate(12).putLong(stamp).putInt(salt)
                .array();
        messageDigest.update(saltData);
        messageDigest.update(key.getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }
        VersionedKey that = (VersionedKey) object;
        // Compares the same three fields the digest uses, so equal keys give equal digests.
        if (stamp != that.stamp)
            return false;
        if (salt != that.salt)
            return false;
        return key.equals(that.key);
    }

    @Override
    public int hashCode() {
        // Computes 31 * (31 * key hash + folded stamp) + salt. For example, key "", stamp 1 and
        // salt 2 give 33.
        int r = key.hashCode() * 31;
        // Folds the high and low 32 bits of the stamp together.
        r = r + (int) (stamp ^ (stamp >>> 32));
        r = r * 31;
        r = r + salt;
        return r;
    }
}
