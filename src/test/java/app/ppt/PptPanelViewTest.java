package app.ppt;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B5: the room screen's documents action opens the document panel over the room. */
@RunWith(RobolectricTestRunner.class)
public class PptPanelViewTest {

    private RoomStand stand;

    @Before
    public void startServer() throws Exception {
        stand = new RoomStand();
    }

    @After
    public void stopServer() throws Exception {
        stand.stop();
    }

    @Test
    public void documentsOpenOverTheRoom() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9201", "Yan", RoomStand.TEACHER);
        teacher.showDocuments();
        Fragment panel = teacher.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(panel instanceof PptPanelView);
        assertTrue(RoomStand.await(() -> panel.getView() != null && panel.getView().isShown()));
    }
}
