package rtc.config;

/**
 * Video encoder settings of a local stream: size, frame rate, bitrate, codec, orientation and the
 * capture source. A fresh instance holds 640x360 at 15 fps and 400 kbps with H264.
 */
public class VideoEncParams {
    public Resolution resolution = new Resolution(640, 360);
    public int fps = FrameRateMode.FRAME_RATE_FPS_15.getValue();
    /**
     * Target bitrate in kbps.
     */
    public int bitrate = 400;
    public VideoCodec codec = VideoCodec.H264;
    public OrientationMode orientationMode = OrientationMode.ORIENTATION_MODE_ADAPTIVE;
    public CaptureMode captureMode = CaptureMode.CAMERA;

    public static class Resolution {
        public int width;
        public int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum VideoCodec {
        H264,
        VP8
    }

    /**
     * ADAPTIVE follows the captured frames; the other two fix the encoded orientation.
     */
    public enum OrientationMode {
        ORIENTATION_MODE_ADAPTIVE,
        ORIENTATION_MODE_PORTRAIT,
        ORIENTATION_MODE_LANDSACPE
    }

    /**
     * The source of the frames; its ordinal is passed to the stream with the video input.
     */
    public enum CaptureMode {
        CAMERA,
        SCREEN
    }

    public enum FrameRateMode {
        FRAME_RATE_FPS_15(15);

        private final int value;

        FrameRateMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public String toString() {
        return "{" + resolution.width + "x" + resolution.height + ", fps=" + fps + ", bitrate=" + bitrate
                + ", codec=" + codec + ", orientation=" + orientationMode + ", capture=" + captureMode + "}";
    }
}
