/*
 * Checks that stopping a Camera2Capturer while its camera is still opening leaves it able to start
 * again. The capture thread's looper is paused so the open stays pending. stopCapture runs on a
 * second thread until it blocks in a timed wait, and only then is the looper let run. A second
 * start follows.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera2 capturer on its own capture thread, started and stopped as LocalStream and the BRTC engine do.
 */
@RunWith(RobolectricTestRunner.class)
public class Camera2CapturerTest {

    @Test
    public void aStopBeforeTheCameraOpensLeavesTheCapturerUsable() throws Exception {
        RoomStand.giveCamera();
        Context context = RuntimeEnvironment.getApplication();
        List<Boolean> started = new ArrayList<>();
        Camera2Capturer capturer = new Camera2Capturer(context, "0", true, null);
        SurfaceTextureHelper helper = SurfaceTextureHelper.create("capture", null);
        ShadowLooper looper = shadowOf(helper.getHandler().getLooper());
        // While paused, the looper queues the work startCapture posts instead of running it, so
        // the camera open stays pending.
        looper.pause();
        capturer.initialize(helper, context, new CapturerObserver() {
            public void onCapturerStarted(boolean success) { started.add(success); }
            public void onCapturerStopped() { }
            public void onFrameCaptured(byte[] nv21, int width, int height, int rotation, long timestampNs) { }
        });

        capturer.startCapture(640, 480, 15);
        Thread stop = new Thread(() -> {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        stop.start();
        while (stop.getState() != Thread.State.TIMED_WAITING) Thread.yield();
        looper.idle();
        stop.join();
        capturer.startCapture(640, 480, 15);
        looper.idle();

        // Across both starts the observer must hear exactly one start, and that start must be a
        // success.
        assertEquals(List.of(true), started);
    }
}
