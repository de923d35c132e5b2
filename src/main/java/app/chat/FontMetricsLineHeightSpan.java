/*
 * Sets every line's height from a fixed set of font metrics and adds padding, split equally above
 * and below, no matter which font the text actually uses.
 */
package app.chat;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class FontMetricsLineHeightSpan implements LineHeightSpan {

    private Paint.FontMetricsInt fontMetrics;
    private int verticalPadding;

    public FontMetricsLineHeightSpan(Paint.FontMetricsInt fontMetrics, int padding) {
        this.fontMetrics = fontMetrics;
        this.verticalPadding = padding;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        // Integer halving: a padding of 5 adds 2 above and 2 below, so an odd unit is lost.
        fm.top = fontMetrics.top - verticalPadding / 2;
        fm.bottom = fontMetrics.bottom + verticalPadding / 2;
        fm.ascent = fontMetrics.ascent - verticalPadding / 2;
        fm.descent = fontMetrics.descent + verticalPadding / 2;
    }
}
