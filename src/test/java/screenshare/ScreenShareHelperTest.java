package screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** M10: sharing the screen from the room screen asks for the overlay permission first, then starts the share service. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareHelperTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void screenShareAsksThenShares() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9501", "Bea", RoomStand.TEACHER);
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(teacher.shareScreen());
        ShadowActivity.IntentForResult asked = shadowOf(teacher).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", asked.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(teacher).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(ScreenShareService.class.getName(), shadowOf(teacher).getNextStartedService().getComponent().getClassName());
    }
}
