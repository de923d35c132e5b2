// Stand-in for the maker's native media player (com.baijiayun.player, an ijk-based native player that
// cannot run on a JVM). Nothing is opened or decoded (a missing local file fails to open): it keeps
// what it was asked (source, views, volume, speed), runs the play clock from the start position, and calls the listener back on the
// main thread where the caller waits (prepared after an open, seek done after a seek). The SDK's own
// short member names are kept.
package com.baijiayun.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import app.render.j_2;
import app.render.l_2;
import app.render.u_2;

public class BJYInternalMediaPlayer {

    private static boolean librariesLoaded;
    private static int nativeLogLevel;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataDir;
    private l_2 listener;
    private int bufferMin;
    private int bufferMax;
    private int volume;
    private u_2 option;
    private TextureView textureView;
    private SurfaceView surfaceView;
    private j_2 dataSource;
    private boolean prepared;
    private boolean playing;
    private float speed = 1.0f;
    /** Play position in ms at clockStart; the clock runs while playing. */
    private int basePosition;
    private long clockStart;
    private int screenEncodeStopCode;

    /** Loads the native libraries, once. */
    public static synchronized void Q0() {
        librariesLoaded = true;
    }

    /** Whether the native libraries are loaded. */
    public static synchronized boolean K0() {
        return librariesLoaded;
    }

    /** Sets the native log level. */
    public static void o1(int level) {
        nativeLogLevel = level;
    }

    /** Makes a player, loading the libraries first. */
    public static BJYInternalMediaPlayer u0() {
        Q0();
        return new BJYInternalMediaPlayer();
    }

    /** Sets the app data directory the player keeps its cache in. */
    public void i1(String path) {
        dataDir = path;
    }

    public void s1(l_2 listener) {
        this.listener = listener;
    }

    /** Sets the buffer bounds. */
    public void G0(int max, int min) {
        bufferMax = max;
        bufferMin = min;
    }

    public void x1(int volume) {
        this.volume = volume;
    }

    public void m1(u_2 option) {
        this.option = option;
    }

    public void v1(TextureView view) {
        textureView = view;
    }

    public void l1(SurfaceView view) {
        surfaceView = view;
    }

    /** Sets the source to open. */
    public void k1(j_2 source) {
        dataSource = source;
        prepared = false;
        playing = false;
    }

    /**
     * Opens the source from the given position; the listener hears it is prepared.
     */
    public void Y0(int startPosition) {
        if (dataSource == null) {
            return;
        }
        basePosition = Math.max(0, startPosition);
        if (dataSource.a != null && dataSource.a.startsWith("/") && !new java.io.File(dataSource.a).exists()) {
            // A local file that is not there cannot be opened: the listener hears an I/O error.
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.l(-1004, 0);
                }
            });
            return;
        }
        // Prepared when the listener hears it, as the native player: a start before that plays nothing.
        j_2 opening = dataSource;
        mainHandler.post(() -> {
            l_2 l = listener;
            if (l != null && dataSource == opening) {
                prepared = true;
                l.b();
            }
        });
    }

    /** Starts playing; false when nothing is prepared. */
    public boolean W0() {
        if (!prepared) {
            return false;
        }
        if (!playing) {
            clockStart = SystemClock.elapsedRealtime();
            playing = true;
        }
        return true;
    }

    /** Pauses; false when not playing. */
    public boolean V0() {
        if (!playing) {
            return false;
        }
        basePosition = y0();
        playing = false;
        return true;
    }

    /** Stops; false when nothing was prepared. */
    public boolean A1() {
        if (!prepared) {
            return false;
        }
        basePosition = y0();
        playing = false;
        prepared = false;
        return true;
    }

    /** Releases the player. */
    public void a1() {
        playing = false;
        prepared = false;
        dataSource = null;
        listener = null;
        textureView = null;
        surfaceView = null;
    }

    /** Seeks; the listener hears when the seek is done. */
    public void h1(int msec) {
        basePosition = Math.max(0, msec);
        clockStart = SystemClock.elapsedRealtime();
        mainHandler.post(() -> {
            l_2 l = listener;
            if (l != null) {
                l.i(msec);
            }
        });
    }

    public void v(float speed) {
        basePosition = y0();
        clockStart = SystemClock.elapsedRealtime();
        this.speed = speed;
    }

    /** Current position in ms. */
    public int y0() {
        if (!playing) {
            return basePosition;
        }
        return basePosition + (int) ((SystemClock.elapsedRealtime() - clockStart) * speed);
    }

    /** Duration in ms; unknown (0) since nothing is decoded. */
    public int t0() {
        return 0;
    }

    /** Video width; no frame is decoded, so 0. */
    public int D0() {
        return 0;
    }

    /** Video height; no frame is decoded, so 0. */
    public int C0() {
        return 0;
    }

    public boolean J0() {
        return playing;
    }

    /** Told by the screen encoder that its thread ended, with its stop code. */
    public void s(int stopCode) {
        screenEncodeStopCode = stopCode;
    }
}
