package live.player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.player.RtcRecorderImpl;
import app.room.RoomController;

/**
 * The own WebRTC engine (webrtc_type 1, the rooms' default) over the SFU's JSON-RPC signalling on the stand-in
 * server: the teacher's camera is published through the SFU session, and a student's room hears of the feed,
 * subscribes to it and renders the remote stream.
 */
@RunWith(RobolectricTestRunner.class)
public class SFUSessionTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void studentSubscribesToTheTeachersPublishedCamera() throws Exception {
        RoomStand.giveCamera();

        LiveRoomBaseActivity teacher = stand.enter("71", "1001", "Ann", 1);
        assertNotNull(teacher);
        RoomController teacherRoom = teacher.getController().getRoom();
        teacherRoom.requestClassStart();
        assertTrue(RoomStand.until(teacherRoom::isClassStarted));
        RtcRecorderImpl recorder = (RtcRecorderImpl) teacherRoom.getRecorder();
        recorder.switchCamera();
        recorder.openCamera();
        // The camera opens once the SFU has answered the publish, and the room hears of it.
        assertTrue(RoomStand.until(() -> stand.server.log.stream().anyMatch(line -> line.startsWith("ROOM <- ")
                && line.contains("\"video_on\":true"))));
        String teacherId = teacherRoom.getCurrentUser().getUserId();

        LiveRoomBaseActivity student = stand.enter("71", "1002", "Bob", 0);
        assertNotNull(student);
        RoomController room = student.getController().getRoom();
        assertTrue(RoomStand.until(() -> room.getPlayer().getPlayers().containsKey(teacherId)));
        LPVideoView view = new LPVideoView(student);
        room.getPlayer().playVideoStream(teacherId, view);
        // The SFU's subscribe answer names its media server; the remote stream is rendered into the view.
        assertTrue(RoomStand.until(() -> room.getPlayer().getVideoViews().containsKey(teacherId)));
        assertEquals("71", room.getPlayer().getVideoViews().get(teacherId).url);
        assertTrue(RoomStand.until(() -> view.holderView != null));
        // Each of the two joins the camera session and the screen session.
        assertEquals(4, signalled("\"method\":\"join\""));
        assertEquals(1, signalled("\"method\":\"publish\""));
        assertEquals(1, signalled("\"method\":\"subscribe\""));
    }

    private long signalled(String request) {
        return stand.server.log.stream().filter(line -> line.startsWith("SIGNAL <- ") && line.contains(request)).count();
    }
}
