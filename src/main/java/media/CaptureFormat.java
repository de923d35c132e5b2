/*
 * Holds a mutable width and height in pixels; toString prints them as, for example, 1280x720.
 */
package media;

/**
 * A capture size in pixels.
 */
public class CaptureFormat {
    public int width;
    public int height;

    public CaptureFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
