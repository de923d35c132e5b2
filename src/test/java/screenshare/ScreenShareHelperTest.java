package screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import app.player.RtcPlayerBase;
import app.room.RoomController;
import rtc.stats.SessionTokens;
import server.Rooms;

/**
 * M10: sharing the screen from the room screen asks for the overlay permission first, then starts the share service;
 * in a room of the own WebRTC engine the screen goes through the SFU's screen session to the room and the student.
 */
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

    @Test
    public void sharedScreenReachesTheRoomAndTheStudent() throws Exception {
        LiveRoomBaseActivity teacher = teacherSharing();
        assertTrue(stand.server.log.stream().anyMatch(line -> line.startsWith("SIGNAL <- ")
                && line.contains("\"method\":\"publish\"") && line.contains("\"session\":\"screen_token\"")));
        assertTrue(stand.server.log.stream().anyMatch(line -> line.startsWith("ROOM <- ") && line.contains("\"video_on\":true")));

        // The student's room hears of the teacher's screen stream. The student's device has its own RTC engine (one per
        // process): with the teacher's, the student's join would take over its adapter's SFU sessions.
        Rooms.forgetEngine();
        LiveRoomBaseActivity student = stand.enter("9502", "Sid", RoomStand.STUDENT);
        RtcPlayerBase player = (RtcPlayerBase) student.getController().getRoom().getPlayer();
        String screen = "_" + SessionTokens.getSessionIndex(SessionTokens.SessionType.BJY_SESSION_SCREEN_MASTER);
        assertTrue(RoomStand.until(() -> player.streamModels.keySet().stream().anyMatch(id -> id.endsWith(screen))));

        // The floating view's stop button unpublishes the screen session: the student's player drops the screen stream.
        java.lang.reflect.Field helper = LiveRoomBaseActivity.class.getDeclaredField("screenShareHelper");
        helper.setAccessible(true);
        ((ScreenShareHelper) helper.get(teacher)).stopScreenCapture();
        assertTrue(RoomStand.until(this::screenUnpublished));
        assertTrue(RoomStand.until(() -> player.streamModels.keySet().stream().noneMatch(id -> id.endsWith(screen))));
    }

    /** M10: the share dialog's stop button ends the share: the screen session is unpublished. */
    @Test
    public void shareDialogsStopEndsTheShare() throws Exception {
        LiveRoomBaseActivity teacher = teacherSharing();
        ScreenShareDialog dialog = (ScreenShareDialog) teacher.getSupportFragmentManager().findFragmentByTag("screenShareDialog");
        dialog.requireView().findViewById(app.R.id.screen_share_stop_iv).performClick();
        assertTrue(RoomStand.until(this::screenUnpublished));
    }

    /** A teacher in a started class who shares the screen, once the share dialog shows. */
    private LiveRoomBaseActivity teacherSharing() throws Exception {
        // The share publishes the camera first.
        RoomStand.giveCamera();
        LiveRoomBaseActivity teacher = stand.enter("9501", "Bea", RoomStand.TEACHER);
        RoomController teacherRoom = teacher.getController().getRoom();
        teacherRoom.requestClassStart();
        assertTrue(RoomStand.until(teacherRoom::isClassStarted));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(teacher.shareScreen());
        // The capture starts once the SFU's screen session has the publish: the share dialog shows.
        assertTrue(RoomStand.until(() -> teacher.getSupportFragmentManager().findFragmentByTag("screenShareDialog") != null));
        return teacher;
    }

    private boolean screenUnpublished() {
        return stand.server.log.stream().anyMatch(line -> line.startsWith("SIGNAL <- ")
                && line.contains("\"method\":\"unpublish\"") && line.contains("\"session\":\"screen_token\""));
    }
}
