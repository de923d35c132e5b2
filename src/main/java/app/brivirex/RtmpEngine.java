/*
 * Runs one media player per uid for pulling remote streams, each with a StreamQualityMonitor, and
 * relays their events to a single EngineListener. playAV builds a PlayerStatus from a PlayParams
 * record, attaches a listener and a monitor, and stores all three in maps keyed by uid; an
 * automatic stop releases the player and monitor but keeps the PlayParams for the replay. Playback
 * errors are retried on the main looper with a growing delay: stopOrRestartStream stops the player
 * and replays it from the saved PlayParams, and once the retries are used up PLAY_ERROR is
 * reported. The engine is a process-wide singleton holding the application context.
 */
package app.brivirex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bjy.rtc.ErrorCode;
import app.rtc.LogUtil;
import rtc.engine.StreamQualityMonitor;
import player.PlayerCanvas;
import player.PlayerListener;
import player.PlayerStatus;
import player.PlayerStatus.PlayParams;
import player.PlayerStatus.PlayerState;

public class RtmpEngine implements StreamQualityMonitor.StreamQualityListener {
    private static final String TAG = "bjyrtc-" + "BJYRtmpEngine";
    private static RtmpEngine instance = null;
    /**
     * Set on the first getInstance call only.
     */
    private static Context appContext;
    /**
     * Public methods treat a uid missing from this map as having no player.
     */
    private ConcurrentHashMap<String, PlayerStatus> players = new ConcurrentHashMap<String, PlayerStatus>();
    /**
     * Kept after an automatic stop so stopOrRestartStream can rebuild the player; a plain HashMap,
     * unlike the other two maps.
     */
    private HashMap<String, PlayParams> playerParams = new HashMap<String, PlayParams>();
    private ConcurrentHashMap<String, StreamQualityMonitor> sessions = new ConcurrentHashMap<String, StreamQualityMonitor>();
    private EngineListener listener = null;
    /**
     * Copied into PlayParams by playAV, so it only affects players created afterwards.
     */
    private float volume;
    private int mode = 0;

    /**
     * Shared by all players: onPullError increments it and onPrepared resets it only when a
     * listener is set, so errors on one stream use up the budget and lengthen the delay for the
     * others.
     */
    private int restartTimes = 0;

    /**
     * Maximum number of automatic restarts after a pull stream error.
     */
    private int restartMax = 5;

    /**
     * Once the instance exists the context argument is not used.
     */
    public static RtmpEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (RtmpEngine.class) {
                appContext = context.getApplicationContext();
                instance = new RtmpEngine();
            }
        }
        return instance;
    }

    /**
     * Monitors are stopped before their players are released. When players is empty nothing is
     * stopped or cleared, and only the listener is dropped.
     */
    public void dispose() {
        if (players.size() > 0) {
            //uninit stream quality monitor
            for (Map.Entry<String, StreamQualityMonitor> entry : sessions.entrySet()) {
                entry.getValue().stop();
            }
            sessions.clear();

            //uninit media player
            Iterator<Map.Entry<String, PlayerStatus>> it = players.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PlayerStatus> entry = it.next();
                entry.getValue().release();
            }
            players.clear();
            playerParams.clear();
        }
        listener = null;
        LogUtil.info(TAG, "dispose " + "BJYRtmpEngine");
    }

    /**
     * Replaces any existing player for uid unless that player is still CREATING. A null or empty
     * url, or both a and v false, raises INVALID_PARAMETERS with uid as the message. A non-null
     * canvas that is not a SurfaceRenderView throws ClassCastException at the cast. If init fails
     * nothing is stored and the listener is not told.
     */
    public void playAV(String uid, String url, boolean a, boolean v, PlayerCanvas canvas, int sessionType) {
        LogUtil.info(TAG, "playAV, uid=" + uid + ", url=" + url + ", a=" + a + ", v=" + v
                + ", sessionType=" + sessionType + ", canvas=" + canvas);
        if (null == url || url.isEmpty() || (!a && !v)) {
            if (null != listener) {
                listener.onError(ErrorCode.INVALID_PARAMETERS, uid);
            }
            return;
        }

        if (this.players.containsKey(uid)) {
            PlayerStatus mediaPlayer = this.players.get(uid);
            LogUtil.warn(TAG, "Exist player, current state=" + mediaPlayer.getState());
            // The player being created keeps its url and only takes the new canvas.
            if (mediaPlayer.getState() == PlayerState.CREATING) {
                LogUtil.warn(TAG, "Previous player[uid="
                        + uid + "] is creating, discard this playAV action");
                mediaPlayer.setCanvas(canvas);
                return;
            }

            //uninit stream quality monitor
            StreamQualityMonitor sessionMonitor = this.sessions.get(uid);
            if (null != sessionMonitor) {
                sessionMonitor.stop();
                this.sessions.remove(uid);
            }

            //uninit media player
            mediaPlayer.release();
            this.players.remove(uid);
            this.playerParams.remove(uid);
        }

        LogUtil.info(TAG, "Create a new bjy media player");
        PlayParams params = new PlayParams(uid, url, (SurfaceRenderView) canvas, sessionType, a, v, false, volume);
        PlayerStatus mediaPlayer = new PlayerStatus(params);
        mediaPlayer.setAutoRetry(false);
        mediaPlayer.setCanvas(canvas);
        mediaPlayer.setPlayMode(mode);
        if (!mediaPlayer.init(appContext)) {
            LogUtil.error(TAG, "Failed to init bjy media player");
            return;
        }
        mediaPlayer.setListener(new PlayerListener() {

            // Retries while the count before incrementing is below restartMax. With restartMax 5,
            // errors at counts 0 through 4 are retried and the sixth reports PLAY_ERROR. Every
            // further error also reports until onPrepared resets the count.
            private void onPullError(int what, int extra, String uid) {
                LogUtil.error(TAG, "pull stream error what=" + what + ", extra=" + extra + ", " +
                        "auto close and pull again restartTimes=" + restartTimes);
                if (restartTimes++ < restartMax) {
                    LogUtil.warn(TAG, "pull stream error, retry");
                    stopOrRestartStream(true, uid);
                    stopOrRestartStream(false, uid);
                } else {
                    if (null != RtmpEngine.this.listener) {
                        listener.onError(ErrorCode.PLAY_ERROR, uid);
                    }
                }
            }

            // uid is passed as the first argument of onStreamReady.
            @Override
            public void onPrepared() {
                LogUtil.info(TAG, "~ bjy media player prepared ~ video size: " + mediaPlayer.getVideoWidth() + "x" + mediaPlayer.getVideoHeight());
                if (listener != null) {
                    listener.onStreamReady(uid, sessionType);
                    listener.onStreamStarted(uid, sessionType);
                    // 连接成功后重置重试次数
                    restartTimes = 0;
                }
            }

            @Override
            public void onVideoSizeChanged(int w, int h) {
                LogUtil.info(TAG, "rtmp stream video size changed to: " + w + "x" + h);
                if (listener != null) {
                    listener.onVideoSizeChanged(w, h, 0, sessionType, mediaPlayer.getStreamId());
                }
            }

            @Override
            public void onStreamFinished() {
                if (listener != null) {
                    listener.onStreamFinished(mediaPlayer.getStreamId(), sessionType);
                }
            }

            @Override
            public void onStreamStopped() {
                if (listener != null) {
                    listener.onStreamStopped(mediaPlayer.getStreamId(), sessionType);
                }
            }

            @Override
            public void onPlayError(int what, int extra) {
                // retry later, waiting one more second for each previous restart
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The identity check drops the retry if this uid has since been closed or given
                // another player, so a stale error cannot restart a newer stream.
                Runnable myRunnable = () -> {
                    if (RtmpEngine.this.players.get(uid) == mediaPlayer) {
                        onPullError(what, extra, uid);
                    }
                };
                // With restartTimes at 2 when the error arrives, the retry runs after 1000 + 2 *
                // 1000 = 3000 ms.
                mainHandler.postDelayed(myRunnable, 1000 + restartTimes * 1000L);
            }

            @Override
            public void onPlayerEvent(int event) {
                if (listener != null) {
                    listener.onPlayerEvent(mediaPlayer.getStreamId(), sessionType, event);
                }
            }
        });
        // Stored only after init succeeds, so lookups never find a player that failed to init.
        this.players.put(uid, mediaPlayer);
        this.playerParams.put(uid, params);

        //init stream quality monitor
        StreamQualityMonitor sessionMonitor = new StreamQualityMonitor(uid, mediaPlayer);
        sessionMonitor.setListener(this);
        sessionMonitor.start();
        this.sessions.put(uid, sessionMonitor);
    }

    /**
     * Removing the PlayParams keeps a later stopOrRestartStream from replaying this uid. When no
     * player exists for any uid it returns at once, leaving any saved PlayParams in place.
     */
    public void playAVClose(String uid, int sessionType) {
        LogUtil.info(TAG, "playAVClose, uid=" + uid + ", sessionType=" + sessionType
                + ", player size=" + players.size());
        if (players.isEmpty()) {
            return;
        }

        //uninit stream quality monitor
        StreamQualityMonitor sessionMonitor = this.sessions.get(uid);
        if (null != sessionMonitor) {
            sessionMonitor.stop();
            this.sessions.remove(uid);
        }

        PlayerStatus mp = players.get(uid);
        if (mp != null) {
            mp.release();
            players.remove(uid);
            LogUtil.debug(TAG, "remove mediaPlayerList key=" + uid);
        }
        players.remove(uid);
        playerParams.remove(uid);
    }

    /**
     * Unknown uids are ignored here, as in resumePlayer and setPlayerOption.
     */
    public void pausePlayer(String uid) {
        if (players.isEmpty()) {
            return;
        }
        PlayerStatus mp = players.get(uid);
        if (mp != null) {
            mp.pause();
        }
    }

    public void resumePlayer(String uid) {
        if (players.isEmpty()) {
            return;
        }
        PlayerStatus mp = players.get(uid);
        if (mp != null) {
            mp.resume();
        }
    }

    public void setPlayerOption(String uid, int opts) {
        if (players.isEmpty()) {
            return;
        }
        PlayerStatus mp = players.get(uid);
        if (mp != null) {
            mp.setOption(opts);
        }
    }

    /**
     * Volumes of zero or below are ignored, and the engine-wide volume for new players is not
     * changed.
     */
    public void setPlayerVolume(String uid, float volume) {
        if (players.isEmpty() || volume <= 0) {
            return;
        }
        PlayerStatus mp = players.get(uid);
        if (mp != null) {
            mp.setVolume(volume);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(EngineListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 for a userId without a player, as getVideoTimestamp does.
     */
    public long getAudioTimestamp(String userId) {
        if (players.isEmpty()) {
            return 0;
        }
        PlayerStatus mp = players.get(userId);
        if (null != mp) {
            return mp.getAudioTimestamp();
        }
        return 0;
    }

    public long getVideoTimestamp(String userId) {
        if (players.isEmpty()) {
            return 0;
        }
        PlayerStatus mp = players.get(userId);
        if (null != mp) {
            return mp.getVideoTimestamp();
        }
        return 0;
    }

    /**
     * UINT is also the answer for a userId without a player.
     */
    public PlayerState getPlayerState(String userId) {
        if (players.isEmpty()) {
            return PlayerState.UINT;
        }
        PlayerStatus mp = players.get(userId);
        if (null != mp) {
            return mp.getState();
        }
        return PlayerState.UINT;
    }


    /**
     * Called by each StreamQualityMonitor; nothing is forwarded or logged without a listener.
     */
    @Override
    public void onQualityLow(String uid) {
        if (this.listener != null) {
            listener.onRemoteFrameFrozen(uid);
            LogUtil.info(TAG, "rtmp  onRemoteFrameFreeze is frozen uid:" + uid);
        }
    }


    /**
     * With stop true, it releases each matching player and its monitor, keeps the PlayParams and
     * marks them autoReplay. With stop false, it replays each matching entry marked autoReplay
     * through playAV. A null or empty uid matches every stream, and matching ignores case.
     */
    public void stopOrRestartStream(boolean stop, String uid) {
        LogUtil.info(TAG, "stopOrRestartAvStream, stop:" + stop + ", uid:" + uid + ", av params size:" + playerParams.size());
        for (String streamId : playerParams.keySet()) {
            if (null == uid || uid.isEmpty() || streamId.compareToIgnoreCase(uid) == 0) {
                if (stop) {
                    PlayerStatus mp = players.get(streamId);
                    if (mp != null) {
                        StreamQualityMonitor sessionMonitor = this.sessions.get(streamId);
                        if (null != sessionMonitor) {
                            sessionMonitor.stop();
                            this.sessions.remove(streamId);
                        }
                        LogUtil.warn(TAG, "Dispose bjy media player[uid=" + streamId + "] automatically");
                        mp.release();
                        players.remove(streamId);
                        // Only streams that had a live player are marked, so the restart pass
                        // replays just those this pass stopped.
                        playerParams.get(streamId).autoReplay = true;
                    }
                } else {
                    if (playerParams.get(streamId).autoReplay) {
                        LogUtil.warn(TAG, "Replay bjy media player[uid=" + streamId + "] automatically");
                        // The mark is cleared before replaying, so a second restart call does not
                        // replay the stream again.
                        playerParams.get(streamId).autoReplay = false;
                        SurfaceView view = playerParams.get(streamId).surfaceView;
                        if (null != view) {
                            LogUtil.info(TAG, "remove old surface view from parent");
                            // A view with a parent is swapped for a new SurfaceRenderView, added
                            // to the end of that parent and saved for the replay. A view without a
                            // parent is reused as it is.
                            ViewGroup group = (ViewGroup) view.getParent();
                            if (group != null) {
                                group.removeView(view);
                                LogUtil.info(TAG, "create a new surface view");
                                playerParams.get(streamId).surfaceView = new SurfaceRenderView(appContext);
                                group.addView(playerParams.get(streamId).surfaceView);
                            }
                            if (playerParams.get(streamId) != null) {
                                playAV(playerParams.get(streamId).uid, playerParams.get(streamId).url,
                                        playerParams.get(streamId).audioEnabled, playerParams.get(streamId).videoEnabled,
                                        playerParams.get(streamId).surfaceView,
                                        playerParams.get(streamId).sessionType);
                            }

                        } else {
                            LogUtil.info(TAG, "No surface view, replay without canvas");
                            playAV(playerParams.get(streamId).uid, playerParams.get(streamId).url,
                                    playerParams.get(streamId).audioEnabled, playerParams.get(streamId).videoEnabled,
                                    null, playerParams.get(streamId).sessionType);
                        }
                    }
                }
            }
        }
    }
}
