package media;

/**
 * Receives what a capturer produces: start and stop, and every captured frame as an NV21 buffer.
 */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    /**
     * @param nv21 the frame, width * height * 3 / 2 bytes
     * @param rotation clockwise degrees the frame must be turned to appear upright
     * @param timestampNs capture time on the monotonic clock
     */
    void onFrameCaptured(byte[] nv21, int width, int height, int rotation, long timestampNs);
}
