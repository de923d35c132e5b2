/*
 * Manages one live capture session on Android: it sets up WebRTC, the shared EGL context, the
 * codec factories, an audio device module and audio routing, then drives camera preview,
 * publishing and teardown. The constructor only prepares the audio manager and the hardware flag,
 * and the factory is built later by init(). startPreview() can run before init() finishes: it then
 * sets previewPending, and initWebRtc() replays the preview once the factory is ready. close()
 * stops logging and audio at once and queues closeInternal() on the single static executor, which
 * disposes the stream, EGL base and factory. The mirror helpers combine the per-axis modes with
 * the camera facing that LocalStream reports back.
 */
package live.player2;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.rtc.LogUtil;
import app.rtc.PeerReporter;
import app.rtc.RtcUtil;

import audio.AudioManager;
import audio.AudioRouter;

import com.baijiayun.Logging;
import com.baijiayun.MediaCodecVideoEncoder;
import com.baijiayun.PeerConnectionFactory;
import com.baijiayun.VideoCodecInfo;
import com.baijiayun.VideoDecoderFactory;
import com.baijiayun.VideoEncoderFactory;
import com.baijiayun.audio.JavaAudioDeviceModule;

import config.WebRtcSettings;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.LogManager;

import p9.g2_2;
import p9.i1_2;
import p9.j1_2;
import p9.l1;
import rtc.stats.DynamicStats;
import p9.m1_2;
import p9.t0_2;
import media.CameraFormats;

import rtc.stats.ErrorCode;
import rtc.stats.PeerLogReporter;
import rtc.stats.SdkConstants;
import rtc.stats.ServerInfo;
import rtc.stats.SessionTokens;

import rtc.stream.LocalStream;
import rtc.stream.LocalStreamCallback;
import rtc.stream.ScreenStream;

public class LivePlayer {
    /**
     * Each constant carries the codec name, which setVideoCodec() compares case-insensitively
     * against the names the encoder factory reports.
     */
    public enum VideoCodec {
        VP8("VP8"),
        H264("H264"),
        VP9("VP9");

        private String label;

        VideoCodec(String label) {
            this.label = label;
        }

        /**
         * Same value as toString(), returned through a static call.
         */
        public static String labelOf(VideoCodec codec) {
            return codec.label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Camera format under a player-level name; the second constructor copies width, height and the
     * min and max frame rate from any CameraFormat.
     */
    public static class VideoFormat extends CameraFormats.CameraFormat {
        public VideoFormat(int width, int height, int fpsMin, int fpsMax) {
            super(width, height, fpsMin, fpsMax);
        }

        public VideoFormat(CameraFormats.CameraFormat format) {
            super(format.width, format.height, format.frameRate.min, format.frameRate.max);
        }
    }

    public interface PeerChangeListener {
        void onPeerChange(AudioRouter.Route activeRoute, Set<AudioRouter.Route> availableRoutes);
    }

    private static final String LOG_TAG = "samplertc-LivePlayer";
    /**
     * Static, so every LivePlayer shares this one thread; close() queues teardown on it, so
     * teardown runs after any task already queued there, in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final String NATIVE_LOG_TAG = "samplertc-native";

    private m1_2 eglBase;
    @androidx.annotation.Nullable
    private PeerReporter reporter;
    private LivePlayerListener listener;
    private VideoPlayer localView;
    private Handler mainHandler;
    private Context context;
    private MediaProjectionManager projectionManager;
    private Callback previewCallback;

    /**
     * Null until initWebRtc() builds it, and null again after closeInternal().
     */
    private PeerConnectionFactory peerConnectionFactory = null;
    /**
     * Set during initWebRtc() to the length of the array returned by t0_2().d(); stays 0 before
     * init.
     */
    private int codecCount = 0;

    private VideoEncoderFactory encoderFactory;
    private VideoDecoderFactory decoderFactory;

    /**
     * Changed only by setVideoCodec(), and only when the encoder factory lists the requested
     * codec.
     */
    private VideoCodec defaultCodec = VideoCodec.VP8;
    private VideoCodec codec = VideoCodec.VP8;

    private VideoConfigs videoProfile;
    private boolean remoteEnabled;
    private boolean verboseLogging;
    private boolean disableFrameDropper;

    private PeerLogReporter peerLogReporter;

    private boolean reportEnabled = true;
    private boolean simulcastEnabled;
    private String[] nativeLogFilters;
    private g2_2 nativeLogSink;

    private boolean ignoreDeviceList;

    private AudioManager audioManager = null;

    private LocalStream localStream = null;

    private ScreenStream sessionHelper = null;
    private boolean frontCamera = true;

    private boolean audioMuted = false;

    /**
     * Set first thing in close(), before the queued teardown has run.
     */
    private boolean closed = false;
    private boolean hardwareAcceleration;

    /**
     * Starts true, drops to false while startPreview() runs and returns to true only when the
     * preview reaches the renderer.
     */
    private boolean previewStarted = true;
    /**
     * Set true only at the end of initWebRtc() and cleared in closeInternal(); startPreview()
     * defers while it is false.
     */
    private boolean factoryReady = false;
    /**
     * Set when startPreview() is called before the factory exists; initWebRtc() then calls
     * startPreview() again with the stored view and callback.
     */
    private boolean previewPending = false;

    private SessionTokens.CameraFacing cameraFacing = SessionTokens.CameraFacing.FRONT;

    /**
     * Mode 1 means mirror, 2 means no mirror, and 0 means mirror only the front camera; volatile
     * so a value written on one thread is seen by threads reading it in the should*Mirror methods.
     */
    private volatile int mirrorMode = 2;
    private volatile int horizontalMirrorMode = 2;
    private volatile int verticalMirrorMode = 2;

    private boolean enhanceEnabled = true;

    private boolean forceSoftwareAec = false;
    private boolean forceSoftwareNs = false;

    private boolean localAudioMuted;
    private boolean localVideoMuted;

    /**
     * Defaults: hardware video acceleration on, audio processing off, earpiece route, VP8.
     */
    public LivePlayer(Context context) {
        this(context, true, false, AudioRouter.Route.EARPIECE, VideoCodec.VP8);
    }

    private LivePlayer(Context context, boolean enableHardware, boolean enableProcessing, AudioRouter.Route audioRoute,
                       VideoCodec videoCodec) {
        nativeLogFilters = new String[]{
                "webrtc_voice_engine.cc",
                "audio_processing_impl.cc",
                "apm_helpers.cc"
        };
        // Forward only native log lines whose tag starts with one of the filters
        nativeLogSink = new g2_2() {
            @Override
            public void a(String msg, Logging.b_2 severity, String tag) {
                for (String filterTag : nativeLogFilters) {
                    if (tag.startsWith(filterTag)) {
                        LogUtil.info(NATIVE_LOG_TAG, "[" + tag + "]" + msg);
                    }
                }
            }
        };

        this.context = context;
        eglBase = l1.b();

        audioManager = new AudioManager(context, enableProcessing);
        audioManager.setRoute(audioRoute);

        // Hardware acceleration is turned off for VP8 on the listed boards
        if (videoCodec.equals(VideoCodec.VP8) && enableHardware) {
            // Hardware acceleration is dropped as soon as Build.BOARD matches an entry, ignoring
            // case.
            for (String board : SdkConstants.EMPTY_STRINGS) {
                if (board.equalsIgnoreCase(Build.BOARD)) {
                    enableHardware = false;
                    break;
                }
            }
        }

        // Read by init() when WebRTC is set up and by resolveCodec(); setHardwareAcceleration()
        // can override it before init().
        hardwareAcceleration = enableHardware;

        // The projection service exists only from Lollipop on, so projectionManager stays null on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        LogUtil.info(LOG_TAG, "ctor" + RtcUtil.getThreadInfo());
    }

    public static boolean hasHwH264Encoder() {
        return MediaCodecVideoEncoder.x();
    }

    public static boolean hasHwVp8Encoder() {
        return MediaCodecVideoEncoder.A();
    }

    public static String getVersion() {
        return "2.1.44";
    }

    /**
     * Falls back only when hardware acceleration is wanted: H264 without a hardware H264 encoder
     * becomes VP8, while VP8 without a hardware VP8 encoder only logs a warning and stays VP8.
     * Example: with acceleration on and hasHwH264Encoder() false, H264 resolves to VP8; with
     * acceleration off, any codec is returned unchanged.
     */
    private VideoCodec resolveCodec(VideoCodec defaultCodec) {
        VideoCodec selectedCodec = defaultCodec;
        String wantedCodec = selectedCodec.toString();
        boolean hwVp8 = hasHwVp8Encoder();
        boolean hwH264 = hasHwH264Encoder();

        LogUtil.verbose(LOG_TAG, "Current device video codec capability: " +
                "hw_encoder_vp8:" + hwVp8 +
                ", hw_encoder_h264: " + hwH264);
        if (hardwareAcceleration) {
            if (wantedCodec.equals("VP8") && !hwVp8) {
                LogUtil.warn(LOG_TAG, "### Want to use hw vp8, but the device does not support it.");
            } else if (wantedCodec.equals("H264") && !hwH264) {
                LogUtil.warn(LOG_TAG, "### Want to use hw h264, " +
                        "but the device does not support it. Use vp8 instead.");
                selectedCodec = VideoCodec.VP8;
            }
        }

        LogUtil.warn(LOG_TAG, "Finally, use " + selectedCodec.toString());
        return selectedCodec;
    }

    /**
     * Teardown runs in a fixed order: the local stream is disposed first, then listener.onClosed()
     * lets sessions close, then the EGL base and the factory are released. Runs on the shared
     * executor, queued by close().
     */
    private void closeInternal() {
        LogUtil.info(LOG_TAG, "---===" + RtcUtil.getThreadInfo() + "LivePlayer closeInternal in");
        if (localStream != null) {
            LogUtil.verbose(LOG_TAG, "---=== dipose LocalStream");
            localStream.dispose();
            localStream = null;
        }

        if (listener != null) {
            LogUtil.verbose(LOG_TAG, "---=== dipose all SFUSessions");
            listener.onClosed();
        }

        if (eglBase != null) {
            LogUtil.warn(LOG_TAG, "---=== release EglBase");
            eglBase.b();
        }

        if (peerConnectionFactory != null) {
            LogUtil.verbose(LOG_TAG, "---=== " + RtcUtil.getThreadInfo() + "LivePlayer dispose PeerConnectionFactory");
            peerConnectionFactory.r();
            peerConnectionFactory = null;
        }
        // Cleared so a later startPreview() defers instead of using the disposed factory.
        factoryReady = false;
        PeerConnectionFactory.K();
        PeerConnectionFactory.G();

        LogUtil.release();
        LogManager.release();
    }

    /**
     * With recreate false an existing stream is kept and true is returned at once, so repeated
     * calls cost nothing; with recreate true the old stream is disposed before a new one is made
     * from the given format and facing.
     */
    private boolean createLocalStream(boolean recreate, int fps, int width, int height,
                                      SessionTokens.CameraFacing cameraFacing) {
        if (recreate && localStream != null) {
            LogUtil.warn(LOG_TAG, "##### Dispose old local stream then create new one");
            localStream.dispose();
            localStream = null;
        }

        if (localStream == null) {
            LogUtil.verbose(LOG_TAG, "Create local stream with "
                    + width + "x"
                    + height + ", "
                    + fps + "fps, "
                    + "facing:" + cameraFacing
            );
            // frontCamera must match the facing before the first mirror decision, because
            // shouldHorizontalMirror() reads it.
            frontCamera = (cameraFacing == SessionTokens.CameraFacing.FRONT);
            localStream = new LocalStream(this, true,
                    true,
                    fps, width, height, cameraFacing);

            localStream.setListener(new LocalStreamCallback() {
                @Override
                public void onCaptureStarted() {

                }

                @Override
                public void onCaptureStopped() {

                }

                @Override
                public void onError(ErrorCode error) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }

                // frontCamera is updated before the mirror flags are recomputed, so the renderer
                // gets the flip that fits the new camera.
                @Override
                public void onCameraSwitched(boolean frontFacing) {
                    frontCamera = frontFacing;
                    if (getLocalView() != null) {
                        getLocalView().setMirror(shouldHorizontalMirror());
                        getLocalView().setMirrorVertical(shouldVerticalMirror());
                    }
                    if (listener != null) {
                        listener.onCameraChanged(frontFacing);
                    }
                }

                // Calls the listener with no null check, so a listener must be set before the
                // stream becomes ready.
                @Override
                public void onReady() {
                    listener.onPreviewStart();
                }
            });
        }

        return (localStream != null);
    }

    /**
     * Builds the process-wide WebRTC initialization (field trials, native library, logging), then
     * the encoder and decoder factories on the shared EGL context, the audio device module and
     * finally the PeerConnectionFactory. Must run before any preview can start, since it is the
     * only place that sets factoryReady.
     */
    private void initWebRtc(Context context, boolean videoHw) {
        LogUtil.debug(LOG_TAG, "Initialize WebRTC. Enable video HW acceleration: " + videoHw);

        String fieldTrial = "";
        fieldTrial += "WebRTC-MediaTekH264/Enabled/";
        fieldTrial += "WebRTC-MediaTekVP8/Enabled/";
        fieldTrial += "WebRTC-IntelVP8/Enabled/";
        fieldTrial += "Lorrazo-SimulcastFramerateControl/Disabled/";

        // Field trials are joined as "Name/Value/" pairs into one string, so the optional trial is
        // appended with the same trailing slash.
        if (disableFrameDropper) fieldTrial += "WebRTC-FrameDropper/Disabled/";

        LogUtil.info(LOG_TAG, "FieldTrails: " + fieldTrial);

        PeerConnectionFactory.c_2.a_2 builder =
                PeerConnectionFactory.c_2.a(context);
        builder.f("lorrazo_so")
                .c(fieldTrial)
                .b(true);

        // Without verbose logging, native lines at info level and above go through nativeLogSink,
        // which keeps only the filtered tags; with verbose logging the global level is raised to
        // verbose once the factory exists.
        if (!verboseLogging) {
            builder.d(nativeLogSink, Logging.b_2.LS_INFO);
        }

        PeerConnectionFactory.w(builder.a());

        // Both factories take the same EGL context that the renderers use, so frames can be shared
        // between encoder, decoder and views.
        encoderFactory = new j1_2(eglBase.c(), true, false);
        decoderFactory = new i1_2(eglBase.c());

        VideoCodecInfo[] supportedCodecs = encoderFactory.a();
        for (VideoCodecInfo info : supportedCodecs) {
            String params = "";
            for (Map.Entry<String, String> entry : info.b.entrySet()) {
                params += entry.getKey() + ":" + entry.getValue() + " ";
            }
            LogUtil.verbose(LOG_TAG, "DefaultVideoEncoderFactory support: " + info.a + ", " + params);
        }

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.c = true;
        WebRtcSettings.setUseDefaults(true);
        q9.a_2 audioDeviceModule = createAudioDeviceModule();
        LogUtil.info(LOG_TAG, audioDeviceModule.toString());

        codecCount = new t0_2().d().length;

        // The audio device module is built from the force-software flags in effect now, so
        // setForceSoftwareAec() and setForceSoftwareNs() must be called before init() to take
        // effect.
        peerConnectionFactory = PeerConnectionFactory.c()
                .j(options)
                .c(audioDeviceModule)
                .l(encoderFactory)
                .k(decoderFactory)
                .a();

        audioDeviceModule.b();

        // On failure the error goes to the listener and the method returns before factoryReady is
        // set.
        if (peerConnectionFactory == null) {
            LogUtil.error(LOG_TAG, "Fatal error: failed to create PeerConnectionFactory");
            if (listener != null) {
                listener.onError(ErrorCode.E11010);
                return;
            }
        }

        if (verboseLogging) {
            Logging.h(Logging.b_2.LS_VERBOSE);
        }
        // onReady() is called with no null check, so setListener() must come before init().
        factoryReady = true;
        listener.onReady();
        // Replays a preview requested while the factory was not ready, using the view and callback
        // saved by that call.
        if (previewPending) {
            if (localView != null) {
                LogUtil.warn(LOG_TAG, "PCF ready, restart preview");
                startPreview(localView, previewCallback);
            }
        }
    }

    /**
     * Reads the format from videoProfile's current config, or 320x240 at 15 fps when no profile is
     * set, and delegates to createLocalStream() without recreating, so an existing stream is
     * reused whatever its format.
     */
    private synchronized boolean ensureLocalStreamReady(boolean enableVideo, boolean enableAudio) {
        VideoConfigs videoConfig = videoProfile;
        int fps = 15;
        int width = 320;
        int height = 240;

        if (videoConfig != null) {
            VideoStreamConfig current = videoConfig.getCurrent();
            width = current.resolution.width;
            height = current.resolution.height;
            fps = current.fps;
        }

        boolean result = createLocalStream(false, fps, width, height,
                cameraFacing);
        LogUtil.verbose(LOG_TAG, "ensureLocalStreamReady return:" + result);
        return result;
    }

    /**
     * Reapplies the resolution and fps of videoProfile's current config to the capturer, then
     * restarts publishing on the given session so the sender picks up the new format. Does nothing
     * without a local stream or a profile.
     */
    public void changeVideoResolution(int width, int height, SFUSession sfuSession) {
        if (localStream != null && videoProfile != null) {
            VideoStreamConfig streamConfig = videoProfile.getCurrent();
            if (streamConfig != null) {
                LogUtil.verbose(LOG_TAG, "change video resolution to ["
                        + streamConfig.resolution.width + "x"
                        + streamConfig.resolution.height + ","
                        + streamConfig.fps + "fps]");
                localStream.setCaptureFormat(streamConfig.resolution.width,
                        streamConfig.resolution.height, streamConfig.fps);

                if (sfuSession != null) {
                    sfuSession.restartPublish();
                }
            }
        }
    }

    public void setAudioMuted(boolean mute) {
        this.audioMuted = mute;
    }

    public void reportLog(SessionTokens.LogType logType, ArrayList<DynamicStats> list, String json, String extra) {
        if (peerLogReporter != null) {
            peerLogReporter.report(logType, list, json, extra);
        }
    }

    public Context getContext() {
        return context;
    }

    public VideoPlayer getLocalView() {
        return localView;
    }

    /**
     * Applies the flip and records it only when a view exists: true stores mode 1 and false stores
     * mode 2, so shouldMirror() then ignores camera facing.
     */
    public void setLocalVideoMirror(boolean horizontal) {
        if (localView != null) {
            LogUtil.debug(LOG_TAG, "setLocalVideoMirror:" + horizontal);
            localView.setMirror(horizontal);
            mirrorMode = horizontal ? 1 : 2;
        }
    }

    /**
     * The modes are stored even without a view, so the next startPreview() applies them through
     * shouldHorizontalMirror() and shouldVerticalMirror().
     */
    public void setLocalVideoMirror(boolean horizontalMirror, boolean verticalMirror) {
        horizontalMirrorMode = horizontalMirror ? 1 : 2;
        verticalMirrorMode = verticalMirror ? 1 : 2;
        if (localView != null) {
            LogUtil.debug(LOG_TAG, "setLocalVideoMirror: "
                    + "horizontalMirror: " + horizontalMirror
                    + ", verticalMirror" + verticalMirror);
            localView.setMirror(horizontalMirror);
            localView.setMirrorVertical(verticalMirror);
        }
    }

    /**
     * The peer log reporter and the audio manager are stopped on the calling thread, while stream
     * and factory teardown is queued, so the audio manager can be stopped before closeInternal()
     * runs.
     */
    public void close() {
        closed = true;

        if (peerLogReporter != null) {
            peerLogReporter.stop();
            peerLogReporter = null;
        }

        LogUtil.verbose(LOG_TAG, "---=== call LivePlayer::closeInternal asynchronously");
        executor.execute(() -> closeInternal());

        if (audioManager != null) {
            LogUtil.verbose(LOG_TAG, "---=== stop audio manager");
            audioManager.stop();
            audioManager = null;
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * The record and playback error callbacks only log. Hardware echo cancellation and noise
     * suppression stay on unless the matching force-software flag is set.
     */
    public q9.a_2 createAudioDeviceModule() {
        JavaAudioDeviceModule.b_2 audioRecordErrorCallback = new JavaAudioDeviceModule.b_2() {
            @Override
            public void a(String errorMessage) {
                LogUtil.error(LOG_TAG, "##### onWebRtcAudioRecordError: " + errorMessage);
            }

            @Override
            public void b(String errorMessage) {
                LogUtil.error(LOG_TAG, "##### onWebRtcAudioRecordInitError: " + errorMessage);
            }

            @Override
            public void f(JavaAudioDeviceModule.c_2 errorCode, String errorMessage) {
                LogUtil.error(LOG_TAG, "##### onWebRtcAudioRecordStartError, code=" + errorCode + ", " + errorMessage);
            }
        };

        JavaAudioDeviceModule.e_2 audioTrackErrorCallback = new JavaAudioDeviceModule.e_2() {
            @Override
            public void c(String errorMessage) {
                LogUtil.error(LOG_TAG, "##### onWebRtcAudioTrackInitError: " + errorMessage);
            }

            @Override
            public void d(String errorMessage) {
                LogUtil.error(LOG_TAG, "##### onWebRtcAudioTrackError: " + errorMessage);
            }

            @Override
            public void g(JavaAudioDeviceModule.f_2 errorCode, String errorMessage) {
                LogUtil.error(LOG_TAG, "##### onWebRtcAudioTrackStartError, code=" + errorCode + ", " + errorMessage);
            }

            @Override
            public void e() {
            }
        };

        LogUtil.info(LOG_TAG, "HW AEC: " + JavaAudioDeviceModule.h() + ", "
                + "HW NS: " + JavaAudioDeviceModule.j()
                + ", ForceSoftwareAEC: " + forceSoftwareAec
                + ", ForceSoftwareNS: " + forceSoftwareNs);

        return JavaAudioDeviceModule.g(context)
                .j(!forceSoftwareAec)
                .l(!forceSoftwareNs)
                .c(audioRecordErrorCallback)
                .e(audioTrackErrorCallback)
                .a();
    }

    public void setListener(LivePlayerListener livePlayerListener) {
        this.listener = livePlayerListener;
    }

    public void setHardwareAcceleration(boolean hardwareAcceleration) {
        this.hardwareAcceleration = hardwareAcceleration;
    }

    public void setSimulcastEnabled(boolean simulcast) {
        LogUtil.warn(LOG_TAG, "### " + (simulcast ? "Enable" : "Disable") + " simulcast");
        simulcastEnabled = simulcast;
    }

    /**
     * codec is always stored, but defaultCodec changes only when the encoder factory already
     * exists and lists a codec with the same name. Example: calling setVideoCodec(H264) before
     * init() leaves defaultCodec at VP8, while calling it after init() on a device whose factory
     * reports "H264" makes H264 the default.
     */
    public void setVideoCodec(VideoCodec codec) {
        LogUtil.verbose(LOG_TAG, "want use video codec: " + codec.toString()
                + ", current default codec:" + defaultCodec);
        this.codec = codec;
        if (encoderFactory != null) {
            VideoCodecInfo[] supportedCodecs = encoderFactory.a();

            for (VideoCodecInfo info : supportedCodecs) {
                if (info.a.compareToIgnoreCase(VideoCodec.labelOf(codec)) == 0) {
                    defaultCodec = this.codec;
                }
            }
        }
        LogUtil.verbose(LOG_TAG, "Final video codec: " + defaultCodec);
    }


    public void setVideoConfigs(VideoConfigs config) {
        this.videoProfile = config;
    }

    public VideoConfigs getVideoConfigs() {
        return videoProfile;
    }

    /**
     * Enable logging native modules including WebRTC
     *
     * @param enableVerboseLogging boolean
     */
    public void setVerboseLogging(boolean enableVerboseLogging) {
        verboseLogging = enableVerboseLogging;
    }

    /**
     * Disable the WebRTC frame dropper field trial
     *
     * @param disableFrameDropper boolean
     */
    public void setDisableFrameDropper(boolean disableFrameDropper) {
        this.disableFrameDropper = disableFrameDropper;
    }

    /**
     * Start or stop the reporter, if one is set
     *
     * @param enableReport boolean
     */
    public void setReportEnabled(boolean enableReport) {
        if (reporter == null) return;
        if (enableReport) reporter.start();
        else reporter.stop();
    }


    /**
     * Sets up WebRTC with the current hardware flag, so the listener, logging options and
     * force-software flags must be set before this call.
     */
    public void init() {
        initWebRtc(context, hardwareAcceleration);
        audioManager.setRouteListener(new AudioRouter.RouteListener() {
            @Override
            public void onRouteChange(AudioRouter.Route current, Set<AudioRouter.Route> available) {
            }
        });
    }

    /**
     * Any running reporter is stopped first, so a call with an empty appId leaves no reporter
     * running; info must not be null.
     */
    public void startPeerLogReport(ServerInfo info) {
        if (peerLogReporter != null) {
            peerLogReporter.stop();
            peerLogReporter = null;
        }

        if (info.appId.isEmpty()) {
            LogUtil.error(LOG_TAG, "Not set token, cannot start peer log report module");
            return;
        }

        peerLogReporter = new PeerLogReporter(info);
        peerLogReporter.start();
    }

    public VideoCodec getDefaultCodec() {
        return defaultCodec;
    }

    /**
     * Stores the view and callback, applies the mirror flags, makes sure a local stream exists,
     * then starts capture and attaches the renderer. The callback fires on every return path; when
     * the factory is not ready it fires early, and again when initWebRtc() replays the preview.
     */
    public void startPreview(VideoPlayer render, Callback callback) {
        LogUtil.verbose(LOG_TAG, "start preview..." + render);
        previewStarted = false;
        previewPending = false;
        localView = render;
        previewCallback = callback;

        if (render != null) {
            render.setMirror(shouldHorizontalMirror());
            localView.setMirrorVertical(shouldVerticalMirror());
        }
        if (localStream == null) {
            if (!ensureLocalStreamReady(true, true)) {
                LogUtil.error(LOG_TAG, "Failed to create local stream!");
                if (previewCallback != null) {
                    previewCallback.onComplete();
                }
                return;
            }
        }

        // previewPending lets initWebRtc() call this method again once the factory exists.
        if (!factoryReady) {
            previewPending = true;
            LogUtil.warn(LOG_TAG, "LivePlayer is not ready, start preview later");
            if (previewCallback != null) {
                previewCallback.onComplete();
            }
            return;
        }

        if (!localStream.startLocalStream(true)) {
            LogUtil.error(LOG_TAG, "want to start preview but init local stream return false");
            if (listener != null) {
                listener.onError(ErrorCode.E11011);
            }
        }

        // enhanceEnabled is passed on as the camera-switch setting before the renderer is
        // attached.
        localStream.setCameraSwitchEnabled(enhanceEnabled);
        localStream.updateVideoRenderer(render, true);

        LogUtil.info(LOG_TAG, "start preview finished");

        previewStarted = true;
        if (previewCallback != null) {
            previewCallback.onComplete();
        }
    }

    /**
     * A failed stream check goes to the listener with no null check, so one must be set;
     * sfuSession must not be null. The stream is labelled with streamName before the session
     * publishes it.
     */
    public void publish(boolean enableVideo, boolean enableAudio, boolean publishOption, String streamName,
                        SFUSession sfuSession, Callback callback) {
        if (!ensureLocalStreamReady(enableVideo, enableAudio)) {
            LogUtil.error(LOG_TAG, "Fatal error: Local Stream not available, cannot publish!");
            listener.onError(ErrorCode.E11003);
            return;
        }
        localStream.setLabel(streamName);
        sfuSession.publish(enableAudio, enableVideo, publishOption, callback);
    }


    /**
     * Returns 0 after queuing the camera callback setup, or -1 when no local stream exists yet.
     */
    public int setupCameraCallback() {
        if (localStream != null) {
            localStream.setupCameraCallbackAsync();
            return 0;
        }

        return -1;
    }

    /**
     * The callback fires right after the stop is requested, not when the video source has finished
     * stopping.
     */
    public void stopPreview(Callback callback) {
        if (localStream != null) {
            localStream.stopVideoSourceAsync();
        }
        if (callback != null) callback.onComplete();
    }

    /**
     * Return current audio routing
     *
     * @return AudioRouter.Route object, or null without an audio manager
     */
    public AudioRouter.Route getAudioRoute() {
        if (audioManager != null) {
            return audioManager.getRoute();
        }

        return null;
    }

    public m1_2 getEglBase() {
        return eglBase;
    }

    /**
     * Turn the speakerphone on or off
     */
    public void setSpeakerphoneOn(boolean speakerphone) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speakerphone);
        }
    }

    /**
     * Get all routes
     */
    public Set<AudioRouter.Route> getAudioRoutes() {
        if (audioManager != null) {
            return audioManager.getRoutes();
        }

        return null;
    }

    /**
     * Set and apply the audio route
     */
    public void setAudioRoute(AudioRouter.Route route) {
        // The route is stored and then applied, so the audio manager switches to it at once.
        if (audioManager != null) {
            audioManager.setRoute(route);
            audioManager.applyRoute(route);
        }
    }

    public int getCodecCount() {
        return codecCount;
    }

    public boolean setStreamMirrorMode(int mode) {
        if (localStream != null)
            return localStream.setMirrorMode(mode);
        return false;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        if (localStream != null) {
            localStream.setAudioEnabled(audioEnabled);
        }
    }

    // AEC - Acoustic Echo Canceler
    public boolean isAecAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    // AGC - Automatic Gain Control
    public boolean isAgcAvailable() {
        return AutomaticGainControl.isAvailable();
    }

    public boolean isNsAvailable() {
        return NoiseSuppressor.isAvailable();
    }

    /**
     * @param forced "true" means use software AEC, otherwise hardware
     */
    public void setForceSoftwareAec(boolean forced) {
        this.forceSoftwareAec = forced;
    }

    public void setForceSoftwareNs(boolean forced) {
        this.forceSoftwareNs = forced;
    }

    /**
     * Takes effect when the local stream is created
     * @param cameraFacing
     */
    public void setCameraFacing(SessionTokens.CameraFacing cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    /**
     * The muted flag is recorded even without a stream, so sendRoomInfo() reports the requested
     * state.
     */
    public void enableLocalVideo(boolean state) {
        localVideoMuted = !state;
        if (localStream != null) localStream.setVideoEnabled(state);
    }

    /**
     * Returns 0 when the stream took the change, or -1 when only the flag was recorded.
     */
    public int enableLocalAudio(boolean state) {
        localAudioMuted = !state;
        if (localStream != null) {
            localStream.setAudioEnabled(state);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Passes the muted flags last set by enableLocalVideo() and enableLocalAudio(); needs a
     * listener.
     */
    public void sendRoomInfo(String roomInfo) {
        listener.onRoomInfo(localVideoMuted, localAudioMuted, roomInfo);
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isIgnoreDeviceList() {
        return ignoreDeviceList;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    public boolean isPreviewStarted() {
        return previewStarted;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isSimulcastEnabled() {
        return simulcastEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * The main-thread Handler is created on first use and reused afterwards.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void setRemoteEnabled(boolean enable) {
        this.remoteEnabled = enable;
    }

    public PeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }

    public m1_2.b_2 getEglBaseContext() {
        return eglBase.c();
    }

    @androidx.annotation.Nullable
    public LocalStream getLocalStream() {
        return localStream;
    }

    public void setEnhanceEnabled(boolean enable) {
        this.enhanceEnabled = enable;
    }

    /**
     * Creates the screen stream once; later calls keep the existing one.
     */
    public void createScreenStream(SFUSession session) {
        if (sessionHelper == null) {
            sessionHelper = new ScreenStream(this);
        }
    }

    public void setIgnoreDeviceList(boolean enable) {
        this.ignoreDeviceList = enable;
    }

    public void setMirrorMode(int mode) {
        this.mirrorMode = mode;
    }

    // Mode 0 mirrors only the front camera, 1 always mirrors
    public boolean shouldHorizontalMirror() {
        // Example: with horizontalMirrorMode 0 the front camera is mirrored and the back camera is
        // not; mode 1 mirrors both; mode 2 mirrors neither.
        boolean horizontalMirror = (horizontalMirrorMode == 0 && frontCamera)
                || horizontalMirrorMode == 1;
        LogUtil.debug(LOG_TAG, "shouldHorizontalMirror:" + horizontalMirror);
        return horizontalMirror;
    }

    /**
     * Same rule as shouldHorizontalMirror(), but reads the mode set by setMirrorMode() or the
     * one-argument setLocalVideoMirror().
     */
    public boolean shouldMirror() {
        boolean mirror = (mirrorMode == 0 && frontCamera)
                || mirrorMode == 1;
        LogUtil.debug(LOG_TAG, "shouldMirror:" + mirror);
        return mirror;
    }

    public boolean shouldVerticalMirror() {
        boolean verticalMirror = verticalMirrorMode == 0
                || verticalMirrorMode == 1;
        LogUtil.debug(LOG_TAG, "shouldVerticalMirror:" + verticalMirror);
        return verticalMirror;
    }

    /**
     * Applies explicit flags to any renderer, ignoring the stored modes; a null renderer is
     * skipped.
     */
    public void setRendererMirror(VideoPlayer renderer, boolean horizontal, boolean vertical) {
        if (renderer == null) return;

        renderer.setMirror(horizontal);
        renderer.setMirrorVertical(vertical);
    }
}
