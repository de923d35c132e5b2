package app.resource;

import android.content.Context;

import g0.o0_2;

import java.security.MessageDigest;

import ma.m_2;

import app.loader.t_2;

/**
 * A transformation that applies no change and returns the given resource as it is.
 */
public final class NoOpTransformation<T> implements m_2<T> {
    /**
     * Shared instance.
     */
    private static final m_2<?> INSTANCE = new NoOpTransformation<>();

    /**
     * Private constructor
     */
    private NoOpTransformation() {
        // empty constructor
    }

    /**
     * Returns the shared instance cast to the requested type.
     */
    @o0_2
    public static <T> NoOpTransformation<T> getInstance() {
        // One instance with no state serves every T, so this unchecked cast never produces a
        // mismatched object.
        return (NoOpTransformation<T>) INSTANCE;
    }

    /**
     * Adds nothing to the digest.
     */
    @Override
    public void a(@o0_2 MessageDigest messageDigest) {
        // no op
    }

    /**
     * Returns the given resource unchanged.
     *
     * @param context       Context
     * @param resource      The resource to pass through
     * @param outputWidth   Target width
     * @param outputHeight  Target height
     * @return The given resource
     */
    @o0_2
    @Override
    public t_2<T> b(@o0_2 Context context, @o0_2 t_2<T> resource, int outputWidth, int outputHeight) {
        // The same object comes back, not a copy. Width, height and context are ignored, so every
        // instance behaves identically.
        return resource;
    }
}
