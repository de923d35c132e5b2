package media;

import java.util.List;

/**
 * Capture formats of the cameras and the choice of the one closest to a wanted size.
 */
public class CameraFormats {

    /**
     * Frame rate range in frames per second.
     */
    public static class FrameRateRange {
        public int min;
        public int max;

        public FrameRateRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    /**
     * One format a camera supports: a size and a frame rate range.
     */
    public static class CameraFormat {
        public final int width;
        public final int height;
        public final FrameRateRange frameRate;

        public CameraFormat(int width, int height, int minFps, int maxFps) {
            this.width = width;
            this.height = height;
            this.frameRate = new FrameRateRange(minFps, maxFps);
        }

        @Override
        public String toString() {
            return width + "x" + height + "@[" + frameRate.min + ":" + frameRate.max + "]";
        }
    }

    /**
     * The format whose width and height differ least, summed, from the wanted ones. The list
     * must not be empty.
     */
    public static CaptureFormat findBestFormat(List<CaptureFormat> formats, int width, int height) {
        CaptureFormat best = formats.get(0);
        int bestDiff = Integer.MAX_VALUE;
        for (CaptureFormat format : formats) {
            int diff = Math.abs(format.width - width) + Math.abs(format.height - height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = format;
            }
        }
        return best;
    }
}
