package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.tencent.trtc.TRTCCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.brivirex.BjyRtcAdapter;
import app.brivirex.BrtcAdapter;
import app.brivirex.RtcEngine;
import app.brivirex.RtcEngineObserver;
import app.brivirex.TencentRtcAdapter;
import app.room.LiveConstants;
import app.room.RoomController;
import app.rtc.engine.BRTCEngine;
import bjy.rtc.ErrorCode;
import player.listener.PlayerEventListener;
import rtc.adapter.BrtcEventHandler;
import rtc.core.RtcTypes;
import server.LiveServer;
import trtc.adapter.TrtcAdapter;

/**
 * The AV manager as the room sets it going on login: the engine it picks by the room's count (webrtc_type) and
 * the engine events it routes. Robolectric's instrumentation stands in for the legacy player's native library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "camera.capture")
public class AvManagerImplTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    /** A teacher enters a room whose class has the given count; null if the join failed. */
    static RoomController enterTeacher(RoomStand stand, String roomId, int count) throws InterruptedException {
        stand.server.setWebrtcType(roomId, count);
        LiveRoomBaseActivity screen = stand.enter(roomId, "1001", "Ann", 1);
        return screen == null ? null : screen.getController().getRoom();
    }

    static RtcEngine engine() {
        return RtcEngine.getInstance(RuntimeEnvironment.getApplication());
    }

    static TRTCCloud trtc() {
        return TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void choosesEngineByRoomCount() throws Exception {
        RoomController tencent = enterTeacher(stand, "53", 3);
        assertNotNull(tencent);
        assertTrue(engine().adapter instanceof TencentRtcAdapter);
        assertTrue(tencent.isAVActive());
        assertTrue(tencent.getPlayer() instanceof OverrideMediaPlayer);
        assertTrue(tencent.getRecorder() instanceof RtcRecorderImpl);
        // The TRTC room is entered with the master server's credentials for this user.
        assertTrue(trtc().inRoom);
        assertEquals(tencent.getCurrentUser().getUserId(), trtc().roomParams.userId);
        assertEquals(1, trtc().roomParams.sdkAppId);
        assertTrue(trtc().roomParams.userSig.startsWith(tencent.getCurrentUser().getUserId() + "-"));
        assertTrue(trtc().roomParams.businessInfo.contains("53"));
        stand.closeScreens();
        assertFalse("quitting the room leaves the TRTC room", trtc().inRoom);

        Map<Integer, Class<?>> adapters = Map.of(1, BjyRtcAdapter.class, 4, BrtcAdapter.class, 5, BrtcAdapter.class);
        for (Map.Entry<Integer, Class<?>> entry : adapters.entrySet()) {
            assertNotNull(enterTeacher(stand, "5" + entry.getKey(), entry.getKey()));
            assertEquals(entry.getValue(), engine().adapter.getClass());
            stand.closeScreens();
        }

        // Count 0: the legacy player and publisher over the native controller, no RTC engine.
        RoomController legacy = enterTeacher(stand, "50", 0);
        assertNotNull(legacy);
        assertFalse(legacy.isAVActive());
        assertTrue(legacy.getPlayer() instanceof LPPlayerImpl);
        assertTrue(legacy.getRecorder() instanceof LivePublishPresenter);
        stand.closeScreens();

        // Count 2 (Agora) has no engine here: the join is refused.
        stand.server.setWebrtcType("52", 2);
        LiveRoomBaseActivity agora = stand.open("52", "1001", "Ann", 1);
        assertTrue(RoomStand.await(agora, "join error -65"));
    }

    /**
     * T4, T5: a room whose engine needs a user token (count 5 BRTC's own engine, 4 TRTC through BRTC) fetches it from
     * the token API, which the JVM's proxy setting leads to the stand-in, and joins the engine the token names.
     */
    @Test
    public void tokenEnginesJoinWithTheServersToken() throws Exception {
        Map<String, String> earlier = new HashMap<>();
        for (String key : new String[]{"https.proxyHost", "https.proxyPort", "http.nonProxyHosts"}) {
            earlier.put(key, System.getProperty(key));
        }
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(stand.server.getProxyPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|*." + LiveServer.DOMAIN);
        try {
            assertNotNull(enterTeacher(stand, "55", 5));
            assertTrue(RoomStand.await(() -> field(adaptee(), "client") != null
                    && "55".equals(String.valueOf(field(field(adaptee(), "client"), "roomId")).split("@")[0])));
            assertTrue(adaptee() instanceof BRTCEngine);
            stand.closeScreens();
            assertNotNull(enterTeacher(stand, "54", 4));
            assertTrue(RoomStand.await(() -> adaptee() instanceof TrtcAdapter && trtc().inRoom));
        } finally {
            // The BRTC engine is one per process: the next test starts without this one.
            stand.closeScreens();
            rtc.core.RtcEngine.destroy();
            earlier.forEach((key, value) -> {
                if (value == null) {
                    System.clearProperty(key);
                } else {
                    System.setProperty(key, value);
                }
            });
        }
    }

    /** The engine BRTCAdapter made from the token of the room's join (null before). */
    private static Object adaptee() {
        return field(field(BrtcAdapter.getEngine((BrtcAdapter) engine().adapter), "adapter"), "adaptee");
    }

    private static Object field(Object owner, String name) {
        if (owner == null) {
            return null;
        }
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void routesEngineEvents() throws Exception {
        RoomController room = enterTeacher(stand, "53", 3);
        assertNotNull(room);
        List<Long> errors = new ArrayList<>();
        room.setErrorListener(error -> errors.add(error.getCode()));
        RtcEngineObserver observer = engine().eventHandler;

        // Engine errors 20006 and 11003 become the room's -51 and -50; others are only logged.
        observer.onResult(new ErrorCode(20006, "render limit"));
        observer.onResult(new ErrorCode(11003, "camera"));
        observer.onResult(new ErrorCode(12345, "other"));
        // Disconnects within 2 s of each other are reported once (-35).
        observer.onVideoFrame(0, "lost");
        observer.onVideoFrame(0, "lost");
        RoomStand.idle(100);
        assertEquals(List.of(-51L, -50L, -35L), errors);

        // Volume levels: key "0" is the local recorder, other keys the remote players.
        List<LiveConstants.Level> remote = new ArrayList<>();
        room.getPlayer().observePlayerSize("1010").subscribe(remote::add);
        Map<String, String> levels = new HashMap<>();
        levels.put("0", "161");
        levels.put("1010", "85");
        observer.onCustomInfo(new HashMap<>(levels));
        assertEquals(LiveConstants.Level.HIGH, ((RtcRecorderImpl) room.getRecorder()).getMediaState().getValue());
        assertEquals(List.of(LiveConstants.Level.LOW), remote);
        levels.put("0", "0");
        observer.onCustomInfo(new HashMap<>(levels));
        assertEquals(LiveConstants.Level.NONE, ((RtcRecorderImpl) room.getRecorder()).getMediaState().getValue());
    }

    /** T3, M1: the BRTC adapter's handler passes a remote stream's connection state on to the room's player. */
    @Test
    public void brtcStreamConnectionStateReachesThePlayer() throws Exception {
        RoomController room = enterTeacher(stand, "53", 3);
        assertNotNull(room);
        List<String> states = new ArrayList<>();
        room.getPlayer().addPlayerListener(new PlayerEventListener() {
            @Override
            public void onStateChanged(String path, boolean forAsync) {
                states.add(path + " " + forAsync);
            }

            @Override
            public void onProgressUpdate(String msg, int position) {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete(String msg) {
            }

            @Override
            public void onStreamStopped(String msg) {
            }
        });
        BrtcEventHandler handler = new BrtcEventHandler(RuntimeEnvironment.getApplication(), null);
        try {
            handler.setListener(engine().eventHandler);
            handler.onUserQuality("10100", RtcTypes.ConnectionState.Connected);
            handler.onUserQuality("10100", RtcTypes.ConnectionState.Failed);
            RoomStand.idle(100);
            assertEquals(List.of("10100 true", "10100 false"), states);
        } finally {
            // The BRTC engine the handler made is one per process: the next test starts without it.
            rtc.core.RtcEngine.destroy();
        }
    }
}
