/*
 * Forces every line it covers to the stored font metrics plus extra vertical space, ignoring the
 * metrics the layout passed in.
 */
package app.text;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class PaddedLineHeightSpan implements LineHeightSpan {
    private Paint.FontMetricsInt metrics;
    private int padding;

    public PaddedLineHeightSpan(Paint.FontMetricsInt metrics, int padding) {
        this.metrics = metrics;
        this.padding = padding;
    }

    @Override
    public void chooseHeight(CharSequence charSequence, int i, int i1, int i2, int i3, Paint.FontMetricsInt paintMetrics) {
        // Half the padding goes on each side: padding 10 adds 5 above and 5 below, while padding 7
        // adds 3 each, because integer division drops the remainder.
        paintMetrics.top = metrics.top-padding/2;
        paintMetrics.bottom = metrics.bottom+padding/2;
        paintMetrics.ascent = metrics.ascent-padding/2;
        paintMetrics.descent = metrics.descent+padding/2;

    }
}
