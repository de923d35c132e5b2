package media;

/**
 * Controls of an open camera. Each call acts on the capture thread; without an open camera it
 * fails.
 */
public interface CameraControl {
    boolean setTorch(boolean enable);

    boolean enableAutoFocus(boolean enable);

    boolean isZoomSupported();

    /**
     * The largest zoom factor, 1 without zoom.
     */
    float getMaxZoom();

    /**
     * Zoom from 0 (none) up to 100 (the largest factor).
     */
    boolean setZoom(int level);

    /**
     * Focuses at a point given in a 0..1000 square over the picture.
     */
    boolean setFocusPosition(int x, int y);
}
