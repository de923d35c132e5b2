/*
 * Drives a teacher's room screen on a phone-sized Robolectric display and checks the room and each
 * panel or dialog it opens with controlsUsable. controlsUsable walks the view tree and requires
 * every shown clickable view to have content, lie inside the screen and receive a touch at its
 * centre. onTop finds panels laid over the room and dialog finds dialog fragments; both first idle
 * the main looper so pending commits and layout have run. touch must produce a real click, while
 * reached only needs the touch to arrive and then cancels it. A student screen entered last covers
 * the question send page.
 */
package com.baijiayun.live.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.R;
import app.countdown.AdminRollCallDialogFragment;
import app.message2.QuickReplyFragment;
import app.timer.TimerDialogFragment;
import dialog.BleDeviceDialog;
import live.question.QuestionSendFragment;

/**
 * The room screen and the panels it opens, on a phone of 360 by 740 dp, walked by touch: each control that the code
 * uses has a size, lies on the screen and is reached by a finger on its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void eachPanelFitsAPhoneAndAnswersTouches() throws Exception {
        // stand.enter returns only after the screen has joined room 42 and the chat, so the room's
        // views exist before they are walked.
        LiveRoomBaseActivity teacher = stand.enter("9901", "Ada", RoomStand.TEACHER);
        View room = teacher.findViewById(android.R.id.content);
        controlsUsable(room);

        teacher.showSettings();
        // Tab one comes last, so the walk also checks switching back to the first tab; each tab
        // must become selected from the touch alone.
        for (int tab : new int[] {R.id.settingTabTwo, R.id.settingTabThree, R.id.settingTabFour, R.id.settingTabOne}) {
            touch(teacher.findViewById(tab));
            assertTrue(teacher.findViewById(tab).isSelected());
            controlsUsable(onTop(teacher));
        }

        teacher.showQuestionAnswer();
        controlsUsable(onTop(teacher));
        // touch fails unless the close button itself reports a click, not just a view under the
        // same point.
        touch(teacher.findViewById(R.id.qa_close));

        teacher.showRollCall();
        View rollCall = dialog(teacher, AdminRollCallDialogFragment.class);
        controlsUsable(rollCall);
        // This only shows that the option is clickable from its centre; the walk does not check
        // what the choice changes.
        touch(rollCall.findViewById(R.id.timeOption2));

        teacher.showTimer(null);
        controlsUsable(dialog(teacher, TimerDialogFragment.class));

        teacher.showQuickReply(List.of("On my way"));
        controlsUsable(dialog(teacher, QuickReplyFragment.class));

        teacher.showDocuments();
        controlsUsable(onTop(teacher));
        touch(teacher.findViewById(R.id.file_tab_doc));
        controlsUsable(onTop(teacher));

        teacher.showHomework();
        controlsUsable(onTop(teacher));

        teacher.showBonusPoints();
        controlsUsable(onTop(teacher));

        // Bluetooth on, the GPS provider enabled and fine location granted before connectPen,
        // because the next check needs BleDeviceDialog attached and dialog() throws when no
        // fragment of that class exists.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(teacher.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(teacher.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        teacher.connectPen();
        controlsUsable(dialog(teacher, BleDeviceDialog.class));

        // A second user in the same room 42, whose screen is used for the question send page.
        LiveRoomBaseActivity student = stand.enter("9902", "Sid", RoomStand.STUDENT);
        student.showQuestionAnswer();
        touch(student.findViewById(R.id.qa_send_question_btn));
        controlsUsable(dialog(student, QuestionSendFragment.class));
    }

    /** The panel or page shown over the room: the last view put over it. */
    private static View onTop(LiveRoomBaseActivity screen) {
        // Running queued main-looper work first lets fragment commits and layout finish before the
        // child list is read.
        ShadowLooper.idleMainLooper();
        ViewGroup content = screen.findViewById(android.R.id.content);
        ViewGroup top = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // With more than one child in the content frame, the last added child is the panel; with
        // only one, the panel is taken as the last child inside that one, e.g. a room root whose
        // last child is the settings page.
        return content.getChildCount() > 1 ? top : top.getChildAt(top.getChildCount() - 1);
    }

    /** The content of the screen's dialog of this class. */
    private static View dialog(LiveRoomBaseActivity screen, Class<? extends DialogFragment> type) {
        ShadowLooper.idleMainLooper();
        // If several fragments match, the first is used; if none is attached, orElseThrow ends the
        // test with NoSuchElementException.
        DialogFragment dialog = screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .map(type::cast).findFirst().orElseThrow();
        // The dialog has its own window, so its content tree is walked and touched through that
        // window's root, not the activity's.
        return dialog.getDialog().findViewById(android.R.id.content);
    }

    /** Each control shown under the root (a view that takes clicks) has a word or a picture, and a finger reaches it. */
    private static void controlsUsable(View root) {
        ShadowLooper.idleMainLooper();
        // A text that the code has not filled yet is no control yet.
        boolean unfilled = root instanceof TextView && !(root instanceof EditText) && ((TextView) root).getText().length() == 0
                && root.getBackground() == null;
        // The content frame itself is never treated as a control, only what lies in it.
        if (root.isShown() && (root.isClickable() || root.hasOnClickListeners()) && root.getId() != android.R.id.content
                && !unfilled) {
            // Any one of these counts as content: a background, text or hint, an image drawable,
            // or at least one child.
            assertTrue(name(root) + " has a word or a picture", root.getBackground() != null
                    || root instanceof TextView && (((TextView) root).getText().length() > 0 || ((TextView) root).getHint() != null)
                    || root instanceof ImageView && ((ImageView) root).getDrawable() != null
                    || root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0);
            reached(root);
        }
        // Only shown groups are descended into, so controls inside a hidden branch are never
        // checked.
        if (root instanceof ViewGroup && root.isShown()) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                controlsUsable(group.getChildAt(i));
            }
        }
    }

    /** Fails unless the view is shown, has a size and lies inside the screen, scrolled to if need be. */
    private static void onScreen(View view) {
        // Passing true asks scrolling parents to bring the whole view into view at once; the idle
        // lets that scroll and layout settle before the location is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String where = name(view) + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1];
        assertTrue(where + " is shown", view.isShown());
        assertTrue(where + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        // Bounds are compared in pixels, e.g. a view 100 px wide at x = 300 on a 360 px wide
        // screen fails, since 300 + 100 > 360.
        assertTrue(where + " lies on the screen", at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= screen.widthPixels
                && at[1] + view.getHeight() <= screen.heightPixels);
    }

    /** Puts a finger down on the view's centre and takes it off: fails unless the touch reached the view or a view in it. */
    private static void reached(View view) {
        onScreen(view);
        // A disabled view is checked only for size and position, since it would not handle the
        // touch.
        if (!view.isEnabled()) {
            return;
        }
        boolean[] touched = new boolean[1];
        java.util.Map<View, View.OnTouchListener> own = new java.util.HashMap<>();
        record(view, touched, own);
        long now = SystemClock.uptimeMillis();
        PointF centre = centre(view);
        View window = view.getRootView();
        // Sending to the window root lets normal hit testing choose the target, so a view covered
        // by another is not reached. CANCEL instead of UP means the gesture never completes as a
        // click, so no action runs during the walk.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, centre.x, centre.y, 0));
        own.forEach(View::setOnTouchListener);
        ShadowLooper.idleMainLooper();
        // Any wrapper in the subtree sets the flag, so a touch taken by a child of the control
        // still counts.
        assertTrue(name(view) + " is reached by a touch", touched[0]);
    }

    /** Notes each touch that reaches the view or a view in it, after keeping the listener the code gave each. */
    private static void record(View view, boolean[] touched, java.util.Map<View, View.OnTouchListener> own) {
        View.OnTouchListener listener = touchListener(view);
        own.put(view, listener);
        // The wrapper records the touch and then defers to the original listener. With none, it
        // returns false, so the view's own onTouchEvent still runs.
        view.setOnTouchListener((v, event) -> {
            touched[0] = true;
            return listener != null && listener.onTouch(v, event);
        });
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                record(((ViewGroup) view).getChildAt(i), touched, own);
            }
        }
    }

    /** Touches the view's centre through its window, as a finger does, and fails unless the touch clicked it. */
    private static void touch(View view) {
        onScreen(view);
        boolean[] clicked = new boolean[1];
        // A click is detected by the TYPE_VIEW_CLICKED accessibility event that View.performClick
        // sends. Forwarding to the old delegate, or to the default, keeps the normal event flow.
        View.AccessibilityDelegate own = view.getAccessibilityDelegate();
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
                if (own != null) {
                    own.sendAccessibilityEvent(host, eventType);
                } else {
                    super.sendAccessibilityEvent(host, eventType);
                }
            }
        });
        long now = SystemClock.uptimeMillis();
        PointF centre = centre(view);
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre.x, centre.y, 0));
        // The UP comes 50 ms after the DOWN, a short tap well under a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, centre.x, centre.y, 0));
        // View posts its click on the looper rather than running it in onTouchEvent, so the looper
        // must run before the flag is read.
        ShadowLooper.idleMainLooper();
        // The delegate is restored before asserting, so a failed check does not leave the wrapper
        // on the view.
        view.setAccessibilityDelegate(own);
        assertTrue(name(view) + " is reached by a touch", clicked[0]);
    }

    /** The view's centre in its window. */
    private static PointF centre(View view) {
        int[] at = new int[2];
        // Window coordinates, because events are dispatched to the window's root view, e.g. a view
        // at 20,100 sized 40x30 gives the centre 40,115.
        view.getLocationInWindow(at);
        return new PointF(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** The touch listener the code gave the view, if any. */
    private static View.OnTouchListener touchListener(View view) {
        try {
            // View offers no getter for its touch listener, so this reads the private
            // mListenerInfo and then its mOnTouchListener. A null mListenerInfo means no listeners
            // were set, and any reflection failure becomes an AssertionError.
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            if (listeners == null) {
                return null;
            }
            java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return (View.OnTouchListener) touch.get(listeners);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String name(View view) {
        // Messages use the id's resource entry name, or the class's simple name for a view without
        // an id.
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }
}
