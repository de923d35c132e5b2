/*
 * Enters rooms as a student and as a teacher and polls the speaker page's label until it shows the
 * expected string. It shows the nobody-speaking text on entry, then the somebody-speaking text
 * after the teacher calls renameSession on the student's id, then the nobody-speaking text again
 * after leaveSession. Each check goes through RoomStand.await, which looks the label up again on
 * every poll.
 */
package solritix;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.R;

/** M12: the room screen shows the speaker page, which tells who speaks once the room is shown. */
@RunWith(RobolectricTestRunner.class)
public class SingleSpeakFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void speakerPageShowsWhoSpeaks() throws Exception {
        LiveRoomBaseActivity student = stand.enter("9001", "Wes", RoomStand.STUDENT);
        assertTrue(RoomStand.await(() -> student.findViewById(R.id.labelInactiveOther) != null
                && student.getString(R.string.there_are_no_one_speaking).equals(((TextView) student.findViewById(R.id.labelInactiveOther)).getText().toString())));
    }

    /** M12: once the teacher takes Sid's raised hand his speaker page says someone speaks; off stage, nobody. */
    @Test
    public void speakerPageFollowsTheTeachersAnswer() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9002", "Tess", RoomStand.TEACHER);
        LiveRoomBaseActivity sid = stand.enter("9003", "Sid", RoomStand.STUDENT);
        String sidId = sid.getController().getRoom().getCurrentUser().getId();
        // Sid clears his session first. The next wait passes only once the teacher's session
        // member list holds Sid's id, so the teacher then acts on a member he can see.
        sid.getController().getRoom().getSpeakQueueVM().clearSession();
        assertTrue(RoomStand.await(() -> teacher.getController().getRoom().getSpeakQueueVM().getSessionMembers().stream()
                .anyMatch(user -> sidId.equals(user.getId()))));
        teacher.getController().getRoom().getSpeakQueueVM().renameSession(sidId);
        assertTrue(RoomStand.await(() -> label(sid, R.string.there_is_sb_speaking)));
        teacher.getController().getRoom().getSpeakQueueVM().leaveSession(sidId);
        assertTrue(RoomStand.await(() -> label(sid, R.string.there_are_no_one_speaking)));
    }

    /**
     * The null check lets a wait keep polling while the label does not exist yet. The label is
     * compared against the resource string rather than a literal.
     */
    private static boolean label(LiveRoomBaseActivity screen, int text) {
        TextView label = screen.findViewById(R.id.labelInactiveOther);
        return label != null && screen.getString(text).equals(label.getText().toString());
    }
}
