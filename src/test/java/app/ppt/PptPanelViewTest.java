/*
 * Enters a teacher into a room through RoomStand and opens the documents panel from the room
 * screen. It checks that the panel is the fragment in the activity's content container and becomes
 * visible, and that handing it a file it refuses shows the unsupported-format toast.
 */
package app.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.R;
import app.mvp.Constants;

/** B5: the room screen's documents action opens the document panel over the room; its checks show their toasts. */
@RunWith(RobolectricTestRunner.class)
public class PptPanelViewTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void documentsOpenOverTheRoom() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9201", "Yan", RoomStand.TEACHER);
        teacher.showDocuments();
        // The panel is placed in android.R.id.content, over the whole room screen, so it is looked
        // up by that container id.
        Fragment panel = teacher.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(panel instanceof PptPanelView);
        // Polled because the panel's view is created and shown after the transaction, not during
        // showDocuments.
        assertTrue(RoomStand.await(() -> panel.getView() != null && panel.getView().isShown()));
    }

    @Test
    public void aRefusedFileFormatIsToldInAToast() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9202", "Yan", RoomStand.TEACHER);
        teacher.showDocuments();
        PptPanelView panel = (PptPanelView) teacher.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(RoomStand.await(() -> panel.getView() != null));
        // handleResults takes a map from document type to picked file path; a .bds path under
        // StaticDoc is refused.
        panel.handleResults(Map.of(Constants.DocType.StaticDoc, "/sdcard/lesson.bds"));
        // The toast uses a custom layout, so its text is read from the toastMessage view inside
        // it.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertEquals(teacher.getString(R.string.file_format_unsupported), message.getText().toString());
    }
}
