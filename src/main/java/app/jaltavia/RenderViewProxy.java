package app.jaltavia;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.rtc.engine.VideoSinkAdapterHolder;
import rtc.core.RenderView;
import rtc.core.RtcTypes;

/**
 * Placeholder view that records mirror, fill mode, rotation and enabled state, and replays them
 * onto a delegate when one is attached.
 */
public class RenderViewProxy extends RenderView {
    private RenderView delegate = null;

    /**
     * Starts false, so a delegate attached before any setEnabled call is set disabled. It is
     * updated on every setEnabled call.
     */
    private boolean pendingMute = false;

    public RenderViewProxy(Context parent) {
        super(parent);
    }

    @Override
    public void initView() {
        view = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void setMirror(boolean remoteMirror, boolean localMirror) {
        mirrorHorizontal = remoteMirror;
        mirrorVertical = localMirror;
        if(delegate != null) {
            delegate.setMirror(remoteMirror, localMirror);
        }
    }

    @Override
    public void setFillMode(RtcTypes.FillMode fillMode) {
        this.fillMode = fillMode;
        if(delegate != null) {
            delegate.setFillMode(fillMode);
        }
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
        if(delegate != null) {
            delegate.setRotation(rotation);
        }
    }

    // Kept for any delegate attached later
    @Override
    public void setEnabled(boolean enable) {
        pendingMute = enable;
        if (delegate != null) {
            delegate.setEnabled(enable);
        }
    }

    /**
     * The filter the engine renders this view's stream through. It travels with the view as its
     * tag, so the stream holder that later receives the view finds it.
     */
    public void setFilter(VideoSinkAdapterHolder filter) {
        view.setTag(filter);
    }

    public VideoSinkAdapterHolder getFilter() {
        Object tag = view.getTag();
        return tag instanceof VideoSinkAdapterHolder ? (VideoSinkAdapterHolder) tag : null;
    }

    public RenderView getDelegate() {
        return delegate;
    }

    public Context getContext() {
        return context;
    }

    public void setDelegate(RenderView delegate) {
        this.delegate = delegate;
        // Null detaches without resetting the previous delegate.
        if (delegate == null) {
            return;
        }
        delegate.setMirror(mirrorHorizontal, mirrorVertical);
        delegate.setFillMode(fillMode);
        delegate.setRotation(rotation);
        delegate.setEnabled(pendingMute);
    }
}
