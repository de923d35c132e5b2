package media;

import android.content.Context;

/**
 * A source of video frames: a camera or the screen.
 */
public interface VideoCapturer {
    /**
     * Must run once before startCapture. Frames are produced on the helper's thread.
     */
    void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer);

    void startCapture(int width, int height, int frameRate);

    /**
     * Blocks until the capture has stopped.
     */
    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int frameRate);

    void dispose();

    boolean isScreencast();
}
