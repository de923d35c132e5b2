// Stand-in for SmartRefreshLayout v1's ClassicsFooter (not served): a footer with a title text whose
// colour follows the accent colour.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassicsFooter extends RelativeLayout {

    protected final TextView titleText;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleText, params);
    }

    public ClassicsFooter setAccentColor(int accentColor) {
        titleText.setTextColor(accentColor);
        return this;
    }
}
