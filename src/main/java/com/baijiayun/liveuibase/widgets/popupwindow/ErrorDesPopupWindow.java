/*
 * Builds a popup whose content is a single TextView with a rounded, translucent black background
 * and dp-based padding and maximum width. Where and when it appears is up to the caller;
 * setMessage only changes the text.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small dark bubble that explains why a file failed, shown below the view that was tapped and
 * closed by a tap outside it.
 */
public class ErrorDesPopupWindow extends PopupWindow {
    private final TextView messageView;

    public ErrorDesPopupWindow(Context context) {
        super(context);
        messageView = new TextView(context);
        int padding = dp(context, 8);
        // 8dp of padding at the sides and 4dp at the top and bottom.
        messageView.setPadding(padding, padding / 2, padding, padding / 2);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        messageView.setMaxWidth(dp(context, 240));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 4));
        messageView.setBackground(background);
        setContentView(messageView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets older platform versions close the popup on a touch
        // outside it.
        setBackgroundDrawable(new GradientDrawable());
        setOutsideTouchable(true);
        // Focusable, so the popup takes focus and the back key closes it.
        setFocusable(true);
    }

    /**
     * The text shown in the bubble.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    private static int dp(Context context, float dp) {
        // Converts dp to pixels and truncates: 8dp at density 2.75 gives 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
