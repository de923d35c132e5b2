package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows its enabled state: a disabled view is drawn at half opacity, so a
 * button-like label such as the roll-call start button reads as inactive while it waits.
 */
public class StateTextView extends TextView {
    private static final float DISABLED_ALPHA = 0.5f;

    public StateTextView(Context context) {
        this(context, null);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyEnabledAlpha(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyEnabledAlpha(enabled);
    }

    private void applyEnabledAlpha(boolean enabled) {
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}
