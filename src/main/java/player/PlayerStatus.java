/*
 * Wraps one android MediaPlayer per pull stream. PlayParams holds everything needed to reopen the
 * same url. init creates the player, registers its callbacks, attaches the canvas, sets the volume
 * and opens the source; openSource resets the player and prepares asynchronously, and the prepared
 * callback starts playback by itself and tells the listener. Errors either reopen the url through
 * openSource or reach the listener, depending on autoRetry, and buffering info toggles the stalled
 * flag read by the quality getters. release stops and frees the player and nulls it, which turns
 * the control methods into no-ops and makes the timestamp and frame-rate getters return 0.
 */
package player;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baijiayun.bjyrtcengine.iPlayer.SurfaceRenderView;

import java.io.IOException;

import app.rtc.LogUtil;

/**
 * One pull-stream (RTMP/FLV/HLS) player keyed by a uid, over android.media.MediaPlayer. It keeps
 * its state, tells stalls from playing frames for the quality monitor and reports its events to
 * one PlayerListener.
 */
public class PlayerStatus {
    private static final String TAG = "bjyrtc-PlayerStatus";

    /**
     * Everything needed to start the same stream again.
     */
    public static class PlayParams {
        public String uid;
        public String url;
        public SurfaceRenderView surfaceView;
        public int sessionType;
        public boolean audioEnabled;
        public boolean videoEnabled;
        /**
         * Set while the player was stopped automatically and is to be replayed.
         */
        public boolean autoReplay;
        public float volume;

        public PlayParams(String uid, String url, SurfaceRenderView surfaceView, int sessionType, boolean audioEnabled,
                          boolean videoEnabled, boolean autoReplay, float volume) {
            this.uid = uid;
            this.url = url;
            this.surfaceView = surfaceView;
            this.sessionType = sessionType;
            this.audioEnabled = audioEnabled;
            this.videoEnabled = videoEnabled;
            this.autoReplay = autoReplay;
            this.volume = volume;
        }
    }

    /**
     * States between UINT and STOPPING mean a player exists and is starting or playing.
     */
    public enum PlayerState {
        /**
         * Declaration order matters: the timestamp getters treat every constant from PLAYING
         * onward, except ERROR, as past the start of playback, so a new constant changes their
         * result depending on where it goes.
         */
        UINT,
        CREATING,
        PREPARED,
        PLAYING,
        PAUSED,
        STOPPING,
        STOPPED,
        ERROR
    }

    private final PlayParams params;
    private MediaPlayer player;
    /**
     * Written from MediaPlayer callbacks and read by the getters; volatile makes each write
     * visible to other threads.
     */
    private volatile PlayerState state = PlayerState.UINT;
    private PlayerCanvas canvas;
    private PlayerListener listener;
    private Context context;
    /**
     * Defaults to true, so player errors reach the listener only after this is turned off.
     */
    private boolean autoRetry = true;
    /**
     * 0 by default, which selects the cropping scaling mode.
     */
    private int playMode;
    private boolean stalled;
    private int videoWidth;
    private int videoHeight;
    /**
     * -1 means no earlier sample, so the first metrics-based getFrameRate call only records a
     * baseline and returns the previous frameRate, 0 at first.
     */
    private long lastFrames = -1;
    private long lastFramesTime;
    /**
     * Last computed rate; returned again when no time has passed since the previous sample.
     */
    private int frameRate;

    /**
     * Ties the player's display to the surface's lifetime: it is bound again when the surface is
     * created and detached when it is destroyed, so the player does not render into a dead
     * surface.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) {
                player.setDisplay(null);
            }
        }
    };

    public PlayerStatus(PlayParams params) {
        this.params = params;
    }

    /**
     * Creates the player and starts preparing the url. False when the url cannot be opened; the
     * state is then ERROR.
     */
    public boolean init(Context context) {
        // Kept because openSource needs it again on every retry.
        this.context = context;
        state = PlayerState.CREATING;
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // PREPARED lasts only until start is called right after it, so callers
                    // normally see CREATING and then PLAYING.
                    state = PlayerState.PREPARED;
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    mp.start();
                    state = PlayerState.PLAYING;
                    if (listener != null) {
                        listener.onPrepared();
                    }
                }
            });
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    videoWidth = width;
                    videoHeight = height;
                    if (listener != null) {
                        listener.onVideoSizeChanged(width, height);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After completion a later release finds the state STOPPED and does not report
                    // onStreamStopped.
                    state = PlayerState.STOPPED;
                    if (listener != null) {
                        listener.onStreamFinished();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.error(TAG, "play error, uid=" + params.uid + ", what=" + what + ", extra=" + extra);
                    state = PlayerState.ERROR;
                    // With retry on, the listener never hears of the error; a successful reopen
                    // sets the state back to CREATING and a later prepare brings it to PLAYING,
                    // while a failed one leaves ERROR.
                    if (autoRetry) {
                        LogUtil.warn(TAG, "retry " + params.url);
                        openSource();
                    } else if (listener != null) {
                        listener.onPlayError(what, extra);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Stalled from buffering start until buffering ends or the first video frame
                    // is rendered.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        stalled = true;
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                            || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        stalled = false;
                    }
                    if (listener != null) {
                        listener.onPlayerEvent(what);
                    }
                    return false;
                }
            });
            // Usually a no-op here unless setCanvas ran before init; openSource attaches the
            // canvas again.
            attachCanvas();
            applyVolume(params.volume);
            // init's result is that of the first open, so false means the url could not be set or
            // prepared.
            return openSource();
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "failed to create player for " + params.url + ": " + e);
            state = PlayerState.ERROR;
            return false;
        }
    }

    private boolean openSource() {
        try {
            // reset returns the player to idle, which setDataSource requires, also when reopening
            // after an error.
            player.reset();
            player.setDataSource(context, Uri.parse(params.url));
            // Scaling mode and display are applied again on each open, after the data source is
            // set.
            applyPlayMode();
            attachCanvas();
            player.prepareAsync();
            // Stays CREATING until the prepared callback runs.
            state = PlayerState.CREATING;
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtil.error(TAG, "failed to open " + params.url + ": " + e);
            state = PlayerState.ERROR;
            return false;
        }
    }

    private void attachCanvas() {
        // Audio-only streams never bind a surface.
        if (player == null || !params.videoEnabled) {
            return;
        }
        if (canvas instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) canvas).getHolder();
            holder.addCallback(surfaceCallback);
            // Binds now only if the surface already exists; otherwise surfaceCreated binds it
            // later.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                player.setDisplay(holder);
            }
        }
    }

    private void applyVolume(float volume) {
        if (player == null) {
            return;
        }
        // Audio disabled gives 0; otherwise a volume of 0 or below means full volume and anything
        // above 1 is capped, e.g. 0.5 gives 0.5, 0 gives 1.0 and 2.0 gives 1.0.
        float v = params.audioEnabled ? Math.min(1.0F, volume > 0 ? volume : 1.0F) : 0.0F;
        player.setVolume(v, v);
    }

    /**
     * Mode 1 shows the whole picture; any other mode fills the surface and crops.
     */
    private void applyPlayMode() {
        if (player == null) {
            return;
        }
        try {
            player.setVideoScalingMode(playMode == 1 ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        } catch (IllegalStateException e) {
            LogUtil.warn(TAG, "scaling mode not applied: " + e);
        }
    }

    public PlayerState getState() {
        return state;
    }

    public String getStreamId() {
        return params.uid;
    }

    /**
     * Swaps the surface; the player renders into it from now on.
     */
    public void setCanvas(PlayerCanvas canvas) {
        // The old surface must stop calling setDisplay on this player before the new canvas is
        // attached.
        if (this.canvas instanceof SurfaceView) {
            ((SurfaceView) this.canvas).getHolder().removeCallback(surfaceCallback);
        }
        this.canvas = canvas;
        attachCanvas();
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * With auto retry the player reopens the url itself after an error instead of reporting it.
     */
    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        applyPlayMode();
    }

    public void pause() {
        // Only a playing player pauses; any other state leaves it as it is.
        if (player != null && state == PlayerState.PLAYING) {
            player.pause();
            state = PlayerState.PAUSED;
        }
    }

    public void resume() {
        if (player != null && state == PlayerState.PAUSED) {
            player.start();
            state = PlayerState.PLAYING;
        }
    }

    /**
     * Moves playback to the given position in milliseconds.
     */
    public void setOption(int positionMs) {
        // Seeking is ignored before playback starts, after release and after an error.
        if (player != null && (state == PlayerState.PLAYING || state == PlayerState.PAUSED)) {
            player.seekTo(positionMs);
        }
    }

    public void setVolume(float volume) {
        // Stored in params, which init reads when it applies the volume.
        params.volume = volume;
        applyVolume(volume);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Position of the audio clock in milliseconds, 0 before playback.
     */
    public long getAudioTimestamp() {
        // PLAYING, PAUSED, STOPPING and STOPPED pass this check; after release the player is null,
        // so it returns 0.
        if (player == null || state.ordinal() < PlayerState.PLAYING.ordinal() || state == PlayerState.ERROR) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    /**
     * Media time of the frame on screen in milliseconds, 0 before playback.
     */
    public long getVideoTimestamp() {
        if (player == null || state.ordinal() < PlayerState.PLAYING.ordinal() || state == PlayerState.ERROR) {
            return 0;
        }
        // On API 23 and up the media time of the timestamp anchor, in microseconds, is turned into
        // milliseconds, e.g. 12,345,000 µs gives 12,345 ms; older devices fall back to the
        // playback position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player.getTimestamp() != null) {
            return player.getTimestamp().getAnchorMediaTimeUs() / 1000;
        }
        return player.getCurrentPosition();
    }

    /**
     * True while the player buffers after having played.
     */
    public boolean isStalled() {
        return stalled;
    }

    /**
     * Frames per second rendered since the previous call, from the player's frame counter; while
     * that counter is not available, the frame rate of the video track. 0 when nothing plays.
     */
    public int getFrameRate() {
        if (player == null || state != PlayerState.PLAYING) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PersistableBundle metrics = player.getMetrics();
            if (metrics != null && metrics.containsKey(MediaPlayer.MetricsConstants.FRAMES)) {
                long frames = metrics.getLong(MediaPlayer.MetricsConstants.FRAMES);
                long now = SystemClock.elapsedRealtime();
                // Needs an earlier sample and elapsed time, which also avoids dividing by zero
                // when two calls fall in the same millisecond; e.g. 300 frames at 10,000 ms and
                // 330 at 11,000 ms give 30 * 1000 / 1000 = 30.
                if (lastFrames >= 0 && now > lastFramesTime) {
                    frameRate = (int) ((frames - lastFrames) * 1000 / (now - lastFramesTime));
                }
                lastFrames = frames;
                lastFramesTime = now;
                return frameRate;
            }
        }
        // Fallback: the frame rate the video track declares, not one measured from rendering.
        for (MediaPlayer.TrackInfo track : player.getTrackInfo()) {
            if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO && track.getFormat() != null
                    && track.getFormat().containsKey(MediaFormat.KEY_FRAME_RATE)) {
                return track.getFormat().getInteger(MediaFormat.KEY_FRAME_RATE);
            }
        }
        return 0;
    }

    /**
     * Stops and frees the player. A player that was playing reports onStreamStopped.
     */
    public void release() {
        // Must be read before the state is overwritten with STOPPING.
        boolean wasPlaying = state == PlayerState.PLAYING || state == PlayerState.PAUSED;
        state = PlayerState.STOPPING;
        if (canvas instanceof SurfaceView) {
            ((SurfaceView) canvas).getHolder().removeCallback(surfaceCallback);
        }
        if (player != null) {
            try {
                // stop can throw in states that do not allow it; the exception is caught so the
                // player is still released.
                player.stop();
            } catch (IllegalStateException e) {
                LogUtil.debug(TAG, "stop in state " + state + ": " + e);
            }
            player.release();
            // A null player makes the control methods no-ops and the getters return 0.
            player = null;
        }
        state = PlayerState.STOPPED;
        if (wasPlaying && listener != null) {
            listener.onStreamStopped();
        }
    }
}
