/*
 * Callbacks through which touch handling reports drags, flings and pinch-scale steps.
 */
package app.core2;

public interface GestureListener {
    void onDrag(float dx, float dy);

    void onFling(float x, float y, float vx, float vy);

    void onScale(float factor, float focusX, float focusY);
}
