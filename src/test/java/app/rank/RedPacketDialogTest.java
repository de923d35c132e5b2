/*
 * Drives a teacher screen and a student screen in the same RoomStand room and checks what a red
 * packet sent from the teacher's live room does on the student's screen: a RedPacketDialog appears
 * under the "red_packet" tag, and its result view leads to the rank view. Each test enters the
 * teacher first and the student second, then sends, then polls with RoomStand.await, because the
 * dialog shows up only after the message has travelled.
 */
package app.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.classroom.model.SpeechSegment;
import app.res2.AppResources;

/** R7: the teacher's red packet rains on the student's room screen. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDialogTest {

    /**
     * A JUnit rule, so the runner applies the stand around each test method.
     */
    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void teachersRedPacketOpensOnStudentsScreen() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("2001", "Tess", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("2002", "Sam", RoomStand.STUDENT);
        teacher.getLiveRoom().sendRedPacket(new SpeechSegment("7", 5));
        assertTrue(RoomStand.await(() -> student.getSupportFragmentManager().findFragmentByTag("red_packet") instanceof RedPacketDialog
                && student.getSupportFragmentManager().findFragmentByTag("red_packet").isAdded()));
    }

    /** R7: when the rain is over, the student's rank button opens the rank. */
    @Test
    public void studentsRankButtonOpensTheRank() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("2001", "Tess", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("2002", "Sam", RoomStand.STUDENT);
        teacher.getLiveRoom().sendRedPacket(new SpeechSegment("7", 1));
        // The rank button is clicked only after the dialog has a view and its result layout is
        // visible.
        assertTrue(RoomStand.await(() -> dialog(student) != null
                && dialog(student).getView().findViewById(AppResources.ViewIds.resultLayout).getVisibility() == View.VISIBLE));
        dialog(student).getView().findViewById(AppResources.ViewIds.resultRankButton).performClick();
        assertEquals(View.VISIBLE, dialog(student).getView().findViewById(AppResources.ViewIds.rankLayout).getVisibility());
    }

    /**
     * Returns the dialog only once its view exists, so callers can chain getView() without a null
     * check. No fragment, a fragment of another type, or a dialog whose view is not yet created
     * all give null.
     */
    private static RedPacketDialog dialog(LiveRoomBaseActivity screen) {
        Object found = screen.getSupportFragmentManager().findFragmentByTag("red_packet");
        return found instanceof RedPacketDialog && ((RedPacketDialog) found).getView() != null ? (RedPacketDialog) found : null;
    }
}
