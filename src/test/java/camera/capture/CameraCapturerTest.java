/*
 * Drives CameraCapturer against Robolectric's camera shadow, with one front camera registered at
 * index 0. setUp records events as strings and each delivered frame's rotation, then starts
 * capture. Because the camera opens on the capturer's own thread, each test first polls for
 * "started". Preview frames are injected by reading the private camera and cameraHandler fields
 * and calling the shadow's preview callback on that handler. tearDown stops and releases the
 * capturer and clears the camera info, so each test registers its camera afresh.
 */
package camera.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Handler;

import com.baijia.baijiashilian.liveplayer.camera.CameraGLTextureView;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import render.CameraUtils;

/**
 * The camera capturer as LivePlayerController drives it: started with a preview view and listeners, it opens the
 * front camera on its own thread, reports the capture format and hands each preview frame on with its rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCapturerTest {

    /**
     * Events in arrival order; the tests assert on positions, so the order matters.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The rotation of each frame handed to the frame listener. Its size counts the frames
     * delivered.
     */
    private final List<Integer> frames = new ArrayList<>();
    private CameraCapturer capturer;

    @Before
    public void setUp() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only one camera is registered, so the later switch has no other camera to go to.
        ShadowCamera.addCameraInfo(0, front);
        capturer = new CameraCapturer(new CameraCapturer.CaptureEvents() {
            public void onCameraOpening(int cameraIndex) { events.add("opening " + cameraIndex); }
            public void onCameraError(int err, String message) { events.add("error " + message); }
            public void onFirstFrame() { events.add("first frame"); }
            public void onBlankFrame() { events.add("blank"); }
            public void onCaptureStarted() { events.add("started"); }
            public void onCaptureStopped() { events.add("stopped"); }
        });
        capturer.setFrameListener((data, timestamp, format, rotation) -> frames.add(rotation));
        capturer.setCaptureFormatListener(new CameraCapturer.CaptureFormatListener() {
            public void onCaptureFormat(CameraUtils.CaptureFormat format) { events.add("format " + format.width); }
            public void onPortraitMode() { }
        });
        capturer.setPreviewView(new CameraGLTextureView(RuntimeEnvironment.getApplication()));
        // Asks for 640 by 480 at 15; the two zero arguments are passed as they stand.
        capturer.startCapture(640, 480, 15, 0, 0, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        capturer.stopCapture();
        capturer.release();
        ShadowCamera.clearCameraInfo();
    }

    /** The camera delivers a preview frame of these bytes, on the capturer's camera thread. */
    private void frame(byte value) throws Exception {
        Camera camera = (Camera) field("camera");
        CountDownLatch done = new CountDownLatch(1);
        byte[] data = new byte[64];
        // A value of 0 makes an all-zero frame.
        Arrays.fill(data, value);
        ((Handler) field("cameraHandler")).post(() -> {
            shadowOf(camera).invokePreviewCallback(data);
            done.countDown();
        });
        done.await();
    }

    private Object field(String name) throws Exception {
        // The names must match CameraCapturer's private fields; if those fields are renamed, the
        // lookup throws NoSuchFieldException.
        Field field = CameraCapturer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(capturer);
    }

    @Test
    public void capturesTheFrontCameraAndHandsOnItsFrames() throws Exception {
        // Polls because capture starts on another thread.
        assertTrue(RoomStand.until(() -> events.contains("started")));
        frame((byte) 1);
        frame((byte) 2);
        assertEquals("opening 0", events.get(0));
        assertTrue(events.toString(), events.get(1).startsWith("format "));
        assertEquals(List.of("started", "first frame"), events.subList(2, 4));
        // Both frames are handed on, each with rotation 270.
        assertEquals(List.of(270, 270), frames);
    }

    @Test
    public void blankFramesAreHeldBackAndASingleCameraCannotSwitch() throws Exception {
        assertTrue(RoomStand.until(() -> events.contains("started")));
        // Feeds 52 all-zero frames and then one with data, 53 in all. Of these, 51 reach the
        // listener and two "blank" events are reported.
        for (int i = 0; i < 52; i++) {
            frame((byte) 0);
        }
        frame((byte) 1);
        assertEquals(51, frames.size());
        assertEquals(2, events.stream().filter("blank"::equals).count());
        List<String> switched = new ArrayList<>();
        capturer.switchCamera(new CameraCapturer.SwitchCameraCallback() {
            public void onSwitchDone(boolean isFrontCamera) { switched.add("front " + isFrontCamera); }
            public void onSwitchError(String message) { switched.add(message); }
        });
        // This is checked straight after the call, so the single-camera error has already been
        // reported by the time switchCamera returns.
        assertEquals(List.of("No camera to switch to."), switched);
    }
}
