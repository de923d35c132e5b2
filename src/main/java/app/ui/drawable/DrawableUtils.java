package app.ui.drawable;

import android.graphics.drawable.RippleDrawable;
import android.os.Build;

/**
 * Small helpers for the drawable builders.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Sets the ripple's radius in pixels; a negative radius keeps the ripple's default size, and
     * versions before M have no radius setting.
     */
    public static void setRippleRadius(RippleDrawable rippleDrawable, int radius) {
        if (radius >= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rippleDrawable.setRadius(radius);
        }
    }
}
