/*
 * Receives signaling callbacks for one session type and relays them to an RtcEngineObserver, while
 * telling the RtcAdapter about stream and pause changes. The adapter is given to the constructor;
 * the observer and the local uid are set later with setListener and setUid. Every call into the
 * observer is guarded by a null check, so events that arrive before setListener are dropped. Many
 * handlers first ask engine.isReleased() and return early, and those handlers relay nothing once
 * the engine is released. Stream callbacks turn the SessionType into an index with
 * SessionTokens.getSessionIndex before they reach the observer.
 */
package rtc.adapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import app.brivirex.RtcAdapter;
import app.brivirex.RtcEngineObserver;
import app.rtc.LogUtil;
import bjy.rtc.RtcConstants;
import live.player2.SignalingListener;
import rtc.engine.SessionResolutionHelper;
import rtc.stats.ErrorCode;
import rtc.stats.SessionTokens;
import rtc.stats.StatsCollector;
import rtc.stream.RemoteStream;

public class RtcEventHandler implements SignalingListener {
    private static final String TAG = "bjyrtc-EventHandler";
    /**
     * Observer that receives the relayed events; it stays null until setListener is called, and
     * each handler skips its relay while it is null.
     */
    private RtcEngineObserver listener = null;
    /**
     * Local user id, compared with stream event ids to recognise this user's own stream; until
     * setUid is called only an empty event id matches it.
     */
    private String uid = "";
    private RtcAdapter engine = null;
    /**
     * Used here only in log text; the stream callbacks take their session type from their own
     * argument.
     */
    private SessionTokens.SessionType sessionType = SessionTokens.SessionType.BJY_SESSION_TYPE_INITIAL;

    public RtcEventHandler(RtcAdapter engine, SessionTokens.SessionType sessionType) {
        this.engine = engine;
        this.sessionType = sessionType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setListener(RtcEngineObserver listener) {
        this.listener = listener;
    }

    @Override
    public void onStatus(ErrorCode errorCode) {
        if (this.engine.isReleased()) return;
        if (this.listener != null) {
            // DYNAMIC_ERROR is one shared object whose code, message and extra code are
            // overwritten on every call, so an observer that keeps the reference sees the values
            // of the latest status.
            bjy.rtc.ErrorCode error = bjy.rtc.ErrorCode.DYNAMIC_ERROR;
            error.setCode(errorCode.code);
            error.setMessage(errorCode.description);
            error.setExtraCode(errorCode.subCode);
            LogUtil.error(TAG, "error code:" +
                    errorCode.code + " description:" +
                    errorCode.description + ", session type:" + this.sessionType);
            this.listener.onResult(error);
        }

    }

    @Override
    public void onDisconnected() {
        LogUtil.debug(TAG, "websocket connected. session type:" + this.sessionType);
    }

    @Override
    public void onReady() {
        LogUtil.debug(TAG, "websocket disconnected. session type:" + this.sessionType);
        if (this.listener != null) {
            this.listener.onVideoFrame(0, this.engine.getSessionId());
        }

    }

    @Override
    public void onReconnecting() {
        LogUtil.debug(TAG, "authenticated, success to join. session type:" + this.sessionType);
        if (this.listener != null) {
            this.listener.onNetworkQuality(0);
        }

    }

    @Override
    public void onRoomList(Map<String, JSONArray> players) {
        if (this.listener != null) {
            this.listener.onMediaServers(players);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onUserJoined(String user) {
        if (this.listener != null) {
            this.listener.onLog(user);
        }
    }

    @Override
    public void onUserLeft(String reason) {
        LogUtil.debug(TAG, "Observer onVideoFreeze:currentSubscribeUid is " + reason);
        if (this.listener != null) {
            this.listener.onKicked(reason);
        }

    }

    @Override
    public void onRoomMessage(String errorMsg) {
        if (this.listener != null) {
            this.listener.onServerChanged(errorMsg);
        }
    }

    // 不再支持的事件
    @Deprecated
    @Override
    public void onPosition(double s, double v) {
        if (this.engine.isReleased()) return;

        // 位置
        if (this.listener != null) {
            // Both coordinates must lie strictly between 0 and 100, so (50, 100) or (-1, 20) are
            // reported as (0, 0).
            if (s > 0 && s < 100 && v > 0 && v < 100) {
                this.listener.onLocation(s, v);
            } else {
                this.listener.onLocation(0, 0);
            }

        }
    }

    // 不再支持的事件
    @Deprecated
    @Override
    public void onLocation(String user, double v, double v1) {
        if (this.engine.isReleased()) return;

        // 位置更新
        if (this.listener != null) {
            // Uses the same open 0 to 100 range as onPosition; an out-of-range pair sends the user
            // id with (0, 0).
            if (v > 0 && v < 100 && v1 > 0 && v1 < 100) {
                this.listener.onPosition(user, v, v1);
            } else {
                this.listener.onPosition(user, 0, 0);
            }

        }
    }

    @Override
    public void onMuteChanged(String s, boolean isMuted) {
        if (this.listener != null) {
            // Mute changes are always tagged with the BJY engine type.
            this.listener.onEngineEvent(RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY, s, isMuted);
        }
    }

    // 不再支持的事件
    @Deprecated
    @Override
    public void onVolume(String uid, int width, int height) {
        if (this.engine.isReleased()) return;

        // 视频尺寸
        if (this.listener != null) {
            // Width and height are passed through with no range check, unlike the position
            // callbacks above.
            this.listener.onRemoteVideoSize(uid, width, height);
        }
    }

    @Override
    public void onStreamPublished(String event, SessionTokens.SessionType type, StatsCollector.StatsReport report) {
        // The report must be a SubscriberStats here, or the cast below throws ClassCastException.
        if (this.listener == null || report == null || this.engine.isReleased()) return;

        StatsCollector.SubscriberStats rawMessage = (StatsCollector.SubscriberStats) report;
        RtcEngineObserver.NetworkStats stats = new RtcEngineObserver.NetworkStats();
        stats.userId = event;
        stats.sessionType = SessionResolutionHelper.toSessionType(type);

        // 音频数据
        stats.audioBitrate = rawMessage.audioBitrate;
        stats.audioLostRate = rawMessage.audioLostRate;

        // 视频数据
        stats.frameWidth = rawMessage.frameWidth;
        stats.frameHeight = rawMessage.frameHeight;
        stats.videoBitrate = rawMessage.videoBitrate;
        stats.videoLostRate = rawMessage.videoLostRate;
        stats.videoFrameRateOutput = rawMessage.videoFrameRateOutput;

        // 帧解码间隔的最大值
        stats.videoInterframeDelayMax = rawMessage.videoInterframeDelayMax;

        // The user id goes out twice: as the first argument and inside stats.userId.
        this.listener.onNetworkStats(event, stats);
    }

    @Override
    public void onStreamSetting(SessionTokens.SessionType type, StatsCollector.StatsReport report) {
        if (this.listener == null || report == null || this.engine.isReleased()) return;
        // Same guard as onStreamPublished, but here the report must be a PublisherStats; these
        // stats carry no user id.
        StatsCollector.PublisherStats rawMessage = (StatsCollector.PublisherStats) report;
        RtcEngineObserver.MediaStats stats = new RtcEngineObserver.MediaStats();

        stats.audioBitrate = rawMessage.audioBitrate;
        stats.audioLostRate = rawMessage.audioLostRate;
        stats.audioRtt = rawMessage.audioRtt;
        stats.sessionType = SessionResolutionHelper.toSessionType(type);

        stats.videoFrameRateSent = rawMessage.videoFrameRateSent;
        stats.videoBitrate = rawMessage.videoBitrate;
        stats.videoLostRate = rawMessage.videoLostRate;
        stats.videoRtt = rawMessage.videoRtt;
        stats.frameWidth = rawMessage.frameWidth;
        stats.frameHeight = rawMessage.frameHeight;

        this.listener.onMediaStats(stats);
    }

    @Override
    public void onMessage(int code, String event, String message) {
        if (this.listener != null) {
            this.listener.onCameraEvent(code, event, message);
        }

    }

    // 不再支持的事件
    @Deprecated
    @Override
    public void onAttributesUpdated(HashMap<String, String> attr) {
        if (this.listener != null && !this.engine.isReleased()) {
            this.listener.onRoomInfo(attr);
        }
    }

    @Override
    public void onAttributes(HashMap<String, String> map) {
        if (this.engine.isReleased()) return;

        // 自定义属性
        if (this.listener != null) {
            this.listener.onCustomInfo(map);
        }
    }

    @Override
    public void onQualityChanged(String event, int width, int height, int id) {
        // Only logged, once at info and once at debug level; nothing is relayed to the observer.
        LogUtil.info(TAG, "onFirstRemoteVideoDecoded，uid=" + event + ",width=" + width + ",height=" + height + ",elapsed=" + id);
        LogUtil.debug(TAG, "first remote video decoded，uid=" + event + ",width=" + width + ",height=" + height + ",elapsed=" + id);
    }

    @Override
    public void onChannelEvent(SessionTokens.SessionType type, String event, String message) {
        LogUtil.debug(TAG, "user:" + event + " is subscribed. session type:" + type);
        if (this.listener != null) {
            // The observer receives a numeric session index, not the SessionType itself.
            this.listener.onStreamRemoved(SessionTokens.getSessionIndex(type), event, message);
        }
    }

    @Override
    public void onError(String useName, int errCode, String errMsg, String roomId) {
        LogUtil.debug(TAG, "onSubscribeFailed:useName is ]" + useName + "] errCode is [" + errCode + "]error message is [" + errMsg + "]");
        if (this.listener != null && !this.engine.isReleased()) {
            this.listener.onStreamAdded(useName, errCode, errMsg, roomId);
        }
    }


    @Override
    public void onRemoteStreamAdded(SessionTokens.SessionType type, String event) {
        LogUtil.debug(TAG, "user:" + event + " unpublished. session type:" + type);
        // Case-insensitive match, and event must not be null. onStreamMuted matches
        // case-sensitively, so an id that differs only in case counts as the local stream here but
        // not there.
        boolean bIsMe = event.compareToIgnoreCase(this.uid) == 0;
        // The local stream clears the adapter's paused flag; onStreamMuted sets it again for the
        // same uid.
        if (bIsMe) {
            // if is my stream ,set engine not paused
            if (engine != null)
                this.engine.setPaused(false);
        }

        // The observer is told before the adapter is updated, for local and remote users alike.
        if (this.listener != null)
            this.listener.onUserLeft(SessionTokens.getSessionIndex(type), event);

        // 自己的流，不是一个有效的拉流
        if (!bIsMe && this.engine != null) {
            // Only remote users' streams reach the adapter, with a null RemoteStream as the stream
            // argument.
            this.engine.handleStreamChanged(event, null, type);
        }
    }


    @Override
    public void onStreamMuted(SessionTokens.SessionType type, String event) {
        LogUtil.debug(TAG, "user:" + event + " published. session type:" + type);
        // Case-sensitive match, and event must not be null.
        boolean bIsMe = event.equals(uid);
        if (bIsMe) {
            if (engine != null)
                this.engine.setPaused(true);
        }
        if (listener != null)
            this.listener.onPublishResult(SessionTokens.getSessionIndex(type), event);
    }

    @Override
    public void onStreamRemoved(SessionTokens.SessionType type, String event) {
        if (this.engine.isReleased()) return;

        LogUtil.debug(TAG, "user:" + event + " is unsubscribed. session type:" + type);
        if (this.listener != null) {
            this.listener.onRecordEvent(SessionTokens.getSessionIndex(type), event);
        }
    }

    @Override
    public void onScreenStopped(String event, RemoteStream remoteStream, SessionTokens.SessionType type) {
        LogUtil.debug(TAG, "user:" + event + " subscriber stream. session type:" + type);
        if (this.engine != null) {
            // The remote stream is handed to the adapter unchanged; the observer is not told here.
            this.engine.handleStreamChanged(event, remoteStream, type);
        }
    }

    @Override
    public void onScreenShared(String event, RemoteStream remoteStream, SessionTokens.SessionType type) {

        LogUtil.debug(TAG, "user:" + event + " subscribed stream is available. session_type:" + type);
        // talk to engine
        if (this.engine != null) {
            // The adapter is told first, so it already holds the stream when the observer
            // callbacks below run.
            this.engine.handleStreamAvailable(event, remoteStream, type);
        }

        if (this.listener != null && remoteStream != null) {
            // A video track fires onAudioLevel and onSpeaking, and an audio track fires
            // onStreamState; a stream with both fires all three, and one with neither fires none.
            if (remoteStream.getVideoTrack() != null) {
                this.listener.onAudioLevel(event, SessionTokens.getSessionIndex(type));
                this.listener.onSpeaking(event, SessionTokens.getSessionIndex(type));
            }

            if (remoteStream.getAudioTrack() != null) {
                this.listener.onStreamState(event, SessionTokens.getSessionIndex(type));
            }
        }
    }
}
