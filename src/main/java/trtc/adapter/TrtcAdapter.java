/*
 * Adapts the RtcEngine-style API onto a TRTC-style SDK held in engine. Most public methods post
 * their engine call to workerHandler, a few call the engine directly on the caller's thread, and
 * view wrapping is posted to mainHandler before the matching worker step. Per-user state lives in
 * remoteStreams, keyed by integer user id and holding the local user's entry too, alongside mute
 * and subscription maps that decide which subscribe reports go out. Action and stats reports pass
 * through sendStats and buildStatsReport into a data channel that joinRoom opens and onExitRoom
 * closes. TrtcEventListener receives SDK events, updates the same state and forwards them to the
 * RtcListener stored by setEventListener.
 */
package trtc.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import app.jaltavia.BaseRtcEngine;
import app.jaltavia.EngineConfig;
import app.jaltavia.RenderViewProxy;
import app.jaltavia.VideoFrameSink;
import app.rtc.error.LogUtil;

import com.baijiayun.Logging;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import rtc.config.GlobalConfig;
import rtc.config.ScreenShareParams;
import rtc.config.VideoEncParams;

import txdevice.TxDeviceManager;

import androidx.annotation.NonNull;

import rtc.stats.NetworkStats;
import rtc.stats.StreamStateHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.dalsano.webrtc.sdk.LorrazoClient;
import org.dalsano.webrtc.sdk.LorrazoDataChannel;
import org.json.JSONException;
import org.json.JSONObject;

import rtc.core.RenderView;
import rtc.core.RtcListener;
import rtc.core.RtcTypes;

import device.NetworkInfo;
import device.SystemInfo;

import util.UserIdChecker;
import logging.LogLevelMapper;

import txbeauty.TxBeautyManager;
import com.tencent.trtc.TRTCCloudListener;

/**
 * engine相关的接口，都通过trtc sdk的trtc stream来处理
 * render相关的调用，通过我们的render来进行封装
 */
public class TrtcAdapter extends BaseRtcEngine {
    private static final String LOG_TAG = "TXRTC";
    private static final String LISTENER_LOG_TAG = "TXRTC-Listener";
    public static final String STREAM_SEPARATOR = "@";
    private static final String STATS_LOG_TAG = "TXRTC-Stats";

    /**
     * Both local tracks start muted. muteLocalVideo and muteLocalAudio update these flags after
     * sending their reports.
     */
    private boolean localVideoMuted = true, localAudioMuted = true;
    /**
     * Shared by muteLocalVideo and muteLocalAudio so that one publish and unpublish pair covers
     * both tracks. Starting with both tracks muted: muteLocalVideo(false) sends publish and sets
     * this true; muteLocalAudio(false) then sends nothing; muteLocalVideo(true) sends nothing
     * because audio is still live; muteLocalAudio(true) finds video muted, sends unpublish and
     * sets this back to false.
     */
    private boolean localVideoPublished = false;
    /**
     * Set by muteAllRemoteVideoStreams and setLocalMirror. While true, muteRemoteVideoStream and
     * muteRemoteAudio hand a mute to the engine whatever the caller asked, but their mute maps and
     * subscribe reports still follow the caller's value.
     */
    private boolean videoMutedAll = false, audioMutedAll = false;
    /**
     * smallStreamMaxFps is the frame-rate threshold used by videoStutterFlag, and joinRoom
     * replaces the default 2 with config.qualityLevel. The four videoFps fields are filled from
     * the join config in the same step.
     */
    private int smallStreamMaxFps = 2, videoFpsA = 30, videoFpsB = 30, videoFpsC = 30, videoFpsD = 30;
    /**
     * Compared as a string, character by character, in buildStatsReport: "8.8.10260" against "7.5"
     * differs at the first character, where '8' sorts after '7', so compareTo is positive and the
     * jitterBufferDelay override is skipped.
     */
    private String sdkVersion = "8.8.10260";

    /**
     * roomId and callId come from joinRoom, and comments comes from the brtc.app.config entry of
     * callExperimentalAPI. All three are copied into every action and stats report.
     */
    private String roomId, callId, dataChannelKey, comments;
    /**
     * Start time in milliseconds of the current SEI byte-budget window. A value of 0 means nothing
     * has been sent yet, and sendSeiMessage then opens a new window.
     */
    private long lastSendTimeMs;
    /**
     * sei消息相关的字段
     */
    private long bytesSentInWindow;

    private RtcTypes.LogLevel logLevel = RtcTypes.LogLevel.BRTCLogLevelVerbose;
    /**
     * nativeLogEnabled is written by callExperimentalAPI from trtc.global.config native_log. When
     * statsLogEnabled is true, buildStatsReport logs each report under STATS_LOG_TAG before
     * queuing it.
     */
    private boolean nativeLogEnabled, statsLogEnabled;
    /**
     * Created and opened in joinRoom, then closed, destroyed and set to null in onExitRoom.
     * sendStats and buildStatsReport use it without a null check, so reports can only be sent
     * between those two points.
     */
    private LorrazoDataChannel dataChannel;

    /**
     * 每个id对应的存储保存
     */
    private ConcurrentHashMap<Integer, StreamHolder> remoteStreams;
    /**
     * Keyed by integer user id. The two mute-state maps hold the last mute value a caller asked
     * for on each track. The two subscribed maps hold the mute value that was current when the
     * last per-user report was made. When the two agree for a user, muteRemoteVideoStream or
     * muteRemoteAudio returns without reporting. The muteAll methods do not touch any of these
     * maps.
     */
    private ConcurrentHashMap<Integer, Boolean> remoteVideoMuteStateMap = new ConcurrentHashMap<>(),
        remoteAudioMuteStateMap = new ConcurrentHashMap<>(),
        remoteVideoSubscribedMap = new ConcurrentHashMap<>(),
        remoteAudioSubscribedMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the SDK's string user id, not the parsed int. onUserVideoAvailable writes it, and
     * buildStatsReport reads it for the video_stutter flag, treating a user with no entry as
     * having no video.
     */
    private ConcurrentHashMap<String, Boolean> remoteVideoAvailableMap = new ConcurrentHashMap<>();

    /**
     * Assigned on the worker thread by setEventListener. Every TrtcEventListener method that
     * forwards an event calls it without a null check.
     */
    private RtcListener trtcCallback;
    /**
     * locale视频流的编码参数
     */
    private VideoEncParams localVideoEncParam;
    /**
     * 发送小流的参数
     */
    private VideoEncParams smallVideoEncParam;
    /**
     * Performs every SDK call. Once destroy's worker task has set this to null, only the methods
     * that check for null stay usable.
     */
    private Registry engine;
    /**
     * listener
     */
    private TrtcEventListener eventListener;

    /**
     * constructor
     *
     * @param brtcEngineConfig config
     */
    private TrtcAdapter(EngineConfig brtcEngineConfig) {
        super(brtcEngineConfig, "TBRTC");
        // The engine is built here, but its event handler is attached only by initEngine, which
        // create calls right after construction. Because the constructor is private, create is the
        // only way to get an adapter whose listener is attached.
        engine = new Registry(context);
        eventListener = new TrtcEventListener();
        LorrazoClient.setMinSeverity(Logging.b_2.LS_ERROR);
        LorrazoClient.initializeLogging(context);

        remoteStreams = new ConcurrentHashMap<>();
    }

    /**
     * create
     *
     * @param brtcEngineConfig config
     * @return engine
     */
    public static TrtcAdapter create(EngineConfig brtcEngineConfig) {
        TrtcAdapter trtcAdapter = new TrtcAdapter(brtcEngineConfig);
        trtcAdapter.initEngine();
        return trtcAdapter;
    }

    /**
     * 发送状态上报的信息
     *
     * @param event     event
     * @param behavior  behavior
     * @param startTime startTime
     * @param endTime   endTime
     * @param result    result
     */
    private void sendStats(String event, JsonObject behavior, long startTime, long endTime, int result) {
        // Each action report carries the current roomId, callId and comments fields. Every caller
        // passes the current time as both start and end and 1 as the result. This throws if
        // dataChannel is null, which is the case before joinRoom and after onExitRoom.
        dataChannel.queueReport(buildActionReport(event, behavior, roomId, callId, startTime, endTime, result, comments));
    }

    /**
     * Turns one SDK statistics snapshot into the NetworkStats returned to onStatistics and, along
     * the way, queues one JSON report per local entry and one per remote entry. A single statsJson
     * with zeroed placeholder sections is built first. Each loop pass overwrites its framerate,
     * bitrate, resolution and extend keys and serialises the root at once. Because of that, each
     * queued string carries its own entry's values even though every root shares the same
     * statsJson object.
     */
    private NetworkStats buildStatsReport(TRTCStatistics trtcStatistics) {
        NetworkStats networkStats = new NetworkStats();
        networkStats.appCpu = trtcStatistics.appCpu;
        networkStats.rtt = trtcStatistics.rtt;
        // Loss percentages are capped at 100, so an SDK value of 130 is stored as 100. The JSON
        // reports use these capped values.
        networkStats.upLoss = Math.min(100, trtcStatistics.upLoss);
        networkStats.downLoss = Math.min(100, trtcStatistics.downLoss);
        networkStats.sendBytes = trtcStatistics.sendBytes;
        networkStats.receiveBytes = trtcStatistics.receiveBytes;

        networkStats.localStats = new ArrayList<>();
        networkStats.remoteStats = new ArrayList<>();

        JsonObject statsJson = new JsonObject();

        // 这里都按照本地流和远端流，都进行一次上报
        JsonArray transport = new JsonArray();
        JsonObject transport0 = new JsonObject();
        transport0.addProperty("ip", "");
        transport0.addProperty("type", "");
        transport0.addProperty("localIp", "");
        transport0.addProperty("localCandidateType", "");
        transport0.addProperty("remoteCandidateType", "");
        transport0.addProperty("networkType", "");
        transport0.addProperty("rtt", networkStats.rtt);
        transport.add(transport0);

        JsonObject cpu = new JsonObject();
        cpu.addProperty("appCpu", networkStats.appCpu);
        cpu.addProperty("systemCpu", SystemInfo.getCpuUsage());

        JsonObject audio = new JsonObject();
        audio.addProperty("upload", 0);
        audio.addProperty("download", 0);

        JsonObject video = new JsonObject();
        video.addProperty("upload", 0);
        video.addProperty("download", 0);

        JsonObject packetLoss = new JsonObject();
        packetLoss.add("audio", audio);
        packetLoss.add("video", video);

        JsonObject audioQuality = new JsonObject();
        audioQuality.addProperty("jitter", 0);
        audioQuality.addProperty("interruptionCount", 0);
        audioQuality.addProperty("interruptionDuration", 0);

        JsonObject videoQuality = new JsonObject();
        videoQuality.addProperty("jitter", 0);
        videoQuality.addProperty("interruptionCount", 0);
        videoQuality.addProperty("interruptionDuration", 0);

        JsonObject quality = new JsonObject();
        quality.add("audio", audioQuality);
        quality.add("video", videoQuality);

        JsonObject audioBand = new JsonObject();
        audioBand.addProperty("packetsSent", 0);
        audioBand.addProperty("packetsReceived", 0);
        audioBand.addProperty("bytesSent", 0);
        audioBand.addProperty("bytesReceived", 0);
        audioBand.addProperty("framesEncoded", 0);
        audioBand.addProperty("framesDecoded", 0);
        audioBand.addProperty("framesSent", 0);

        JsonObject videoBand = new JsonObject();
        videoBand.addProperty("packetsSent", 0);
        videoBand.addProperty("packetsReceived", 0);
        videoBand.addProperty("bytesSent", 0);
        videoBand.addProperty("bytesReceived", 0);
        videoBand.addProperty("framesEncoded", 0);
        videoBand.addProperty("framesDecoded", 0);
        videoBand.addProperty("framesSent", 0);

        JsonObject statistics = new JsonObject();
        statistics.add("audio", audioBand);
        statistics.add("video", videoBand);

        JsonObject bandwidth = new JsonObject();
        bandwidth.addProperty("download", 0);
        bandwidth.addProperty("upload", 0);

        statsJson.add("transport", transport);
        statsJson.add("cpu", cpu);
        statsJson.addProperty("audioLevel", 0);
        statsJson.add("packetLoss", packetLoss);
        statsJson.add("quality", quality);
        statsJson.add("statistics", statistics);
        statsJson.add("bandwidth", bandwidth);

        // When the local array is empty, no push report is queued, and the returned object still
        // carries an empty localStats list. The same holds for the remote array below.
        if (!trtcStatistics.localArray.isEmpty()) {
            for (TRTCStatistics.TRTCLocalStatistics localStat : trtcStatistics.localArray) {
                NetworkStats.LocalStats localStreamStats = new NetworkStats.LocalStats();
                localStreamStats.width = localStat.width;
                localStreamStats.height = localStat.height;
                localStreamStats.frameRate = localStat.frameRate;
                localStreamStats.videoBitrate = localStat.videoBitrate;
                localStreamStats.audioSampleRate = localStat.audioSampleRate;
                localStreamStats.audioBitrate = localStat.audioBitrate;
                localStreamStats.streamType = localStat.streamType;
                networkStats.localStats.add(localStreamStats);

                // 添加本地流stats的上报
                JsonObject audio0 = new JsonObject();
                audio0.addProperty("upload", localStreamStats.audioBitrate);
                audio0.addProperty("download", 0);

                JsonObject video0 = new JsonObject();
                video0.addProperty("upload", localStreamStats.videoBitrate);
                video0.addProperty("download", 0);

                JsonObject bitrate = new JsonObject();
                bitrate.add("audio", audio0);
                bitrate.add("video", video0);

                JsonObject resolution = new JsonObject();
                resolution.addProperty("width", localStreamStats.width);
                resolution.addProperty("height", localStreamStats.height);
                statsJson.addProperty("framerate", localStreamStats.frameRate);
                statsJson.add("bitrate", bitrate);
                statsJson.add("resolution", resolution);

                JsonObject item = new JsonObject();
                item.addProperty("width", localStat.width);
                item.addProperty("height", localStat.height);
                item.addProperty("frameRate", localStat.frameRate);
                item.addProperty("videoBitrate", localStat.videoBitrate);
                item.addProperty("audioSampleRate", localStat.audioSampleRate);
                item.addProperty("audioBitrate", localStat.audioBitrate);
                item.addProperty("streamType", localStat.streamType);
                item.addProperty("audioCaptureState", localStat.audioCaptureState);

                JsonObject trtcJson = new JsonObject();
                trtcJson.add("local", item);

                JsonObject extend = new JsonObject();
                extend.add("trtc", trtcJson);
                statsJson.add("extend", extend);

                JsonObject root = new JsonObject();
                root.addProperty("type", "stats");
                // A local report uses the own user id as both stream and user, leaves remote
                // empty, sets flow to push, and carries upLoss while downLossRate stays 0.
                root.addProperty("stream", intToString(idProvider.getIntValue()));
                root.addProperty("ts", System.currentTimeMillis());
                root.add("stats", statsJson);

                root.addProperty("user", intToString(idProvider.getIntValue()));
                root.addProperty("room", roomId);
                root.addProperty("remote", "");
                root.addProperty("flow", "push");

                root.addProperty("platform", "Android");
                root.addProperty("version", "1.0.4");
                root.addProperty("webrtcType", 1);
                root.addProperty("callId", callId);
                root.addProperty("audio_stutter", 0);
                root.addProperty("video_stutter", 0);
                root.addProperty("mem", SystemInfo.getMemory(context));
                root.addProperty("wifi_strength", NetworkInfo.getInstance(context).getStrength());

                root.addProperty("comments", comments);
                root.addProperty("upLossRate", networkStats.upLoss);
                root.addProperty("downLossRate", 0);
                root.addProperty("downLink", 0);
                root.addProperty("blockOp", 0);

                if (statsLogEnabled) {
                    Log.d(STATS_LOG_TAG, "Local stats:"+jsonSerializer.toJson(root));
                }

                dataChannel.queueReport(jsonSerializer.toJson(root));
            }
        }
        if (!trtcStatistics.remoteArray.isEmpty()) {
            for (TRTCStatistics.TRTCRemoteStatistics remoteStat : trtcStatistics.remoteArray) {
                NetworkStats.RemoteStreamStats remoteStreamStats = new NetworkStats.RemoteStreamStats();
                remoteStreamStats.userId = remoteStat.userId;
                remoteStreamStats.finalLoss = remoteStat.finalLoss;
                remoteStreamStats.width = remoteStat.width;
                remoteStreamStats.height = remoteStat.height;
                remoteStreamStats.frameRate = remoteStat.frameRate;
                remoteStreamStats.videoBitrate = remoteStat.videoBitrate;
                remoteStreamStats.audioSampleRate = remoteStat.audioSampleRate;
                remoteStreamStats.audioBitrate = remoteStat.audioBitrate;
                // Checked once per remote entry. Only this branch sets jitterBufferDelay on the
                // NetworkStats entry; the JSON item below always copies
                // remoteStat.jitterBufferDelay straight from the SDK.
                if (sdkVersion == null || sdkVersion.compareTo("7.5") < 0) {
                    // versions below 7.5 mark jitterBufferDelay as unavailable
                    remoteStreamStats.jitterBufferDelay = -1;
                }

                remoteStreamStats.streamType = remoteStat.streamType;
                networkStats.remoteStats.add(remoteStreamStats);

                // 添加远端stats的上报
                JsonObject audio1 = new JsonObject();
                audio1.addProperty("upload", 0);
                audio1.addProperty("download", remoteStreamStats.audioBitrate);

                JsonObject video1 = new JsonObject();
                video1.addProperty("upload", 0);
                video1.addProperty("download", remoteStreamStats.videoBitrate);

                JsonObject bitrate1 = new JsonObject();
                bitrate1.add("audio", audio1);
                bitrate1.add("video", video1);

                JsonObject resolution1 = new JsonObject();
                resolution1.addProperty("width", remoteStreamStats.width);
                resolution1.addProperty("height", remoteStreamStats.height);
                statsJson.addProperty("framerate", remoteStreamStats.frameRate);
                statsJson.add("bitrate", bitrate1);
                statsJson.add("resolution", resolution1);

                JsonObject item = new JsonObject();
                item.addProperty("userId", remoteStat.userId);
                item.addProperty("finalLoss", remoteStat.finalLoss);
                item.addProperty("width", remoteStat.width);
                item.addProperty("height", remoteStat.height);
                item.addProperty("frameRate", remoteStat.frameRate);
                item.addProperty("videoBitrate", remoteStat.videoBitrate);
                item.addProperty("audioSampleRate", remoteStat.audioSampleRate);
                item.addProperty("audioBitrate", remoteStat.audioBitrate);
                item.addProperty("streamType", remoteStat.streamType);
                item.addProperty("jitterBufferDelay", remoteStat.jitterBufferDelay);
                item.addProperty("point2PointDelay", remoteStat.point2PointDelay);
                item.addProperty("audioTotalBlockTime", remoteStat.audioTotalBlockTime);
                item.addProperty("audioBlockRate", remoteStat.audioBlockRate);
                item.addProperty("videoTotalBlockTime", remoteStat.videoTotalBlockTime);
                item.addProperty("videoBlockRate", remoteStat.videoBlockRate);

                JsonObject trtcJson = new JsonObject();
                trtcJson.add("remote", item);
                JsonObject extend = new JsonObject();
                extend.add("trtc", trtcJson);
                statsJson.add("extend", extend);

                // 往上报函数中填充数据
                JsonObject root = new JsonObject();
                root.addProperty("type", "stats");
                // A remote report names the remote user as both stream and remote, sets flow to
                // pull, and carries the capped downLoss while upLossRate stays 0.
                root.addProperty("stream", remoteStat.userId);
                root.addProperty("ts", System.currentTimeMillis());
                root.add("stats", statsJson);

                root.addProperty("user", intToString(idProvider.getIntValue()));
                root.addProperty("room", roomId);
                root.addProperty("remote", remoteStat.userId);
                root.addProperty("flow", "pull");

                root.addProperty("platform", "Android");
                root.addProperty("version", "1.0.4");
                root.addProperty("webrtcType", 1);
                root.addProperty("callId", callId);
                root.addProperty("audio_stutter", 0);
                // Availability comes from remoteVideoAvailableMap and is false for a user it has
                // no entry for. See videoStutterFlag for the threshold applied to frameRate.
                root.addProperty("video_stutter", videoStutterFlag(remoteVideoAvailableMap.containsKey(remoteStat.userId)? remoteVideoAvailableMap.get(remoteStat.userId): false, remoteStreamStats.frameRate));

                root.addProperty("mem", SystemInfo.getMemory(context));
                root.addProperty("wifi_strength", NetworkInfo.getInstance(context).getStrength());

                root.addProperty("comments", comments);
                root.addProperty("upLossRate", 0);
                root.addProperty("downLossRate", networkStats.downLoss);
                root.addProperty("downLink", 0);
                root.addProperty("blockOp", 0);

                if (statsLogEnabled) {
                    Log.d(STATS_LOG_TAG, "Remote("+remoteStat.userId+") stats:"+jsonSerializer.toJson(root));
                }

                dataChannel.queueReport(jsonSerializer.toJson(root));
            }
        }
        return networkStats;
    }

    /**
     * Returns 1 when video is reported available but the frame rate is at or below
     * smallStreamMaxFps, and 0 otherwise. With the default threshold of 2: available at 2 fps
     * gives 1, available at 3 fps gives 0, and unavailable video gives 0 at any frame rate.
     */
    private int videoStutterFlag(boolean videoAvailable, int frameRate) {
        int result = 0;
        if (videoAvailable && frameRate <= smallStreamMaxFps) {
            result = 1;
        }

        return result;
    }

    /**
     * Looks up the holder for an integer id, which may be the local user's own id, and returns its
     * state object. It returns null when no holder exists, and callers such as muteLocalVideo pass
     * the result on without checking.
     */
    private StreamStateHolder getRemoteStream(int id) {
        StreamHolder holder = remoteStreams.get(id);
        return holder != null ? holder.getStream() : null;
    }

    private void initEngine() {
        engine.setEventHandler(eventListener);
    }

    private void setExtraMessage(String msg) {
        engine.sendExtraMessage(msg);
    }

    private void applyVideoRotation(RtcTypes.VideoRotation rotation) {
        engine.setRotationValue(rotation);
    }

    private void applySnapshotBackground(Bitmap bitmap, int streamType) {
        engine.setSnapshotBackground(bitmap, streamType);
    }

    /**
     * Live means at least one track is unmuted, and the engine is told only when that changes.
     * Example, starting with both tracks muted and live false: unmuting audio makes live true and
     * calls setStreamActive(true); unmuting video afterwards leaves live true and makes no call.
     * stateRef must not be null.
     */
    private void updateStreamState(StreamStateHolder stateRef, boolean isAudio, boolean mute) {
        if (isAudio) {
            stateRef.setAudioMuted(mute);
        } else {
            stateRef.setVideoMuted(mute);
        }

        boolean activeState = stateRef.isLive();
        stateRef.setLive(!stateRef.isAudioMuted() || !stateRef.isVideoMuted());

        if (activeState != stateRef.isLive()) {
            engine.setStreamActive(stateRef.isLive());
        }
    }

    /**
     * Replaces the proxy's delegate with a new TrtcRenderView built from the proxy's context and
     * holding its view handle. setLocalView and RemoteViewTask run this from mainHandler and only
     * afterwards post the worker step, which reads getDelegate back and casts it to
     * TrtcRenderView. A null view does nothing, and any other non-proxy view fails the cast, which
     * is why callers check the type first.
     */
    private void wrapCanvas(RenderView view) {
        if (view == null) {
            return;
        }

        RenderViewProxy proxy = (RenderViewProxy) view;
        TrtcRenderView trtcRenderView = new TrtcRenderView(proxy.getContext());
        trtcRenderView.setViewHandle(proxy.getView());
        proxy.setDelegate(trtcRenderView);
    }

    /**
     * A null argument leaves that flag unchanged. The two sub flags set whether a track is
     * enabled, and the two mute flags set its mute state. When no holder exists, a fresh state
     * object named after the id is updated instead. That object is not stored, so the changes are
     * kept only for ids already present in remoteStreams.
     */
    private void updateStreamMute(int id, Boolean subVideo, Boolean subAudio, Boolean muteVideo, Boolean muteAudio) {
        StreamStateHolder stream = getRemoteStream(id);
        if (stream == null) {
            String streamName = intToString(id);
            stream = new StreamStateHolder(streamName, streamName);
        }

        if (subVideo != null) {
            stream.setVideoTrackEnabled(subVideo);
        }
        if (subAudio != null) {
            stream.setAudioTrackEnabled(subAudio);
        }
        if (muteVideo != null) {
            stream.setVideoMuted(muteVideo);
        }
        if (muteAudio != null) {
            stream.setAudioMuted(muteAudio);
        }
    }

    /*------------------------------------the apis-------------------------------------------*/

    @Override
    public void setUserVolume(String userId, int volume) {
        // Posted to workerHandler, so the call runs in order with every other posted engine task.
        // Methods that call engine directly run on the caller's thread instead and can reach the
        // engine ahead of queued work.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setUserVolume(userId, volume);
            }
        });
    }

    @Override
    public int getStatus() {
        return engine.getStatusCode();
    }

    /**
     * Mutes or unmutes the local video on the worker thread. Unmuting turns the small stream back
     * on only when enableEncSmallVideoStream has stored parameters; muting always turns it off. A
     * "publish" report goes out when video is unmuted while nothing is published, and "unpublish"
     * goes out only once video and audio are both muted.
     */
    @Override
    public void muteLocalVideo(final boolean mute) {
        LogUtil.info(LOG_TAG, "muteLocalVideoStream: "+mute);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The holder for the local id comes from joinRoom or setLocalView. Without one,
                // getRemoteStream returns null and updateStreamState throws inside this task.
                StreamStateHolder state = getRemoteStream(idProvider.getIntValue());
                updateStreamState(state, false, mute);
                engine.muteLocalVideo(mute);

                if (!mute && smallVideoEncParam != null) {
                    engine.enableSmallStream(true, smallVideoEncParam);
                } else if (mute) {
                    engine.enableSmallStream(false, null);
                }

                // The publish report reads resolution, fps, bitrate and mode, so a default
                // VideoEncParams is stored here when setVideoEncoderParam has not run yet.
                if (localVideoEncParam == null) {
                    localVideoEncParam = new VideoEncParams();
                }

                if (!localVideoPublished && !mute) {
                    String userId = String.valueOf(idProvider.getIntValue());
                    // The audio flags come from localAudioMuted as last written by muteLocalAudio.
                    // A video unmute while audio is live therefore publishes both tracks.
                    JsonObject publishOption = buildPublishOptions("camera", userId,
                        !localAudioMuted, !mute,
                        !localAudioMuted, !mute,
                        localVideoEncParam.resolution.width, localVideoEncParam.resolution.height, localVideoEncParam.fps,
                        localVideoEncParam.bitrate, localVideoEncParam.codec.name(),
                        0, "");
                    sendStats("publish", publishOption, System.currentTimeMillis(), System.currentTimeMillis(), 1);

                    localVideoPublished = true;
                }

                if (localVideoPublished && mute && localAudioMuted) {
                    String userId = String.valueOf(idProvider.getIntValue());
                    JsonObject publishOption = buildStreamStopOptions(userId);
                    sendStats("unpublish", publishOption, System.currentTimeMillis(), System.currentTimeMillis(), 1);

                    localVideoPublished = false;
                }

                // Written after the reports. muteLocalAudio reads this value on the same worker
                // thread, so the two methods see each other's state in call order.
                localVideoMuted = mute;
            }
        });
    }

    @Override
    public void setCameraId(@NonNull String cameraId) {
        // Runs on the caller's thread. joinRoom replaces this value with config.joinToken before
        // the data channel is created from it, so a value set before joining does not reach the
        // channel.
        dataChannelKey = cameraId;
    }

    @Override
    public void startLocalAudio(RtcTypes.AudioQuality audioQuality) {
        LogUtil.info(LOG_TAG, "startLocalAudio with quality :" + audioQuality);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (engine == null) {
                    return;
                }

                // Maps the quality enum to the engine's int: Speech gives 1, Default gives 2,
                // Music gives 3, and any other value keeps the starting 2. For example,
                // BRTCAudioQualityMusic skips the Speech branch, is not Default, and matches the
                // inner test, which gives 3.
                int quality = 2;
                if (audioQuality == RtcTypes.AudioQuality.BRTCAudioQualitySpeech) {
                    quality = 1;
                } else if (audioQuality != RtcTypes.AudioQuality.BRTCAudioQualityDefault) {
                    if (audioQuality == RtcTypes.AudioQuality.BRTCAudioQualityMusic) {
                        quality = 3;
                    }
                }

                engine.setAudioQuality(quality);

                String userId = String.valueOf(idProvider.getIntValue());
                JsonObject info = buildStreamResumeOptions(userId);
                sendStats("audioEnable", info, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void setEventListener(RtcListener rtcCallback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Because this is posted, the assignment lands in order behind any worker tasks
                // already queued, not at the moment of the call.
                trtcCallback = rtcCallback;
            }
        });
    }

    @Override
    public void setGSensorMode(RtcTypes.GSensorMode mode) {
        if (engine != null) {
            engine.setStatsCallback(mode);
        }
    }

    @Override
    public void stopLocalAudio() {
        LogUtil.info(LOG_TAG, "stopLocalAudio");
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (engine == null) {
                    return;
                }

                engine.stopLocalAudio();
                String userId = String.valueOf(idProvider.getIntValue());
                JsonObject info = createStreamOptions(userId);
                sendStats("audioDisable", info, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void setNetworkListener(RtcTypes.FillMode fillMode) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setNetworkListener(fillMode);
            }
        });
    }

    @Override
    public void setNetworkQosParam(RtcTypes.QosControlParams params) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setRenderListener(params);
            }
        });
    }

    public TxBeautyManager getTrackingCallback() {
        // Both getters return null once destroy's worker task has cleared engine.
        return engine != null ? engine.getTracking() : null;
    }

    public TxDeviceManager getRenderer() {
        return engine != null ? engine.getRendererCallback() : null;
    }

    @Override
    public int startVideoCapture(int mode, int x0, RtcListener.FrameCallback frameCallback) {
        if (engine != null) {
            // Runs on the caller's thread and returns the engine's result, or -1 once destroy has
            // cleared engine.
            return engine.startCapture(mode, x0, frameCallback);
        }

        return -1;
    }

    @Override
    public void setFilterName(String filterName) {
        workerHandler.post(() -> setExtraMessage(filterName));
    }

    @Override
    public void muteRemoteVideoStream(String userId, final boolean mute) {
        final int uid = parseIntOrDefault(userId);
        LogUtil.info(LOG_TAG, "muteRemoteVideoStream, uid:" + uid + ", mute:" + mute);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean realMute = mute;
                if (videoMutedAll) {
                    realMute = true;
                }

                updateStreamMute(uid, null, null, realMute, null);
                engine.muteRemoteVideo(intToString(uid), realMute);

                // lastSubscribe actually holds the user's last requested audio mute, and defaults
                // to true for a user with no audio call yet. An unsubscribe report needs both this
                // value and the new video mute to be true.
                boolean lastSubscribe = true;
                if (remoteAudioMuteStateMap.containsKey(uid)) {
                    lastSubscribe = remoteAudioMuteStateMap.get(uid);
                }

                remoteVideoMuteStateMap.put(uid, mute);
                // Example for uid 5 with no earlier calls: muteRemoteVideoStream("5", true) finds
                // no subscribed entry, sends unsubscribe because the audio default counts as
                // muted, and stores true for 5 in both maps. Repeating the call finds the two maps
                // equal and returns here. The engine mute above has already been applied by then,
                // so only the report is skipped.
                if (remoteVideoSubscribedMap.containsKey(uid) && remoteVideoMuteStateMap.containsKey(uid) && remoteVideoSubscribedMap.get(uid).equals(remoteVideoMuteStateMap.get(uid))) {
                    // 状态不变;
                    return;
                }

                // Across the calls in this class, the first flag of buildMediaOptions follows the
                // audio track and the second follows the video track.
                JsonObject subscribeOption = buildMediaOptions(!lastSubscribe, !mute, String.valueOf(uid));
                JsonObject unsubscribeOption = buildStreamMuteOptions(String.valueOf(uid));
                if (mute && lastSubscribe) {
                    sendStats("unsubscribe", unsubscribeOption, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                } else if (!mute) {
                    sendStats("subscribe", subscribeOption, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                }
                // Every unmute that gets this far sends subscribe. A mute while audio is live
                // sends nothing, but it is still recorded here, so repeating it later returns
                // early.
                remoteVideoSubscribedMap.put(uid, mute);
            }
        });
    }

    @Override
    public int getNetworkQuality() {
        return engine.getNetworkQualityValue();
    }

    @Override
    public void setVideoEncoderRotation(RtcTypes.VideoRotation rotation) {
        workerHandler.post(() -> applyVideoRotation(rotation));
    }

    @Override
    public void callExperimentalAPI(String msg) {
        // Runs on the caller's thread. msg must be a JSON object whose values are all JSON
        // objects; keys are matched ignoring case, and unknown keys are only logged. Example:
        // {"brtc.app.config":{"comments":"abc"}} sets comments to abc for every later report. A
        // value that is not an object makes getJSONObject throw, and the catch ends the loop, so
        // keys reached after it are not applied while those already handled stay applied.
        if (msg != null && !msg.isEmpty()) {
            try {
                JSONObject object = new JSONObject(msg);
                Iterator<String> keys = object.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject value = object.getJSONObject(key);
                    LogUtil.debug(LOG_TAG, "setExtraParameters, (" + key + ")=(" + value.toString() + ")");

                    if (key.compareToIgnoreCase("trtc.global.config") == 0) {
                        // native_log may hold enable, read as a boolean, and level, read as an int
                        // and turned into a log level by LogLevelMapper.
                        if (value instanceof JSONObject && value.has("native_log")) {
                            JSONObject nativeLog = value.getJSONObject("native_log");
                            if (nativeLog != null && (nativeLog instanceof JSONObject)) {
                                Iterator<String> logKeys = nativeLog.keys();

                                while(logKeys.hasNext()) {
                                    String logKey = logKeys.next();

                                    if (logKey.compareToIgnoreCase("enable") == 0) {
                                        nativeLogEnabled = nativeLog.getBoolean(logKey);
                                    } else if (logKey.compareToIgnoreCase("level") == 0) {
                                        int level = nativeLog.getInt(logKey);
                                        logLevel = LogLevelMapper.fromInt(level);
                                    }
                                }
                            }
                        }
                    }

                    if (key.compareToIgnoreCase("brtc.video.params") == 0) {
                        if (value instanceof JSONObject) {
                            // local_mirror and enc_mirror are ints wrapped in VideoFrameSink and
                            // given to the engine right away on this thread, not through the
                            // worker.
                            if (value.has("local_mirror")) {
                                int level2 = value.getInt("local_mirror");
                                VideoFrameSink videoFrameSink = new VideoFrameSink(level2);
                                engine.setLocalMirrorMode(videoFrameSink);
                            }

                            if (value.has("enc_mirror")) {
                                int level2 = value.getInt("enc_mirror");
                                VideoFrameSink videoFrameSink = new VideoFrameSink(level2);
                                engine.setEncMirrorMode(videoFrameSink);
                            }
                        }
                    }

                    if (key.compareToIgnoreCase("brtc.app.config") == 0) {
                       if (value.has("comments")) {
                           comments = value.getString("comments");
                       }
                    }
                }

            } catch (JSONException e) {
                // A JSON error is only printed. The method returns nothing either way, so the
                // caller cannot tell whether any setting was applied.
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the caller's thread. The parameters are kept only while the small stream is enabled.
     * Disabling stores null, so a later video unmute in muteLocalVideo does not turn the small
     * stream back on.
     */
    @Override
    public int enableEncSmallVideoStream(boolean enable, VideoEncParams videoEncParams) {
        LogUtil.info(LOG_TAG, "enableEncSmallVideoStream, enable: " + enable + ", config: " + (videoEncParams != null ? videoEncParams.toString() : "null"));
        VideoEncParams smallParams = videoEncParams;
        if (!enable) {
            smallParams = null;
        }

        smallVideoEncParam = smallParams;
        return engine.enableSmallStream(enable, smallParams);
    }

    @Override
    public void joinRoom(RtcTypes.ConnectParams connectParams) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // connectParams must be an EngineConfig, or the cast throws inside this worker
                // task. idProvider is replaced by config.userId here, so every later lookup of the
                // own id uses the joined user.
                EngineConfig config = (EngineConfig) connectParams;
                roomId = config.roomId;
                idProvider = config.userId;
                dataChannelKey = config.joinToken;
                callId = config.roomId2;
                videoFpsA = config.videoFps;
                videoFpsB = config.maxVideoFps;
                videoFpsC = config.minVideoFps;
                videoFpsD = config.screenFps;
                smallStreamMaxFps = config.qualityLevel;

                /**
                 * 在此处完成data channel的初始化
                 */
                dataChannel = LorrazoDataChannel.create(userId, dataChannelKey, context);
                // Opened before enterRoomWithParams, so dataChannel is already set when
                // onEnterRoom queues its joinRoom report.
                dataChannel.open();

                // The user id and the stream id both come from intToString of the user's integer
                // id. The numeric room id is set to -1, and the string room id travels in
                // businessInfo as strGroupId.
                TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
                params.sdkAppId = config.bizType;
                params.userId = intToString(config.userId.getIntValue());
                params.userSig = config.token;
                params.role = 21;
                params.streamId = intToString(config.userId.getIntValue());
                params.roomId = -1;

                // strGroupId 使用房间id
                JsonObject strParams = new JsonObject();
                strParams.addProperty("strGroupId", roomId);
                params.businessInfo = jsonSerializer.toJson(strParams);
                engine.enterRoomWithParams(params);

                // Replaces any earlier holder for the own id, including one that setLocalView
                // stored with a render view. This makes the local entry exist before later
                // muteLocalVideo or muteLocalAudio tasks read it.
                StreamHolder stream = new StreamHolder(params.userId, sessionId);
                remoteStreams.put(idProvider.getIntValue(), stream);
            }
        });
    }

    @Override
    public void setVideoEncoderParam(final VideoEncParams videoEncParams) {
        // videoEncParams is dereferenced here on the caller's thread, so a null argument throws
        // before anything is posted.
        LogUtil.info(LOG_TAG, "setVideoEncoderParam: " + videoEncParams.toString());
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored so that later publish reports from muteLocalVideo and muteLocalAudio use
                // these resolution, fps, bitrate and codec values.
                localVideoEncParam = videoEncParams;
                engine.setVideoEncParam(videoEncParams);

                VideoEncParams.Resolution res = videoEncParams.resolution;
                int w = res.width;
                int h = res.height;
                JsonObject body = buildResolutionOptions(w, h);
                sendStats("setVideoProfile", body, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void subscribeStream(String userId, RtcListener.SnapshotCallback snapshotCallback) {
        // Posts a RemoteRenderTask, which asks the engine for a snapshot and passes the bitmap,
        // together with the given userId, to snapshotCallback.
        workerHandler.post(new RemoteRenderTask(this, userId, snapshotCallback));
    }

    @Override
    public void setRemoteView(String userId, int streamType, RenderView canvas) {
        // The id is parsed on the caller's thread. The main-thread task then wraps the canvas, and
        // its worker step attaches it to the holder, which must already exist from joinRoom or
        // onRemoteUserEnterRoom.
        final int id = parseIntOrDefault(userId);
        if (!(canvas instanceof RenderViewProxy)) {
            LogUtil.error(LOG_TAG, "startRemoteView with wrong canvas type");
            return;
        }

        mainHandler.post(new RemoteViewTask(this, canvas, id));
    }

    @Override
    public void stopPreview() {
        LogUtil.info(LOG_TAG, "stopLocalPreview");
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing local holder only skips clearing the view. The video track is still
                // marked disabled, the preview stopped and videoDisable reported.
                StreamHolder holder = remoteStreams.get(idProvider.getIntValue());
                if (holder != null) {
                    holder.setRenderView(null);
                }

                updateStreamMute(idProvider.getIntValue(), false, null, null, null);
                engine.stopVideoPreview();
                String userId = String.valueOf(idProvider.getIntValue());
                JsonObject body = createStreamParams(userId);
                sendStats("videoDisable", body, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void setEncodeMode(int mode) {
        // Like the other unposted engine calls here, this runs on the caller's thread and can
        // reach the engine ahead of tasks still queued on the worker.
        engine.setEncodeMode(mode);
    }

    @Override
    public int setRemoteVideoStreamType(String userId, RtcTypes.StreamType streamType) {
        return engine.setStreamType(userId, streamType);
    }

    @Override
    public void setLogLevel(int level) {
        engine.setLogLevel(level);
    }

    @Override
    public void setDeviceListener(RtcTypes.LogLevel v2) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setDeviceListener(v2);
            }
        });
    }

    @Override
    public void destroy() {
        // Engine teardown is queued behind every task already on the worker thread, and engine is
        // cleared there, while super.destroy() runs right away on the caller's thread. When
        // handlerThread is null, nothing is queued and engine is left as it is.
        if (handlerThread != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (engine != null) {
                        engine.destroy();
                        engine = null;
                    }
                }
            });
        }

        super.destroy();
    }

    @Override
    public void setWatermark(Bitmap watermark, int streamType, float x, float y, float width) {
        if (engine != null) {
            LogUtil.debug(LOG_TAG, "setWatermark: streamType: " + streamType + ", x: " + x + ", y: " + y + ", width: " + width);
            engine.setWatermark(watermark, streamType, x, y, width);
        }
    }

    @Override
    public boolean isConnected() {
        return engine.isConnectedState();
    }

    @Override
    public void setVideoRotation(int degree) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setRotation(degree);
            }
        });
    }

    @Override
    public void leaveRoom() {
        LogUtil.info(LOG_TAG, "leaveRoom");
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.exitRoom();
            }
        });
    }

    @Override
    public void setLocalView(final boolean mute, final RenderView canvas) {
        // The type check runs on the caller's thread. A wrong canvas type is only logged, and
        // nothing is posted.
        if (!(canvas instanceof RenderViewProxy)) {
            LogUtil.error(LOG_TAG, "startLcoalPreview with wrong canvas type");
            return;
        }

        // 先在主线程包装画布，再回到worker线程处理
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                wrapCanvas(canvas);

                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs before the holder is created below. On a first call with no
                        // holder, the enabled flag therefore goes to the unstored fallback object
                        // in updateStreamMute.
                        updateStreamMute(idProvider.getIntValue(), true, null, null, null);
                        StreamHolder holder = remoteStreams.get(idProvider.getIntValue());
                        if (holder == null) {
                            String userId = intToString(idProvider.getIntValue());
                            holder = new StreamHolder(userId, sessionId);
                            remoteStreams.put(idProvider.getIntValue(), holder);
                        }

                        // A video mute already recorded on the holder, for example by
                        // muteLocalVideo(true) or muteAllRemoteVideoStreams, is sent to the engine
                        // again before the renderer is attached.
                        if (holder.getStream().isVideoMuted()) {
                            engine.muteLocalVideo(true);
                        }

                        RenderViewProxy proxy = (RenderViewProxy) canvas;
                        // The delegate is the TrtcRenderView that wrapCanvas set on the main
                        // thread before this worker task was posted.
                        holder.setRenderView((TrtcRenderView) proxy.getDelegate());
                        engine.setLocalRenderer(mute, proxy.getDelegate());

                        String userId = String.valueOf(idProvider.getIntValue());
                        JsonObject body = buildStreamStartOptions(userId);
                        sendStats("videoEnable", body, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                    }
                });
            }
        });
    }

    @Override
    public boolean enableAudio(boolean enable) {
        return engine.enableAudio(enable);
    }

    @Override
    public boolean sendSeiMessage(int streamType, byte[] msg, boolean reliable, boolean ordered) {
        // Rejects stream types outside 1 to 10 and messages over 1000 bytes, then applies a budget
        // of 8000 bytes per window; a new window opens at the first message sent more than 1000 ms
        // after the window start. Example: a 600-byte message at t=0 opens a window with 600
        // counted. Later messages are added while the total stays at or under 8000. With 7600
        // counted, a 500-byte message at t=900 would make 8100, so it is refused and not counted.
        // A message at t=1001 opens a new window.
        if (streamType < 1 || streamType > 10) {
            return false;
        }

        if (msg.length > 1000) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (lastSendTimeMs == 0 || now > lastSendTimeMs + 1000) {
            lastSendTimeMs = now;
            bytesSentInWindow = msg.length;
        } else {
            if (now <= lastSendTimeMs + 1000 && bytesSentInWindow + msg.length > 1000 * 8) {
                return false;
            }

            // Bytes are counted before the engine call, so a message the engine then fails to send
            // still uses up budget.
            bytesSentInWindow += msg.length;
        }

        return engine.sendSeiData(streamType, msg, reliable, ordered);
    }

    @Override
    public boolean isScreenSharing() {
        return engine.isScreenSharing();
    }

    /**
     * Mutes or unmutes the local audio. This method shares localVideoPublished with muteLocalVideo,
     * so whichever track is unmuted first sends the single "publish", and "unpublish" waits until
     * both tracks are muted.
     */
    @Override
    public void muteLocalAudio(final boolean mute) {
        LogUtil.info(LOG_TAG, "muteLocalAudio: "+mute);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                StreamStateHolder state = getRemoteStream(idProvider.getIntValue());
                updateStreamState(state, true, mute);
                engine.muteLocalAudio(mute);

                int width;
                int height;
                int fps;
                int bitrate;
                String mode;
                // The reported video settings are the stored encoder params only while video is
                // unmuted and params exist. Otherwise a default VideoEncParams supplies them.
                if (!localVideoMuted && localVideoEncParam != null) {
                    width = localVideoEncParam.resolution.width;
                    height = localVideoEncParam.resolution.height;
                    fps = localVideoEncParam.fps;
                    bitrate = localVideoEncParam.bitrate;
                    mode = localVideoEncParam.codec.name();
                } else {
                    VideoEncParams params = new VideoEncParams();
                    VideoEncParams.Resolution res = params.resolution;
                    width = res.width;
                    height = res.height;
                    fps = params.fps;
                    bitrate = params.bitrate;
                    mode = params.codec.name();
                }

                // Unlike muteLocalVideo, this path does not store a default in localVideoEncParam.
                // A publish sent from here therefore leaves it null.
                if (!localVideoPublished && !mute) {
                    String userId = String.valueOf(idProvider.getIntValue());
                    JsonObject publishOption = buildPublishOptions("camera", userId,
                        !mute, !localVideoMuted,
                        !mute, !localVideoMuted,
                        width, height, fps, bitrate, mode,
                        0, "");
                    sendStats("publish", publishOption, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                    localVideoPublished = true;
                }
                if (localVideoPublished && mute && localVideoMuted) {
                    JsonObject info = buildStreamStopOptions(String.valueOf(idProvider.getIntValue()));
                    sendStats("unpublish", info, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                    localVideoPublished = false;
                }

                localAudioMuted = mute;
            }
        });
    }

    @Override
    public void resumeScreenCapture() {
        engine.resumeAudio();
    }

    /**
     * videoMutedAll is stored first. While it is set, later calls to muteRemoteVideoStream force
     * a mute whatever their argument. The method then walks the holders, marking each one's video
     * mute flag and sending a subscribe or unsubscribe report.
     */
    @Override
    public void muteAllRemoteVideoStreams(final boolean mute) {
        LogUtil.info(LOG_TAG, "muteAllRemoteVideoStreams: "+mute);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                videoMutedAll = mute;
                engine.muteAllRemoteVideo(mute);

                // The mute flag is written before the own-id check, so the local user's holder is
                // marked too; only its report is skipped. A report goes out for every other holder
                // on every call, with no check against the per-user maps, and those maps are left
                // unchanged.
                for (Map.Entry<Integer, StreamHolder> holder : remoteStreams.entrySet()) {
                    holder.getValue().getStream().setVideoMuted(mute);
                    String userId = holder.getValue().getStream().getUserId();
                    if (userId.equals(idProvider.getStringValue())) {
                        continue;
                    }

                    // The subscribe options here always pass false for the audio flag.
                    JsonObject subscribeOption = buildMediaOptions(false, !mute, userId);
                    JsonObject unsubscribeOption = buildStreamMuteOptions(userId);
                    String event = mute ? "unsubscribe" : "subscribe";
                    sendStats(event, mute ? unsubscribeOption : subscribeOption, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                }
            }
        });
    }

    @Override
    public void setSnapshotBackground(Bitmap background, int modeValue) {
        workerHandler.post(() -> applySnapshotBackground(background, modeValue));
    }

    @Override
    public void setVolume(int volume) {
        engine.setVolumeLevel(volume);
    }

    @Override
    public void setAudioRoute(RtcTypes.AudioMode audioMode) {
        engine.setRoomListener(audioMode.getValue());
    }

    @Override
    public void stopPublish() {
        engine.stopPublishing();
    }

    /**
     * A volume of 0 is handled as a remote audio mute through muteRemoteAudio, not as a volume
     * call. Any other volume only sets the level and does not unmute.
     */
    @Override
    public void setRemoteAudioVolume(String userId, final int volume) {
        LogUtil.info(LOG_TAG, "setRemoteAudioVolume, userId:" + userId + ", volume:" + volume);
        // A volume of 0 goes through muteRemoteAudio's early-return check. If the last reported
        // audio state for that user is already muted, nothing reaches the engine.
        if (volume == 0) {
            muteRemoteAudio(userId, true);
        } else {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    engine.setRemoteVolume(userId, volume);
                }
            });
        }

    }

    @Override
    public void stopScreenCapture() {
        engine.stopAudioCapture();
    }

    @Override
    public void setSystemVolumeType(RtcTypes.SystemVolumeType volumeType) {
        engine.setErrorListener(volumeType);
    }

    @Override
    public void muteRemoteAudio(String userId, final boolean mute) {
        final int id = parseIntOrDefault(userId);
        LogUtil.info(LOG_TAG, "muteRemoteAudio, uid:" + id + ", mute:" + mute);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean realMute = mute;
                if (audioMutedAll) {
                    realMute = true;
                }

                updateStreamMute(id, null, null, null, realMute);
                // lastSubscribe holds the user's last requested video mute, and is true when there
                // is none. An unsubscribe report needs both tracks to count as muted.
                boolean lastSubscribe = true;
                if (remoteVideoMuteStateMap.containsKey(id)) {
                    lastSubscribe = remoteVideoMuteStateMap.get(id);
                }

                remoteAudioMuteStateMap.put(id, mute);
                // Unlike in muteRemoteVideoStream, the engine call comes after this check, so
                // repeating the last reported audio state for a user changes nothing in the
                // engine, even while audioMutedAll is set. Example: calling muteRemoteAudio("7",
                // false) twice, the first call sends subscribe and stores false for 7, and the
                // second returns here.
                if (remoteAudioSubscribedMap.containsKey(id) && remoteAudioMuteStateMap.containsKey(id) && remoteAudioSubscribedMap.get(id).equals(remoteAudioMuteStateMap.get(id))) {
                    return;
                }

                engine.muteRemoteAudio(intToString(id), realMute);
                JsonObject subscribeOption = buildMediaOptions(!mute, !lastSubscribe, String.valueOf(id));
                JsonObject unsubscribeOption = buildStreamMuteOptions(String.valueOf(id));

                if (mute && lastSubscribe) {
                    sendStats("unsubscribe", unsubscribeOption, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                } else if (!mute) {
                    sendStats("subscribe", subscribeOption, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                }
                remoteAudioSubscribedMap.put(id, mute);
            }
        });
    }

    /**
     * The audio counterpart of muteAllRemoteVideoStreams. While audioMutedAll is set, muteRemoteAudio always
     * mutes in the engine.
     */
    @Override
    public void setLocalMirror(final boolean mute) {
        // As in the video variant, the local user's holder is marked too and only its report is
        // skipped. The subscribe options always pass false for the video flag, and the per-user
        // maps are left unchanged.
        LogUtil.info(LOG_TAG, "muteAllRemoteAudio: "+mute);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                audioMutedAll = mute;
                engine.muteAllRemoteAudio(mute);

                for (Map.Entry<Integer, StreamHolder> holder : remoteStreams.entrySet()) {
                    holder.getValue().getStream().setAudioMuted(mute);
                    String userId = holder.getValue().getStream().getUserId();
                    if (userId.equals(idProvider.getStringValue())) {
                        continue;
                    }

                    JsonObject subscribeOption = buildMediaOptions(!mute, false, userId);
                    JsonObject unsubscribeOption = buildStreamMuteOptions(userId);
                    String event = mute ? "unsubscribe" : "subscribe";
                    sendStats(event, mute ? unsubscribeOption : subscribeOption, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                }
            }
        });
    }

    @Override
    public void pauseScreenCapture() {
        engine.stopVideo();
    }

    @Override
    public void setAudioPlayoutVolume(int profile) {
        engine.setAudioProfile(profile);
    }

    @Override
    public void stopRemoteView(String userId, final int streamType) {
        // Only the holder's view and the engine's remote view are cleared. The holder stays in
        // remoteStreams, so setRemoteView or subscribeWithView can attach a new view later.
        LogUtil.error(LOG_TAG, "stopRemoteView, uid: "+userId+", type: "+streamType);
        final int uid = parseIntOrDefault(userId);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                StreamHolder holder = remoteStreams.get(uid);
                if (holder == null) {
                    LogUtil.error(LOG_TAG, "Want to stop remote view but not found the stream with uid: "+uid);
                    return;
                }

                holder.setRenderView(null);
                engine.stopRemoteView(intToString(uid));
            }
        });
    }

    @Override
    public void subscribeWithView(String userId, RenderView canvas, RtcTypes.StreamType streamType) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike setRemoteView, the canvas is neither type-checked nor wrapped here. It
                // must be a RenderViewProxy whose delegate is already a TrtcRenderView from an
                // earlier wrapCanvas, or the casts below throw on the worker thread.
                StreamHolder holder = remoteStreams.get(parseIntOrDefault(userId));
                if (holder == null) {
                    LogUtil.error(LOG_TAG, "Want to update remote view but not found the stream with uid: "+userId);
                    return;
                }

                RenderViewProxy proxy = (RenderViewProxy) canvas;
                holder.setRenderView((TrtcRenderView) proxy.getDelegate());
                engine.setStreamType(userId, streamType);
                engine.setRemoteRenderer(userId, proxy.getDelegate());
            }
        });
    }

    @Override
    public void setNetworkInfo(String userId, RtcTypes.FillMode fillMode) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setNetworkInfo(userId, fillMode);
            }
        });
    }

    @Override
    public void publishStreamTo(String roomId, RtcTypes.StreamType streamType, RtcTypes.MirrorType mirrorType) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.publishStreamTo(roomId, streamType, mirrorType);
            }
        });
    }

    @Override
    public void setMuteAll(final boolean mirror) {
        LogUtil.info(LOG_TAG, "setVideoEncoderMirror: "+mirror);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Maps true to 1 and false to 0 for VideoFrameSink, the same int form that
                // callExperimentalAPI reads from enc_mirror.
                VideoFrameSink videoFrameSink = new VideoFrameSink(mirror ? 1 : 0);
                engine.setEncMirrorMode(videoFrameSink);
            }
        });
    }

    @Override
    public boolean pushCustomAudio(final byte[] data, int sampleRate) {
        return engine.pushCustomAudioData(data, sampleRate);
    }

    @Override
    public void setStreamCallback(VideoFrameSink listener) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setLocalMirrorMode(listener);
            }
        });
    }

    @Override
    public void setLogger(GlobalConfig globalConfig) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setLogger(globalConfig);
            }
        });
    }

    @Override
    public void startScreenCapture(VideoEncParams screenParams, ScreenShareParams shareParams) {
        engine.applyScreenShare(screenParams, shareParams);
    }

    /*------------------------trtc listeners----------------------------------------*/
    public class TrtcEventListener extends TRTCCloudListener {
        /**
         * The listener attached to the engine by initEngine. Its methods keep remoteStreams and
         * remoteVideoAvailableMap in step with SDK events, and forward each event to trtcCallback
         * through the RtcListener method named in that body.
         */
        @Override
        public void onSendFirstLocalAudioFrame() {
            LogUtil.info(LISTENER_LOG_TAG, "onSendFirstLocalAudioFrame,");
            trtcCallback.onScreenCaptureStopped();
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            LogUtil.info(LISTENER_LOG_TAG, "onSendFirstLocalVideoFrame, streamType:" + streamType);
            trtcCallback.onLocalAudioVolume(idProvider.getIntValue());
        }

        @Override
        public void onStatistics(TRTCStatistics trtcStatistics) {
            // Builds the NetworkStats and queues the per-stream reports in a single pass through
            // buildStatsReport.
            trtcCallback.onNetworkStats(buildStatsReport(trtcStatistics));
        }

        @Override
        public void onSwitchRole(int code, String explain) {
            LogUtil.info(LISTENER_LOG_TAG, "onSwitchRole, errCode:" + code + ", errMsg:" + explain);
        }

        @Override
        public void onTryToReconnect() {
            LogUtil.info(LISTENER_LOG_TAG, "onTryToReconnect");
            trtcCallback.onCameraStarted();
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            LogUtil.info(LISTENER_LOG_TAG, "onUserAudioAvailable, userId:" + userId + ", available:" + available);
            // Users failing UserIdChecker are ignored. Availability is stored as the audio track's
            // enabled flag on the user's holder, if one exists.
            if (UserIdChecker.isValid(userId)) {
                int id = parseIntOrDefault(userId);
                updateStreamMute(id, null, available, null, null);
                trtcCallback.onUserVoiceState(userId, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            LogUtil.info(LISTENER_LOG_TAG, "onUserSubStreamAvailable, userId:" + userId + ", available:" + available);
            if (UserIdChecker.isValid(userId)) {
                trtcCallback.onRemoteAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            LogUtil.info(LISTENER_LOG_TAG, "onUserVideoAvailable, userId:" + userId + ", available:" + available);
            if (UserIdChecker.isValid(userId)) {
                int id = parseIntOrDefault(userId);
                // Also records availability by string id, which buildStatsReport later uses for
                // the stutter flag.
                updateStreamMute(id, available, null, null, null);
                trtcCallback.onRemoteVideoAvailable(userId, available);
                remoteVideoAvailableMap.put(userId, available);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> array, int totalVolume) {
            ArrayList<RtcTypes.KeyValuePair> list = new ArrayList<>();
            // A null array is forwarded as an empty list, together with the same totalVolume.
            if(array != null) {
                for(TRTCCloudDef.TRTCVolumeInfo v2 : array) {
                    list.add(new RtcTypes.KeyValuePair(v2.userId, v2.volume));
                }
            }

            trtcCallback.onUserVolumes(list, totalVolume);
        }

        @Override
        public void onWarning(int warning, String message, Bundle bundle) {
            LogUtil.warn(LISTENER_LOG_TAG, "onWarning, code:" + warning + ", msg:" + message);
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            LogUtil.info(LISTENER_LOG_TAG, "onAudioRouteChanged, newRoute:" + newRoute + ", oldRoute:" + oldRoute);
        }

        @Override
        public void onCameraDidReady() {
            LogUtil.info(LOG_TAG, "onCameraDidReady");
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            LogUtil.info(LISTENER_LOG_TAG, "onConnectOtherRoom, userId:" + userId + ", errCode:" + errCode + ", errMsg" + errMsg);
        }

        @Override
        public void onConnectionLost() {
            LogUtil.warn(LISTENER_LOG_TAG, "onConnectionLost");
            trtcCallback.onConnectionLost();
        }

        @Override
        public void onConnectionRecovery() {
            LogUtil.info(LISTENER_LOG_TAG, "onConnectionRecovery");
            trtcCallback.onReconnected();
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            LogUtil.info(LISTENER_LOG_TAG, "onDisConnectOtherRoom, errCode:" + errCode + ", errMsg:" + errMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            LogUtil.info(LISTENER_LOG_TAG, "onEnterRoom, result:" + result);
            JsonObject statsParams = buildDeviceOptions();
            sendStats("joinRoom", statsParams, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            trtcCallback.onLatency(result);
        }

        @Override
        public void onError(int error, String message, Bundle bundle) {
            LogUtil.error(LISTENER_LOG_TAG, "onError, errCode:" + error + ", errMsg:" + message);
            if (error == -1308) {
                engine.stopAudioCapture();
            }

            trtcCallback.onCustomEvent(error, message, null);
        }

        @Override
        public void onExitRoom(int reason) {
            LogUtil.info(LISTENER_LOG_TAG, "onExitRoom, reason:" + reason);
            trtcCallback.onError(reason);

            // Reason 0, or any value not listed, reports Quit; 1 reports Evicted; and 2 reports
            // room_close.
            String eventName = "Quit";
            if (reason == 0) {
                eventName = "Quit";
            } else if (reason == 1) {
                eventName = "Evicted";
            } else if (reason == 2) {
                eventName = "room_close";
            }

            JsonObject statsParams = buildReasonOptions(eventName);
            // The leaveRoom report is queued before the channel is closed and released below.
            // After that, dataChannel is null, so sendStats fails until the next joinRoom creates
            // a new channel.
            sendStats("leaveRoom", statsParams, System.currentTimeMillis(), System.currentTimeMillis(), 1);

            if (dataChannel != null) {
                dataChannel.close();
                LorrazoDataChannel.destroy(dataChannel);
                dataChannel = null;
            }
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            LogUtil.info(LISTENER_LOG_TAG, "onFirstAudioFrame, userId:" + userId);
            if ((userId != null) && (UserIdChecker.isValid(userId))) {
                trtcCallback.onUserEnter(userId);
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int type, int width, int height) {
            LogUtil.info(LISTENER_LOG_TAG, "onFirstVideoFrame, userId:" + userId + ", streamType:" + type + ", width:" + width + ", height:" + height);
            idProvider.getIntValue();
            // A null userId skips the validity check. A known holder stores the first frame size,
            // and the size is forwarded with a fixed 0 in place of the SDK's stream type.
            if (userId != null && !UserIdChecker.isValid(userId)) {
                return;
            }

            int id = parseIntOrDefault(userId);
            StreamHolder holder = remoteStreams.get(id);
            if (holder != null) {
                holder.setFrameSize(width, height);
            }
            trtcCallback.onRemoteVideoSize(userId, 0, width, height);
        }

        @Override
        public void onMicDidReady() {
            LogUtil.info(LOG_TAG, "onMicDidReady");
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] data) {
            trtcCallback.onRecvCustomCmdMsg(userId, cmdId, seq, data);
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] msg) {
            trtcCallback.onRecvSEIMsg(userId, msg);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            LogUtil.info(LISTENER_LOG_TAG, "onRemoteUserEnterRoom, userId:" + userId);
            if (UserIdChecker.isValid(userId)) {
                // A new holder replaces any earlier one for the same id, dropping its render view
                // and frame size. Both constructor arguments are the SDK user id.
                remoteStreams.put(parseIntOrDefault(userId), new StreamHolder(userId, userId));
                trtcCallback.onUserExit(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            LogUtil.info(LISTENER_LOG_TAG, "onRemoteUserLeaveRoom, userId:" + userId + ", reason:" + reason);
            if (UserIdChecker.isValid(userId)) {
                // Once the holder is removed, later setRemoteView, stopRemoteView and
                // subscribeWithView calls for this user log an error and return. The per-user mute
                // and subscription maps keep their entries.
                remoteStreams.remove(Integer.valueOf(parseIntOrDefault(userId)));
                trtcCallback.onRemoteAudioVolume(userId, reason);
            }
        }

        @Override
        public void onScreenCapturePaused() {
            trtcCallback.onEnterRoom();
        }

        @Override
        public void onScreenCaptureResumed() {
            trtcCallback.onExitRoom();
        }

        @Override
        public void onScreenCaptureStarted() {
            trtcCallback.onReconnecting();
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            trtcCallback.onWarning(reason);
        }

        /**
         * These SDK callbacks are overridden with empty bodies, so their events are dropped here.
         */
        @Override
        public void onSetMixTranscodingConfig(int code, String message) {}

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int finishedCount, int totalCount) {}

        @Override
        public void onStartPublishCDNStream(int code, String message) {}

        @Override
        public void onStartPublishing(int code, String message) {}

        @Override
        public void onStopPublishCDNStream(int code, String message) {}

        @Override
        public void onStopPublishing(int code, String message) {}

        @Override
        public void onAudioEffectFinished(int first, int second) {}

        @Override
        public void onMissCustomCmdMsg(String userId, int first, int second, int third) {}

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {}
    }

    /**
     * Main-thread half of setRemoteView. It wraps the canvas and then posts RemoteViewUpdateTask
     * to the worker, so the holder lookup and the engine call run in order with the other worker
     * tasks.
     */
    private class RemoteViewTask implements Runnable {
        private final TrtcAdapter adapter;
        private final RenderView view;
        private final int uid;

        public RemoteViewTask(TrtcAdapter adapter, RenderView view, int uid) {
            this.adapter = adapter;
            this.view = view;
            this.uid = uid;
        }

        @Override
        public void run() {
            adapter.wrapCanvas(view);

            adapter.workerHandler.post(new RemoteViewUpdateTask(this));
        }

        private class RemoteViewUpdateTask implements Runnable {
            private final RemoteViewTask task;

            public RemoteViewUpdateTask(RemoteViewTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // The holder is looked up only now, on the worker thread, so a holder added by
                // onRemoteUserEnterRoom between the two posts is found.
                StreamHolder holder = adapter.remoteStreams.get(task.uid);
                if (holder == null) {
                    LogUtil.error(LOG_TAG, "Want to start remote view but not found the stream with uid: "+task.uid);
                    return;
                }

                RenderViewProxy proxy = (RenderViewProxy) task.view;
                holder.setRenderView((TrtcRenderView) proxy.getDelegate());
                adapter.engine.setRemoteRenderer(adapter.intToString(task.uid), proxy.getDelegate());
            }
        }
    }

    /**
     * Runs on the worker thread for subscribeStream. The local user's id is passed to takeSnapshot
     * as a null user id and any other id as the string given, and the stream type argument is
     * always 0.
     */
    private class RemoteRenderTask implements Runnable {
        private final TrtcAdapter adapter;
        private final String streamId;
        private final RtcListener.SnapshotCallback listener;

        public RemoteRenderTask(TrtcAdapter adapter, String streamId, RtcListener.SnapshotCallback snapshotCallback) {
            this.adapter = adapter;
            this.streamId = streamId;
            this.listener = snapshotCallback;
        }

        @Override
        public void run() {
            int uid = adapter.parseIntOrDefault(streamId);
            String userId = uid != adapter.idProvider.getIntValue() ? streamId : null;

            adapter.engine.takeSnapshot(userId, 0, new RenderCallback(this));
        }

        private class RenderCallback implements TRTCCloudListener.TRTCSnapshotListener {
            private final RemoteRenderTask task;

            public RenderCallback(RemoteRenderTask task) {
                this.task = task;
            }

            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                // Passes back the streamId string exactly as the caller supplied it, not the
                // parsed id, together with the bitmap.
                task.listener.onSnapshot(task.streamId, bitmap);
            }
        }
    }


}
