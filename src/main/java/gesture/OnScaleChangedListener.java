package gesture;

/**
 * Told when a page view changes its zoom: the new scale and the focus point in view pixels.
 */
public interface OnScaleChangedListener {
    void onScaleChange(float scale, float focusX, float focusY);
}
