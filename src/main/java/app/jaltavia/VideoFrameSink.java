package app.jaltavia;

/**
 * Mirror setting of the local preview: 0 none, 1 horizontal, 2 vertical, 3 both.
 */
public class VideoFrameSink {
    private final int mode;

    public VideoFrameSink(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
