package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.liveuibase.widgets.SwitchCompat.MultiSwitchCompat;

/**
 * The switch of the setting panels: a MultiSwitchCompat inflated from the setting layouts. The
 * panels reach its checked-change listeners through the MultiSwitchCompat type.
 */
public class SettingSwitch extends MultiSwitchCompat {

    public SettingSwitch(Context context) {
        super(context);
    }

    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
