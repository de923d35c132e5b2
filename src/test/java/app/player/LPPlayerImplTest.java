package app.player;

import android.Manifest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.room.RoomController;

/**
 * The legacy player (room count 0): a student's player asks the room server for the teacher's stream and plays
 * it from the media server the teacher published to. Robolectric's instrumentation stands in for the native
 * controller's library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "camera.capture")
public class LPPlayerImplTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void playsTheTeachersPublishedStream() throws Exception {
        RoomController teacherRoom = LivePublishPresenterTest.publishingTeacher(stand);
        LivePublishPresenter publisher = (LivePublishPresenter) teacherRoom.getRecorder();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        publisher.openCamera();
        String teacherId = teacherRoom.getCurrentUser().getUserId();

        LiveRoomBaseActivity student = stand.enter("42", "1002", "Bob", 0);
        assertNotNull(student);
        RoomController room = student.getController().getRoom();
        LPPlayerImpl player = (LPPlayerImpl) room.getPlayer();
        assertTrue(RoomStand.until(() -> player.getPlayers().containsKey(teacherId)));
        player.playVideoStream(teacherId, new LPVideoView(student));
        assertTrue(RoomStand.until(() -> player.getVideoViews().containsKey(teacherId)));
        // Played over TCP from the host the teacher published to.
        assertTrue(player.getVideoViews().get(teacherId).url.startsWith("rtmp://127.0.0.1:1935/mgclient/"));
    }
}
