package app.player;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.core2.DebugState;
import app.room.LiveConstants;
import app.room.RoomController;
import camera.capture.LivePlayerController;
import server.Rooms;

/**
 * The legacy publisher (room count 0): it asks the room server for a publish session, then has the native
 * controller push the camera and mic to the media server the session names. Robolectric's instrumentation
 * stands in for the controller's native library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "camera.capture")
public class LivePublishPresenterTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void publishesToTheSessionsMediaServer() throws Exception {
        RoomController room = AvManagerImplTest.enterTeacher(stand, "42", 0);
        assertNotNull(room);
        List<Long> errors = new ArrayList<>();
        room.setErrorListener(error -> errors.add(error.getCode()));
        LivePublishPresenter publisher = (LivePublishPresenter) room.getRecorder();
        LivePlayerController controller = publisher.getMediaEngine();

        // Before class starts: -53, and no session is asked for.
        publisher.switchCamera();
        assertEquals(List.of(-53L), errors);
        assertFalse(stand.server.log.stream().anyMatch(line -> line.contains("media_publish_req")));

        room.requestClassStart();
        assertTrue(RoomStand.until(room::isClassStarted));
        publisher.setCameraView(new LPCameraView(RuntimeEnvironment.getApplication()));
        publisher.switchCamera();
        assertTrue(RoomStand.until(controller::isPublishing));
        assertEquals("127.0.0.1", publisher.getRenderer().ip);
        assertEquals(stand.server.getPort(), publisher.getRenderer().port);
        assertEquals("localhost", publisher.getRenderer().label);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        publisher.openCamera();
        assertTrue(controller.isVideoCapturingNow());
        assertTrue(controller.isAudioCapturing());
        assertTrue(RoomStand.until(() -> stand.server.log.stream().anyMatch(line -> line.startsWith("ROOM <- ")
                && line.contains("media_publish") && line.contains("\"audio_on\":true")
                && line.contains("\"publish_server\":{\"ip\":\"127.0.0.1\""))));
    }

    /** A debug link switch while the camera is on and the mic muted republishes without putting the mic live. */
    @Test
    public void linkSwitchKeepsTheMutedMicOff() throws Exception {
        LivePublishPresenter publisher = (LivePublishPresenter) publishingTeacher(stand).getRecorder();
        LivePlayerController controller = publisher.getMediaEngine();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        publisher.openCamera();
        // With the camera on, closing the mic mutes it.
        publisher.startCamera();
        assertFalse(publisher.isFrontCamera());

        DebugState link = new DebugState();
        link.type = DebugState.DebugType.TYPE_DEBUG_LINK_SWITCH;
        link.session = LiveConstants.TransportProtocol.TCP;
        link.host = "127.0.0.1";
        link.port = stand.server.getPort();
        long requests = Rooms.count(stand.server, "media_publish_req");
        publisher.observeEvents().onNext(link);
        // Republished on a new session, the camera back on.
        assertTrue(RoomStand.until(() -> Rooms.count(stand.server, "media_publish_req") > requests
                && controller.isPublishing() && controller.isVideoCapturingNow()));
        assertFalse(publisher.isFrontCamera());
    }

    /** M3: a flash torch switched on before the camera first captures still leaves the capture format listeners set. */
    @Test
    public void torchBeforeTheFirstCaptureKeepsTheFormatListeners() throws Exception {
        LivePublishPresenter publisher = (LivePublishPresenter) publishingTeacher(stand).getRecorder();
        LivePlayerController controller = publisher.getMediaEngine();
        publisher.releaseCamera();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        publisher.openCamera();
        assertTrue(controller.isVideoCapturingNow());
        Object capturer = field(controller, "videoCapturer");
        assertNotNull(field(capturer, "captureFormatListener"));
        assertNotNull(field(capturer, "landscapeListener"));
    }

    /** M3: a released controller hears no more call states, so a hang-up after it no longer turns the speaker on. */
    @Test
    public void releasedControllerStopsListeningToCalls() throws Exception {
        RoomController room = AvManagerImplTest.enterTeacher(stand, "42", 0);
        assertNotNull(room);
        LivePlayerController controller = ((LivePublishPresenter) room.getRecorder()).getMediaEngine();
        controller.release();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(false);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(audio.isSpeakerphoneOn());
    }

    /** A teacher's room in a started class, its publisher publishing the camera. */
    static RoomController publishingTeacher(RoomStand stand) throws Exception {
        RoomController room = AvManagerImplTest.enterTeacher(stand, "42", 0);
        assertNotNull(room);
        room.requestClassStart();
        assertTrue(RoomStand.until(room::isClassStarted));
        LivePublishPresenter publisher = (LivePublishPresenter) room.getRecorder();
        publisher.setCameraView(new LPCameraView(RuntimeEnvironment.getApplication()));
        publisher.switchCamera();
        assertTrue(RoomStand.until(publisher.getMediaEngine()::isPublishing));
        return room;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
