package player.api;

import android.view.MotionEvent;

/**
 * Touch gestures on the player view, handed to the component that handles them.
 */
public interface GestureListener {
    void onSingleTapUp(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /**
     * The gesture ended (finger lifted).
     */
    void onReset();
}
