/*
 * Tests the RtmpEngine singleton on Robolectric's ShadowMediaPlayer. Each created player's shadow
 * is collected, and the tests drive preparation and errors by hand, then advance the main looper
 * past the retry delay. Listener events are recorded as short strings such as "ready 7", so each
 * test checks how many pulls were made and what was reported.
 */
package app.brivirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import bjy.rtc.ErrorCode;

import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import player.PlayerStatus;

/** T8: RTMP/CDN pull plays, retries failed pulls five times, then reports; low frame rate reports a freeze. */
@RunWith(RobolectricTestRunner.class)
public class RtmpEngineTest {
    /**
     * Copy-on-write lists, because the poll loop below reads events while the engine may add to
     * them from another thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    /**
     * The engine is a singleton, so it is disposed after each test.
     */
    @After
    public void tearDown() {
        RtmpEngine.getInstance(RuntimeEnvironment.getApplication()).dispose();
    }

    @Test
    public void playRetryAndFreeze() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RtmpEngine engine = engine();
        FrameLayout parent = new FrameLayout(context);
        SurfaceRenderView view = new SurfaceRenderView(context);
        parent.addView(view);

        engine.playAV("7", "", true, true, view, 1);
        engine.playAV("7", "rtmp://live.test/app/7", false, false, view, 1);
        // Two events follow the empty url and the pull with neither audio nor video; only the
        // first is checked, as INVALID_PARAMETERS.
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error " + ErrorCode.INVALID_PARAMETERS.getCode()));
        events.clear();

        engine.playAV("7", "rtmp://live.test/app/7", true, true, view, 1);
        players.get(0).invokePreparedListener();
        // Polls up to 100 times at 10 ms, about one second, for the freeze report that follows
        // readiness.
        for (int i = 0; i < 100 && !events.contains("frozen 7"); i++) {
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.contains("ready 7") && events.contains("frozen 7"));

        // Each error, MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO (-1004), hits the newest
        // player and is followed by 7 seconds of main-looper time. Six players means the first
        // pull plus five retries. The sixth error gets no new player and is reported as
        // PLAY_ERROR, with the stream id 7 as its message.
        for (int i = 0; i < 6; i++) {
            players.get(players.size() - 1).invokeErrorListener(1, -1004);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        }
        assertEquals(6, players.size());
        assertTrue(events.toString(), events.contains("error " + ErrorCode.PLAY_ERROR.getCode() + " 7"));
    }

    private RtmpEngine engine() {
        // Every source lasts 100000 ms and has a preparation delay of -1, so players never finish
        // preparing on their own and each test calls invokePreparedListener.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, -1));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RtmpEngine engine = RtmpEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.setListener(new EngineListener() {
            public void onError(ErrorCode code, String msg) { events.add("error " + code.getCode() + " " + msg); }
            public void onStreamReady(String url, int sessionType) { events.add("ready " + url); }
            public void onStreamFinished(String streamId, int sessionType) { }
            public void onStreamStarted(String streamId, int sessionType) { }
            public void onStreamStopped(String streamId, int sessionType) { }
            public void onPlayerEvent(String streamId, int sessionType, int event) { }
            public void onVideoSizeChanged(int width, int height, int fps, int sessionType, String streamId) { }
            public void onRemoteFrameFrozen(String uid) { events.add("frozen " + uid); }
        });
        return engine;
    }

    @Test
    public void audioOnlyPullWithoutViewIsRetried() {
        RtmpEngine engine = engine();
        engine.playAV("8", "rtmp://live.test/app/8", true, false, null, 1);
        players.get(0).invokePreparedListener();
        players.get(0).invokeErrorListener(1, -1004);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // A retry runs even without a view: one error and 7 seconds give a second player, still
        // CREATING because it was never prepared.
        assertEquals(2, players.size());
        assertEquals(PlayerStatus.PlayerState.CREATING, engine.getPlayerState("8"));
    }

    @Test
    public void retryOfAClosedPlayerLeavesTheReplayAlone() {
        RtmpEngine engine = engine();
        engine.playAV("9", "rtmp://live.test/app/9", true, false, null, 1);
        players.get(0).invokePreparedListener();
        players.get(0).invokeErrorListener(1, -1004);
        // The error's retry is still pending when the stream is closed and played again. After the
        // delay there is no third player, and the replay stays PLAYING.
        engine.playAVClose("9", 1);
        engine.playAV("9", "rtmp://live.test/app/9", true, false, null, 1);
        players.get(1).invokePreparedListener();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(2, players.size());
        assertEquals(PlayerStatus.PlayerState.PLAYING, engine.getPlayerState("9"));
    }
}
