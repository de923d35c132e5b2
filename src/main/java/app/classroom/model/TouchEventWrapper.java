/*
 * Wraps either an Android MotionEvent or a stored touch state and answers position and action
 * queries from whichever is present, preferring the MotionEvent.
 */
package app.classroom.model;

import android.view.MotionEvent;
import e0.d_2;

public class TouchEventWrapper {
  private MotionEvent event;
  // state codes: 0 none, 1 down, 2 move, 3 up, 4 long press
  private d_2 touchState;

  public TouchEventWrapper(MotionEvent event) {
    this.event = event;
  }

  public int getPointerIndex(int pointerId) {
    return (event != null) ? event.findPointerIndex(pointerId) : 0;
  }

  public int getActionIndex() {
    return (event != null) ? event.getActionIndex() : 0;
  }

  public int getActionMasked() {
    return (event != null) ? event.getActionMasked() : 0;
  }

  public MotionEvent getEvent() {
    return event;
  }

  public int getPointerId(int pointerIndex) {
    return (event != null) ? event.getPointerId(pointerIndex) : 0;
  }

  /**
   * -1.0f signals that no touch state is set.
   */
  public float getPressure() {
    return (touchState != null) ? touchState.pressure : -1.0f;
  }

  /**
   * Falls back to touchState when event is null and throws NullPointerException when both are
   * null, as do getXAt, getY and getYAt; the fallback ignores the pointer index.
   */
  public float getX() {
    return (event != null) ? event.getX() : touchState.x;
  }

  public float getXAt(int pointerIndex) {
    return (event != null) ? event.getX(pointerIndex) : touchState.x;
  }

  public float getStartX() {
    return (touchState != null) ? touchState.startX : 0;
  }

  public float getY() {
    return (event != null) ? event.getY() : touchState.y;
  }

  public float getYAt(int pointerIndex) {
    return (event != null) ? event.getY(pointerIndex) : touchState.y;
  }

  public float getStartY() {
    return (touchState != null) ? touchState.startY : 0;
  }

  public boolean isCancel() {
    return event != null && event.getAction() == MotionEvent.ACTION_CANCEL;
  }

  /**
   * Compares getAction, so a second pointer going down is not ACTION_DOWN and returns false;
   * without an event, state 1 counts as down.
   */
  public boolean isDown() {
    return event != null
        ? event.getAction() == MotionEvent.ACTION_DOWN
        : touchState != null && touchState.state == 1;
  }

  /**
   * Reads only the touch state, so it returns false when that is null even if an event is set.
   */
  public boolean isNone() {
    return touchState != null && touchState.state == 0;
  }

  public boolean isLongPress() {
    return touchState != null && touchState.state == 4;
  }

  public boolean isMove() {
    return event != null
        ? event.getAction() == MotionEvent.ACTION_MOVE
        : touchState != null && touchState.state == 2;
  }

  public boolean isUp() {
    return event != null
        ? event.getAction() == MotionEvent.ACTION_UP
        : touchState != null && touchState.state == 3;
  }

  /**
   * True when there is no event and the state is neither up nor long press: state 2 (move) or no
   * state at all gives true, state 3 gives false.
   */
  public boolean isInvalid() {
    return getEvent() == null && !isUp() && !isLongPress();
  }

  public void setEvent(MotionEvent event) {
    this.event = event;
  }

  /**
   * Does nothing when no touch state is set.
   */
  public void setPosition(float x, float y) {
    if (touchState != null) {
      touchState.x = x;
      touchState.y = y;
    }
  }

  public void setTouchState(d_2 touchState) {
    this.touchState = touchState;
  }

  public TouchEventWrapper(d_2 data) {
    this.touchState = data;
  }

  public TouchEventWrapper() {}
}
