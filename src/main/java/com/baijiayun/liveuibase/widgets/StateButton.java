/*
 * Ties the button's alpha to its enabled state: full opacity when enabled, DISABLED_ALPHA
 * otherwise. It is applied at construction and on every setEnabled, so an alpha set elsewhere is
 * replaced on the next call.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows its enabled state: a disabled button is drawn at half opacity.
 */
public class StateButton extends Button {
    private static final float DISABLED_ALPHA = 0.5f;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        // Passing the platform button style attribute keeps the look of a normal Button.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
