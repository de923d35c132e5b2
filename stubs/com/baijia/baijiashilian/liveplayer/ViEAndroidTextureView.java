// Stand-in for the maker's native live player SDK (liveplayer): the TextureView remote video is
// rendered into. It tells its render listener where it was laid out.
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import videoview.VideoViewRenderer;

public class ViEAndroidTextureView extends TextureView {

    private VideoViewRenderer.RenderListener renderListener;

    public ViEAndroidTextureView(Context context) {
        super(context);
    }

    public ViEAndroidTextureView(Context context, AttributeSet attrs) {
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
