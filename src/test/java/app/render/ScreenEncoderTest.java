package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.EGLContext;

import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.player.BJYInternalMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen encoder as the native player drives it: init with the render thread's EGL context starts the
 * encoder thread, uninit ends it and the thread hands the stop code back to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenEncoderTest {

    @Test
    public void encoderThreadRunsFromInitToUninitAndHandsTheStopCodeToThePlayer() throws Exception {
        List<Integer> stopCodes = new ArrayList<>();
        BJYInternalMediaPlayer player = new BJYInternalMediaPlayer() {
            @Override
            public void s(int stopCode) {
                stopCodes.add(stopCode);
            }
        };
        Constructor<EGLContext> handle = EGLContext.class.getDeclaredConstructor(long.class);
        handle.setAccessible(true);
        ScreenEncoder encoder = new ScreenEncoder(player, 320, 240);
        encoder.uninit(1);
        encoder.sendFrame(new float[16], 1, 5);
        encoder.init(handle.newInstance(7L));
        assertTrue(encoder.running);
        assertTrue(ScreenEncoder.encoder != null);
        encoder.uninit(3);
        assertTrue(RoomStand.until(() -> !encoder.running));
        assertEquals(List.of(3), stopCodes);
    }
}
