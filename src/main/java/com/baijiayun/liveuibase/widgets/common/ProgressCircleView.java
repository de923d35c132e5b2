/*
 * Draws a full light-gray ring with a blue, round-capped arc over it. The arc starts at the top,
 * and its sweep is 360 degrees times the stored ratio. setRatio clamps the value and redraws.
 * onDraw fits the largest square into the padded area, centers it, and insets it by half the
 * stroke so the ring is not clipped.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as a download progresses. The ratio runs from 0 (empty)
 * to 1 (full); values outside are clamped.
 */
public class ProgressCircleView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private float ratio;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 2dp stroke for both paints; at density 3 that is 6 px.
        final float strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc has rounded ends; the track is a closed oval.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x1E, 0x90, 0xFF));
    }

    public void setRatio(float ratio) {
        // 1.4 becomes 1, and -0.2 becomes 0.
        this.ratio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centered on its path, so half of it would fall outside unless the bounds are
        // inset.
        final float inset = trackPaint.getStrokeWidth() / 2;
        final float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Centers the square in the padded area. A 100x60 view without padding gives size 60, left
        // 20 and top 0.
        final float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        final float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(arcBounds, trackPaint);
        // -90 degrees is the top, and a positive sweep runs clockwise. A ratio of 0.25 sweeps 90
        // degrees, from the top to the right.
        canvas.drawArc(arcBounds, -90f, 360f * ratio, false, progressPaint);
    }
}
