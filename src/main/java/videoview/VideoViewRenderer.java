package videoview;

import android.view.View;

/**
 * Callbacks of the legacy engine's video render views.
 */
public class VideoViewRenderer {

    private VideoViewRenderer() {
    }

    /**
     * Told when a render view moved on screen, so the engine can move its display window.
     */
    public interface RenderListener {
        void onPositionChanged(View view, int x, int y);
    }
}
