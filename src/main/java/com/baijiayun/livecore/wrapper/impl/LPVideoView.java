package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.room.LiveConstants;

import launch.RoomEnterConfig;

/**
 * The container a player renders a stream into. It holds one holder view (a SurfaceView, a
 * TextureView or an engine's render view) filling it, a watermark text on top of it and the
 * score badge set through e(rank, score). The holder is laid out to keep the video's aspect
 * ratio: Fit shows the whole frame, Fill crops it to cover the container.
 */
public class LPVideoView extends FrameLayout {
    /**
     * The view the stream is drawn into, or null before a player attached one.
     */
    public View holderView;
    private LiveConstants.RenderView viewType;
    private LiveConstants.RenderView preferredViewType = LiveConstants.RenderView.SURFACE_VIEW;
    private LiveConstants.ScaleMode aspectRatio = LiveConstants.ScaleMode.Fit;
    private LiveConstants.ScaleMode mixModeAspectRatio = LiveConstants.ScaleMode.Fit;
    private int videoWidth;
    private int videoHeight;
    private TextView waterMarkView;
    private TextView scoreView;
    private int rank;
    private int score;

    public LPVideoView(Context context) {
        super(context);
    }

    public LPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getHolderView() {
        return holderView;
    }

    /**
     * Replaces the holder view; the new one goes below the watermark and the badge.
     */
    public void setHolderView(View view) {
        if (holderView == view) {
            return;
        }
        clearHolderView();
        holderView = view;
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        applyHolderLayout();
    }

    public void clearHolderView() {
        if (holderView != null) {
            removeView(holderView);
            holderView = null;
        }
        viewType = null;
    }

    /**
     * The kind of holder view the player put in, SURFACE_VIEW or TEXTURE_VIEW.
     */
    public void setViewType(LiveConstants.RenderView viewType) {
        this.viewType = viewType;
    }

    public LiveConstants.RenderView getViewType() {
        return viewType;
    }

    /**
     * The kind of holder view players should create for this container.
     */
    public LiveConstants.RenderView getPreferredViewType() {
        return preferredViewType;
    }

    public void setPreferredViewType(LiveConstants.RenderView preferredViewType) {
        this.preferredViewType = preferredViewType;
    }

    public LiveConstants.ScaleMode getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(LiveConstants.ScaleMode aspectRatio) {
        this.aspectRatio = aspectRatio;
        applyHolderLayout();
    }

    /**
     * The scale mode used while the room shows the mixed stream.
     */
    public LiveConstants.ScaleMode getMixModeAspectRatio() {
        return mixModeAspectRatio;
    }

    public void setMixModeAspectRatio(LiveConstants.ScaleMode mixModeAspectRatio) {
        this.mixModeAspectRatio = mixModeAspectRatio;
    }

    /**
     * Only SurfaceView holders have a z order; other holders ignore it.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (holderView instanceof SurfaceView) {
            ((SurfaceView) holderView).setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    /**
     * The size of the decoded video, which the holder is laid out by.
     */
    public void updateVideoSize(int videoHeight, int videoWidth) {
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        applyHolderLayout();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Shows the watermark text at its position: 1 top left, 2 top right, 3 bottom left, 4 bottom
     * right; anything else centres it. A null config or an empty text removes it.
     */
    public void setWaterMark(RoomEnterConfig.WatermarkConfig waterMark) {
        if (waterMark == null || TextUtils.isEmpty(waterMark.text)) {
            if (waterMarkView != null) {
                removeView(waterMarkView);
                waterMarkView = null;
            }
            return;
        }
        if (waterMarkView == null) {
            waterMarkView = new TextView(getContext());
            waterMarkView.setTextColor(Color.argb(0x66, 0xff, 0xff, 0xff));
            waterMarkView.setTextSize(12);
            addView(waterMarkView);
        }
        int gravity;
        switch (waterMark.position) {
            case 1:
                gravity = Gravity.TOP | Gravity.START;
                break;
            case 2:
                gravity = Gravity.TOP | Gravity.END;
                break;
            case 3:
                gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case 4:
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        waterMarkView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        waterMarkView.setText(waterMark.text);
    }

    public void setWaterMarkVisibility(int visibility) {
        if (waterMarkView != null) {
            waterMarkView.setVisibility(visibility);
        }
    }

    public int getWaterMarkVisibility() {
        return waterMarkView == null ? View.GONE : waterMarkView.getVisibility();
    }

    /**
     * Sets the rank and score shown on the stream; a score of 0 or less hides the badge.
     */
    public void e(int rank, int score) {
        this.rank = rank;
        this.score = score;
        if (score <= 0) {
            if (scoreView != null) {
                scoreView.setVisibility(View.GONE);
            }
            return;
        }
        if (scoreView == null) {
            scoreView = new TextView(getContext());
            scoreView.setTextColor(Color.WHITE);
            scoreView.setTextSize(12);
            addView(scoreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        scoreView.setVisibility(View.VISIBLE);
        scoreView.setText(rank > 0 ? "No." + rank + "  " + score : String.valueOf(score));
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::applyHolderLayout);
    }

    /**
     * Sizes the holder to the video's aspect ratio inside this container: Fit fits it inside,
     * Fill covers the container. Without a known video size the holder fills the container.
     */
    private void applyHolderLayout() {
        if (holderView == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int holderWidth = LayoutParams.MATCH_PARENT;
        int holderHeight = LayoutParams.MATCH_PARENT;
        if (width > 0 && height > 0 && videoWidth > 0 && videoHeight > 0) {
            float scaleX = (float) width / videoWidth;
            float scaleY = (float) height / videoHeight;
            float scale = aspectRatio == LiveConstants.ScaleMode.Fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            holderWidth = Math.round(videoWidth * scale);
            holderHeight = Math.round(videoHeight * scale);
        }
        LayoutParams params = (LayoutParams) holderView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(holderWidth, holderHeight, Gravity.CENTER);
        } else if (params.width == holderWidth && params.height == holderHeight && params.gravity == Gravity.CENTER) {
            return;
        }
        params.width = holderWidth;
        params.height = holderHeight;
        params.gravity = Gravity.CENTER;
        holderView.setLayoutParams(params);
    }
}
