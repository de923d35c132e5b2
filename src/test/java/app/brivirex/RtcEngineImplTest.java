package app.brivirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import bjy.rtc.RtcConstants;
import p9.FrameRenderer;

/**
 * The front engine as AvManagerImpl drives it: the adapter configure builds from engine_type, configuring only
 * once until destroyed, and the device controls it hands to the adapter (here the TRTC stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineImplTest {

    private final RtcEngineImpl engine = fresh();

    /**
     * Runs Rooms.forgetEngine before asking for the instance. Its reflective failures become an
     * AssertionError, so the test fails at construction.
     */
    private static RtcEngineImpl fresh() {
        try {
            server.Rooms.forgetEngine();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return RtcEngine.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroy() {
        engine.destroy();
    }

    /**
     * appId and token are added together, and only for a non-null appId; null gives options that
     * the Tencent type refuses.
     */
    static Map<String, Object> options(RtcConstants.EngineType type, Object appId) {
        Map<String, Object> options = new HashMap<>();
        options.put("engine_type", type);
        if (appId != null) {
            options.put("appId", appId);
            options.put("token", "1010-sig");
        }
        return options;
    }

    @Test
    public void configuresTheAdapterOfTheEngineTypeOnce() {
        TRTCCloud trtc = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        // Before any configure, initialize returns -1.
        assertEquals(-1, engine.initialize(options(RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY, null)));
        assertFalse("Tencent needs the app id", engine.configure(options(RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT, null)));
        // The app id arrives as the Double 1400.0 and reaches TRTC as the int 1400.
        assertTrue(engine.configure(options(RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT, 1400.0)));
        assertTrue(engine.adapter instanceof TencentRtcAdapter);
        // Configured engines keep their adapter whatever the next options say.
        assertTrue(engine.configure(options(RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY, null)));
        assertTrue(engine.adapter instanceof TencentRtcAdapter);

        Map<String, Object> room = new HashMap<>();
        room.put("uid", "1010");
        room.put("roomid", 42);
        // The room join takes uid and roomid from this map, and the app id and the 1010-sig token
        // from the earlier configure.
        assertEquals(0, engine.initialize(room));
        assertTrue(trtc.inRoom);
        assertEquals(1400, trtc.roomParams.sdkAppId);
        assertEquals("1010-sig", trtc.roomParams.userSig);

        // Device controls reach the engine.
        engine.setMuted(true);
        engine.setAutoSubscribe(true);
        engine.muteRemote("1020", true, 0);
        engine.setVolumeScale(0.5f);
        engine.getStreamId();
        assertTrue(trtc.allRemoteVideoMuted);
        assertTrue(trtc.allRemoteAudioMuted);
        assertTrue(trtc.mutedRemoteAudio.contains("1020"));
        // 5.0 is the 0.5 passed to setVolumeScale times 10, the same scaling the Tencent adapter
        // applies to zoom levels.
        assertEquals(5.0f, trtc.cameraZoomRatio, 0);
        assertFalse(trtc.frontCamera);

        // Destroyed, the engine leaves the room and configures anew.
        engine.destroy();
        assertFalse(trtc.inRoom);
        // After destroy, the BJY options are accepted and give a BjyRtcAdapter, and the event
        // handler is cleared.
        assertTrue(engine.configure(options(RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY, null)));
        assertTrue(engine.adapter instanceof BjyRtcAdapter);
        assertNull(engine.eventHandler);
    }

    /** T1: a mirrored BJY view mirrors its renderer once its fit mode is set. */
    @Test
    public void mirroredBjyViewMirrorsItsRenderer() throws ReflectiveOperationException {
        RtcEngine.VideoView view = new RtcEngine.VideoView(RuntimeEnvironment.getApplication(), true,
                RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY);
        // Mirror is set first; the renderer shows it once setFitMode runs.
        view.setMirror(true);
        view.setFitMode(RtcConstants.RenderMode.BJYRtcRenderModeFit);
        // renderer is a private field of renderView, so it is read through reflection.
        Field renderer = view.renderView.getClass().getDeclaredField("renderer");
        renderer.setAccessible(true);
        assertTrue(((FrameRenderer) renderer.get(view.renderView)).mirror);
    }
}
