package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.tencent.trtc.TRTCCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import app.room.RoomController;

/**
 * A student's player shows the teacher's published camera through the TRTC engine: the room server tells the
 * player of the stream, the engine of the remote user, and the player has the engine subscribe and render it.
 */
@RunWith(RobolectricTestRunner.class)
public class OverrideMediaPlayerTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void playsTheTeachersPublishedCamera() throws Exception {
        RoomController teacherRoom = AvManagerImplTest.enterTeacher(stand, "42", 3);
        assertNotNull(teacherRoom);
        assertTrue(RtcRecorderImplTest.publish(teacherRoom));
        String teacherId = teacherRoom.getCurrentUser().getUserId();
        LiveRoomBaseActivity student = stand.enter("42", "1002", "Bob", 0);
        assertNotNull(student);
        RoomController room = student.getController().getRoom();
        // The teacher's publish reaches the student's player from the room server's active users.
        assertTrue(RoomStand.until(() -> room.getPlayer().getPlayers().containsKey(teacherId)));
        assertEquals(Set.of(teacherId), room.getPlayer().getPlayers().keySet());

        // Nothing is rendered until the engine reports the remote user's stream.
        TRTCCloud trtc = AvManagerImplTest.trtc();
        LPVideoView view = new LPVideoView(student);
        room.getPlayer().playVideoStream(teacherId, view);
        RoomStand.idle(100);
        assertFalse(trtc.remoteViews.containsKey(teacherId));
        trtc.remoteUserPublished(teacherId);
        assertTrue(RoomStand.until(() -> trtc.remoteViews.containsKey(teacherId)));
        assertNotNull(view.holderView);

        room.getPlayer().removePlayer(teacherId);
        assertTrue(RoomStand.until(() -> !trtc.remoteViews.containsKey(teacherId)));
    }
}
