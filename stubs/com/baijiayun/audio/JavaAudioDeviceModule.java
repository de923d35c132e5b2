// Stand-in for the maker's WebRTC fork (com.baijiayun.audio): the Java audio device module. No audio is
// recorded or played here; it keeps what it was built with and answers which built-in audio effects
// the device has from the system. The fork's own short member names are kept.
package com.baijiayun.audio;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import q9.a_2;

public class JavaAudioDeviceModule implements a_2 {

    /** Why the recorder could not start. */
    public enum c_2 {
        AUDIO_RECORD_START_EXCEPTION,
        AUDIO_RECORD_START_STATE_MISMATCH
    }

    /** Why the track could not start. */
    public enum f_2 {
        AUDIO_TRACK_START_EXCEPTION,
        AUDIO_TRACK_START_STATE_MISMATCH
    }

    /** Recorder errors: a while recording, b on init, f on start. */
    public interface b_2 {
        void a(String errorMessage);

        void b(String errorMessage);

        void f(c_2 errorCode, String errorMessage);
    }

    /** Track errors: c on init, d while playing, g on start, e track stopped. */
    public interface e_2 {
        void c(String errorMessage);

        void d(String errorMessage);

        void g(f_2 errorCode, String errorMessage);

        void e();
    }

    /** Builds the module. */
    public static class d_2 {
        private final Context context;
        private boolean hardwareAec = true;
        private boolean hardwareNs = true;
        private b_2 recordErrorCallback;
        private e_2 trackErrorCallback;

        d_2(Context context) {
            this.context = context;
        }

        /** Uses the built-in echo canceler when there is one. */
        public d_2 j(boolean use) {
            hardwareAec = use;
            return this;
        }

        /** Uses the built-in noise suppressor when there is one. */
        public d_2 l(boolean use) {
            hardwareNs = use;
            return this;
        }

        public d_2 c(b_2 callback) {
            recordErrorCallback = callback;
            return this;
        }

        public d_2 e(e_2 callback) {
            trackErrorCallback = callback;
            return this;
        }

        public JavaAudioDeviceModule a() {
            return new JavaAudioDeviceModule(this);
        }
    }

    private final Context context;
    private final boolean hardwareAec;
    private final boolean hardwareNs;
    private final b_2 recordErrorCallback;
    private final e_2 trackErrorCallback;
    private boolean released;

    private JavaAudioDeviceModule(d_2 builder) {
        context = builder.context;
        hardwareAec = builder.hardwareAec && h();
        hardwareNs = builder.hardwareNs && i();
        recordErrorCallback = builder.recordErrorCallback;
        trackErrorCallback = builder.trackErrorCallback;
    }

    /** Starts a module for the given context. */
    public static d_2 g(Context context) {
        return new d_2(context);
    }

    /** Whether the device has a built-in echo canceler. */
    public static boolean h() {
        try {
            return AcousticEchoCanceler.isAvailable();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether the device has a built-in noise suppressor. */
    public static boolean i() {
        try {
            return NoiseSuppressor.isAvailable();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether the device has a built-in gain control. */
    public static boolean j() {
        try {
            return AutomaticGainControl.isAvailable();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Releases the module. */
    @Override
    public void b() {
        released = true;
    }

    @Override
    public String toString() {
        return "JavaAudioDeviceModule{hardwareAec=" + hardwareAec + ", hardwareNs=" + hardwareNs + "}";
    }
}
