package media.ijk;

import android.content.Context;
import android.view.SurfaceView;

import java.io.File;

import com.baijiayun.player.BJYInternalMediaPlayer;

import app.render.j_2;
import app.render.l_2;

/**
 * Pulls one RTMP stream of the legacy engine through the native ijk-based player, drawing into a
 * SurfaceView unless only the audio is played. It opens the stream in init and starts it once
 * prepared; errors go to the callback, which the controller answers by recreating the player.
 */
public class RtmpMediaPlayer {

    /**
     * CREATING from init until the stream is prepared, then PLAYING, RELEASED after release.
     */
    public enum PlayerState {
        IDLE,
        CREATING,
        PLAYING,
        ERROR,
        RELEASED
    }

    /**
     * What a player was made with, kept so the controller can make it again after an error.
     */
    public static class PlayerParams {
        public int id;
        public String url;
        public SurfaceView view;
        public boolean audioOnly;
        public boolean videoEnabled;
        /**
         * Set when the player was disposed and should be made again.
         */
        public boolean needsReplay;
        public int offIndex;
        /**
         * Buffer length, seconds.
         */
        public float bufferTime;

        public PlayerParams(int id, String url, SurfaceView view, boolean audioOnly, boolean videoEnabled,
                            boolean needsReplay, int offIndex, float bufferTime) {
            this.id = id;
            this.url = url;
            this.view = view;
            this.audioOnly = audioOnly;
            this.videoEnabled = videoEnabled;
            this.needsReplay = needsReplay;
            this.offIndex = offIndex;
            this.bufferTime = bufferTime;
        }
    }

    private final PlayerParams params;
    private BJYInternalMediaPlayer player;
    private PlayerCallback callback;
    private SurfaceView view;
    private boolean autoStart = true;
    private int offIndex;
    private volatile PlayerState state = PlayerState.IDLE;

    private final l_2 listener = new l_2() {
        @Override
        public void d(int state) {
        }

        @Override
        public void a() {
            // A live stream that ends is handled like an error, so the controller pulls it again.
            onFailure(-1, 0);
        }

        @Override
        public void b() {
            if (state == PlayerState.RELEASED) {
                return;
            }
            if (autoStart || params.audioOnly || view != null) {
                player.W0();
            }
            state = PlayerState.PLAYING;
            PlayerCallback cb = callback;
            if (cb != null) {
                cb.onPrepared();
            }
        }

        @Override
        public void h(String s) {
        }

        @Override
        public void j(int errorCode, String errorMsg) {
            onFailure(errorCode, 0);
        }

        @Override
        public void c(int width, int height) {
        }

        @Override
        public void e() {
        }

        @Override
        public void g(int percent) {
        }

        @Override
        public void f(String info) {
        }

        @Override
        public void n(byte[] bytes) {
        }

        @Override
        public void i(int ms) {
        }

        @Override
        public void k(int duration) {
        }

        @Override
        public void l(int code, int extra) {
            onFailure(code, extra);
        }

        @Override
        public void m(int percent, int speed) {
        }

        @Override
        public void o(int type) {
        }
    };

    public RtmpMediaPlayer(PlayerParams params) {
        this.params = params;
        this.view = params.view;
        this.offIndex = params.offIndex;
    }

    public int getId() {
        return params.id;
    }

    public PlayerState getState() {
        return state;
    }

    /**
     * With auto start off, a video stream waits for a view before it plays.
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Index of the stream among the user's streams (0 camera, others shares and media).
     */
    public void setOffIndex(int offIndex) {
        this.offIndex = offIndex;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Draws into view from now on; a prepared stream that waited for a view starts.
     */
    public void attachView(SurfaceView view) {
        this.view = view;
        params.view = view;
        if (player != null && view != null && params.videoEnabled) {
            player.l1(view);
            if (state == PlayerState.PLAYING) {
                player.W0();
            }
        }
    }

    /**
     * Makes the native player and opens the stream; false when the native player is not
     * available.
     */
    public boolean init(Context context) {
        player = BJYInternalMediaPlayer.u0();
        if (!BJYInternalMediaPlayer.K0()) {
            player = null;
            return false;
        }
        state = PlayerState.CREATING;
        player.i1(context.getApplicationInfo().dataDir + File.separator);
        player.s1(listener);
        int bufferMs = (int) (params.bufferTime * 1000);
        player.G0(Math.max(bufferMs, 1000) * 2, Math.max(bufferMs, 1000));
        if (view != null && params.videoEnabled && !params.audioOnly) {
            player.l1(view);
        }
        j_2 source = new j_2();
        source.a = params.url;
        source.g = 2;
        player.k1(source);
        player.Y0(0);
        return true;
    }

    public void release() {
        state = PlayerState.RELEASED;
        callback = null;
        if (player != null) {
            player.s1(null);
            player.A1();
            player.a1();
            player = null;
        }
    }

    private void onFailure(int what, int extra) {
        if (state == PlayerState.RELEASED) {
            return;
        }
        state = PlayerState.ERROR;
        PlayerCallback cb = callback;
        if (cb != null) {
            cb.onError(params.id, what, extra);
        }
    }
}
