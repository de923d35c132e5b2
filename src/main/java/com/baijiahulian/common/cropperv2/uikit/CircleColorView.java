/*
 * Draws one filled, anti-aliased circle in a colour that starts black. The paint carries the
 * colour, so setColor updates both the field and the paint, then invalidates so onDraw runs again
 * with the new colour.
 */
package com.baijiahulian.common.cropperv2.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle of one colour, centred in the view; used as a colour swatch and a group tag.
 */
public class CircleColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int color = Color.BLACK;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the smaller side of the padded area: a 100x60 view with 10 padding on
        // every side leaves 80x40, so the radius is 20 and the centre is (50, 30).
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final float radius = Math.min(width, height) / 2f;
        // When the padding leaves no room, nothing is drawn.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }
}
