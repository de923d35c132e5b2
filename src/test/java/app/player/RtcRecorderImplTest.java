package app.player;

import android.Manifest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.tencent.trtc.TRTCCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.room.RoomController;

/**
 * The teacher's camera and mic published through the RTC recorder on the TRTC engine, as the room screen's
 * controls call it.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcRecorderImplTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    /** Starts the class and publishes the teacher's camera and mic; true once the engine sends audio. */
    static boolean publish(RoomController room) throws InterruptedException {
        room.requestClassStart();
        RoomStand.until(room::isClassStarted);
        RtcRecorderImpl recorder = (RtcRecorderImpl) room.getRecorder();
        recorder.switchCamera();
        recorder.openCamera();
        return RoomStand.until(() -> AvManagerImplTest.trtc().localAudioStarted);
    }

    @Test
    public void publishesCameraAndMicOnceClassStarted() throws Exception {
        RoomController room = AvManagerImplTest.enterTeacher(stand, "42", 3);
        assertNotNull(room);
        List<Long> errors = new ArrayList<>();
        room.setErrorListener(error -> errors.add(error.getCode()));
        RtcRecorderImpl recorder = (RtcRecorderImpl) room.getRecorder();
        TRTCCloud trtc = AvManagerImplTest.trtc();

        // Before class starts nothing is published: -53 for the camera, the mic and the preview.
        recorder.openCamera();
        recorder.setCameraView(new LPCameraView(RuntimeEnvironment.getApplication()));
        assertEquals(List.of(-53L, -53L, -53L), errors);
        assertFalse(trtc.localAudioStarted);

        assertTrue(publish(room));
        assertTrue(recorder.isCameraReady());
        assertTrue(recorder.isCameraOn());
        assertFalse(trtc.localAudioMuted);
        assertFalse(trtc.localVideoMuted);
        // The preview needs the camera permission.
        recorder.setCameraView(new LPCameraView(RuntimeEnvironment.getApplication()));
        RoomStand.idle(100);
        assertFalse(trtc.localPreviewStarted);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        recorder.setCameraView(new LPCameraView(RuntimeEnvironment.getApplication()));
        assertTrue(RoomStand.until(() -> trtc.localPreviewStarted));
        // The room hears the publish with both tracks on.
        assertTrue(RoomStand.until(() -> stand.server.log.stream().anyMatch(line ->
                line.startsWith("ROOM <- ") && line.contains("media_publish") && line.contains("\"video_on\":true")
                        && line.contains("\"audio_on\":true"))));

        recorder.disableAudioVideo();
        assertTrue(trtc.localAudioMuted);
        assertTrue(trtc.localVideoMuted);
        assertFalse(recorder.isCameraReady());
    }
}
