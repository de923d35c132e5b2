package listener;

import android.view.MotionEvent;

/**
 * Told of a double tap on a page view.
 */
public interface DoubleTapListener {
    void onDoubleTap(MotionEvent event);
}
