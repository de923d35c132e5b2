/*
 * The teacher saves a notice through the live room, and the student's notice_content view is
 * polled until it shows that text. The view is looked up once, before the text arrives, so it must
 * already exist in the student's layout.
 */
package app.ui.panel;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.AppResources;

/** R15: the notice the teacher writes shows in the notice panel of the student's room screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void teachersNoticeShowsOnStudentsScreen() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("5001", "Tom", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("5002", "Sue", RoomStand.STUDENT);
        // The 0 and "" arguments are passed as they stand; only the text is checked.
        teacher.getLiveRoom().saveHomeworkLink(0, "Read page 3", "");
        TextView notice = student.findViewById(AppResources.id.notice_content);
        assertTrue(RoomStand.await(() -> "Read page 3".equals(notice.getText().toString())));
    }
}
