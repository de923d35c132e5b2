package app.ppt;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B5: the room screen's documents action opens the document panel over the room. */
@RunWith(RobolectricTestRunner.class)
public class PptPanelViewTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void documentsOpenOverTheRoom() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9201", "Yan", RoomStand.TEACHER);
        teacher.showDocuments();
        Fragment panel = teacher.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(panel instanceof PptPanelView);
        assertTrue(RoomStand.await(() -> panel.getView() != null && panel.getView().isShown()));
    }
}
