// Stand-in for the maker's native live player SDK (liveplayer): the SurfaceView remote video is
// rendered into. It tells its render listener where it was laid out.
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import videoview.VideoViewRenderer;

public class ViEAndroidSurfaceView extends SurfaceView {

    private VideoViewRenderer.RenderListener renderListener;

    public ViEAndroidSurfaceView(Context context) {
        super(context);
    }

    public ViEAndroidSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoViewRenderListener(VideoViewRenderer.RenderListener listener) {
        renderListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderListener != null) {
            renderListener.onPositionChanged(this, w, h);
        }
    }
}
