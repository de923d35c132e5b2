package app.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.R;

/**
 * R25 and R6: the teacher's roll call. The teacher opens the roll-call dialog and calls the roll; the student
 * answers in the countdown dialog; when the time is up the teacher's dialog shows who answered.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminRollCallDialogFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void studentAnswersTeachersRollCall() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("4001", "Tara", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("4002", "Stu", RoomStand.STUDENT);
        teacher.showRollCall();
        assertEquals(RollCallStatus.None, teacher.getRollCallStatus());
        teacher.getLiveRoom().getShapeVM().seekLesson(2);
        assertTrue("teacher counts down", RoomStand.await(() -> teacher.getRollCallStatus() == RollCallStatus.Going));
        assertTrue("student asked", RoomStand.await(() -> student.getSupportFragmentManager().findFragmentByTag("roll_call") != null));
        CountdownDialog answer = (CountdownDialog) student.getSupportFragmentManager().findFragmentByTag("roll_call");
        assertTrue(RoomStand.await(() -> ((TextView) answer.getView().findViewById(R.id.txt_second)).getText().toString().contains("seconds left")));
        answer.getView().findViewById(R.id.btn_countdown_ok).performClick();
        assertTrue("result", RoomStand.await(teacher, "roll call result 1"));
        assertEquals(RollCallStatus.End, teacher.getRollCallStatus());
    }
}
