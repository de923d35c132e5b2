package app.signature2;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

/**
 * A key that wraps a given object.
 */
public final class ObjectKey implements Key {

    private final Object object;

    /**
     * Constructs a key wrapping the given object.
     *
     * @param object the object to use as a key
     */
    public ObjectKey(@NonNull Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The digest depends only on toString, while equals and hashCode use the wrapped object's
        // own methods.
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // The class is final, so instanceof matches only ObjectKey itself.
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }
}
