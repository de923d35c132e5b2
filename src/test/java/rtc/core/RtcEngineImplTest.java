/*
 * Joins a room through BrtcAdapter and the RtcEngine it wraps, with the engine's API URL pointed
 * at a MockWebServer that answers the token request. The first test then probes the limits on
 * custom command messages. A second test feeds an adapter frame reports for one remote stream and
 * waits for its freeze callback. tearDown destroys the engine singleton after each test so the
 * next one starts without it.
 */
package rtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.brivirex.BrtcAdapter;
import app.brivirex.RtcEngineObserver;
import app.jaltavia.BRTCAdapter;
import app.jaltavia.BRTCAdapterTest;

import bjy.rtc.RtcConstants;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** T3: the BRTC adapter joins through RtcEngineImpl, which limits custom commands. */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineImplTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        RtcEngineImpl.destroy();
        server.shutdown();
    }

    /**
     * Reads a private field by name; getDeclaredField looks only at the object's own class, not at
     * its superclasses.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void joinsAndLimitsCustomCommands() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.enqueue(new MockResponse().setBody("{\"data\":{\"ut\":\"" + BRTCAdapterTest.token("{\"r\":\"1001\",\"m\":0}")
                + "\",\"services\":{}}}"));
        server.start();
        BrtcAdapter adapter = new BrtcAdapter(RuntimeEnvironment.getApplication());
        Map<String, Object> params = new HashMap<>();
        params.put("token", "sig");
        params.put("appId", "7");
        params.put("engine_type", RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_LORRAZO);
        assertTrue(adapter.validateParams(params));
        RtcEngine engine = BrtcAdapter.getEngine(adapter);
        // Must come before applyParams, so that the join's token request goes to the local server.
        engine.callExperimentalAPI("{\"brtc.global.config\":{\"api_url\":\"http://127.0.0.1:" + server.getPort() + "\"}}");
        params.put("roomid", "1001");
        params.put("uid", "42");
        adapter.applyParams(params);
        BRTCAdapter brtc = (BRTCAdapter) field(engine, "adapter");
        // Waits until the BRTC adapter's adaptee field is set before the recorded request is read.
        BRTCAdapterTest.await(() -> {
            try {
                return field(brtc, "adaptee") != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("/vrm/api/auth/token/vt", server.takeRequest().getPath());

        byte[] kilobyte = new byte[1000];
        // Command ids 0 and 11 are refused while 1 and 10 pass below, so accepted ids lie in 1 to
        // 10. A 1001-byte payload is refused, while 1000 bytes pass.
        assertFalse(engine.sendCustomCmdMsg(0, kilobyte, true, true));
        assertFalse(engine.sendCustomCmdMsg(11, kilobyte, true, true));
        assertFalse(engine.sendCustomCmdMsg(1, new byte[1001], true, true));
        // Eight 1000-byte messages use up 8000 bytes, and the next one, a single byte, is refused.
        // The byte budget is therefore spent before any count limit is reached.
        for (int i = 0; i < 8; i++) {
            assertTrue("message " + i, engine.sendCustomCmdMsg(1, kilobyte, true, true));
        }
        assertFalse(engine.sendCustomCmdMsg(1, new byte[1], true, true));
        // Waits just past one second so the sending window starts afresh.
        Thread.sleep(1001);
        // With 1-byte payloads the byte budget stays far off: 30 messages pass and the 31st is
        // refused by the count limit.
        for (int i = 0; i < 30; i++) {
            assertTrue("message " + i, engine.sendCustomCmdMsg(10, new byte[1], true, true));
        }
        assertFalse(engine.sendCustomCmdMsg(10, new byte[1], true, true));
    }

    @Test
    public void aSubscribedStreamWithNoFramesIsReportedFrozen() throws Exception {
        List<String> frozen = new CopyOnWriteArrayList<>();
        BrtcAdapter adapter = new BrtcAdapter(RuntimeEnvironment.getApplication()) {
            @Override
            public void onRemoteFreeze(String uid) {
                frozen.add(uid);
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("token", "sig");
        params.put("appId", "7");
        params.put("engine_type", RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_TRTC);
        adapter.validateParams(params);
        adapter.setRemoteStreamFlags("1000", true, true, 0);
        // Six frame reports built from fresh NetworkStats, whose fields the test never sets, stand
        // for a subscribed stream that delivers no frames.
        for (int i = 0; i < 6; i++) {
            adapter.setRemoteFrameListener("1000", new RtcEngineObserver.NetworkStats(), false, false);
        }
        // Switching the check off stops further reports, so the list can be compared as the single
        // entry for stream 1000.
        adapter.enableFreezeCheck(true, "1000");
        BRTCAdapterTest.await(() -> !frozen.isEmpty());
        adapter.enableFreezeCheck(false, "1000");
        assertEquals("[1000]", frozen.toString());
    }
}
