package app.jaltavia;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import g0.w0_2;

import ko.f_2;
import ko.n_2;

import net.NetworkUtil;

import rtc.core.RtcTypes;
import rtc.monitor.NetworkMonitor;
import rtc.monitor.ReportTimer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Shared engine base that owns the worker thread, the main-thread handler, the report heartbeat
 * and the JSON report builders.
 */
public abstract class BaseRtcEngine implements RtcEngineApi {
    public String appId;
    public String userId;
    public Context context;
    public RtcTypes.UserId idProvider;
    public int roomMode = 2;
    public String sessionId = UUID.randomUUID().toString();
    public int webrtcType;
    public ClientInfo clientInfo = new ClientInfo();
    public String pathSeparator;
    public f_2 jsonSerializer = new f_2();
    public HandlerThread handlerThread;
    public Handler workerHandler;
    public Handler mainHandler;

    private Timer heartbeatTimer;
    /**
     * Report sequence. It starts at 0, rises by one per action report, and destroy resets it to 0.
     */
    private int sequenceNumber = 0;
    private int stateFlags;

    /**
     * Bit masks tested against stateFlags: 1 active, 2 speaking, 4 screen share.
     */
    private static int flagActive = 1;
    private static int flagSpeaking = 2;
    private static int flagScreenShare = 4;

    private static boolean featureEnabled = true;

    public BaseRtcEngine(EngineConfig engineConfig, String threadName) {
        // Config fields map across names: appId takes roomId2, userId takes userSig, and
        // pathSeparator takes userId2.
        this.appId = engineConfig.roomId2;
        this.userId = engineConfig.userSig;
        this.context = engineConfig.context;
        this.pathSeparator = engineConfig.userId2;
        this.roomMode = engineConfig.sdkMode;

        // Worker thread and its handler
        handlerThread = new HandlerThread(threadName);
        // The thread must be started before getLooper, which otherwise returns null instead of a
        // looper.
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());

        mainHandler = new Handler(context.getMainLooper());

        // A null threadName throws here, and any name other than the two listed gets type 0.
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
        // Started for the engine's lifetime and stopped again in destroy.
        NetworkMonitor.getInstance(context).start();

        // The heartbeat runs only on API 26 and above. The task runs on the Timer's own thread
        // every 2000 ms, starting immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (heartbeatTimer == null) {
                heartbeatTimer = new Timer();
            }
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

    private boolean hasFlag(int flag) {
        // True only when every bit of flag is set in stateFlags.
        return (this.stateFlags & flag) == flag;
    }

    // Without the active flag every feature counts as allowed
    public boolean isSessionReady() {
        // Example: flags 5 gives true, 1 gives false, 0 gives true.
        if (this.isActive()) {
            return this.hasFlag(BaseRtcEngine.flagScreenShare);
        }
        return true;
    }

    public void setStateFlags(int flags) {
        this.stateFlags = flags;
    }

    public boolean isSpeakingEnabled() {
        // Example: flags 3 gives true, 1 gives false, 0 gives true.
        if (this.isActive()) {
            return this.hasFlag(BaseRtcEngine.flagSpeaking);
        }
        return true;
    }

    // Cuts the string before the last separator, also dropping the character in front of it
    public String getParentPath(String path) {
        // With separator "/", "ab/c" gives "a", while "a/b" and "abc" both give the empty string.
        int index = path.lastIndexOf(this.pathSeparator);
        if (index > 0) {
            return path.substring(0, index - 1);
        }
        return "";
    }

    public int parseIntOrDefault(String str) {
        // Empty input falls back to idProvider, which must be set. Non-numeric text yields -1.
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

    @w0_2(api = 18)
    @Override
    public void destroy() {
        // Same API gate as the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
        }
        NetworkMonitor.getInstance(context).stop();

        sequenceNumber = 0;
        if (handlerThread != null) {
            // Messages already due still run. The join then waits at most 2000 ms.
            handlerThread.quitSafely();
            try {
                handlerThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            handlerThread = null;
            workerHandler = null;
        }
        // Both handlers are null after destroy, so nothing may be posted to them afterwards.
        mainHandler = null;
    }

    public String intToString(int value) {
        return String.valueOf(value);
    }

    public String buildActionReport(String actionName, n_2 extra, String roomId, String callId, long sendTs, long receiveTs, int success, String message) {
        return buildActionReportWithType(actionName, extra, roomId, callId, sendTs, receiveTs, success, message, 0);
    }

    public String buildActionReportWithType(String actionName, n_2 extra, String roomId, String callId, long sendTs, long receiveTs, int success, String message, int errorCode) {
        return buildActionReportFull(actionName, extra, roomId, callId, sendTs, receiveTs, success, message, errorCode, 0);
    }

    public String buildActionReportFull(String actionName, n_2 extra, String roomId, String callId, long sendTs, long receiveTs, int success, String message, int errorCode, int videoErrorCode) {
        n_2 obj = new n_2();
        obj.E("type", "action");
        obj.E("room", roomId);
        obj.E("user", String.valueOf(idProvider.getIntValue()));
        obj.E("callId", callId);
        obj.D("ts", System.currentTimeMillis());
        obj.E("action", actionName);
        obj.D("sendTs", sendTs);
        obj.D("receiveTs", receiveTs);
        obj.E("eid", UUID.randomUUID().toString());
        // Reads then increments, so the first report carries seq 0.
        obj.D("seq", sequenceNumber++);
        obj.D("success", success);
        obj.E("platform", "Android");
        // Version 1.0.4 also appears in buildDeviceOptions and ErrorReporter, so keep them equal.
        obj.E("version", "1.0.4");
        obj.D("webrtcType", webrtcType);
        obj.E("comments", message);
        obj.D("errorcode", errorCode);
        obj.D("vErrorcode", videoErrorCode);

        if (extra != null) {
            obj.A("options", extra);
        }

        return jsonSerializer.y(obj);
    }

    public n_2 createStreamOptions(String stream) {
        n_2 opts = new n_2();
        opts.E("stream", stream);
        return opts;
    }

    public n_2 createStreamParams(String stream) {
        n_2 params = new n_2();
        params.E("stream", stream);
        return params;
    }

    public int getStateFlags() {
        return this.stateFlags;
    }

    public String buildDeviceReport(String message) {
        n_2 obj = new n_2();
        obj.E("platform", "Android");
        obj.E("device", Build.MANUFACTURER + Build.MODEL);
        obj.E("network", NetworkUtil.getNetworkType());
        obj.E("role", "anchor");
        obj.E("comments", message);
        f_2 serializer = new f_2();
        return serializer.y(obj);
    }

    public n_2 buildDeviceOptions() {
        n_2 obj = new n_2();
        obj.E("device", Build.MANUFACTURER + Build.MODEL);
        obj.E("network", NetworkUtil.getNetworkType());
        obj.E("platform", "Android");
        obj.E("role", "anchor");
        obj.E("version", "1.0.4");
        // ua and ip are always sent as empty strings.
        obj.E("ua", "");
        obj.E("ip", "");
        return obj;
    }

    public n_2 buildReasonOptions(String reason) {
        n_2 obj = new n_2();
        obj.E("reason", reason);
        return obj;
    }

    public n_2 buildUserStreamFlow(String user, String stream, int flow) {
        n_2 obj = new n_2();
        obj.E("user", user);
        obj.E("stream", stream);
        obj.D("flow", flow);
        return obj;
    }

    public n_2 buildPublishOptions(String user, String stream, boolean hasAudio,
        boolean hasVideo, boolean audioEnabled, boolean videoEnabled,
        int videoWidth, int videoHeight, int videoFps, int videoBitrate,
        String videoCodec, int audioBitrate, String audioCodec) {
        // Result shape: stream, the audio and video flags, and attribute holding video {w, h, fps,
        // bitrate, codec} and audio {bitrate, codec}.
        n_2 obj = new n_2();
        obj.E("microphoneId", "audio device");
        obj.E("cameraId", "camera");
        obj.E("stream", stream);
        obj.B("audio", hasAudio);
        obj.B("video", hasVideo);
        obj.B("audio_enable", audioEnabled);
        obj.B("video_enable", videoEnabled);

        n_2 videoObj = new n_2();
        videoObj.D("w", videoWidth);
        videoObj.D("h", videoHeight);
        videoObj.D("fps", videoFps);
        videoObj.D("bitrate", videoBitrate);
        videoObj.E("codec", videoCodec);

        n_2 audioObj = new n_2();
        audioObj.D("bitrate", audioBitrate);
        audioObj.E("codec", audioCodec);

        n_2 attrObj = new n_2();
        attrObj.A("video", videoObj);
        attrObj.A("audio", audioObj);

        obj.A("attribute", attrObj);

        return obj;
    }

    public n_2 buildResolutionOptions(int width, int height) {
        n_2 obj = new n_2();
        obj.D("w", width);
        obj.D("h", height);
        return obj;
    }

    public n_2 buildMediaOptions(boolean audioEnabled, boolean videoEnabled, String stream) {
        n_2 obj = new n_2();
        obj.B("audio", audioEnabled);
        obj.B("video", videoEnabled);
        obj.E("stream", stream);
        return obj;
    }

    public n_2 buildStreamStopOptions(String streamId) {
        n_2 options = new n_2();
        options.E("stream", streamId);
        return options;
    }

    public n_2 buildStreamMuteOptions(String streamId) {
        n_2 options = new n_2();
        options.E("stream", streamId);
        return options;
    }

    public n_2 buildStreamResumeOptions(String streamId) {
        n_2 options = new n_2();
        options.E("stream", streamId);
        return options;
    }

    public n_2 buildStreamStartOptions(String streamId) {
        n_2 options = new n_2();
        options.E("stream", streamId);
        return options;
    }
}
