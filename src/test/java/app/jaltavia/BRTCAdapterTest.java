/*
 * Runs BRTCAdapter.joinRoom against a MockWebServer that serves both the token API and the report
 * endpoint. It checks which custom event codes each bad token reply raises, that a valid token
 * selects BRTCEngine or TrtcAdapter, and that a beauty level set before the token arrives reaches
 * the TRTC engine. A dynamic-proxy listener records every callback as its method name plus first
 * argument. The dispatcher logs report paths and answers every other path with the current
 * tokenReply.
 */
package app.jaltavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.rtc.engine.BRTCEngine;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rtc.core.RtcListener;
import rtc.core.RtcTypes;
import trtc.adapter.TrtcAdapter;

/** T4: the user token fetched by joinRoom is checked, and picks the engine. */
@RunWith(RobolectricTestRunner.class)
public class BRTCAdapterTest {
    /**
     * One server per test instance, so each test starts it with startServer and tearDown shuts it
     * down.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    /**
     * Read on the server's thread and set on the test thread, hence volatile. join sets it before
     * joinRoom, so the request sees the reply meant for that case.
     */
    private volatile String tokenReply;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a dot-separated token: the fixed first segment "h", then the payload JSON in unpadded
     * Base64.
     */
    public static String token(String payload) {
        return "h." + Base64.getEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, idling the main looper each time, so about 5
     * seconds at most. It never fails on a timeout; the assertion that follows does.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private BRTCAdapter join(String appId, String reply) throws Exception {
        tokenReply = reply;
        BRTCAdapter adapter = new BRTCAdapter(RuntimeEnvironment.getApplication());
        // Proxy over every RtcListener method: a call to onCustomEvent with code -2001 is stored
        // as "onCustomEvent-2001". It returns null, which suits void listener methods.
        adapter.setEventListener((RtcListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RtcListener.class}, (p, m, a) -> {
                    events.add(m.getName() + (a != null && a.length > 0 ? a[0] : ""));
                    return null;
                }));
        String base = "http://127.0.0.1:" + server.getPort();
        // Points the token API at the mock server and the report domain at its /report path, so
        // both kinds of request reach the dispatcher.
        adapter.callExperimentalAPI("{\"brtc.global.config\":{\"api_url\":\"" + base + "\",\"sdk_domain\":\"" + base + "/report\"}}");
        // Connects to room "1001" as user 42 with the given app id.
        adapter.joinRoom(new RtcTypes.ConnectParams(appId, "1001", new RtcTypes.UserId(42), "sig"));
        return adapter;
    }

    private void startServer() throws Exception {
        // Quiets MockWebServer's per-request INFO logging.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Report beacons are recorded and answered with an empty 200; every other path
                // gets the token reply.
                if (request.getPath().startsWith("/report")) {
                    reports.add(request.getPath());
                    return new MockResponse();
                }
                return new MockResponse().setBody(tokenReply);
            }
        });
        server.start();
    }

    @Test
    public void tokenChecksReportTheirCodes() throws Exception {
        startServer();
        // Each row holds: app id, token reply, then the event codes expected in order. An empty
        // app id gives -3317 and then -2003. A data value that is an array, or that lacks ut, or
        // where ut is not a valid token gives -2001. A token naming room "999" while the join asks
        // for "1001" gives -3318.
        String[][] cases = {
                {"", "{\"data\":[]}", "-3317", "-2003"},
                {"7", "{\"data\":{}}", "-2001"},
                {"7", "{\"data\":{\"ut\":\"abc\"}}", "-2001"},
                {"7", "{\"data\":{\"ut\":\"abc\",\"services\":{}}}", "-2001"},
                {"7", "{\"data\":{\"ut\":\"" + token("{\"r\":\"999\",\"m\":0}") + "\",\"services\":{}}}", "-3318"},
        };
        for (String[] c : cases) {
            events.clear();
            join(c[0], c[1]);
            List<String> expected = Arrays.asList(c).subList(2, c.length);
            // Waits only until as many events as expected have arrived, then compares them all, so
            // an extra late event may still be missed.
            await(() -> events.size() >= expected.size());
            // The method name is stripped from each event so only the codes are compared.
            assertEquals(Arrays.toString(c), expected, events.stream().map(e -> e.replace("onCustomEvent", "")).collect(Collectors.toList()));
        }
        // The five cases raise six events in all (2 + 1 + 1 + 1 + 1), and the test waits for a
        // report for each.
        await(() -> reports.size() >= 6);
        assertTrue(reports.toString(), reports.toString().contains("err_code=-3317"));
    }

    @Test
    public void tokenPicksTheEngine() throws Exception {
        startServer();
        // Mode m 0 with a room matching "1001" selects BRTCEngine.
        BRTCAdapter brtc = join("7", "{\"data\":{\"ut\":\"" + token("{\"r\":\"1001\",\"m\":0}") + "\",\"services\":{}}}");
        await(() -> adaptee(brtc) != null);
        // Mode m 1 with fields c and l selects TrtcAdapter.
        BRTCAdapter trtc = join("7", "{\"data\":{\"ut\":\"" + token("{\"m\":1,\"c\":1400,\"l\":\"sig\"}") + "\",\"services\":{}}}");
        await(() -> adaptee(trtc) != null);
        assertTrue(adaptee(brtc) instanceof BRTCEngine);
        assertTrue(adaptee(trtc) instanceof TrtcAdapter);
        // Neither good token should cause an error report.
        assertTrue(events.toString(), reports.isEmpty());
    }

    @Test
    public void servicesThatAreNotAnObjectReportTheirCode() throws Exception {
        startServer();
        // services is an array instead of an object, which gives -2001.
        join("7", "{\"data\":{\"ut\":\"abc\",\"services\":[]}}");
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onCustomEvent-2001"), events);
    }

    /**
     * Reads BRTCAdapter's private adaptee field by reflection; it stays null until a token has
     * picked an engine. A reflection failure becomes an AssertionError so the test fails clearly.
     */
    private static Object adaptee(BRTCAdapter adapter) {
        try {
            Field f = BRTCAdapter.class.getDeclaredField("adaptee");
            f.setAccessible(true);
            return f.get(adapter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void beautyLevelSetBeforeTheTokenReachesTheTrtcEngine() throws Exception {
        startServer();
        tokenReply = "{\"data\":{\"ut\":\"" + token("{\"m\":1,\"c\":1400,\"l\":\"sig\"}") + "\",\"services\":{}}}";
        BRTCAdapter adapter = new BRTCAdapter(RuntimeEnvironment.getApplication());
        // The level is set on the reporter before joinRoom, before any engine exists, so the
        // adapter has to keep it and pass it on once TRTC is chosen.
        adapter.getReporter().setBeautyLevel(0.5f);
        adapter.callExperimentalAPI("{\"brtc.global.config\":{\"api_url\":\"http://127.0.0.1:" + server.getPort() + "\"}}");
        adapter.joinRoom(new RtcTypes.ConnectParams("7", "1001", new RtcTypes.UserId(42), "sig"));
        com.tencent.trtc.TRTCCloud trtc = com.tencent.trtc.TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        // TRTCCloud.sharedInstance returns the engine that the adapter also used, so its
        // beautyLevel field shows what was passed in.
        await(() -> trtc.beautyLevel > 0);
        // The 0.5 set on the reporter arrives as level 5.
        assertEquals(5, trtc.beautyLevel, 0);
    }
}
