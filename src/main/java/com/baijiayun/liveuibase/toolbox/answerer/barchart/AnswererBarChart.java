package com.baijiayun.liveuibase.toolbox.answerer.barchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The chart area of the answerer result panel, inflated from the answerer_chart layout.
 */
public class AnswererBarChart extends View {

    public AnswererBarChart(Context context) {
        super(context);
    }

    public AnswererBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswererBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
