package rtc.report;

/**
 * The size of a stream's video in pixels.
 */
public class VideoResolution {
    public int width;
    public int height;
}
