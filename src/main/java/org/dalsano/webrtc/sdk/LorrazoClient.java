package org.dalsano.webrtc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

import com.baijiayun.JNILogging;
import com.baijiayun.Logging;

import org.dalsano.webrtc.sdk.bean.JoinConfig;

import app.lorrazo.webrtc.BeautyManager;
import app.lorrazo.webrtc.LorrazoLogConfig;
import base.NativeLoader;
import rtc.capture.LogSink;

/**
 * The client of the native engine: one client joins one room, publishes local streams and
 * receives the remote ones through its observer. The static members configure the library as a
 * whole (field trials, logging, audio processing) and must run before create() creates a client.
 */
public abstract class LorrazoClient {
    /**
     * How an encoder degrades when bandwidth or CPU is short. The name goes into the field trials.
     */
    public enum DegradationPreference {
        DISABLED, MAINTAIN_FRAMERATE, MAINTAIN_RESOLUTION, BALANCED
    }

    private static Context applicationContext;
    private static boolean initialized;
    private static boolean builtInAec = true;
    private static boolean builtInNs = true;
    private static boolean builtInAgc = true;
    private static BeautyManager beautyManager;
    private static HandlerThread beautyThread;
    private static final Map<String, Integer> decoderLimits = new HashMap<>();

    /**
     * Adds a field trial such as "WebRTC-FlexFEC-03/Enabled/". Trials added after initialize() take effect
     * at the next initialization.
     */
    public static void addFieldTrial(String fieldTrial) {
        LorrazoLogConfig.addFieldTrial(fieldTrial);
    }

    /**
     * Hands native log lines from the given severity on to the sink.
     */
    public static void setLogSink(LogSink logSink, Logging.b_2 severity) {
        LorrazoLogConfig.setLogSink(logSink, severity);
    }

    /**
     * The lowest severity written to the debug output while no sink is set.
     */
    public static void setMinSeverity(Logging.b_2 severity) {
        LorrazoLogConfig.setMinSeverity(severity);
    }

    /**
     * The Opus encoder redundancy, as a field trial.
     */
    public static void addOpusEncodeRedundancy(float redundancy) {
        LorrazoLogConfig.addOpusEncodeRedundancy(redundancy);
    }

    /**
     * The encoder degradation preference, as a field trial.
     */
    public static void addDegradationPreference(DegradationPreference preference) {
        LorrazoLogConfig.addDegradationPreference(preference);
    }

    /**
     * Initializes the library with the collected field trials and applies the logging settings.
     * Without the native library only the Java logging is set up.
     */
    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (NativeLoader.isAvailable()) {
            nativeInitialize(applicationContext, LorrazoLogConfig.buildFieldTrials(), builtInAec, builtInNs, builtInAgc);
            initialized = true;
            for (Map.Entry<String, Integer> limit : decoderLimits.entrySet()) {
                nativeSetDecoderLimit(limit.getKey(), limit.getValue());
            }
        }
        applyLogging();
    }

    /**
     * Applies the logging settings only; used by engines that take no media from the native
     * client.
     */
    public static synchronized void initializeLogging(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applyLogging();
    }

    private static void applyLogging() {
        if (!LorrazoLogConfig.isEnabled()) {
            return;
        }
        if (NativeLoader.isAvailable()) {
            LorrazoLogConfig.applyLogging();
        } else {
            Logging.h(Logging.b_2.LS_ERROR);
        }
    }

    /**
     * Creates a client for the application id; the observer receives the room and stream events.
     * initialize() must have run first.
     */
    public static synchronized LorrazoClient create(String appId, LorrazoClientObserver observer) {
        if (!initialized && applicationContext != null) {
            initialize(applicationContext);
        }
        LorrazoClientImp client = new LorrazoClientImp(appId, observer);
        client.create();
        return client;
    }

    /**
     * Leaves the room of the client if needed and frees its native part.
     */
    public static synchronized void destroy(LorrazoClient client) {
        if (client != null) {
            client.release();
        }
    }

    /**
     * Frees the library state set up by initialize(): logging, field trials and the beauty thread. The
     * logging state is native as well, so it is reset only where the library is loaded.
     */
    public static synchronized void shutdown() {
        if (initialized) {
            nativeShutdown();
            initialized = false;
        }
        if (NativeLoader.isAvailable()) {
            LorrazoLogConfig.reset();
        }
        if (beautyThread != null) {
            beautyThread.quitSafely();
            beautyThread = null;
        }
        beautyManager = null;
    }

    /**
     * Whether the built-in acoustic echo canceler is used where the device has one.
     */
    public static synchronized void setBuiltInAecEnabled(boolean enable) {
        builtInAec = enable;
        if (initialized) {
            nativeSetAudioProcessing(builtInAec, builtInNs, builtInAgc);
        }
    }

    /**
     * Whether the built-in noise suppressor is used where the device has one.
     */
    public static synchronized void setBuiltInNsEnabled(boolean enable) {
        builtInNs = enable;
        if (initialized) {
            nativeSetAudioProcessing(builtInAec, builtInNs, builtInAgc);
        }
    }

    /**
     * Whether the built-in automatic gain control is used where the device has one.
     */
    public static synchronized void setBuiltInAgcEnabled(boolean enable) {
        builtInAgc = enable;
        if (initialized) {
            nativeSetAudioProcessing(builtInAec, builtInNs, builtInAgc);
        }
    }

    /**
     * Limits how many hardware decoders of the codec ("H264", "VP8" ...) run at a time. A limit set
     * before initialize() is applied there.
     */
    public static synchronized void setDecoderLimit(String codec, int maxCount) {
        decoderLimits.put(codec, maxCount);
        if (initialized) {
            nativeSetDecoderLimit(codec, maxCount);
        }
    }

    /**
     * The beauty settings shared by every stream; its handler runs the frame processing.
     */
    public static synchronized BeautyManager getBeautyManager() {
        if (beautyManager == null) {
            beautyManager = new BeautyManager();
            beautyThread = new HandlerThread("LorrazoBeauty");
            beautyThread.start();
            beautyManager.setHandler(new Handler(beautyThread.getLooper()));
        }
        return beautyManager;
    }

    public static native void nativeInjectLoggable(JNILogging jniLogging, int severity);

    public static native void nativeDeleteLoggable();

    private static native void nativeInitialize(Context context, String fieldTrials, boolean builtInAec,
                                                boolean builtInNs, boolean builtInAgc);

    private static native void nativeShutdown();

    private static native void nativeSetAudioProcessing(boolean builtInAec, boolean builtInNs, boolean builtInAgc);

    private static native void nativeSetDecoderLimit(String codec, int maxCount);

    /**
     * Hands the device facts to the native side.
     */
    public abstract void a(LorrazoDevice device);

    /**
     * Switches the quality report upload: interval in milliseconds and the report mode.
     */
    public abstract void a0(boolean enable, int intervalMs, int mode);

    /**
     * Joins the room of the config with the user token.
     */
    public abstract void A(JoinConfig config, String token);

    /**
     * Leaves the room.
     */
    public abstract void B();

    /**
     * Connects again with the token after the delay in milliseconds.
     */
    public abstract void C(String token, int delayMs);

    /**
     * Replaces the token of the joined room.
     */
    public abstract void D(String token);

    /**
     * Stops publishing the stream.
     */
    public abstract void F(LorrazoStream stream);

    /**
     * Sends a message with the command id to one user, or to the whole room when userId is null.
     */
    public abstract void H(int cmdId, String userId, String content);

    /**
     * Publishes the local stream.
     */
    public abstract void j(LorrazoStream stream);

    /**
     * Requests one page of the user list of the room.
     */
    public abstract void v(String roomId, int page);

    /**
     * The audio stream type the playout uses: 1 voice call, 2 media.
     */
    public abstract void W(int streamType);

    /**
     * The comments of the app (build and device facts) that go with every report of the client.
     */
    public abstract void K(String comments);

    /**
     * Frees the native client.
     */
    protected abstract void release();
}
