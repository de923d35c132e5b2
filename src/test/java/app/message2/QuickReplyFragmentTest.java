/*
 * Checks end to end that a quick reply picked on a student's screen reaches the teacher's chat.
 * Both users join through the RoomStand rule, the student's screen opens the quick reply fragment,
 * the first reply row is clicked and then the send button, and the teacher's screen is polled for
 * the message.
 */
package app.message2;

import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.ui.AppResources;

/** R11: a quick reply picked in the room screen's chat input reaches the other screen's chat. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void pickedQuickReplyIsSent() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("8001", "Tao", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("8002", "Vic", RoomStand.STUDENT);
        // Offers a single reply, so the list below has exactly one row, at index 0.
        student.showQuickReply(List.of("On my way"));
        assertTrue(RoomStand.await(() -> student.getSupportFragmentManager().findFragmentByTag("quick_reply") instanceof QuickReplyFragment));
        QuickReplyFragment input = (QuickReplyFragment) student.getSupportFragmentManager().findFragmentByTag("quick_reply");
        LinearLayout replies = input.contentView.findViewById(AppResources.Ids.quick_reply_list);
        replies.getChildAt(0).performClick();
        // Picking a reply is expected to enable sending, so this waits for that before the send
        // button is clicked.
        RoomStand.await(() -> input.contentView.findViewById(AppResources.Ids.send_button).isEnabled());
        input.contentView.findViewById(AppResources.Ids.send_button).performClick();
        assertTrue(RoomStand.await(teacher, "message Vic: On my way"));
    }
}
