package app.rtc.engine;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import p9.RendererTypes;

import org.dalsano.webrtc.sdk.LorrazoViewRenderer;

import rtc.core.RtcTypes;

/**
 * Sits between a stream and the renderer of one view: it turns each frame by the view's rotation
 * (an index of RtcTypes.VideoRotation) and applies the view's fill mode to the renderer.
 */
public class VideoSinkAdapterHolder implements VideoSink {
    private RtcTypes.FillMode fillMode;
    private int rotation;
    private LorrazoViewRenderer target;

    public VideoSinkAdapterHolder(RtcTypes.FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public synchronized void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public synchronized int getRotation() {
        return rotation;
    }

    public synchronized void setFillMode(RtcTypes.FillMode fillMode) {
        this.fillMode = fillMode;
        applyFillMode();
    }

    public synchronized RtcTypes.FillMode getFillMode() {
        return fillMode;
    }

    /**
     * The renderer that receives the turned frames; null detaches it.
     */
    public synchronized void setTarget(LorrazoViewRenderer target) {
        this.target = target;
        applyFillMode();
    }

    public synchronized LorrazoViewRenderer getTarget() {
        return target;
    }

    private void applyFillMode() {
        if (target != null && fillMode != null) {
            target.setScalingType(fillMode == RtcTypes.FillMode.BRTCVideoFillMode_Fill
                    ? RendererTypes.ScaleType.SCALE_ASPECT_FILL
                    : RendererTypes.ScaleType.SCALE_ASPECT_FIT);
        }
    }

    @Override
    public void n(VideoFrame frame) {
        LorrazoViewRenderer renderer;
        int turn;
        synchronized (this) {
            renderer = target;
            turn = rotation;
        }
        if (renderer == null) {
            return;
        }
        if (turn % 4 == 0) {
            renderer.n(frame);
            return;
        }
        // The buffer is shared, so the turned frame keeps its own reference to it.
        frame.o().d();
        VideoFrame turned = new VideoFrame(frame.o(), (frame.r() + turn * 90) % 360, frame.s());
        renderer.n(turned);
        turned.b();
    }
}
