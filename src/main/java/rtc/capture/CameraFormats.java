package rtc.capture;

/**
 * Capture formats as the BRTC engine lists them.
 */
public class CameraFormats {

    public static class FramerateRange {
        public final int min;
        public final int max;

        public FramerateRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    /**
     * One capture size with its frame rate range in frames per second.
     */
    public static class CaptureFormat {
        public final int width;
        public final int height;
        public final FramerateRange framerate;

        public CaptureFormat(int width, int height, int minFps, int maxFps) {
            this.width = width;
            this.height = height;
            this.framerate = new FramerateRange(minFps, maxFps);
        }

        @Override
        public String toString() {
            return width + "x" + height + "@[" + framerate.min + ":" + framerate.max + "]";
        }
    }
}
