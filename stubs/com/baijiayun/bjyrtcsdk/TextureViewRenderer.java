// Stand-in for the maker's RTC SDK (bjyrtcsdk): the TextureView video renderer. No GL drawing is done;
// it follows the frames it is handed (see p9.FrameRenderer).
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import p9.EglEnv;
import p9.FrameRenderer;
import p9.RendererCallbacks;
import p9.RendererTypes;

/**
 * A TextureView acting as a VideoSink that passes every frame from n, and each init, release,
 * frame listener and display setting, straight to the one FrameRenderer it owns.
 */
public class TextureViewRenderer extends TextureView implements VideoSink {

    private final FrameRenderer renderer = new FrameRenderer();

    public TextureViewRenderer(Context context) {
        super(context);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglEnv.SharedContext sharedContext, RendererTypes.RendererEvents rendererEvents) {
        renderer.init(sharedContext, rendererEvents);
    }

    public void release() {
        renderer.release();
    }

    public void addFrameListener(RendererCallbacks.BitmapListener listener, float scale) {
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
