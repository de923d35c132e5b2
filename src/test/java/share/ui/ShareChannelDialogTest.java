/*
 * Drives the room screen's share action with a provider that holds one channel, and checks the
 * pick end to end. showShare opens the dialog tagged share, and its list shows one row. Clicking
 * that row calls the provider's open, which records the value it gets. The provider writes into a
 * plain list owned by the test, so the assertion reads exactly what open received.
 */
package share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.media2.MediaItem;
import app.media2.ShareChannelProvider;
import app.ui.AppResources;

/** U4: the room screen's share action lists the app's channels; picking one shares through it. */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelDialogTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void pickedChannelShares() throws Exception {
        LiveRoomBaseActivity student = stand.enter("7001", "Una", RoomStand.STUDENT);
        List<Integer> shared = new ArrayList<>();
        student.showShare(new Channels(shared));
        assertTrue(RoomStand.await(() -> student.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareChannelDialog));
        ShareChannelDialog dialog = (ShareChannelDialog) student.getSupportFragmentManager().findFragmentByTag("share");
        RecyclerView list = dialog.contentView.findViewById(AppResources.IdRes.share_channel_list);
        // Measure and layout give the RecyclerView a 600 by 400 frame. Until it is laid out it
        // creates no child views, so the count and click below would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        // The single channel returns 3 from getSize and 0 from getIndex, so a recorded 3 shows the
        // dialog passes the item's getSize value to open.
        assertEquals(List.of(3), shared);
    }

    /** The app's share channels: one, whose type is 3. */
    private static final class Channels implements ShareChannelProvider {
        private final List<Integer> shared;

        Channels(List<Integer> shared) {
            this.shared = shared;
        }

        @Override
        public ArrayList<? extends MediaItem> getItems() {
            ArrayList<MediaItem> items = new ArrayList<>();
            items.add(new Channel());
            return items;
        }

        @Override
        public void open(Context context, int index) {
            // Records what the dialog passes on, which the test then compares with the one
            // channel's value.
            shared.add(index);
        }

        @Override
        public void schedule(Context context, long timeInFile, int fileIndex) {
        }
    }

    private static final class Channel extends MediaItem {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public int getSize() {
            return 3;
        }

        @Override
        public int getIndex() {
            return 0;
        }

        @Override
        public String getTitle() {
            return "Class group";
        }
    }
}
