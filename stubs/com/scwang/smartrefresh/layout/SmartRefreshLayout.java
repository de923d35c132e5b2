// Stand-in for SmartRefreshLayout v1 (not served): a FrameLayout around the content that starts a
// refresh when the content, already at its top, is pulled down, and finishes it when told.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Starts a refresh when a downward pull past the touch slop, begun with the first child at its
 * top, is released, and clears the flag on finishRefresh; unlike the library, nothing follows the
 * finger, no header is drawn, and any pull past the slop triggers, not only one past the header's
 * trigger height.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean refreshing;
    private OnRefreshListener refreshListener;
    private ScrollBoundaryDecider scrollBoundaryDecider;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private final Runnable finishRunnable = () -> refreshing = false;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        scrollBoundaryDecider = decider;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        removeCallbacks(finishRunnable);
        refreshing = false;
        return this;
    }

    /**
     * Finishes the refresh after the given milliseconds, unless it is finished earlier.
     */
    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        removeCallbacks(finishRunnable);
        postDelayed(finishRunnable, Math.max(0, delayed));
        return this;
    }

    private boolean canRefresh() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return false;
        }
        if (scrollBoundaryDecider != null) {
            return scrollBoundaryDecider.canRefresh(content);
        }
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && enableRefresh && !refreshing
                && ev.getY() - downY > touchSlop && canRefresh()) {
            pulling = true;
        }
        return pulling || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pulling = false;
            refreshing = true;
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
            return true;
        }
        return pulling || super.onTouchEvent(ev);
    }
}
