/*
 * Enters a teacher and a student through RoomStand, locks the microphones from the teacher's side,
 * opens the homework panel on both screens and fills in and submits the student's form. The last
 * check scans the server log for an outgoing ROOM line carrying notice_change and the saved link.
 */
package homework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.R;

/**
 * R15: from the room screen, a teacher and a student open the homework panel; with the microphones locked the
 * student is asked for the homework, and the link the student saves reaches the room server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void studentSavesHomeworkLinkFromThePanel() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("5101", "Tom", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("5102", "Sue", RoomStand.STUDENT);
        // The lock is set by the teacher; waiting on isAllMuted on the student's side makes sure
        // it reached the student before the panels open.
        teacher.getLiveRoom().setMicLocked(true);
        assertTrue(RoomStand.await(() -> student.getLiveRoom().isAllMuted()));
        teacher.showHomework();
        student.showHomework();
        assertEquals("Homework", ((TextView) teacher.findViewById(R.id.homework_title)).getText().toString());

        // With the lock in place, the student's panel is expected to show the waiting status and
        // an enabled submit button.
        assertEquals(student.getString(R.string.homework_status_waiting),
                ((TextView) student.findViewById(R.id.homework_status)).getText().toString());
        Button button = student.findViewById(R.id.homework_button);
        assertTrue(button.isEnabled());
        assertEquals(student.getString(R.string.app_submit_homework), button.getText().toString());

        ((EditText) student.findViewById(R.id.homework_content)).setText("Essay");
        ((EditText) student.findViewById(R.id.homework_link)).setText("example.com/essay");
        button.performClick();
        assertTrue(RoomStand.await(() -> stand.server.log.stream().anyMatch(line -> line.startsWith("ROOM <- ")
                && line.contains("notice_change") && line.contains("http://example.com/essay"))));
    }
}
