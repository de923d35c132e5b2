/*
 * Enters a teacher and a student into one room through the RoomStand rule. The teacher sets and
 * starts a one-minute countdown, and then the student's copy of the dialog is checked. Each
 * screen's dialog is found by its "timer" fragment tag. The student's minute and second fields are
 * read together as one "mm:ss" string while the code waits for two successive changes.
 */
package app.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.R;

/** R6: the teacher sets and starts a countdown; it counts down on the student's screen (tool_timer_start broadcast). */
@RunWith(RobolectricTestRunner.class)
public class TimerDialogFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void teachersTimerRunsOnStudentsScreen() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("4001", "Tara", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("5001", "Sam", RoomStand.STUDENT);
        teacher.showTimer(null);
        TimerDialogFragment setting = timer(teacher);
        ((TextView) setting.getView().findViewById(R.id.cb)).setText("01");
        ((TextView) setting.getView().findViewById(R.id.db)).setText("00");
        // kb is clicked before Xm. The teacher's own screen must report "timer start" before the
        // student's screen is checked.
        setting.getView().findViewById(R.id.kb).performClick();
        setting.getView().findViewById(R.id.Xm).performClick();
        assertTrue("teacher's timer runs", RoomStand.await(teacher, "timer start"));

        assertTrue("student's timer opens", RoomStand.await(student, "timer start"));
        TextView minutes = timer(student).getView().findViewById(R.id.cb);
        TextView seconds = timer(student).getView().findViewById(R.id.db);
        // Xm, which the teacher clicked above, is hidden on the student's dialog.
        assertEquals("a student only watches", View.GONE, timer(student).getView().findViewById(R.id.Xm).getVisibility());
        String shown = minutes.getText() + ":" + seconds.getText();
        // Each await passes once the joined text differs from the reading captured before it. Two
        // waits show that the display keeps changing rather than changing just once.
        assertTrue("ticks", RoomStand.await(() -> !shown.equals(minutes.getText() + ":" + seconds.getText())));
        String ticked = minutes.getText() + ":" + seconds.getText();
        assertTrue("ticks on", RoomStand.await(() -> !ticked.equals(minutes.getText() + ":" + seconds.getText())));
        // The string comparison works because both fields are two digits wide. For example, after
        // "00:59" the next reading "00:58" compares lower, while "01:00" compares higher than any
        // "00:ss".
        assertTrue("counts down from " + ticked, (minutes.getText() + ":" + seconds.getText()).compareTo(ticked) < 0);
    }

    /**
     * Returns null when the screen holds no fragment under "timer", so callers would fail on
     * getView.
     */
    private static TimerDialogFragment timer(LiveRoomBaseActivity screen) {
        return (TimerDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("timer");
    }
}
