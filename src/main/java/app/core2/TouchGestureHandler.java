/*
 * Turns a stream of MotionEvents into drag, fling and pinch-scale callbacks on a GestureListener.
 * onTouchEvent passes each event first to a ScaleGestureDetector, whose callback reports usable
 * scale factors. The event then goes to handleTouch, which follows one active pointer, waits until
 * movement passes the touch slop, and collects velocity for a fling on release. The active pointer
 * id, its index in the latest event, the last position and the VelocityTracker carry state from
 * event to event. The tracker lives from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
 */
package app.core2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureHandler {
    private static final int INVALID_POINTER_ID = -1;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Both thresholds come from ViewConfiguration, so they are in pixels scaled for the device's
     * density.
     */
    private final float minFlingVelocity;
    private final float touchSlop;
    private GestureListener listener;
    private float lastX;
    private float lastY;
    private VelocityTracker velocityTracker;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Recomputed at the end of every handleTouch call. It can be -1 when the id is missing from
     * the event, and the pointer helpers absorb that case.
     */
    private int activePointerIndex = 0;
    private boolean isDragging;
    private boolean disabled = false;

    public TouchGestureHandler(Context context, GestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                // Returning true lets the detector start a scale gesture whenever it detects one.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                // NaN or infinite factors are not passed on. Returning false makes the detector
                // keep accumulating movement until a usable step arrives.
                if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
                    TouchGestureHandler.this.listener.onScale(scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                    return true;
                }
                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, onScaleGestureListener);
    }

    private float getPointerX(MotionEvent motionEvent) {
        // Falls back to the first pointer when the stored index is invalid for this event, such as
        // -1 from findPointerIndex.
        try {
            return motionEvent.getX(this.activePointerIndex);
        } catch (Exception exception) {
            return motionEvent.getX();
        }
    }

    private float getPointerY(MotionEvent motionEvent) {
        try {
            return motionEvent.getY(this.activePointerIndex);
        } catch (Exception exception) {
            return motionEvent.getY();
        }
    }

    private boolean handleTouch(MotionEvent motionEvent) {
        switch(motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture takes the first pointer as active and gets a fresh tracker.
                this.activePointerId = motionEvent.getPointerId(0);
                this.velocityTracker = VelocityTracker.obtain();
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(motionEvent);
                }
                this.lastX = getPointerX(motionEvent);
                this.lastY = getPointerY(motionEvent);
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float pointerX = getPointerX(motionEvent);
                float pointerY = getPointerY(motionEvent);
                float dx = pointerX - this.lastX;
                float dy = pointerY - this.lastY;
                // Until dragging starts, lastX and lastY stay at the down position, so the slop is
                // measured over the whole movement. With a slop of 8, a move of dx 6 and dy 8 has
                // distance 10 and starts the drag, and that first onDrag receives the full 6 and
                // 8.
                if (!this.isDragging) {
                    this.isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (this.isDragging) {
                    this.listener.onDrag(dx, dy);
                    this.lastX = pointerX;
                    this.lastY = pointerY;
                    // Velocity samples are added only while dragging, on top of the down event.
                    if (this.velocityTracker != null) {
                        this.velocityTracker.addMovement(motionEvent);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                this.activePointerId = INVALID_POINTER_ID;
                if (this.isDragging && this.velocityTracker != null) {
                    this.lastX = getPointerX(motionEvent);
                    this.lastY = getPointerY(motionEvent);
                    this.velocityTracker.addMovement(motionEvent);
                    // Units of 1000 give pixels per second. A fling fires if either axis reaches
                    // minFlingVelocity, and both velocities are negated: xVel -3000 and yVel 200
                    // are passed as 3000 and -200.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float xVel = this.velocityTracker.getXVelocity();
                    float yVel = this.velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(xVel), Math.abs(yVel)) >= this.minFlingVelocity) {
                        this.listener.onFling(this.lastX, this.lastY, -xVel, -yVel);
                    }
                }
                // The tracker is recycled on each release, whether or not a fling fired.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture releases the tracker without reporting a fling.
                this.activePointerId = INVALID_POINTER_ID;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = motionEvent.getActionIndex();
                int pointerId = motionEvent.getPointerId(pointerIndex);
                // When the active finger lifts, another pointer takes over and the last position
                // moves to it, so the next move does not report the gap between fingers as a drag.
                // Lifting index 0 hands over to index 1; lifting any other index hands over to
                // index 0.
                if (pointerId == this.activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.activePointerId = motionEvent.getPointerId(newPointerIndex);
                    this.lastX = motionEvent.getX(newPointerIndex);
                    this.lastY = motionEvent.getY(newPointerIndex);
                }
        }
        // The index for the next event is looked up from the active id; with no active pointer, id
        // 0 is used.
        this.activePointerIndex = motionEvent.findPointerIndex(this.activePointerId != INVALID_POINTER_ID ? this.activePointerId : 0);
        return true;
    }

    public boolean isDragging() {
        return this.isDragging;
    }

    public boolean isScaling() {
        return this.scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A disabled handler returns false, so the event counts as unhandled. An
        // IllegalArgumentException from either stage is swallowed, and the event still counts as
        // handled.
        if (this.disabled) {
            return false;
        } else {
            try {
                this.scaleDetector.onTouchEvent(motionEvent);
                return this.handleTouch(motionEvent);
            } catch (IllegalArgumentException e) {
                return true;
            }
        }
    }

    public void setDisabled(boolean value) {
        this.disabled = value;
    }
}
