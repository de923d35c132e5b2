/*
 * Applies a GPU filter pass to video frames: process first hands each frame to an optional
 * FrameHook, then, when enabled and the buffer is a VideoFrame.b_2, draws it through renderer into
 * frameBuffer and wraps the output in a new frame with the input's r() and s() values. The
 * renderer and its two filters are built lazily by initFilters, from the constructor and again
 * from setActive after releaseResources has cleared them. The lock serializes filtering against
 * stop, which disables filtering and drops handler and glContext.
 */
package video.filter;

import android.opengl.GLES20;
import android.os.Handler;

import com.baijiayun.VideoFrame;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.rtc.error.LogUtil;

import mb.f_2;
import mb.g_2;
import mb.h_2;
import mb.j_2;

import org.dalsano.webrtc.sdk.LorrazoClient;

import p9.e4_2;
import p9.g3_2;
import p9.o3_2;

/**
 * GPU image processor applying beauty filters to texture frames
 */
public class GpuImageProcessor implements FrameStage, BeautyControl {
    private static final String tag = "GPUImageProcessor";
    private mb.e_2 renderer;
    private g_2 baseFilter;
    private mb.c_2 beautyFilter;
    private mb.b_2 sourceFilter;
    private f_2 filterGroup;
    private mb.a_2 frameBuffer;
    private int width, height;
    /**
     * Held while checking enabled and drawing, and by stop, so stop cannot tear down renderer in
     * the middle of a frame.
     */
    private final Object lock = new Object();
    private boolean initialized;
    private Handler handler;
    private e4_2 glContext;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private boolean enabled;
    private FrameHook frameProcessor;

    public GpuImageProcessor(Handler handler) {
        this.handler = handler;
        // Direct native-order buffers, four bytes per float, rewound to position 0 after filling
        // so the draw call reads from the first coordinate.
        vertexBuffer = ByteBuffer.allocateDirect(h_2.c.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(h_2.c)).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(j_2.a_5.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) texCoordBuffer.put(j_2.a_5)).position(0);

        glContext = new e4_2();
        initFilters();
    }

    private void initFilters() {
        if (initialized) return;

        LogUtil.info("GPUImageProcessor", "init");

        renderer = new mb.e_2();
        baseFilter = new g_2();
        renderer.G(baseFilter);

        beautyFilter = new mb.c_2();
        renderer.G(beautyFilter);

        // Re-read on every initialization, so a value set by setEnabled is replaced by the beauty
        // manager's state when setActive rebuilds after a release.
        enabled = LorrazoClient.getBeautyManager().isEnabled();
        initialized = true;
    }

    private VideoFrame applyFilter(VideoFrame frame) {
        // Returns null once releaseResources has cleared renderer; process passes that null
        // straight back to its caller.
        if (renderer == null) return null;

        o3_2 buffer = (o3_2) frame.o();

        // Resize the renderer and its frame buffer when the input size changes
        if (width != buffer.c() || height != buffer.a()) {
            width = buffer.c();
            height = buffer.a();
            renderer.t(width, height);

            if (frameBuffer != null) frameBuffer.a();
            frameBuffer = new mb.a_2(width, height);
            frameBuffer.d();
        }

        renderer.D(g3_2.b(buffer.k()));
        renderer.I(buffer.j(), frameBuffer.b(), vertexBuffer, texCoordBuffer);
        // Blocks until all queued GL commands finish, so the output is fully drawn before the new
        // frame wrapping it leaves this method.
        GLES20.glFinish();

        o3_2 newBuffer = new o3_2(
                width, height,
                VideoFrame.b_2.a_2.RGB,
                frameBuffer.c(),
                buffer.k(),
                handler,
                glContext,
                null
        );

        return new VideoFrame(newBuffer, frame.r(), frame.s());
    }

    private void releaseResources() {
        LogUtil.info("GPUImageProcessor", "release");

        if (renderer != null) {
            renderer.b();
            renderer = null;
        }
        if (frameBuffer != null) {
            frameBuffer.a();
            frameBuffer = null;
        }
        // Zero sizes force the next applyFilter to rebuild frameBuffer.
        width = height = 0;
        initialized = false;
    }

    @Override
    public void release() {
        // The hook is released before this stage's own GL resources.
        if (frameProcessor != null) frameProcessor.release();
        releaseResources();
    }

    @Override
    public void setActive(boolean active) {
        initFilters();
        if (renderer != null) renderer.j();
        if (frameProcessor != null) frameProcessor.setActive(active);
    }

    @Override
    public void setBeautyLevel(float level) {
        LogUtil.info("GPUImageProcessor", "set beauty level: " + level);
        if (beautyFilter != null) beautyFilter.G(level);
    }

    @Override
    public void setEnabled(boolean enabled) {
        LogUtil.info("GPUImageProcessor", "set enabled: " + enabled);
        this.enabled = enabled;
    }

    @Override
    public void setWhitenessLevel(float level) {
        LogUtil.info("GPUImageProcessor", "set whiteness level: " + level);
        if (beautyFilter != null) beautyFilter.K(level);
    }

    @Override
    public VideoFrame process(VideoFrame frame) {
        VideoFrame result = frame;

        if (frameProcessor != null) {
            result = frameProcessor.process(result);
        }

        // Checked once without the lock as a fast path, then again inside it because stop may have
        // cleared enabled meanwhile.
        if (!enabled) return result;

        synchronized (lock) {
            if (!enabled) return result;
            if (result.o() instanceof VideoFrame.b_2) {
                return applyFilter(result);
            }
        }
        return result;
    }

    public e4_2 getGlContext() {
        return glContext;
    }

    /**
     * The hook runs on every frame even while filtering is disabled, and its result is what gets
     * filtered.
     */
    public void setFrameProcessor(FrameHook processor) {
        this.frameProcessor = processor;
    }

    @Override
    public void start() {
        // Only acquires and releases the lock; no setup happens here.
        synchronized (lock) {
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            // After this, process returns frames unfiltered until setEnabled(true) or a setActive
            // rebuild turns filtering back on.
            enabled = false;
            releaseResources();
            handler = null;
            glContext = null;
        }
    }
}
