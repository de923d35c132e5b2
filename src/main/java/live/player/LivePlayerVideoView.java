/*
 * Places a SurfaceView inside a FrameLayout by writing its margins and size into its layout
 * params. The rectangle comes from a container or screen region, a scale ratio, a left or right
 * alignment and a zoom flag. setDisplayRegions must run before any show or layout call, because
 * calcDisplayRegion reads both regions without null checks. Touches on the surface go to a
 * GestureDetector: a single tap toggles zoom and lays the view out again. A horizontal fling
 * slides the view to the other side, or slides it off the edge and hides it. The animation
 * listener reports the end of either slide to a VideoViewListener.
 */
package live.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import app.support.Logger;

/**
 * Wraps the surface rather than extending View, and casts the surface's layout params to
 * FrameLayout.LayoutParams in several places, so the surface's parent must be a FrameLayout.
 */
public class LivePlayerVideoView {
    public static final int MODE_CONTAINER = 0;
    public static final int MODE_SCREEN = 1;
    private static final String TAG = "LivePlayerVideoView";
    private static final int SLIDE_OFFSET = 50;
    /**
     * These share their values with MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE and are
     * read only by actionToString for log text.
     */
    private static final int ACTION_DOWN = 0;
    private static final int ACTION_UP = 1;
    private static final int ACTION_MOVE = 2;
    /**
     * Minimum horizontal distance in pixels between the first and last fling points; starting at x
     * 300 and ending at x 200 gives 100, which exceeds 80 and counts as a left fling.
     */
    private static final int FLING_THRESHOLD = 80;
    /**
     * STATE_LEFT and STATE_RIGHT are set only when a fling slides the view off an edge, and
     * onAnimationEnd reads them to report which side it left by.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LEFT = 1;
    private static final int STATE_RIGHT = 2;
    /**
     * calcDisplayRegion anchors only for ALIGN_LEFT and ALIGN_RIGHT; any other value leaves the
     * unzoomed rect at (0,0).
     */
    private static final int NO_ALIGNMENT = 0;
    private static final int ALIGN_LEFT = 3;
    private static final int ALIGN_RIGHT = 4;
    private static final int DEFAULT_STATE = STATE_IDLE;
    private Rect containerRect;
    private Rect screenRect;
    /**
     * Last values passed to resizeVideoView; the fling handler uses viewWidth as the slide
     * distance.
     */
    private int viewX = 0;
    private int viewY = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * True after showVideoView, false after hideVideoView or a hiding fling; onAnimationEnd uses
     * it to tell a repositioning slide from a hiding one.
     */
    private boolean visible = false;
    private boolean zoomed = false;
    private SurfaceView surface = null;
    private boolean flingEnabled = false;
    private int alignment;
    private GestureDetector gestureDetector = null;
    /**
     * Fraction of the region's size used for the unzoomed view.
     */
    private double ratio = 0;
    private int displayMode = MODE_CONTAINER;
    private Context context = null;
    private VideoViewListener listener = null;
    private Animation.AnimationListener animationListener = null;
    private int state = DEFAULT_STATE;
    /**
     * While set, calcDisplayRegion returns the container rect whatever the mode or zoom.
     */
    private boolean touchLocked = false;
    /**
     * Kept so that setTouchLocked(false) can reattach the same listener.
     */
    private View.OnTouchListener touchListener = null;

    /**
     * True only when width and height are both positive, so an empty or inverted Rect fails.
     */
    private boolean isValidRect(Rect rect) {
        return rect.width() > 0 && rect.height() > 0;
    }

    /**
     * The argument is only forwarded to the listener, and the region is computed from the zoomed
     * field, so callers must update the field first.
     */
    private void refreshLayout(boolean zoomed) {
        Rect displayRegion = calcDisplayRegion();
        int x, y, width, height;
        x = displayRegion.left;
        y = displayRegion.top;
        width = displayRegion.width();
        height = displayRegion.height();
        this.resizeVideoView(x, y, width, height);
        if (listener != null) {
            listener.onZoomChanged(zoomed);
        }
    }

    /**
     * touchLocked takes precedence over the display mode. The zoomed and locked cases return the
     * stored Rect object itself. Any mode value other than the two constants yields null, and only
     * showVideoView checks for that.
     */
    private Rect calcDisplayRegion() {
        Rect rect = null;
        if (touchLocked) {
            rect = containerRect;
        } else if (displayMode == MODE_CONTAINER) {
            if (zoomed) {
                rect = containerRect;
            } else {
                int width = 0;
                int height = 0;
                int left = 0;
                int top = 0;
                // scaled size, rounded down to an even number
                width = (int) (Math.rint((double) containerRect.width() * ratio)) & ~1;
                height = (int) (Math.rint((double) containerRect.height() * ratio)) & ~1;
                // Both alignments anchor the view to a bottom corner of the container.
                if (alignment == ALIGN_LEFT) {
                    left = containerRect.left;
                    top = containerRect.bottom - height;
                } else if (alignment == ALIGN_RIGHT) {
                    left = containerRect.right - width;
                    top = containerRect.bottom - height;
                }
                rect = new Rect(left, top, left + width, top + height);
            }
        } else if (displayMode == MODE_SCREEN) {
            if (context instanceof Activity) {
                Logger.debug("rtcplayer",
                        "DecorView width = " + ((Activity) context).getWindow().getDecorView().getWidth() + ", height = "
                                + ((Activity) context).getWindow().getDecorView().getHeight());
            }
            if (zoomed) {
                rect = screenRect;
            } else {
                int top, left, width, height;
                width = height = left = top = 0;
                int screenHeight = screenRect.height();
                // Only the height comes from the ratio here, and the width is derived from it; a
                // screen 1080 high with ratio 0.25 gives height 270 and width 360.
                height = (int) (ratio * (double) (screenHeight));
                // 4:3 aspect ratio
                width = (int) (height * 1.3333333730697632);
                if (alignment == ALIGN_LEFT) {
                    left = screenRect.left;
                    top = screenRect.bottom - height;
                } else if (alignment == ALIGN_RIGHT) {
                    left = screenRect.right - width;
                    top = screenRect.bottom - height;
                }
                rect = new Rect(left, top, left + width, top + height);
                Logger.debug("rtcplayer", "calcVideoDisplayRegion videoWidth = " + width + ", videoHeight = " + height
                        + ", " + "displayRegion = [" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom
                        + "]");
            }
        }
        return rect;
    }

    /**
     * Any other action code, including pointer actions, yields an empty string.
     */
    private String actionToString(int action) {
        String ret = "";
        switch (action) {
            case ACTION_DOWN:
                ret = "ACTION_DOWN";
                break;
            case ACTION_UP:
                ret = "ACTION_UP";
                break;
            case ACTION_MOVE:
                ret = "ACTION_MOVE";
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }

    /**
     * The slide changes only leftMargin, because the current topMargin is passed as the vertical
     * target. When isShow is false, the animation sets the surface to GONE on its last frame.
     */
    private void startSlide(int desX, boolean isShow) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surface.getLayoutParams();
        PositionAnimation anim = new PositionAnimation(surface, desX, params.topMargin, isShow);
        anim.setAnimationListener(animationListener);
        surface.startAnimation(anim);

    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Afterwards resizeVideoView, showVideoView and hideVideoView update only their stored fields.
     */
    public void releaseSurface() {
        surface = null;
    }

    /**
     * While the view is hidden, only the mode is stored, and the next showVideoView applies it.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        if (visible) {
            Rect displayRegion = calcDisplayRegion();
            resizeVideoView(displayRegion.left, displayRegion.top, displayRegion.width(), displayRegion.height());
        }
    }

    /**
     * Position and size are recorded even with no surface. setLayoutParams makes the surface's
     * parent lay it out again with the new margins.
     */
    public void resizeVideoView(int x, int y, int width, int height) {
        Logger.debug(TAG, "resizeVideoView, x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
        if (surface != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surface.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            params.width = width;
            params.height = height;
            surface.setLayoutParams(params);

        }
    }

    /**
     * Locking changes what calcDisplayRegion returns but does not lay the view out again; the
     * change appears at the next layout call.
     */
    public void setTouchLocked(boolean locked) {
        touchLocked = locked;
        if (locked) {
            surface.setOnTouchListener(null);
        } else if (surface != null) {
            surface.setOnTouchListener(touchListener);
        }
    }

    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void showVideoView() {
        Logger.debug(TAG, "showVideoView, visibility = " + visible);
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        // Repeated calls return here without recomputing or resizing. The state field is not reset
        // on this path.
        if (visible) {
            return;
        }
        Rect rect = calcDisplayRegion();
        if (rect == null) {
            Logger.error(getClass().getName(), "showViewView, calcVideoDisplayRegion got null");
            return;
        }
        x = rect.left;
        y = rect.top;
        width = rect.width();
        height = rect.height();
        Logger.debug(TAG, "showVideoView, " + "videoDisplayRegion : [" + x + "," + y + "," + (x + width) + ","
                + (y + height) + "]");
        resizeVideoView(x, y, width, height);
        if (surface != null) {
            surface.setVisibility(View.VISIBLE);
        }

        // Set even when there is no surface to make visible.
        visible = true;
    }

    /**
     * Both handlers return false after acting.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            Logger.info(getClass().getName(), "onFling-----" + actionToString(event2.getAction()) + "," + "("
                    + event1.getX() + "," + event1.getY() + ") " + ",(" + event2.getX() + "," + event2.getY() + ")");
            // Flings are ignored while zoomed.
            if (zoomed) {
                return false;
            }
            // A fling that does not hide the view leaves STATE_IDLE. The hidden branch of
            // onAnimationEnd then skips its callback.
            state = STATE_IDLE;
            // The velocity test rejects only a zero horizontal velocity. The two distance checks
            // are negatives of each other, so at most one branch runs per fling.
            if (event1.getX() - event2.getX() > FLING_THRESHOLD && Math.abs(velocityX) > 0) {
                Logger.debug(TAG, "Fling to left");
                // When the view is already on the left it slides to -viewWidth, fully past the
                // left edge, but only if flingEnabled. Otherwise it slides to the left edge of the
                // active region, and the alignment changes at once while the animation still runs.
                if (alignment == ALIGN_LEFT) {
                    if (flingEnabled) {
                        state = STATE_LEFT;
                        visible = false;
                        startSlide(-viewWidth, false);
                    }
                } else {
                    int desPos;
                    if (displayMode == MODE_SCREEN) {
                        desPos = screenRect.left;
                    } else {
                        desPos = containerRect.left;
                    }
                    startSlide(desPos, true);
                    alignment = ALIGN_LEFT;
                }
            }
            if (event2.getX() - event1.getX() > FLING_THRESHOLD && Math.abs(velocityX) > 0) {
                Logger.debug(getClass().getName(), "Fling to right");
                if (alignment == ALIGN_RIGHT) {
                    if (flingEnabled) {
                        state = STATE_RIGHT;
                        visible = false;
                        // For a container with right 1280 and a view 320 wide, the target left
                        // margin is 1600, a full width beyond the edge.
                        int desPos = containerRect.right + viewWidth;
                        if (displayMode == MODE_SCREEN) {
                            desPos = screenRect.right + viewWidth;
                        }
                        startSlide(desPos, false);
                    }
                } else {
                    int desPos;
                    if (displayMode == MODE_SCREEN) {
                        // Placing the left margin one width inside the right edge makes the view's
                        // right side meet the region's edge.
                        desPos = screenRect.right - viewWidth;
                    } else {
                        desPos = containerRect.right - viewWidth;
                    }
                    startSlide(desPos, true);
                    alignment = ALIGN_RIGHT;
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Logger.info(getClass().getName(), "onSingleTapConfirmed-----" + actionToString(event.getAction()));
            // Each confirmed tap flips zoom in either direction and lays the view out again, which
            // also fires onZoomChanged.
            if (!zoomed) {
                zoomed = true;
                refreshLayout(true);
            } else {
                zoomed = false;
                refreshLayout(false);
            }
            return false;
        }
    }

    /**
     * Moves the view by rewriting its margins on every frame instead of applying a matrix to the
     * Transformation, so the layout position itself changes.
     */
    public class PositionAnimation extends Animation {
        private final int duration = 300;
        private int startX;
        private int startY;
        private int targetX;
        private int targetY;
        private boolean keepVisible = true;
        private View view;

        /**
         * The start position is read from the current margins at construction, so the animation
         * should be built just before it starts.
         */
        public PositionAnimation(View view, int fX, int tY, boolean keepVisible) {
            this.view = view;
            targetX = fX;
            targetY = tY;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            this.startX = params.leftMargin;
            this.startY = params.topMargin;
            this.keepVisible = keepVisible;
            setInterpolator(new LinearInterpolator());
            setDuration(duration);
            // Fill-after keeps the final frame applied once the animation ends.
            setFillEnabled(true);
            setFillAfter(true);
            Logger.debug("MyTranslateAnimation", "MyTranslateAnimation from " + "[ " + startX + "," + startY + ","
                    + params.width + "," + params.height + "]," + "to[ " + fX + "," + tY + "," + params.width + ","
                    + params.height + "]");
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            Logger.debug("MyTranslateAnimation", "applyTransformation interpolatedTime = " + interpolatedTime);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            int preX = 0;
            int preY = 0;
            // The last frame snaps to the exact target so truncation cannot stop short; from 960
            // toward 0, time 0.5 gives 480.
            if (interpolatedTime == 1) {
                preX = targetX;
                preY = targetY;
            } else {
                preX = (int) (startX + (targetX - startX) * interpolatedTime);
                preY = (int) (startY + (targetY - startY) * interpolatedTime);
            }
            // setLayoutParams is called only when a margin actually changes, so unchanged frames
            // request no layout.
            if (preX != params.leftMargin || preY != params.topMargin) {
                Logger.debug("MyTranslateAnimation", "applyTransformation new [" + preX + "," + preY + "]");
                params.leftMargin = preX;
                params.topMargin = preY;
                view.setLayoutParams(params);
            }
            // On the final frame a hiding slide sets the view to GONE.
            if (interpolatedTime == 1) {
                if (!keepVisible) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }

    /**
     * Hides at once with no animation, so no listener callback fires. It resets state to
     * STATE_IDLE.
     */
    public void hideVideoView() {
        if (!visible) {
            return;
        }
        if (surface != null) {
            surface.setVisibility(View.GONE);
        }
        state = STATE_IDLE;
        visible = false;
    }

    /**
     * The view starts right-aligned. A touch listener is attached only when a surface is given.
     */
    public LivePlayerVideoView(Context context, SurfaceView surface, boolean flingEnabled) {
        this.context = context;
        this.surface = surface;
        this.flingEnabled = flingEnabled;
        this.alignment = ALIGN_RIGHT;
        if (surface != null) {
            surface.setOnTouchListener(touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.info(getClass().getName(),
                            "onTouch-----" + actionToString(event.getAction()));
                    // Returning true consumes every event, so the detector receives the whole
                    // gesture from ACTION_DOWN onward, which it needs to recognise taps and
                    // flings.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }

        gestureDetector = new GestureDetector(context, new GestureListener());
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "onAnimationEnd");
                // Clearing the animation removes the fill-after animation from the surface; the
                // margins it wrote remain.
                if (LivePlayerVideoView.this.surface != null) {
                    LivePlayerVideoView.this.surface.clearAnimation();
                }
                // visible still true means a repositioning slide ended; otherwise a hiding fling
                // set state to left or right.
                if (visible) {
                    if (listener != null) {
                        listener.onVisibleAnimationEnd();
                    }
                } else {
                    if (state != STATE_IDLE) {
                        if (listener != null) {
                            // Position 1 means the view left by the right edge and 0 by the left.
                            listener.onHiddenAnimationEnd(state == STATE_RIGHT ? 1 : 0);
                        }
                    }
                }
            }
        };

    }

    /**
     * Receives the end of hiding and repositioning slides and every zoom toggle.
     */
    public interface VideoViewListener {
        public abstract void onHiddenAnimationEnd(int position);

        public abstract void onVisibleAnimationEnd();

        public abstract void onZoomChanged(boolean zoomed);
    }

    public SurfaceView getSurface() {
        return this.surface;
    }

    /**
     * Stores the given Rect objects themselves rather than copies, and does not lay the view out
     * again.
     */
    public void setDisplayRegions(Rect container, Rect screen, double ratio) {
        this.containerRect = container;
        this.screenRect = screen;
        this.ratio = ratio;
    }

    public boolean isZoomed() {
        return zoomed;
    }

    public interface OnViewMoveListener {
        void onPositionChanged(View view, int x, int y);
    }
}
