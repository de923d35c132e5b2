// Stand-in for the maker's native local-recording SDK (teamedialive): the recording engine. Nothing is
// captured or encoded here; it records what it was asked to do (settings, state, encoders). The SDK's
// own short member names are kept.
package com.baijiayun.teamedialive;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.live.MediaEncoder;

public class TeaMediaLive {

    /** States reported by m(). */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARED = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_STOPPED = 3;

    private static TeaMediaLive instance;

    private WeakReference<Activity> activity;
    private TeaMediaLiveInfo info;
    private final List<MediaEncoder> encoders = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean audioMuted;
    private boolean encoderPaused;

    /** The single engine. */
    public static synchronized TeaMediaLive e() {
        if (instance == null) {
            instance = new TeaMediaLive();
        }
        return instance;
    }

    /** Binds the activity whose camera and surface the engine uses. */
    public void n(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** Registers an encoder the engine feeds. */
    public void p(MediaEncoder encoder) {
        encoders.add(encoder);
    }

    /**
     * Index of the registered encoder whose codec has the given name, or -1.
     */
    public int k(String compresser) {
        for (int i = 0; i < encoders.size(); i++) {
            MediaEncoder encoder = encoders.get(i);
            if (encoder.codecInfo != null && encoder.codecInfo.getName().equals(compresser)) {
                return i;
            }
        }
        return -1;
    }

    /** Takes the recording settings; true when accepted. */
    public boolean i(TeaMediaLiveInfo info) {
        if (info == null || info.listener == null) {
            return false;
        }
        this.info = info;
        state = STATE_PREPARED;
        return true;
    }

    /** Starts recording. */
    public void q() {
        if (info != null) {
            state = STATE_RECORDING;
        }
    }

    /** Stops recording. */
    public void s() {
        if (state == STATE_RECORDING) {
            state = STATE_STOPPED;
        }
    }

    /** Releases the engine's settings. */
    public void w() {
        info = null;
        state = STATE_IDLE;
    }

    /** Releases the registered encoders. */
    public void l() {
        encoders.clear();
    }

    /** Pauses the encoders. */
    public void u() {
        encoderPaused = true;
    }

    /** Resumes the encoders. */
    public void v() {
        encoderPaused = false;
    }

    /** The engine state. */
    public int m() {
        return state;
    }

    /** Mutes or unmutes the recorded audio. */
    public void o(boolean mute) {
        audioMuted = mute;
    }
}
