package app.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

/**
 * A transformation that applies no change and returns the given resource as it is.
 */
public final class NoOpTransformation<T> implements Transformation<T> {
    /**
     * Shared instance.
     */
    private static final Transformation<?> INSTANCE = new NoOpTransformation<>();

    /**
     * Private constructor
     */
    private NoOpTransformation() {
        // empty constructor
    }

    /**
     * Returns the shared instance cast to the requested type.
     */
    @NonNull
    public static <T> NoOpTransformation<T> getInstance() {
        // One instance with no state serves every T, so this unchecked cast never produces a
        // mismatched object.
        return (NoOpTransformation<T>) INSTANCE;
    }

    /**
     * Adds nothing to the digest.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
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
    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outputWidth, int outputHeight) {
        // The same object comes back, not a copy. Width, height and context are ignored, so every
        // instance behaves identically.
        return resource;
    }
}
