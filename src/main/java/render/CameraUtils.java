package render;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera parameter helpers: the formats a camera supports and the preview size and frame rate
 * range closest to a request.
 */
public class CameraUtils {

    private CameraUtils() {
    }

    /**
     * A capture format: preview size and frame rate range (fps * 1000, as Camera.Parameters
     * gives it).
     */
    public static class CaptureFormat {
        public final int width;
        public final int height;
        public final int minFps;
        public final int maxFps;

        public CaptureFormat(int width, int height, int minFps, int maxFps) {
            this.width = width;
            this.height = height;
            this.minFps = minFps;
            this.maxFps = maxFps;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CaptureFormat)) {
                return false;
            }
            CaptureFormat other = (CaptureFormat) o;
            return width == other.width && height == other.height && minFps == other.minFps && maxFps == other.maxFps;
        }

        @Override
        public int hashCode() {
            return ((width * 31 + height) * 31 + minFps) * 31 + maxFps;
        }

        @Override
        public String toString() {
            return width + "x" + height + "@[" + minFps + ":" + maxFps + "]";
        }
    }

    /**
     * Every preview size of the camera with its widest frame rate range; empty when the camera
     * cannot be opened.
     */
    public static List<CaptureFormat> listFormats(int cameraId) {
        List<CaptureFormat> formats = new ArrayList<>();
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            int minFps = 0;
            int maxFps = 0;
            List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
            if (ranges != null && !ranges.isEmpty()) {
                int[] range = ranges.get(ranges.size() - 1);
                minFps = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                maxFps = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            }
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    formats.add(new CaptureFormat(size.width, size.height, minFps, maxFps));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return formats;
    }

    /**
     * The supported range containing framerate (fps * 1000) with the smallest span; else the one
     * whose maximum is closest. {0, 0} when the camera reports none.
     */
    public static int[] findFpsRange(Camera.Parameters parameters, int framerate) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return new int[]{0, 0};
        }
        int[] best = null;
        for (int[] range : ranges) {
            int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            if (min <= framerate && framerate <= max) {
                if (best == null || max - min < best[1] - best[0]) {
                    best = new int[]{min, max};
                }
            }
        }
        if (best != null) {
            return best;
        }
        for (int[] range : ranges) {
            int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            if (best == null || Math.abs(max - framerate) < Math.abs(best[1] - framerate)) {
                best = new int[]{range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], max};
            }
        }
        return best;
    }

    /**
     * The size whose width and height differ least, in sum, from the request.
     */
    public static Camera.Size findClosestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
