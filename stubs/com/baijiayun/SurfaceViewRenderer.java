// Stand-in for the maker's WebRTC fork (com.baijiayun): the SurfaceView video renderer. No GL drawing
// is done; it follows the frames it is handed (see p9.FrameRenderer). The fork's own short member
// names are kept.
package com.baijiayun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import p9.EglEnv;
import p9.FrameRenderer;
import p9.RendererCallbacks;
import p9.RendererTypes;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private final FrameRenderer renderer = new FrameRenderer();

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts rendering with the shared context. */
    public void g(EglEnv.SharedContext sharedContext, RendererTypes.RendererEvents rendererEvents) {
        renderer.init(sharedContext, rendererEvents);
    }

    /** Stops rendering. */
    public void o() {
        renderer.release();
    }

    /** Takes a picture of the next frame, scaled by the given factor. */
    public void c(RendererCallbacks.BitmapListener listener, float scale) {
        renderer.addFrameListener(listener, scale);
    }

    public void setEnableHardwareScaler(boolean enabled) {
        renderer.hardwareScaler = enabled;
    }

    public void setMirror(boolean mirror) {
        renderer.mirror = mirror;
    }

    public void setMirrorVertically(boolean mirrorVertically) {
        renderer.mirrorVertically = mirrorVertically;
    }

    public void setScalingType(RendererTypes.ScaleType scalingType) {
        renderer.scalingType = scalingType;
    }

    @Override
    public void n(VideoFrame frame) {
        renderer.onFrame(frame);
    }
}
