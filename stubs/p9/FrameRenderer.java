// Stand-in for the maker's WebRTC fork internals (p9): what the view renderers share. No GL drawing is
// done; it follows the frames handed to a renderer (size, first frame) and turns the next frame into a
// bitmap for each frame listener.
package p9;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.baijiayun.VideoFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FrameRenderer {

    private RendererTypes.RendererEvents events;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private final List<Object[]> frameListeners = new ArrayList<>();
    public boolean mirror;
    public boolean mirrorVertically;
    public boolean hardwareScaler;
    public RendererTypes.ScaleType scalingType = RendererTypes.ScaleType.SCALE_ASPECT_BALANCED;

    public void init(EglEnv.SharedContext sharedContext, RendererTypes.RendererEvents rendererEvents) {
        events = rendererEvents;
        firstFrameRendered = false;
    }

    public void release() {
        events = null;
        synchronized (frameListeners) {
            frameListeners.clear();
        }
    }

    public void addFrameListener(RendererCallbacks.BitmapListener listener, float scale) {
        synchronized (frameListeners) {
            frameListeners.add(new Object[]{listener, scale});
        }
    }

    /** Follows one frame. */
    public void onFrame(VideoFrame frame) {
        RendererTypes.RendererEvents e = events;
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (e != null) {
                e.onFirstFrameRendered();
            }
        }
        if (frame.q() != frameWidth || frame.p() != frameHeight || frame.r() != frameRotation) {
            frameWidth = frame.q();
            frameHeight = frame.p();
            frameRotation = frame.r();
            if (e != null) {
                e.onFrameResolutionChanged(frame.o().c(), frame.o().a(), frame.r());
            }
        }
        List<Object[]> listeners;
        synchronized (frameListeners) {
            if (frameListeners.isEmpty()) {
                return;
            }
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        VideoFrame.a_2 i420 = frame.o().i();
        try {
            for (Object[] entry : listeners) {
                ((RendererCallbacks.BitmapListener) entry[0]).onBitmap(toBitmap(i420, (Float) entry[1]));
            }
        } finally {
            i420.b();
        }
    }

    /** Converts an I420 buffer to an ARGB bitmap scaled by the given factor. */
    private static Bitmap toBitmap(VideoFrame.a_2 buffer, float scale) {
        int width = Math.max(1, (int) (buffer.c() * scale));
        int height = Math.max(1, (int) (buffer.a() * scale));
        ByteBuffer y = buffer.g();
        ByteBuffer u = buffer.e();
        ByteBuffer v = buffer.h();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            int srcRow = Math.min(buffer.a() - 1, (int) (row / scale));
            for (int col = 0; col < width; col++) {
                int srcCol = Math.min(buffer.c() - 1, (int) (col / scale));
                int luma = y.get(srcRow * buffer.n() + srcCol) & 0xff;
                int cb = (u.get((srcRow / 2) * buffer.l() + srcCol / 2) & 0xff) - 128;
                int cr = (v.get((srcRow / 2) * buffer.m() + srcCol / 2) & 0xff) - 128;
                int r = clamp(luma + (int) (1.402f * cr));
                int g = clamp(luma - (int) (0.344f * cb + 0.714f * cr));
                int b = clamp(luma + (int) (1.772f * cb));
                pixels[row * width + col] = Color.argb(255, r, g, b);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
