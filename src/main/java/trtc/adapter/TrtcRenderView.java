package trtc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.rtmp.ui.TXCloudVideoView;

import rtc.core.RenderView;
import rtc.core.RtcTypes;

/**
 * A render view of the TRTC engine: a TXCloudVideoView placed inside the host view of a
 * RenderViewProxy. Mirror, fill mode and rotation are kept here; the engine applies them to the
 * stream rendered into this view.
 */
public class TrtcRenderView extends RenderView {

    public TrtcRenderView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        view = new TXCloudVideoView(context);
    }

    /**
     * Moves the video view into the given host view, filling it.
     */
    public void setViewHandle(View host) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (host instanceof ViewGroup) {
            ((ViewGroup) host).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public TXCloudVideoView getCloudView() {
        return (TXCloudVideoView) view;
    }

    @Override
    public void setMirror(boolean horizontal, boolean vertical) {
        mirrorHorizontal = horizontal;
        mirrorVertical = vertical;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void setFillMode(RtcTypes.FillMode fillMode) {
        this.fillMode = fillMode;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
