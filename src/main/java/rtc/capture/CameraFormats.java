package rtc.capture;

import java.util.List;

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

    /**
     * The size with the smallest summed distance of width and height to the requested one. The
     * list must not be empty.
     */
    public static CameraSize findClosestSize(List<CameraSize> sizes, int width, int height) {
        CameraSize best = sizes.get(0);
        int bestDiff = Integer.MAX_VALUE;
        for (CameraSize size : sizes) {
            int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
