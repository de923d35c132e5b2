/*
 * Shows a transparent popup over the focused text field while the soft keyboard is up, and
 * dismisses it, hiding the keyboard, when the keyboard goes down. attach stores a weak reference
 * to the activity and registers a layout listener on its decor view. The listener infers keyboard
 * movement from changes in the visible window height and acts once the height settles. All state,
 * meaning the activity, the last height, the keyboard state and the popup, is static, so a later
 * attach replaces the tracked activity.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class SoftKeyboardHelper {

    private static WeakReference<Activity> activityRef;

    public static WeakReference getActivityRef() {
        return activityRef;
    }

    /**
     * Last visible display height in pixels, used as the baseline for detecting keyboard movement;
     * 0 means no baseline yet.
     */
    private static int visibleHeight;

    public enum KeyboardState {
        rising, hold, falling
    }

    private static KeyboardState state = KeyboardState.hold;

    private static void registerLayoutListener() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        View decorView = activityRef.get().getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        visibleHeight = rect.height();
        // 根据可见区域高度的变化判断软键盘弹起或收起，高度稳定后再显示或关闭弹窗
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect1 = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect1);
            int newVisibleHeight = rect1.height();
            if (visibleHeight == 0) {
                visibleHeight = newVisibleHeight;
                return;
            }
            // An unchanged height means the keyboard has finished moving, so the pending action
            // runs once and the state returns to hold. For example, a drop from 2000 to 1200 marks
            // rising, and the next layout at 1200 shows the popup on the focused EditText.
            if (visibleHeight == newVisibleHeight) {
                if (state != KeyboardState.hold) {
                    if (state == KeyboardState.rising) {
                        View v = activityRef.get().getCurrentFocus();
                        if (v instanceof EditText) {
                            showPopup(v);
                        }
                    } else if (state == KeyboardState.falling) {
                        if (popupRef != null && popupRef.get() != null) {
                            popupRef.get().dismiss();
                            popupRef = null;
                        }
                    }
                    state = KeyboardState.hold;
                }
                return;
            }

            // Only changes over 200 px count, and only they move the baseline, so several small
            // changes can add up against the unchanged baseline.
            if (visibleHeight - newVisibleHeight > 200 && activityRef!=null && activityRef.get()!=null) {
                state = KeyboardState.rising;
                visibleHeight = newVisibleHeight;
                return;
            }
            if (newVisibleHeight - visibleHeight > 200) {
                state = KeyboardState.falling;
                visibleHeight = newVisibleHeight;
            }
        });
    }

    /**
     * Held weakly, so the popup may be collected; showPopup builds a new one when it is gone.
     */
    private static WeakReference<KeyboardPopup> popupRef;

    public static void attach(WeakReference<Activity> activity) {
        activityRef = activity;
        registerLayoutListener();
    }

    /**
     * Non-focusable, so the EditText keeps input focus. Its placeholder content view takes the
     * anchor's measured size.
     */
    public static class KeyboardPopup extends PopupWindow {
        private View anchorView;

        @SuppressLint("ClickableViewAccessibility")
        private void setupTouchInterceptor() {
            // An outside touch that lands on a visible EditText moves the popup there. Any other
            // outside touch dismisses it, which also hides the keyboard. Returning false leaves
            // the event unconsumed.
            setTouchInterceptor((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    View target = activityRef != null && activityRef.get() != null
                            ? findEditTextAt(activityRef.get().getWindow().getDecorView(),
                            (int) event.getRawX(), (int) event.getRawY()) : null;
                    if (target != null) {
                        showAsDropDown(target);
                    } else {
                        dismiss();
                    }
                }
                return false;
            });
        }

        /**
         * Depth-first hit test in screen coordinates. Invisible views, and views that do not
         * contain the point, are pruned. Children are tried last to first, so the one drawn on top
         * wins.
         */
        private static View findEditTextAt(View view, int x, int y) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            if (x < loc[0] || y < loc[1] || x >= loc[0] + view.getWidth() || y >= loc[1] + view.getHeight()) {
                return null;
            }
            if (view instanceof EditText) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View found = findEditTextAt(group.getChildAt(i), x, y);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private KeyboardPopup(Activity activity) {
            anchorView = new View(activity);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout mRoot = new LinearLayout(activity);
            mRoot.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            mRoot.addView(anchorView);
            setContentView(mRoot);
            setFocusable(false);
            setOutsideTouchable(true);
            setTouchable(true);
            setupTouchInterceptor();
        }

        @Override
        public void dismiss() {
            // Closing the popup also hides the soft keyboard whenever some view in the activity
            // holds focus.
            if (activityRef != null && activityRef.get()!=null && activityRef.get().getCurrentFocus() != null) {
                ((InputMethodManager) activityRef.get().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activityRef.get().getCurrentFocus().getWindowToken(), 0);
            }
            super.dismiss();
        }

        @Override
        public void showAsDropDown(View anchor) {
            if (anchor.getContext() == null) {
                return;
            }
            // Measuring with unspecified specs gives the anchor's natural size. The negative y
            // offset of one anchor height lifts the popup from below the anchor to its top edge.
            anchor.measure(0, 0);
            anchorView.setLayoutParams(new LinearLayout.LayoutParams(anchor.getMeasuredWidth(), anchor.getMeasuredHeight()));
            super.showAsDropDown(anchor, 0, -anchor.getMeasuredHeight());
        }
    }

    /**
     * Reuses the live popup if there is one, otherwise builds one for the tracked activity.
     */
    private static void showPopup(View v) {
        if (popupRef == null || popupRef.get() == null) {
            popupRef = new WeakReference<>(new KeyboardPopup(activityRef.get()));
        }
        popupRef.get().showAsDropDown(v);
    }
}
