// Stand-in for the maker's WebRTC fork (com.baijiayun): the factory of peer connections, local streams,
// sources and tracks. Nothing native is loaded; it keeps its settings and makes the stand-in objects.
// The fork's own short member names are kept.
package com.baijiayun;

import android.content.Context;

import media.AudioSource;
import media.VideoSource;

import p9.g2_2;
import q9.a_2;

public class PeerConnectionFactory {

    /** What initialize was given. */
    private static c_2 initialization;
    private static boolean tracerRunning;

    /** Factory options: a network ignore mask, b encryption disabled, c network monitor disabled. */
    public static class Options {
        public int a;
        public boolean b;
        public boolean c;
    }

    /** How the library is initialized. */
    public static class c_2 {
        final Context context;
        final String nativeLibraryName;
        final String fieldTrials;
        final boolean internalTracer;
        final g2_2 loggable;
        final Logging.b_2 loggableSeverity;

        c_2(a_2 builder) {
            context = builder.context;
            nativeLibraryName = builder.nativeLibraryName;
            fieldTrials = builder.fieldTrials;
            internalTracer = builder.internalTracer;
            loggable = builder.loggable;
            loggableSeverity = builder.loggableSeverity;
        }

        /** Starts the options for the given application context. */
        public static a_2 a(Context context) {
            return new a_2(context);
        }

        /** Builds the initialization options. */
        public static class a_2 {
            final Context context;
            String nativeLibraryName = "jingle_peerconnection_so";
            String fieldTrials = "";
            boolean internalTracer;
            g2_2 loggable;
            Logging.b_2 loggableSeverity;

            a_2(Context context) {
                this.context = context;
            }

            /** Sets the native library name. */
            public a_2 f(String name) {
                nativeLibraryName = name;
                return this;
            }

            /** Sets the field trials. */
            public a_2 c(String trials) {
                fieldTrials = trials;
                return this;
            }

            /** Enables the internal tracer. */
            public a_2 b(boolean enable) {
                internalTracer = enable;
                return this;
            }

            /** Hands native log lines from the given severity on to the loggable. */
            public a_2 d(g2_2 loggable, Logging.b_2 severity) {
                this.loggable = loggable;
                this.loggableSeverity = severity;
                return this;
            }

            public c_2 a() {
                return new c_2(this);
            }
        }
    }

    /** Builds a factory. */
    public static class b_2 {
        private Options options;
        private a_2 audioDeviceModule;
        private VideoEncoderFactory encoderFactory;
        private VideoDecoderFactory decoderFactory;

        b_2() {
        }

        public b_2 j(Options options) {
            this.options = options;
            return this;
        }

        public b_2 c(a_2 audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public b_2 l(VideoEncoderFactory encoderFactory) {
            this.encoderFactory = encoderFactory;
            return this;
        }

        public b_2 k(VideoDecoderFactory decoderFactory) {
            this.decoderFactory = decoderFactory;
            return this;
        }

        /** Makes the factory; the library must be initialized first. */
        public PeerConnectionFactory a() {
            if (initialization == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(options, audioDeviceModule, encoderFactory, decoderFactory);
        }
    }

    private final Options options;
    private final a_2 audioDeviceModule;
    private final VideoEncoderFactory encoderFactory;
    private final VideoDecoderFactory decoderFactory;
    private boolean cameraSwitchEnabled;
    private boolean disposed;

    private PeerConnectionFactory(Options options, a_2 audioDeviceModule, VideoEncoderFactory encoderFactory,
            VideoDecoderFactory decoderFactory) {
        this.options = options;
        this.audioDeviceModule = audioDeviceModule;
        this.encoderFactory = encoderFactory;
        this.decoderFactory = decoderFactory;
    }

    /** Initializes the library once per process. */
    public static synchronized void w(c_2 options) {
        initialization = options;
        tracerRunning = options.internalTracer;
    }

    /** Starts a factory. */
    public static b_2 c() {
        return new b_2();
    }

    /** Stops the internal tracing capture. */
    public static synchronized void K() {
        tracerRunning = false;
    }

    /** Shuts the internal tracer down. */
    public static synchronized void G() {
        tracerRunning = false;
    }

    /** Makes a peer connection. */
    public PeerConnection j(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        if (disposed) {
            return null;
        }
        return new PeerConnection(configuration, observer);
    }

    /** Makes a local stream. */
    public MediaStream h(String label) {
        return new MediaStream(label);
    }

    /** Makes a video source. */
    public VideoSource o(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    /** Makes an audio source with the processing the constraints ask for. */
    public AudioSource f(MediaConstraints constraints) {
        return new AudioSource("true".equals(constraints.find("googEchoCancellation")),
                "true".equals(constraints.find("googAutoGainControl")),
                "true".equals(constraints.find("googNoiseSuppression")));
    }

    /** Makes a video track over the source; the source's frames reach the track's sinks. */
    public VideoTrack q(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        track.attach(source);
        return track;
    }

    /** Makes an audio track over the source. */
    public AudioTrack g(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    /** Lets the camera be switched while capturing. */
    public void F(boolean enabled) {
        cameraSwitchEnabled = enabled;
    }

    /** Disposes the factory. */
    public void r() {
        disposed = true;
    }
}
