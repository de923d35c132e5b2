/*
 * Delivers frames from a capturer to every registered sink. A capturer is given the observer from
 * getObserver and calls onFrameCaptured on its own thread. Each frame is mirrored according to the
 * current mode and then handed to each sink in turn. The started and stopped callbacks only update
 * the capturing flag. After dispose, frames are dropped and the sink list is emptied.
 */
package media;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local video source: capturers feed it through its observer, and it hands every frame, mirrored
 * as set, to the sinks of the tracks built on it.
 */
public class VideoSource {

    public enum MirrorMode {
        NO_MIRROR,
        HORIZON_MIRROR,
        VERTICAL_MIRROR,
        HORIZON_VERTICAL_MIRROR
    }

    /**
     * Receives the frames of the source.
     */
    public interface FrameSink {
        void onFrame(byte[] nv21, int width, int height, int rotation, long timestampNs);
    }

    private final boolean screencast;
    /**
     * Copy-on-write, so the loop in onFrameCaptured walks a snapshot and sinks can be added or
     * removed from other threads mid-frame; addIfAbsent keeps a sink from getting each frame
     * twice.
     */
    private final CopyOnWriteArrayList<FrameSink> sinks = new CopyOnWriteArrayList<>();
    /**
     * Volatile because setMirrorMode may run on any thread while mirror reads the mode on the
     * capture thread.
     */
    private volatile MirrorMode mirrorMode = MirrorMode.NO_MIRROR;
    private volatile boolean capturing;
    /**
     * Never cleared once set, so a disposed source stays silent for good.
     */
    private volatile boolean disposed;

    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
        }

        @Override
        public void onFrameCaptured(byte[] nv21, int width, int height, int rotation, long timestampNs) {
            if (disposed) {
                return;
            }
            // With NO_MIRROR the capturer's own array is passed on; otherwise a new array. Either
            // way, every sink of this frame gets the same array.
            byte[] frame = mirror(nv21, width, height);
            for (FrameSink sink : sinks) {
                sink.onFrame(frame, width, height, rotation, timestampNs);
            }
        }
    };

    public VideoSource(boolean screencast) {
        this.screencast = screencast;
    }

    public CapturerObserver getObserver() {
        return observer;
    }

    public boolean isScreencast() {
        return screencast;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public void setMirrorMode(MirrorMode mode) {
        mirrorMode = mode;
    }

    public void addSink(FrameSink sink) {
        sinks.addIfAbsent(sink);
    }

    public void removeSink(FrameSink sink) {
        sinks.remove(sink);
    }

    public void dispose() {
        // Set before the list is cleared so later frames return early; a delivery already looping
        // keeps its snapshot and may still reach the old sinks.
        disposed = true;
        sinks.clear();
    }

    private byte[] mirror(byte[] nv21, int width, int height) {
        // Read once so that a mode change mid-frame cannot mirror the two planes differently.
        MirrorMode mode = mirrorMode;
        if (mode == MirrorMode.NO_MIRROR) {
            return nv21;
        }
        boolean horizontal = mode == MirrorMode.HORIZON_MIRROR || mode == MirrorMode.HORIZON_VERTICAL_MIRROR;
        boolean vertical = mode == MirrorMode.VERTICAL_MIRROR || mode == MirrorMode.HORIZON_VERTICAL_MIRROR;
        byte[] out = new byte[nv21.length];
        // Luma plane, one byte per pixel.
        for (int y = 0; y < height; ++y) {
            int srcRow = vertical ? height - 1 - y : y;
            for (int x = 0; x < width; ++x) {
                // Example with width 4 and horizontal mirroring: x = 0 reads column 3, and x = 3
                // reads column 0.
                int srcCol = horizontal ? width - 1 - x : x;
                out[y * width + x] = nv21[srcRow * width + srcCol];
            }
        }
        // Interleaved VU plane, one pair per 2x2 block.
        int uvOffset = width * height;
        int uvWidth = width / 2;
        int uvHeight = height / 2;
        for (int y = 0; y < uvHeight; ++y) {
            int srcRow = vertical ? uvHeight - 1 - y : y;
            for (int x = 0; x < uvWidth; ++x) {
                int srcCol = horizontal ? uvWidth - 1 - x : x;
                // Each VU pair is two bytes and is copied as a unit, so V stays before U. Example
                // with width 4, height 2 and horizontal mirroring: uvOffset is 8 and uvWidth is 2,
                // so x = 0 reads pair 1 (src 10) into dst 8.
                int dst = uvOffset + (y * uvWidth + x) * 2;
                int src = uvOffset + (srcRow * uvWidth + srcCol) * 2;
                out[dst] = nv21[src];
                out[dst + 1] = nv21[src + 1];
            }
        }
        return out;
    }
}
