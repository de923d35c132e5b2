package app;

import static org.junit.Assert.assertFalse;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomStartTest {

    @Test
    public void startShowsTheRoomScreen() {
        LiveRoomBaseActivity activity = Robolectric.buildActivity(LiveRoomBaseActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
