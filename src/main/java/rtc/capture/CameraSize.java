package rtc.capture;

/**
 * A preview size a camera supports.
 */
public class CameraSize {
    public final int width;
    public final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
