package player;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import app.player3.PlaybackManager;

import events.BundleFactory;

import player.state.PlayerState;

import tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer;

/**
 * Base of the media player wrappers: it keeps the player state and hands player events (-99xxx),
 * errors (-88xxx) and state changes to the listener. A state change goes out as event -99031
 * with the new state under "serializable_data".
 */
public abstract class BasePlayer {
    public static final int EVENT_STATE_CHANGED = -99031;
    public static final String KEY_STATE = "serializable_data";

    private PlayerState state = PlayerState.STATE_IDLE;
    private int bufferPercent;
    private OnEventListener eventListener;

    /**
     * Receives what the player reports.
     */
    public interface OnEventListener {
        void onPlayerEvent(int eventCode, Bundle bundle);

        void onErrorEvent(int errorCode, Bundle bundle);
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public final PlayerState getState() {
        return state;
    }

    /**
     * Records the state and, when it changed, sends EVENT_STATE_CHANGED.
     */
    protected final void setState(PlayerState state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        Bundle bundle = BundleFactory.create();
        bundle.putSerializable(KEY_STATE, state);
        dispatchEvent(EVENT_STATE_CHANGED, bundle);
    }

    protected final void dispatchEvent(int eventCode, Bundle bundle) {
        OnEventListener listener = eventListener;
        if (listener != null) {
            listener.onPlayerEvent(eventCode, bundle);
        }
    }

    protected final void dispatchError(int errorCode, Bundle bundle) {
        OnEventListener listener = eventListener;
        if (listener != null) {
            listener.onErrorEvent(errorCode, bundle);
        }
    }

    protected final void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    /**
     * The last buffering percentage the player reported.
     */
    public int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * Plays from position (ms) once prepared.
     */
    public abstract void setStartPosition(int position);

    public abstract void setVolume(float left, float right);

    public abstract void setTextureView(TextureView view);

    public abstract void setSurfaceView(SurfaceView view);

    public abstract void setDataSource(PlaybackManager pm);

    public abstract String getDataSource();

    public abstract void seekTo(int msec);

    public abstract void start();

    /**
     * Pauses playback.
     */
    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract void setLooping(boolean looping);

    public abstract boolean isLooping();

    public abstract void setSpeed(float speed);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract int getVideoSarNum();

    public abstract int getAudioSessionId();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getBufferPercentage();

    public abstract boolean isPlaying();

    public abstract void clearSurface();

    /**
     * The underlying ijk player, for the players built on it; null otherwise.
     */
    public abstract IjkMediaPlayer getIjkMediaPlayer();

    /**
     * A state code reported by the native player.
     */
    public abstract void onStateChanged(int what);
}
