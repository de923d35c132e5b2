package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mvp.ViewBinder;

/**
 * A window with a title bar over a content container. The subclass inflates its content into
 * container in inflateSettingLayout; when it sets pendingInflate, that happens when the title is
 * first set, so the subclass can prepare itself in its constructor first. Views of the content are
 * reached through viewBinder.
 */
public abstract class BaseTitleWindow extends BaseWindow {

    /**
     * Holds the content under the title bar.
     */
    public ViewGroup container;
    /**
     * Finds views anywhere in the window by id.
     */
    public ViewBinder viewBinder;
    /**
     * True while the content still has to be inflated.
     */
    public boolean pendingInflate;
    private TextView titleView;
    private Context windowContext;

    public BaseTitleWindow(Context context) {
        super(context);
        this.windowContext = context;
    }

    @Override
    public View onCreateView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(context);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        viewBinder = ViewBinder.of(root);
        return root;
    }

    /**
     * Shows title in the title bar, inflating the content first when it is pending.
     */
    public void setTitle(String title) {
        if (pendingInflate) {
            inflateSettingLayout(windowContext);
        }
        titleView.setText(title);
    }

    /**
     * Inflates the content of the window into container, and clears pendingInflate.
     */
    public abstract void inflateSettingLayout(Context context);
}
