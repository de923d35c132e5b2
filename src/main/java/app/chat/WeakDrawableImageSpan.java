/*
 * Draws an ImageSpan's drawable centered on the text's vertical middle: getSize stretches the line
 * metrics around that middle to the drawable's height, and draw translates the canvas so the
 * drawable's center lands there.
 */
package app.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class WeakDrawableImageSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public WeakDrawableImageSpan(@NonNull Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    /**
     * Caches getDrawable's result behind a weak reference and fetches it again once the reference
     * is cleared.
     */
    private Drawable resolveDrawable() {
        Drawable d = null;

        if(this.drawableRef != null) {
            d = this.drawableRef.get();
        }

        if(d == null) {
            d = getDrawable();
            this.drawableRef = new WeakReference<>(d);
        }

        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = this.resolveDrawable();
        canvas.save();

        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // Baseline y plus descent minus half the font height is the text middle, and subtracting
        // half the drawable height gives its top; ascent -20, descent 5, drawable height 30 and y
        // 100 give 100+5-12-15 = 78.
        int transY = y + fmPaint.descent - (fmPaint.descent - fmPaint.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        // The right edge of the bounds serves as the span's width, which matches the drawable's
        // width when its bounds start at 0.
        return rect.right;
    }
}
