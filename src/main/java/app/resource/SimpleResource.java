package app.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple resource implementation that wraps an object.
 *
 * @param <T> The type of the wrapped object.
 */
public class SimpleResource<T> implements Resource<T> {

    /**
     * Value of the resource.
     */
    public final T value;

    /**
     * Constructor
     *
     * @param value Object to store
     */
    public SimpleResource(@NonNull T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    /**
     * Returns the runtime class of the wrapped value.
     */
    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // getClass may return a subclass of T, so this cast is unchecked and matches T exactly
        // only when the value's class is T itself.
        return (Class<T>) value.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // The size is always 1, whatever the wrapped value holds.
        return 1;
    }

    @Override
    public void recycle() {
        // nothing to release
    }
}
