/*
 * Identifies one decoded, transformed resource by eight inputs held in final fields that the
 * constructor sets once. equals and hashCode compare every input except the array pool, so keys
 * built with different pools still match. updateDiskCacheKey feeds the same inputs into a digest
 * in a fixed order, borrowing an 8-byte buffer from the pool for the size.
 */
package app.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Disk cache key of a decoded and transformed resource: the source, the signature, the size, the
 * transformation, the decoded class and the options all go into it, so a change to any of them
 * names another cache entry.
 */
public final class DataCacheKey implements Key {
    /**
     * Only lends the scratch buffer for the size bytes; it takes no part in equality, hashing or
     * the digest.
     */
    private final ArrayPool arrayPool;
    private final Key sourceKey;
    private final Key signature;
    private final int width;
    private final int height;
    private final Class<?> decodedResourceClass;
    private final Options options;
    /**
     * May be null; equals then needs a null on the other key, and hashCode and the digest leave it
     * out.
     */
    private final Transformation<?> transformation;

    public DataCacheKey(ArrayPool arrayPool, Key sourceKey, Key signature, int width, int height,
            @Nullable Transformation<?> appliedTransformation, Class<?> decodedResourceClass,
            Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = appliedTransformation;
        this.decodedResourceClass = decodedResourceClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataCacheKey)) {
            return false;
        }
        DataCacheKey other = (DataCacheKey) o;
        return height == other.height
                && width == other.width
                && (transformation == null ? other.transformation == null
                        : transformation.equals(other.transformation))
                && decodedResourceClass.equals(other.decodedResourceClass)
                && sourceKey.equals(other.sourceKey)
                && signature.equals(other.signature)
                && options.equals(other.options);
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        // Skipping a null transformation keeps the hash equal for keys that match under equals.
        if (transformation != null) {
            result = 31 * result + transformation.hashCode();
        }
        result = 31 * result + decodedResourceClass.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The size is written as two big-endian ints from a pooled array that goes back afterwards.
        byte[] dimensions = arrayPool.getExact(8, byte[].class);
        // For a 100 by 50 size the buffer holds 00 00 00 64 00 00 00 32.
        ByteBuffer.wrap(dimensions).putInt(width).putInt(height);
        // The order is signature, source, size, transformation, options, then class name;
        // reordering changes every digest, so existing cache entries stop matching.
        signature.updateDiskCacheKey(messageDigest);
        sourceKey.updateDiskCacheKey(messageDigest);
        messageDigest.update(dimensions);
        if (transformation != null) {
            transformation.updateDiskCacheKey(messageDigest);
        }
        options.updateDiskCacheKey(messageDigest);
        // The class name is hashed as bytes in Key's CHARSET.
        messageDigest.update(decodedResourceClass.getName().getBytes(CHARSET));
        // The digest has already consumed the bytes, so the buffer can go back to the pool.
        arrayPool.put(dimensions);
    }

    @Override
    public String toString() {
        return "DataCacheKey{sourceKey=" + sourceKey + ", signature=" + signature + ", width=" + width
                + ", height=" + height + ", decodedResourceClass=" + decodedResourceClass
                + ", transformation='" + transformation + '\'' + ", options=" + options + '}';
    }
}
