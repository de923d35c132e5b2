/*
 * Provides the shared setup, teardown and reporting helpers of an RTC engine; being abstract, it
 * leaves every RtcEngineApi method except destroy to subclasses. The constructor copies identity
 * fields from EngineConfig, starts a named worker HandlerThread, binds a Handler to the main
 * looper, picks webrtcType from the thread name, starts the NetworkMonitor and, on API 26 and up,
 * starts a timer that flushes ReportTimer every 2 seconds; destroy stops these again. A bitmask
 * set through setStateFlags gates isSessionReady and isSpeakingEnabled. The build methods assemble
 * Gson JsonObjects, and each action report takes the next value of a per-instance sequence counter
 * that destroy resets.
 */
package app.jaltavia;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.NetworkUtil;

import rtc.core.RtcTypes;
import rtc.monitor.NetworkMonitor;
import rtc.monitor.ReportTimer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public abstract class BaseRtcEngine implements RtcEngineApi {
    public String appId;
    public String userId;
    public Context context;
    /**
     * Never assigned in this class, yet parseIntOrDefault and buildActionReportFull call
     * getIntValue on it, so it must be set before either runs or they throw a
     * NullPointerException.
     */
    public RtcTypes.UserId idProvider;
    /**
     * The constructor always overwrites this initializer with EngineConfig.sdkMode, so a config
     * whose sdkMode was never set yields 0, not 2.
     */
    public int roomMode = 2;
    /**
     * Generated once for each engine instance, at construction.
     */
    public String sessionId = UUID.randomUUID().toString();
    public int webrtcType;
    /**
     * Starts as an empty ClientInfo; the constructor does not copy EngineConfig.clientInfo into
     * it.
     */
    public ClientInfo clientInfo = new ClientInfo();
    public String pathSeparator;
    public Gson jsonSerializer = new Gson();
    public HandlerThread handlerThread;
    public Handler workerHandler;
    public Handler mainHandler;

    /**
     * Created only on API 26 and up, so it stays null on older devices; destroy checks both the
     * API level and null before cancelling it.
     */
    private Timer heartbeatTimer;
    /**
     * Supplies the seq field of action reports: the first report after construction or after
     * destroy gets 0, the next 1, and so on.
     */
    private int sequenceNumber = 0;
    /**
     * Bitmask tested against the three flag constants below; setStateFlags replaces all of it at
     * once, and no call here sets or clears a single bit.
     */
    private int stateFlags;

    /**
     * The three flags are the distinct bits 1, 2 and 4, so they combine freely: 5 means active
     * plus the bit 4 that isSessionReady tests.
     */
    private static int flagActive = 1;
    private static int flagSpeaking = 2;
    private static int flagScreenShare = 4;

    private static boolean featureEnabled = true;

    public BaseRtcEngine(EngineConfig engineConfig, String threadName) {
        // The config's fields land under other names: roomId2 becomes appId, userSig becomes
        // userId, userId2 becomes pathSeparator and sdkMode becomes roomMode.
        this.appId = engineConfig.roomId2;
        this.userId = engineConfig.userSig;
        this.context = engineConfig.context;
        this.pathSeparator = engineConfig.userId2;
        this.roomMode = engineConfig.sdkMode;

        // Worker thread and its handler
        handlerThread = new HandlerThread(threadName);
        // start must come before getLooper, because getLooper returns null for a thread that is
        // not alive, and then the Handler could not be built.
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());

        // Needs a non-null context from the config; runnables posted here run on the app's main
        // thread.
        mainHandler = new Handler(context.getMainLooper());

        // Only the exact thread name "TBRTC" gives webrtcType 1; "BBRTC" and any other name give
        // 0. The value is written into every action report.
        switch (threadName) {
            case "BBRTC":
                webrtcType = 0;
                break;
            case "TBRTC":
                webrtcType = 1;
                break;
            default:
                webrtcType = 0;
                break;
        }
        // Paired with the stop call in destroy, both going through getInstance(context).
        NetworkMonitor.getInstance(context).start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (heartbeatTimer == null) {
                heartbeatTimer = new Timer();
            }
            // The task runs on the Timer's own background thread, first with no delay and then
            // every 2000 ms, until destroy cancels the timer.
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ReportTimer.flush();
                }
            }, 0, 2000);
        }
    }

    private boolean isActive() {
        return hasFlag(BaseRtcEngine.flagActive);
    }

    /**
     * True only when every bit of flag is set; with the single-bit flags used here that is a plain
     * bit test, e.g. stateFlags 6 and flag 2 give 6 & 2 = 2, so true.
     */
    private boolean hasFlag(int flag) {
        return (this.stateFlags & flag) == flag;
    }

    // Without the active flag every feature counts as allowed
    public boolean isSessionReady() {
        // Example: stateFlags 5 is active with bit 4 set, so true; stateFlags 1 is active without
        // bit 4, so false; stateFlags 4 is not active, so true.
        if (this.isActive()) {
            return this.hasFlag(BaseRtcEngine.flagScreenShare);
        }
        return true;
    }

    public void setStateFlags(int flags) {
        this.stateFlags = flags;
    }

    public boolean isSpeakingEnabled() {
        if (this.isActive()) {
            return this.hasFlag(BaseRtcEngine.flagSpeaking);
        }
        return true;
    }

    // Cuts the string before the last separator, also dropping the character in front of it
    public String getParentPath(String path) {
        // pathSeparator comes from the config's userId2 and must be non-null. Example with "/":
        // "a/b/c" finds the separator at index 3 and returns substring(0, 2), which is "a/". A
        // separator at index 0, or none found, returns "".
        int index = path.lastIndexOf(this.pathSeparator);
        if (index > 0) {
            return path.substring(0, index - 1);
        }
        return "";
    }

    /**
     * Null or empty input falls back to idProvider's value; text that Integer.parseInt rejects
     * gives -1. Example: "42" gives 42, but " 42" gives -1 because parseInt does not trim spaces.
     */
    public int parseIntOrDefault(String str) {
        if (str == null || str.isEmpty()) {
            return this.idProvider.getIntValue();
        }

        int result = -1;
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException ignored) {
        }

        return result;
    }

    /**
     * API 18 is needed for HandlerThread.quitSafely below.
     */
    @RequiresApi(api = 18)
    @Override
    public void destroy() {
        // Same API check as in the constructor, so on devices where no timer was made this step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
        }
        NetworkMonitor.getInstance(context).stop();

        // Resetting here makes the next action report start again at seq 0.
        sequenceNumber = 0;
        if (handlerThread != null) {
            // quitSafely lets messages already due in the worker queue run, drops those scheduled
            // for later, then ends the looper.
            handlerThread.quitSafely();
            try {
                // Waits at most 2 seconds for the worker thread to end; if it takes longer, the
                // fields below are cleared anyway while the thread may still be running.
                handlerThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt status that catching InterruptedException cleared, so
                // callers further up can still see it.
                Thread.currentThread().interrupt();
            }
            // A second destroy finds these fields null and skips the timer and thread steps, but
            // still calls NetworkMonitor stop.
            handlerThread = null;
            workerHandler = null;
        }
        // Cleared even when there was no worker thread, so after destroy any post through
        // mainHandler or workerHandler throws a NullPointerException.
        mainHandler = null;
    }

    public String intToString(int value) {
        return String.valueOf(value);
    }

    /**
     * Fills errorCode with 0 and, through buildActionReportWithType, fills videoErrorCode with 0
     * as well.
     */
    public String buildActionReport(String actionName, JsonObject extra, String roomId, String callId, long sendTs, long receiveTs, int success, String message) {
        return buildActionReportWithType(actionName, extra, roomId, callId, sendTs, receiveTs, success, message, 0);
    }

    public String buildActionReportWithType(String actionName, JsonObject extra, String roomId, String callId, long sendTs, long receiveTs, int success, String message, int errorCode) {
        return buildActionReportFull(actionName, extra, roomId, callId, sendTs, receiveTs, success, message, errorCode, 0);
    }

    /**
     * Builds one flat JSON action record and returns it as a string through the shared Gson
     * instance; each call uses up one sequence number.
     */
    public String buildActionReportFull(String actionName, JsonObject extra, String roomId, String callId, long sendTs, long receiveTs, int success, String message, int errorCode, int videoErrorCode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", "action");
        obj.addProperty("room", roomId);
        // Takes the user from idProvider, not from the userId field.
        obj.addProperty("user", String.valueOf(idProvider.getIntValue()));
        obj.addProperty("callId", callId);
        // ts is the moment the report is built; sendTs and receiveTs are whatever the caller
        // passes.
        obj.addProperty("ts", System.currentTimeMillis());
        obj.addProperty("action", actionName);
        obj.addProperty("sendTs", sendTs);
        obj.addProperty("receiveTs", receiveTs);
        // A new random UUID for every report, so each report gets its own eid even when all other
        // content matches.
        obj.addProperty("eid", UUID.randomUUID().toString());
        // Post-increment: the report carries the current value and the counter moves on, so
        // reports read 0, 1, 2 in call order.
        obj.addProperty("seq", sequenceNumber++);
        obj.addProperty("success", success);
        obj.addProperty("platform", "Android");
        obj.addProperty("version", "1.0.4");
        obj.addProperty("webrtcType", webrtcType);
        obj.addProperty("comments", message);
        obj.addProperty("errorcode", errorCode);
        obj.addProperty("vErrorcode", videoErrorCode);

        // The options key appears only when extra is non-null; otherwise the record has no options
        // entry.
        if (extra != null) {
            obj.add("options", extra);
        }

        return jsonSerializer.toJson(obj);
    }

    /**
     * This method and the five stream helpers below (createStreamParams and the four
     * buildStream*Options methods) each return the same one-key object {"stream": value}; they
     * differ only by name.
     */
    public JsonObject createStreamOptions(String stream) {
        JsonObject opts = new JsonObject();
        opts.addProperty("stream", stream);
        return opts;
    }

    public JsonObject createStreamParams(String stream) {
        JsonObject params = new JsonObject();
        params.addProperty("stream", stream);
        return params;
    }

    public int getStateFlags() {
        return this.stateFlags;
    }

    /**
     * Returns a JSON string directly, serialized by a fresh Gson rather than jsonSerializer, with
     * role fixed to "anchor" and no sequence number.
     */
    public String buildDeviceReport(String message) {
        JsonObject obj = new JsonObject();
        obj.addProperty("platform", "Android");
        // Manufacturer and model are joined with no separator, e.g. "acme" and "X1" give "acmeX1".
        obj.addProperty("device", Build.MANUFACTURER + Build.MODEL);
        obj.addProperty("network", NetworkUtil.getNetworkType());
        obj.addProperty("role", "anchor");
        obj.addProperty("comments", message);
        Gson serializer = new Gson();
        return serializer.toJson(obj);
    }

    /**
     * Same device, network, platform and role values as buildDeviceReport, plus version "1.0.4"
     * and empty ua and ip, returned as a JsonObject that fits the extra parameter of the action
     * report builders.
     */
    public JsonObject buildDeviceOptions() {
        JsonObject obj = new JsonObject();
        obj.addProperty("device", Build.MANUFACTURER + Build.MODEL);
        obj.addProperty("network", NetworkUtil.getNetworkType());
        obj.addProperty("platform", "Android");
        obj.addProperty("role", "anchor");
        obj.addProperty("version", "1.0.4");
        obj.addProperty("ua", "");
        obj.addProperty("ip", "");
        return obj;
    }

    public JsonObject buildReasonOptions(String reason) {
        JsonObject obj = new JsonObject();
        obj.addProperty("reason", reason);
        return obj;
    }

    public JsonObject buildUserStreamFlow(String user, String stream, int flow) {
        JsonObject obj = new JsonObject();
        obj.addProperty("user", user);
        obj.addProperty("stream", stream);
        obj.addProperty("flow", flow);
        return obj;
    }

    /**
     * Result shape: top-level stream plus audio and video flags, then attribute.video with w, h,
     * fps, bitrate and codec, and attribute.audio with bitrate and codec.
     */
    public JsonObject buildPublishOptions(String user, String stream, boolean hasAudio,
        boolean hasVideo, boolean audioEnabled, boolean videoEnabled,
        int videoWidth, int videoHeight, int videoFps, int videoBitrate,
        String videoCodec, int audioBitrate, String audioCodec) {
        JsonObject obj = new JsonObject();
        // The microphone and camera ids are fixed strings, not taken from any parameter.
        obj.addProperty("microphoneId", "audio device");
        obj.addProperty("cameraId", "camera");
        obj.addProperty("stream", stream);
        obj.addProperty("audio", hasAudio);
        obj.addProperty("video", hasVideo);
        obj.addProperty("audio_enable", audioEnabled);
        obj.addProperty("video_enable", videoEnabled);

        JsonObject videoObj = new JsonObject();
        videoObj.addProperty("w", videoWidth);
        videoObj.addProperty("h", videoHeight);
        videoObj.addProperty("fps", videoFps);
        videoObj.addProperty("bitrate", videoBitrate);
        videoObj.addProperty("codec", videoCodec);

        JsonObject audioObj = new JsonObject();
        audioObj.addProperty("bitrate", audioBitrate);
        audioObj.addProperty("codec", audioCodec);

        JsonObject attrObj = new JsonObject();
        attrObj.add("video", videoObj);
        attrObj.add("audio", audioObj);

        obj.add("attribute", attrObj);

        return obj;
    }

    public JsonObject buildResolutionOptions(int width, int height) {
        JsonObject obj = new JsonObject();
        obj.addProperty("w", width);
        obj.addProperty("h", height);
        return obj;
    }

    public JsonObject buildMediaOptions(boolean audioEnabled, boolean videoEnabled, String stream) {
        JsonObject obj = new JsonObject();
        obj.addProperty("audio", audioEnabled);
        obj.addProperty("video", videoEnabled);
        obj.addProperty("stream", stream);
        return obj;
    }

    public JsonObject buildStreamStopOptions(String streamId) {
        JsonObject options = new JsonObject();
        options.addProperty("stream", streamId);
        return options;
    }

    public JsonObject buildStreamMuteOptions(String streamId) {
        JsonObject options = new JsonObject();
        options.addProperty("stream", streamId);
        return options;
    }

    public JsonObject buildStreamResumeOptions(String streamId) {
        JsonObject options = new JsonObject();
        options.addProperty("stream", streamId);
        return options;
    }

    public JsonObject buildStreamStartOptions(String streamId) {
        JsonObject options = new JsonObject();
        options.addProperty("stream", streamId);
        return options;
    }
}
