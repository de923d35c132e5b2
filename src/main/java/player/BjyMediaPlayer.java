/*
 * Wraps a BJYInternalMediaPlayer behind the BasePlayer interface, turning its callbacks and
 * control results into PlayerState changes and numbered events sent through dispatchEvent and
 * dispatchError. The constructor runs initPlayer, which registers the listener, and setDataSource
 * then hands the URL to openSource, which loads the source and sets STATE_INITIALIZED. The
 * listener's prepared callback applies any pending seek, moves to STATE_PREPARED and calls start.
 * The seeking, seekPosition, looping and awake fields are shared between the control methods and
 * the listener callbacks, and awake is mirrored onto the surface's keep-screen-on flag.
 */
package player;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.baijiayun.player.BJYInternalMediaPlayer;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import app.player3.PlaybackManager;
import app.util2.PlayerUtils;

import events.BundleFactory;

import player.log.PlayerLog;

import app.render.j_2;
import app.render.l_2;
import app.render.u_2;

import player.state.PlayerState;

import tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer;

public class BjyMediaPlayer extends BasePlayer {
    public BJYInternalMediaPlayer player = null;
    public Context context;
    public PowerManager.WakeLock wakeLock = null;
    public boolean awake;
    public SurfaceHolder surfaceHolder;
    /**
     * Set by seekTo and openSource and cleared by the listener callbacks b and i; volatile makes
     * those writes visible to any thread that later reads the flag.
     */
    public volatile boolean seeking = false; // seekTo 状态
    /**
     * Pending start offset in milliseconds, used by openSource as the source's start position and
     * by the prepared callback as a seek target; each of them resets it to 0 after use.
     */
    public int seekPosition;
    public j_2 dataSource;
    public boolean looping = false; // 是否循环播放
    /**
     * Callback set registered with the player in initPlayer; it is the only path by which player
     * progress reaches state changes and events.
     */
    public l_2 listener = new l_2() {
        @Override
        public void d(int state) {
        }

        @Override
        public void a() {
            PlayerLog.debugTag("BJYMediaPlayer", "onComplete()");

            // The state is set before start is called, so start sees STATE_PLAYBACK_COMPLETED and
            // rewinds with seekTo(0) when looping is on.
            setState(PlayerState.STATE_PLAYBACK_COMPLETED);
            dispatchEvent(-99016, null);
            if (looping) {
                start();
            }
        }

        @Override
        public void b() {
            PlayerLog.debugTag("BJYMediaPlayer", "onPrepared()");
            // A positive pending offset is applied once here and then zeroed, so a second prepared
            // callback does not seek again.
            if (seekPosition > 0) {
                seekTo(seekPosition);
                seekPosition = 0;
            }

            // A seek still in flight when the player is prepared is closed here with two events,
            // and the flag is cleared so callback i does not report it again.
            if (seeking) {
                dispatchEvent(-99014, null);
                dispatchEvent(-99011, null);
                seeking = false;
            }

            // Only a prepare that follows STATE_INITIALIZED dispatches -99018 and moves to
            // STATE_PREPARED; playback starts on every prepared callback either way.
            if (getState() == PlayerState.STATE_INITIALIZED) {
                Bundle bundle = BundleFactory.create();
                dispatchEvent(-99018, bundle);
                setState(PlayerState.STATE_PREPARED);
            }

            start();
        }

        @Override
        public void h(String s) {

        }

        @Override
        public void j(int errorCode, String errorMsg) {

        }

        @Override
        public void c(int width, int height) {
            PlayerLog.debugTag("BJYMediaPlayer", "onVideoSizeChanged, width:" + width + ", height:" + height);
            Bundle bundle = BundleFactory.create();
            // Width and height go in int_arg1 and int_arg2; int_arg3 and int_arg4 are always 0.
            bundle.putInt("int_arg1", width);
            bundle.putInt("int_arg2", height);
            bundle.putInt("int_arg3", 0);
            bundle.putInt("int_arg4", 0);
            dispatchEvent(-99017, bundle);
        }

        @Override
        public void e() {
            PlayerLog.debugTag("BJYMediaPlayer", "onBufferingStart");
            Bundle bundle = BundleFactory.create();
            bundle.putInt("int_arg1", getCurrentPosition());
            dispatchEvent(-99010, bundle);
        }

        @Override
        public void g(int percent) {
        }

        @Override
        public void f(String info) {
            PlayerLog.debugTag("BJYMediaPlayer", "onCatonAnalysis, info:" + info);
        }

        @Override
        public void n(byte[] bytes) {

        }

        @Override
        public void i(int ms) {
            // Closes an outstanding seek begun by seekTo or openSource; does nothing when no seek
            // is in flight.
            if (seeking) {
                dispatchEvent(-99014, null);
                seeking = false;
            }
        }

        @Override
        public void k(int duration) {
            PlayerLog.debugTag("BJYMediaPlayer", "onUpdateDuration:" + duration);
        }

        @Override
        public void l(int code, int extra) {
            PlayerLog.debugTag("BJYMediaPlayer", "onErrorReport, code:" + code + ", extra:" + extra);
            // The player is stopped with the same call stop uses before the error is dispatched,
            // and STATE_ERROR then makes isPlaying return false.
            if (player != null) player.A1();
            Bundle bundle = BundleFactory.create();
            bundle.putInt("int_arg1", code);
            dispatchError(-88011, bundle);
            setState(PlayerState.STATE_ERROR);
        }

        @Override
        public void m(int percent, int speed) {
            PlayerLog.debugTag("BJYMediaPlayer", "onBufferingUpdate, percent:" + percent + "， speed=" + speed);
            setBufferPercent(percent);
        }

        @Override
        public void o(int type) {
            PlayerLog.debugTag("BJYMediaPlayer", "onDecodeTypeChange, type:" + type);
        }

    };

    /**
     * Static accessors for the shared fields; each setter returns the value it wrote.
     */
    public static int setSeekPosition(BjyMediaPlayer bjyMediaPlayer, int position) {
        bjyMediaPlayer.seekPosition = position;
        return position;
    }

    public static BJYInternalMediaPlayer getPlayer(BjyMediaPlayer bjyMediaPlayer) {
        return bjyMediaPlayer.player;
    }

    public static boolean setSeeking(BjyMediaPlayer bjyMediaPlayer, boolean seeking) {
        bjyMediaPlayer.seeking = seeking;
        return seeking;
    }

    public static int getSeekPosition(BjyMediaPlayer bjyMediaPlayer) {
        return bjyMediaPlayer.seekPosition;
    }

    public static boolean isSeeking(BjyMediaPlayer bjyMediaPlayer) {
        return bjyMediaPlayer.seeking;
    }

    public static boolean isLoopingOf(BjyMediaPlayer bjyMediaPlayer) {
        return bjyMediaPlayer.looping;
    }

    public BjyMediaPlayer(Context context) {
        this.context = context;
        initPlayer();
    }

    /**
     * When K0 returns false the method returns right after obtaining the instance, so the data
     * directory, the listener and the G0 call are skipped and no callbacks reach listener.
     */
    public final void initPlayer() {
        player = BJYInternalMediaPlayer.u0();

        if (!BJYInternalMediaPlayer.K0()) {
            return;
        }
        // The application data directory with a trailing separator, passed to i1.
        String path = context.getApplicationInfo().dataDir + File.separator;
        player.i1(path);
        player.s1(listener);
        player.G0(1960, 480);
    }

    @Override
    public void setStartPosition(int position) {
        // Zero or negative positions leave any earlier pending offset untouched, yet start is
        // called in every case.
        if (position > 0) seekPosition = position;
        start();
    }

    @Override
    public void setVolume(float left, float right) {
        if (null == player) return;
        // Only the left value is used, truncated to int, so 0.5f becomes 0 and 1.0f becomes 1.
        player.x1((int) left);

    }

    public void setMediaOption(u_2 option) {
        if (player != null) player.m1(option);

    }

    @Override
    public void setTextureView(TextureView view) {
        PlayerLog.debugTag("BJYMediaPlayer", "setDisplay textureView");
        if (player != null) player.v1(view);
    }

    @Override
    public void setSurfaceView(SurfaceView view) {
        PlayerLog.debugTag("BJYMediaPlayer", "setDisplay surfaceView");
        // The holder is kept even when player is null, because updateScreenOn uses it to apply the
        // awake flag.
        surfaceHolder = view.getHolder();
        if (player != null) player.l1(view);
    }

    @Override
    public void setDataSource(PlaybackManager pm) {
        String url = pm.getCurrentUrl();
        if (!TextUtils.isEmpty(url)) openSource(url);
    }

    @Override
    public void seekTo(int msec) {
        PlayerLog.debugTag("BJYMediaPlayer", "seekTo, msec:" + msec);
        if (player != null) {
            // seeking is raised after the event, and stays set until callback i or the prepared
            // callback clears it.
            player.h1(msec);
            Bundle bundle = BundleFactory.create();
            bundle.putInt("int_data", msec);
            dispatchEvent(-99013, bundle);
            seeking = true;
        }
    }

    @Override
    public void release() {
        PlayerLog.debugTag("BJYMediaPlayer", "release");
        // The awake flag is cleared and applied to the surface while surfaceHolder is still set;
        // the fields are nulled only afterwards.
        setStayAwake(false);
        updateScreenOn();
        if (player != null) {
            // The listener registered in initPlayer is replaced with null before A1 and a1 are
            // called and the reference is dropped; after this, methods that check player return
            // early or return 0.
            player.s1(null);
            player.A1();
            player.a1();
            player = null;
        }
        listener = null;
        surfaceHolder = null;
        wakeLock = null;

        setState(PlayerState.STATE_IDLE);

        dispatchEvent(-99009, null);
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void reset() {
        PlayerLog.debugTag("BJYMediaPlayer", "reset()");
        // Clears the pending offset as well, so the next openSource starts at position 0.
        stop();
        seekPosition = 0;
    }

    @Override
    public String getDataSource() {
        // dataSource is assigned only in openSource, so this needs a source to have been opened
        // first.
        return dataSource.a;
    }

    @Override
    public void pause() throws IllegalStateException {
        PlayerLog.debugTag("BJYMediaPlayer", "pause()");
        // Does nothing unless playing; the state and the -99005 event change only when V0 returns
        // true.
        if (!isPlaying()) {
            return;
        }

        setStayAwake(false);

        if (player != null && player.V0()) {
            PlayerLog.debugTag("BJYMediaPlayer", "mSohuMediaPlayer.pause()");
            setState(PlayerState.STATE_PAUSED);

            Bundle bundle = BundleFactory.create();
            bundle.putInt("int_arg1", getCurrentPosition());
            dispatchEvent(-99005, bundle);
        }
    }

    @Override
    public int getVideoWidth() {
        int width = player == null ? 0 : player.D0();
        PlayerLog.debugTag("BJYMediaPlayer", "getVideoWidth:" + width);
        return width;
    }

    @Override
    public int getVideoHeight() {
        int height = player == null ? 0 : player.C0();
        PlayerLog.debugTag("BJYMediaPlayer", "getVideoHeight:" + height);
        return height;
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) player.v(speed);
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        int position = player == null ? 0 : player.y0();
        // Negative positions are reported as 0, so -1 becomes 0; the same clamp is used for the
        // duration below.
        return position >= 0 ? position : 0;
    }

    @Override
    public int getDuration() {
        int live_duration = player == null ? 0 : player.t0();
        return live_duration >= 0 ? live_duration : 0;
    }

    @Override
    public boolean isPlaying() {
        // STATE_ERROR forces false even if the player itself still reports playing.
        if (player == null || getState() == PlayerState.STATE_ERROR) {
            return false;
        }
        return player.J0();
    }

    @Override
    public void start() throws IllegalStateException {
        PlayerLog.debugTag("BJYMediaPlayer", "start()");
        if (isPlaying()) {
            return;
        }
        // Restarting after completion goes back to STATE_INITIALIZED and rewinds with seekTo(0),
        // which also sets seeking.
        if (getState() == PlayerState.STATE_PLAYBACK_COMPLETED) {
            setState(PlayerState.STATE_INITIALIZED);
            seekTo(0); // 重置
        }
        setStayAwake(true);

        // STATE_STARTED and the -99004 event depend on W0 returning true; otherwise only the awake
        // flag changes.
        if (player != null && player.W0()) {
            setState(PlayerState.STATE_STARTED);
            Bundle bundle = BundleFactory.create();
            bundle.putInt("int_arg2", getCurrentPosition());
            dispatchEvent(-99004, bundle);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        PlayerLog.debugTag("BJYMediaPlayer", "stop()");
        setStayAwake(false);

        // STATE_STOPPED and the -99007 event depend on A1 returning true.
        if (player != null && player.A1()) {
            setState(PlayerState.STATE_STOPPED);
            Bundle bundle = BundleFactory.create();
            bundle.putInt("int_arg1", getCurrentPosition());
            dispatchEvent(-99007, bundle);
        }
    }

    public final void openSource(String url) {
        if (player != null) {
            dataSource = new j_2();
            // non-local urls get the device uuid appended as a query parameter
            if (!url.startsWith("/")) {
                String uuid = PlayerUtils.getUuid();
                try {
                    URI uri = new URI(url);
                    String query = uri.getQuery();
                    if(query == null){
                        url += "?uuid=" + uuid;
                    } else {
                        url += "&uuid=" + uuid;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            dataSource.a = url;
            // The pending offset becomes the source's start position; seekPosition is zeroed
            // below, so the prepared callback does not seek a second time.
            dataSource.e = seekPosition;
            dataSource.f = 0;

            dataSource.g = 1;

            dataSource.l = false;

            player.k1(dataSource);

            // onStateChanged has an empty body in this class.
            onStateChanged(3);

            setStayAwake(true);
            setState(PlayerState.STATE_INITIALIZED);
            player.Y0(dataSource.e);
            // A positive start offset counts as a seek in flight, so the prepared callback reports
            // its completion.
            if (dataSource.e > 0) {
                seeking = true;
            }
            seekPosition = 0;

            Bundle bundle = BundleFactory.create();
            bundle.putString("string_data", url);
            dispatchEvent(-99001, bundle);

        }

    }

    @Override
    public void clearSurface() {

    }

    /**
     * The wake lock is acquired or released only when its held state differs from the request, so
     * repeated calls with the same value are harmless.
     */
    public final void setStayAwake(boolean awake) {
        PlayerLog.debugTag("BJYMediaPlayer", "stayAwake, awake:" + awake);

        if (wakeLock != null) {
            if (awake && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!awake && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        this.awake = awake;
        updateScreenOn();
    }

    public final void updateScreenOn() {
        if (surfaceHolder != null) {
            PlayerLog.debugTag("BJYMediaPlayer", "updateSurfaceScreenOn");
            // Applies the flag last stored by setStayAwake; nothing happens when no SurfaceView
            // has been set.
            surfaceHolder.setKeepScreenOn(awake);
        }
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public IjkMediaPlayer getIjkMediaPlayer() {
        return null;
    }

    @Override
    public void onStateChanged(int what) {

    }
}
