package com.baijiayun.livecore;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a static PPT: one page per document page. On top of ViewPager it keeps the
 * user from turning pages while the room forbids it, past the page limit, or while a drawing tool
 * needs the touches of the page.
 */
public class n_2 extends ViewPager {

    /**
     * The room's current page, which the user may always go back to even past the page limit.
     */
    public int m4;
    /**
     * The last page index the user may turn to by swiping.
     */
    public int n4 = Integer.MAX_VALUE;
    /**
     * The pager's scroll state (ViewPager.SCROLL_STATE_*), as onPageScrollStateChanged reports it.
     */
    public int p4 = SCROLL_STATE_IDLE;
    /**
     * false: the pager and its pages take no touch at all.
     */
    public boolean q4 = true;
    /**
     * true: the document is read only here, and a swipe does not turn the page.
     */
    public boolean r4;

    private boolean shapeTouchEnable;
    private float downX;

    public n_2(Context context) {
        super(context);
    }

    /**
     * While a drawing tool is on, the page gets the touches and a swipe draws instead of turning
     * the page.
     */
    public void setShapeTouchEnable(boolean enable) {
        this.shapeTouchEnable = enable;
    }

    private boolean canSwipe() {
        return q4 && !r4 && !shapeTouchEnable;
    }

    /**
     * A move towards the next page stops at the larger of the page limit and the room's page.
     */
    private boolean isPastLimit(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() < downX
                && getCurrentItem() >= Math.max(n4, m4);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!q4) {
            // Taken here and dropped in onTouchEvent, so no page sees it.
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        if (!canSwipe() && p4 == SCROLL_STATE_IDLE) {
            return false;
        }
        if (isPastLimit(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!q4) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        if (!canSwipe() && p4 == SCROLL_STATE_IDLE) {
            return false;
        }
        if (isPastLimit(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
