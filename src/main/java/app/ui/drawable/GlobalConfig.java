package app.ui.drawable;

import android.graphics.drawable.Drawable;

/**
 * Base of the builders that wrap a drawable (a ripple around a background, for example): holds the
 * wrapped drawable, and each subclass builds its wrapper around it.
 *
 * @param <T> the concrete builder, returned by the chained setters
 */
public abstract class GlobalConfig<T extends GlobalConfig<T>> {
    private Drawable drawable;

    /**
     * The drawable to wrap; build needs it set.
     */
    @SuppressWarnings("unchecked")
    public T setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return (T) this;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public abstract Drawable build();
}
