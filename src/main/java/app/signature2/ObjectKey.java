package app.signature2;

import g0.o0_2;

import java.security.MessageDigest;

import kb.j_2;

import ma.g_2;

/**
 * A key that wraps a given object.
 */
public final class ObjectKey implements g_2 {

    private final Object object;

    /**
     * Constructs a key wrapping the given object.
     *
     * @param object the object to use as a key
     */
    public ObjectKey(@o0_2 Object object) {
        this.object = j_2.d(object);
    }

    @Override
    public void a(@o0_2 MessageDigest messageDigest) {
        // The digest depends only on toString, while equals and hashCode use the wrapped object's
        // own methods.
        messageDigest.update(object.toString().getBytes(g_2.b));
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
