// Stand-in for the Tencent TRTC SDK's TXCloudVideoView (native renderer, cannot run on a JVM): a
// FrameLayout holding the surface it was given; nothing is drawn into it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private SurfaceView surfaceView;

    public TXCloudVideoView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Renders into the given surface instead of a view of its own. */
    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        this.surfaceView = surfaceView;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /** The SDK's own GL view; none is made here. */
    public GLSurfaceView getGLSurfaceView() {
        return null;
    }

    /** The SDK's own texture view; none is made here. */
    public TextureView getVideoView() {
        return null;
    }
}
