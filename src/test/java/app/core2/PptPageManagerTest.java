package app.core2;

import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.classroom.PptPresenter;
import app.room.RoomPresenter;

/** B3: the room screen's PPT area pages the room's whiteboard pages and follows the teacher's page. */
@RunWith(RobolectricTestRunner.class)
public class PptPageManagerTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    /** The pager of the screen's PPT area (static pages). */
    static ViewPager pager(LiveRoomBaseActivity screen) {
        return (ViewPager) screen.getController().getPPTView().getChildAt(0);
    }

    @Test
    public void theStudentsPagerFollowsTheTeachersPages() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9301", "Tia", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("9302", "Sam", RoomStand.STUDENT);
        PptPresenter pages = ((RoomPresenter) teacher.getLiveRoom()).createPageViewVM(null);
        assertTrue(pages.isReady());
        assertTrue(RoomStand.await(() -> pager(student).getAdapter().getCount() == 2));
        pages.setDocPage("0", 1);
        assertTrue(RoomStand.await(() -> pager(student).getCurrentItem() == 1));
        assertTrue(RoomStand.await(() -> pager(student).findViewWithTag(1) instanceof WhiteboardView));
    }
}
