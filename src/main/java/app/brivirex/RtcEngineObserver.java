/*
 * Defines the callback surface an engine reports to: RtcEngineImpl stores a subclass as its event
 * handler, sends ErrorCode results through onResult when its guards fail and sends call state
 * through onMuteChanged. Subclasses must implement every abstract method, while onStreamInfo,
 * onReady, onNetworkStats and onMediaStats have empty bodies and may be overridden as needed. The
 * three nested classes are plain public-field holders handed to those optional callbacks.
 */
package app.brivirex;

import bjy.rtc.ErrorCode;
import bjy.rtc.RtcConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public abstract class RtcEngineObserver {
    public abstract void onStateChanged(int code, String message, RtcConstants.ConnectionState state);

    public abstract void onEngineEvent(RtcConstants.EngineType engineType, String message, boolean success);

    @Deprecated
    public abstract void onLocation(double latitude, double longitude);

    public abstract void onStreamAdded(String streamId, int type, String name, String info);

    public abstract void onStreamRemoved(int code, String streamId, String reason);

    public abstract void onConnected();

    public abstract void onSubscribeResult(String streamId);

    public abstract void onUnsubscribeResult(String streamId, int code);

    public abstract void onPublishResult(int code, String message);

    public abstract void onKicked(String reason);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onServerChanged(String server);

    public abstract void onMessage(String from, String message);

    public abstract void onCustomInfo(HashMap<String, String> info);

    public abstract void onUserJoined(String userId, String info);

    public abstract void onUserLeft(int code, String userId);

    public abstract void onRejoin(String streamId);

    public abstract void onCameraEvent(int code, String message, String detail);

    public abstract void onAudioLevel(String streamId, int level);

    public abstract void onStreamState(String streamId, int state);

    public abstract void onNetworkQuality(int quality);

    public abstract void onStatsReport(RtcConstants.PreviewState state, Object data);

    @Deprecated
    public abstract void onRoomInfo(HashMap<String, String> info);

    /**
     * Receives the ErrorCode values RtcEngineImpl reports, such as ENGINE_NOT_INITIALIZED,
     * INVALID_PARAMETERS and NO_CAMERA_PERMISSION.
     */
    public abstract void onResult(ErrorCode errorCode);

    public abstract void onClose();

    public abstract void onError(int code);

    public abstract void onVideoSize(int oldWidth, int oldHeight, int width, int height, String streamId);

    public abstract void onRemoteVideoSize(String streamId, int width, int height);

    public abstract void onRecordEvent(int code, String message);

    public abstract void onVideoFrame(int code, String streamId);

    public void onStreamInfo(RtcEngineObserver.StreamInfo streamInfo) {
    }

    public void onReady() {
    }

    public abstract void onWarning(int code, String message);

    public abstract void onMediaServers(Map<String, JSONArray> servers);

    @Deprecated
    public abstract void onPosition(String streamId, double x, double y);

    public abstract void onSpeaking(String streamId, int volume);

    public abstract void onLog(String message);

    /**
     * RtcEngineImpl passes true after a call connects and false after it hangs up; other call
     * states repeat the last value.
     */
    public abstract void onMuteChanged(boolean muted);

    public void onNetworkStats(String streamId, RtcEngineObserver.NetworkStats networkStats) {

    }

    public void onMediaStats(RtcEngineObserver.MediaStats curStreamStats) {
    }

    /**
     * Per-stream figures delivered through onNetworkStats; fields start at their Java defaults (0,
     * 0.0 or null) until the sender fills them.
     */
    public static class NetworkStats {
        public RtcConstants.SessionType sessionType;
        public String userId;
        public int frameWidth;
        public int frameHeight;
        public int videoFrameRateOutput;
        public double videoBitrate;
        public double videoLostRate;
        public int videoInterframeDelayMax;
        public double audioBitrate;
        public double audioLostRate;
    }

    /**
     * Statistics for one session delivered through onMediaStats; it carries separate audio and
     * video rates plus several round-trip figures, all public and mutable.
     */
    public static class MediaStats {
        public RtcConstants.SessionType sessionType;

        public double videoBitrate;
        public double videoLostRate;
        public String sessionId;
        public double audioBitrate;
        public double audioLostRate;

        public int videoFrameRateSent;
        public int frameWidth;
        public int frameHeight;
        public int videoRtt;
        public double lossRate;
        public int audioRtt;
        public int rtt;
        public int uplinkRtt;
    }

    /**
     * Links a stream id with a warning code and session type for onStreamInfo.
     */
    public static class StreamInfo {
        public String streamId;
        public RtcConstants.WarningCode warningCode;
        public RtcConstants.SessionType sessionType;

    }
}
