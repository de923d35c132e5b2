/*
 * Keeps an inflated layout in the window manager as an overlay that can be dragged. The
 * constructor builds one set of layout params and places the panel at the top-left edge, a third
 * of the way down the screen. show and dismiss add and remove the view, with the added flag
 * guarding both. The two touch methods share the down fields: a move past a small slop is taken
 * from the children and turned into new x/y offsets, which updateViewLayout applies.
 */
package com.baijiayun.liveuibase.toolbox.screenshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A small panel floating over other apps while the screen is shared, made from a layout. It can
 * be dragged; show and dismiss add it to and remove it from the window manager. It needs the
 * "draw over other apps" permission.
 */
public class FloatingView extends FrameLayout {
    /**
     * May be null if the service lookup fails; show and dismiss then do nothing.
     */
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * True only between addView in show and removeViewImmediate in dismiss. Dragging is ignored
     * while it is false.
     */
    private boolean added;
    /**
     * The finger's raw screen position at ACTION_DOWN. The down offsets below hold the window's
     * x/y at that moment, and each move adds the finger's travel to them.
     */
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    public FloatingView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // API 26 and later allow only the application-overlay type for windows over other apps;
        // older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input stays with the app behind. No layout limits, so the panel
        // can be dragged partly off screen.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // With top-start gravity, x and y are pixel offsets from the top-left corner. On a display
        // 1920 pixels high, y starts at 640.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = getResources().getDisplayMetrics().heightPixels / 3;
    }

    /**
     * Adds the panel over other apps; nothing happens when it is already shown.
     */
    public void show() {
        if (added || windowManager == null) {
            return;
        }
        windowManager.addView(this, layoutParams);
        added = true;
    }

    public void dismiss() {
        if (!added || windowManager == null) {
            return;
        }
        windowManager.removeViewImmediate(this);
        added = false;
    }

    @Override
    public boolean isShown() {
        return added && super.isShown();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded here too, because a child that consumes it keeps the event from
            // reaching onTouchEvent. Returning false still lets the child handle taps.
            rememberDown(event);
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Threshold in pixels. A move from rawX 100 to 111 is 11 > 10, so the gesture is
            // intercepted and the following moves reach onTouchEvent as a drag.
            int slop = 10;
            return Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rememberDown(event);
                // Claiming the down where no child took it keeps the following moves coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (added) {
                    // The new offset is the offset at down plus the finger's travel. With downX 0,
                    // downRawX 200 and rawX 260, x becomes 60.
                    layoutParams.x = downX + (int) (event.getRawX() - downRawX);
                    layoutParams.y = downY + (int) (event.getRawY() - downRawY);
                    windowManager.updateViewLayout(this, layoutParams);
                }
                return true;
            default:
                // Up, cancel and other actions go to the base class.
                return super.onTouchEvent(event);
        }
    }

    private void rememberDown(MotionEvent event) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downX = layoutParams.x;
        downY = layoutParams.y;
    }
}
