package listener;

import android.view.View;

/**
 * Told of a single tap on a page view, at the tap's position in view pixels.
 */
public interface EventListener {
    void onViewTap(View view, float x, float y);
}
