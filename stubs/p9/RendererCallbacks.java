// Stand-in for the maker's WebRTC fork internals (p9): renderer callbacks.
package p9;

import android.graphics.Bitmap;

public class RendererCallbacks {

    /** Receives a picture of a rendered frame. */
    public interface BitmapListener {
        void onBitmap(Bitmap bitmap);
    }
}
