/*
 * Drives the engine. validateParams builds the LivePlayer, the default profiles and the task
 * queue. applyParams then joins the room: it builds an RtcConfig and a JsonRpcRouter with one
 * RtcEventHandler for each token key present in webrtc_info, so it depends on validateParams
 * having run. Remote streams arrive through handleStreamChanged and handleStreamAvailable, keyed
 * "userId#sessionIndex", and are matched with views that setRemoteView stores under the same key,
 * so either side may come first. Queued publish, unpublish and preview tasks call back into the
 * brtc.RtcAdapter methods here, whose LivePlayer callbacks taskCallback turns into TaskCallback
 * results. LivePlayer events are forwarded to the controller.
 */
package app.brivirex;

import android.content.Context;
import android.view.View;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.rtc.LogUtil;
import bjy.rtc.RtcConstants;
import live.player2.Callback;
import live.player2.DefaultProfiles;
import live.player2.JsonRpcRouter;
import live.player2.LivePlayer;
import live.player2.LivePlayerListener;
import live.player2.RtcConfig;
import live.player2.SFUSession;
import live.player2.VideoStreamConfig;
import media.Camera1Manager;
import media.Camera2Manager;
import media.CameraManager;
import rtc.adapter.RtcEventHandler;
import rtc.engine.SessionResolutionHelper;
import rtc.stats.ErrorCode;
import rtc.stats.SessionTokens;
import rtc.stream.LocalStream;
import rtc.stream.RemoteStream;
import task.ApiTaskQueue;
import task.PublishTask;
import task.StartPreviewTask;
import task.StopPreviewTask;
import task.TaskCallback;
import task.UnpublishTask;

/**
 * Adapter of the own WebRTC engine (engine type BJY): one LivePlayer for the local media, one
 * JSON-RPC signaling router to the SFU with a session per token of the room, and an event handler
 * per session. Publish, unpublish and the preview run one at a time through the task queue.
 */
public class BjyRtcAdapter extends BaseRtcAdapter implements RtcAdapter, brtc.RtcAdapter, LivePlayerListener {
    private static final String TAG = "bjyrtc-BJYRtcAdapter";
    /**
     * The connect timeout handed to router.configure when the room is joined.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private LivePlayer player;
    private JsonRpcRouter router;
    private RtcConfig rtcConfig;
    private ApiTaskQueue taskQueue;
    /**
     * Keyed by token key. setController walks this map to hand a new observer to handlers that
     * already exist.
     */
    private final Map<String, RtcEventHandler> eventHandlers = new HashMap<>();
    /**
     * Remote streams by user id and session index, and the views bound to them.
     */
    private final ConcurrentHashMap<String, RemoteStream> remoteStreams = new ConcurrentHashMap<>();
    /**
     * Views use the same "userId#sessionIndex" keys as remoteStreams, so a stream that arrives
     * later finds its view.
     */
    private final ConcurrentHashMap<String, RtcEngine.VideoView> remoteViews = new ConcurrentHashMap<>();
    private RtcEngine.VideoView localView;
    /**
     * Volatile, so isReleased sees the write made in destroy from another thread.
     */
    private volatile boolean released;
    /**
     * Set from the engine options, and possibly replaced in applyParams by the join parameters.
     */
    private String signalServer;
    /**
     * The remote mute state is remembered so that streams arriving later get the same state in
     * handleStreamAvailable.
     */
    private boolean remoteAudioMuted;
    private boolean remoteVideoMuted;
    /**
     * The call state used by setSpeakerphone: whether a call is active and whether the mic was on
     * before it began.
     */
    private boolean micBeforeCall;
    private boolean inCall;
    private boolean musicMode;
    private float brightness;
    private float zoomLevel;
    private boolean loginEnabled;
    private boolean recordCenterEnabled;
    private boolean liveEnabled;

    public BjyRtcAdapter(Context context) {
        super(context);
        name = "BJYRtcAdapter";
    }

    /**
     * Example: user "42" in session index 1 gives "42#1". isStreamActive relies on the "#"
     * separator to match by user.
     */
    private static String streamKey(String userId, int sessionIndex) {
        return userId + "#" + sessionIndex;
    }

    /**
     * Maps the index to a session type, the type to its token, and the token to a session in the
     * router's map. It yields null before applyParams, or when the room had no token of that type.
     */
    private SFUSession getSession(int sessionIndex) {
        return getSession(SessionTokens.getSessionType(sessionIndex));
    }

    private SFUSession getSession(SessionTokens.SessionType type) {
        if (router == null) {
            return null;
        }
        return router.getSessions().get(SessionTokens.getSessionToken(type));
    }

    private SFUSession getCameraSession() {
        return getSession(SessionTokens.SessionType.BJY_SESSION_CAMERA_MASTER);
    }

    private LocalStream getLocalStream() {
        return player != null ? player.getLocalStream() : null;
    }

    /**
     * Creates the local player from the engine options and starts the task queue. Always accepts
     * the options; the room itself is joined by applyParams.
     */
    @Override
    public boolean validateParams(Map<String, Object> params) {
        // Each call builds a new player. Only options that are present are applied, and most are
        // used only when the value is a Boolean.
        player = new LivePlayer(context);
        player.setListener(this);
        Object hw = params.get(RtcConstants.HW_ACCELERATION_KEY);
        if (hw instanceof Boolean) {
            player.setHardwareAcceleration((Boolean) hw);
        }
        Object codec = params.get(RtcConstants.VIDEO_CODEC_KEY);
        if (codec != null) {
            // The codec check ignores case. Any other value, for example "vp9", selects VP8.
            player.setVideoCodec("H264".equalsIgnoreCase(String.valueOf(codec)) ? LivePlayer.VideoCodec.H264
                    : LivePlayer.VideoCodec.VP8);
        }
        Object nativeLog = params.get(RtcConstants.ENABLE_NATIVE_DEBUG_LOG_KEY);
        if (nativeLog instanceof Boolean) {
            player.setVerboseLogging((Boolean) nativeLog);
        }
        Object frameDropper = params.get(RtcConstants.DISABLE_FRAME_DROPPER_KEY);
        if (frameDropper instanceof Boolean) {
            player.setDisableFrameDropper((Boolean) frameDropper);
        }
        Object softwareAec = params.get(RtcConstants.FORCE_SOFTWARE_AEC_KEY);
        if (softwareAec instanceof Boolean) {
            player.setForceSoftwareAec((Boolean) softwareAec);
        }
        Object softwareNs = params.get(RtcConstants.FORCE_SOFTWARE_NS_KEY);
        if (softwareNs instanceof Boolean) {
            player.setForceSoftwareNs((Boolean) softwareNs);
        }
        Object frontCamera = params.get(RtcConstants.USE_FRONT_CAMERA_KEY);
        if (frontCamera instanceof Boolean) {
            // true selects the front camera and false the back one. A value that is not a Boolean
            // leaves the player's default.
            player.setCameraFacing((Boolean) frontCamera ? SessionTokens.CameraFacing.FRONT : SessionTokens.CameraFacing.BACK);
        }
        Object server = params.get(RtcConstants.WEBRTC_SIGNAL_URI_KEY);
        if (server != null) {
            signalServer = String.valueOf(server);
        }
        // Profiles are stored in the base field, so the later applyServerConfig in applyParams
        // feeds its resolutions into them.
        profiles = new DefaultProfiles();
        player.setVideoConfigs(profiles);
        player.init();
        taskQueue = new ApiTaskQueue();
        taskQueue.start();
        // Reset, so a adapter destroyed earlier and set up again reports as not released.
        released = false;
        LogUtil.info(TAG, "LivePlayer " + LivePlayer.getVersion() + " created");
        return true;
    }

    /**
     * Joins the room: reads the user, the tokens in webrtc_info and the signal server, then
     * connects the signaling router with one session per token. Returns -1 without a token.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int applyParams(Map<String, Object> params) {
        // Joining needs the player that only validateParams creates.
        if (player == null) {
            LogUtil.error(TAG, "validateParams has not run, cannot join room");
            return -1;
        }
        // A missing uid or room id becomes the text "null" through String.valueOf.
        userId = String.valueOf(params.get(RtcConstants.UID_KEY));
        roomId = String.valueOf(params.get(RtcConstants.ROOM_ID_KEY));
        // Unchecked cast: a webrtc_info value that is not a Map throws ClassCastException here.
        Map<String, Object> webrtcInfo = (Map<String, Object>) params.get(RtcConstants.WEBRTC_INFO_KEY);
        if (webrtcInfo == null || webrtcInfo.get(SessionTokens.TOKEN_KEY) == null) {
            LogUtil.error(TAG, "No token in webrtc_info, cannot join room");
            if (controller != null) {
                controller.onResult(bjy.rtc.ErrorCode.TOKEN_NOT_FOUND);
            }
            return -1;
        }
        // Must run before rtcConfig is built below, because the timeout and the auto-subscribe
        // flag are read from the settings it fills.
        Map<String, Object> webrtcExt = (Map<String, Object>) webrtcInfo.get(SessionTokens.WEBRTC_EXT_KEY);
        if (webrtcExt != null) {
            applyServerConfig(webrtcExt);
        }
        // Precedence for the signal server: the BJY key in params, then the signal URI in
        // webrtc_info, then the value kept by validateParams.
        Object server = params.get(RtcConstants.BJY_SIGNAL_SERVER_KEY);
        if (server == null) {
            server = webrtcInfo.get(RtcConstants.WEBRTC_SIGNAL_URI_KEY);
        }
        if (server != null) {
            signalServer = String.valueOf(server);
        }
        Object ratio = params.get(RtcConstants.SMALL_STREAM_RATIO_KEY);
        Object height = params.get(RtcConstants.SMALL_STREAM_HEIGHT_KEY);
        // Both values are parsed as integers, so decimal text such as "1.5" throws
        // NumberFormatException out of applyParams. Simulcast is enabled only if a profile matches
        // the size computed from them.
        if (ratio != null && height != null) {
            rotation = Integer.parseInt(String.valueOf(ratio));
            rotationLimit = Integer.parseInt(String.valueOf(height));
            VideoStreamConfig.Resolution size = SessionResolutionHelper.computeSizeForHeight(rotation, rotationLimit);
            player.setSimulcastEnabled(profiles.findConfig(size.width, size.height) != null);
        }

        String token = String.valueOf(webrtcInfo.get(SessionTokens.TOKEN_KEY));
        rtcConfig = new RtcConfig();
        rtcConfig.setToken(token);
        rtcConfig.setUserId(userId);
        rtcConfig.setRoomName(String.valueOf(params.get(RtcConstants.USER_NUMBER_KEY)));
        rtcConfig.setUserName(String.valueOf(params.get(RtcConstants.USERNAME_KEY)));
        // keyframeInterval and enabled hold the values from webrtc_ext, or the SdkConfig defaults
        // when it was absent.
        rtcConfig.setTimeoutMs(settings.keyframeInterval);
        rtcConfig.setAutoSubscribe(settings.enabled);
        if (signalServer != null) {
            rtcConfig.setServerUrl(signalServer);
        }
        // Uses the profile that is current after applyServerConfig updated the profiles.
        rtcConfig.setVideoConfig(profiles.getCurrent());

        // A new router on each join, using the token read above.
        router = new JsonRpcRouter(token, userId);
        // Token keys missing from webrtc_info get no handler, so getSession returns null for their
        // session type.
        for (String tokenKey : SessionTokens.TOKEN_KEYS) {
            if (webrtcInfo.get(tokenKey) == null) {
                continue;
            }
            RtcEventHandler handler = new RtcEventHandler(this, SessionTokens.parseSessionType(tokenKey));
            handler.setUid(userId);
            // Takes the controller set at this moment; a later setController replaces it on every
            // handler.
            handler.setListener(controller);
            eventHandlers.put(tokenKey, handler);
            router.setEventHandler(handler, tokenKey);
        }
        LogUtil.info(TAG, "join room " + roomId + " as " + userId + ", sessions: " + eventHandlers.keySet());
        router.configure(webrtcInfo, rtcConfig, CONNECT_TIMEOUT_MS, player, roomId);
        return 0;
    }

    @Override
    public void setController(RtcEngineObserver ctr) {
        // Also updates handlers that already exist, so the new observer replaces the one handed
        // over in applyParams.
        controller = ctr;
        for (RtcEventHandler handler : eventHandlers.values()) {
            handler.setListener(ctr);
        }
    }

    /**
     * Mutes or unmutes the audio of every remote stream, also of streams that arrive later.
     */
    @Override
    public void setAudioMuted(boolean muted) {
        // The flag is applied to streams that already exist and stored for those that arrive
        // later.
        remoteAudioMuted = muted;
        for (RemoteStream stream : remoteStreams.values()) {
            stream.setAudioEnabled(!muted);
        }
    }

    @Override
    public void setVideoMuted(boolean muted) {
        remoteVideoMuted = muted;
        for (RemoteStream stream : remoteStreams.values()) {
            stream.setVideoEnabled(!muted);
        }
    }

    /**
     * Mutes (true) or unmutes the local camera. -1 without a local stream.
     */
    @Override
    public int getAudioLevel(boolean mute) {
        LocalStream stream = getLocalStream();
        if (stream == null) {
            return -1;
        }
        // videoEnabled changes only when a local stream exists. isConnected reads it.
        videoEnabled = !mute;
        stream.setVideoEnabled(!mute);
        return 0;
    }

    /**
     * Mutes (true) or unmutes the local microphone. -1 without a local stream.
     */
    @Override
    public int getVideoLevel(boolean mute) {
        LocalStream stream = getLocalStream();
        if (stream == null) {
            return -1;
        }
        // audioEnabled is what setSpeakerphone saves, so it can restore the mic when the call
        // ends.
        audioEnabled = !mute;
        stream.setAudioEnabled(!mute);
        return 0;
    }

    @Override
    public void setRemoteAudio(String streamId, boolean mute, int type) {
        // type is the session index, so the lookup key is "streamId#type".
        RemoteStream stream = remoteStreams.get(streamKey(streamId, type));
        if (stream != null) {
            stream.setAudioEnabled(!mute);
        }
    }

    @Override
    public void setRemoteVideo(String streamId, boolean mute, int type) {
        RemoteStream stream = remoteStreams.get(streamKey(streamId, type));
        if (stream != null) {
            stream.setVideoEnabled(!mute);
        }
    }

    /**
     * Pauses the camera capture; the stream stays published.
     */
    @Override
    public void stopStreaming() {
        LocalStream stream = getLocalStream();
        if (stream != null) {
            stream.stopVideoSourceAsync();
        }
    }

    /**
     * Resumes the camera capture paused by stopStreaming.
     */
    @Override
    public void startStreaming() {
        LocalStream stream = getLocalStream();
        if (stream != null) {
            stream.startVideoSourceAsync();
        }
    }

    /**
     * A phone call mutes the microphone and the remote audio, and stops the pull streams, until
     * it ends.
     */
    @Override
    public void setSpeakerphone(boolean on) {
        LogUtil.debug(TAG, "Phone state:" + on);
        // Example: with the mic on, a call sets micBeforeCall to true and mutes the mic; when the
        // call ends the mic is unmuted. If the mic was off, it stays off. Repeated calls with the
        // same state leave the mic alone, but the RTMP stream is stopped or restarted on every
        // call.
        if (on && !inCall) {
            inCall = true;
            micBeforeCall = audioEnabled;
            getVideoLevel(true);
            setAudioMuted(true);
        } else if (!on && inCall) {
            inCall = false;
            if (micBeforeCall) {
                getVideoLevel(false);
            }
            setAudioMuted(false);
        }
        RtmpEngine.getInstance(context).stopOrRestartStream(on, null);
    }

    /**
     * Binds the view to the remote user's stream of the given session.
     */
    @Override
    public void setRemoteView(String streamId, RtcEngine.VideoView remoteView, int type) {
        if (remoteView == null) {
            return;
        }
        // The same type value serves both as the view's render mode and as the session index.
        remoteView.setRenderMode(type);
        // The view is stored before binding, so a stream that has not arrived yet is bound to it
        // later in handleStreamAvailable.
        remoteViews.put(streamKey(streamId, type), remoteView);
        SFUSession session = getSession(type);
        if (session != null) {
            session.bindRenderer(streamId, remoteView.videoRenderer);
        }
        RemoteStream stream = remoteStreams.get(streamKey(streamId, type));
        if (stream != null) {
            stream.updateVideoRenderer(remoteView.videoRenderer, true);
        }
    }

    @Deprecated
    @Override
    public void setRemoteViewLegacy(String streamId, RtcEngine.VideoView remoteView, int mode) {
        // Unmutes the remote video first, then binds the view, both under the same session index.
        setRemoteVideo(streamId, false, mode);
        setRemoteView(streamId, remoteView, mode);
    }

    /**
     * Publishes the camera stream with the given media, through the task queue.
     */
    @Override
    public void setMuteStreams(boolean publishAudio, boolean publishVideo) {
        // The flags are recorded at once, before the queued task runs. This needs the queue from
        // validateParams and no destroy in between.
        audioEnabled = publishAudio;
        videoEnabled = publishVideo;
        taskQueue.enqueue(new PublishTask(publishAudio, publishVideo, false, this));
    }

    @Override
    public void setStreamFlags(boolean enableLogin, boolean enableRecordCenter, boolean enableLive) {
        loginEnabled = enableLogin;
        recordCenterEnabled = enableRecordCenter;
        liveEnabled = enableLive;
    }

    /**
     * Picks the camera the id names; it is used when the local stream is next created.
     */
    @Override
    public void openStream(String cameraId, int type) throws IOException {
        // Camera2 is used when supported, otherwise Camera1. Example: id "1" matches a name equal
        // to "1" or one beginning "Camera 1,".
        CameraManager cameras = Camera2Manager.isSupported(context) ? new Camera2Manager(context) : new Camera1Manager(true);
        for (String name : cameras.getCameraNames()) {
            if (name.equals(cameraId) || name.startsWith("Camera " + cameraId + ",")) {
                player.setCameraFacing(cameras.isFrontFacing(name) ? SessionTokens.CameraFacing.FRONT
                        : SessionTokens.CameraFacing.BACK);
                return;
            }
        }
        throw new IOException("No camera with id " + cameraId);
    }

    /**
     * The camera zoom is not adjustable in this engine; the level is kept.
     */
    @Override
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
        LogUtil.warn(TAG, "camera zoom is not supported, level " + zoomLevel + " kept");
    }

    /**
     * Takes the quality thresholds of the entries for this engine (webrtcType 0) into the signaling
     * config, which the stream quality monitors read.
     */
    @Override
    public boolean updateServerList(List<Map<String, Object>> rawList) {
        if (rtcConfig == null) {
            rtcConfig = new RtcConfig();
        }
        for (Map<String, Object> item : rawList) {
            try {
                // Each value is parsed through Double, so 0.0 or "0" both count as 0. A missing
                // key becomes "null", throws NumberFormatException, and only that entry is
                // skipped.
                int type = (int) Double.parseDouble(String.valueOf(item.get("webrtcType")));
                if (type != 0) {
                    continue;
                }
                int videoLoss = (int) Double.parseDouble(String.valueOf(item.get("videoLossRate")));
                int audioLoss = (int) Double.parseDouble(String.valueOf(item.get("audioLossRate")));
                int fps = (int) Double.parseDouble(String.valueOf(item.get("subFps")));
                int window = (int) Double.parseDouble(String.valueOf(item.get("win")));
                // Every matching entry overwrites the limits, so the last one wins. Min tracks and
                // max bitrate keep their current values.
                rtcConfig.setLimits(fps, rtcConfig.getMinTracks(), videoLoss, audioLoss, window, rtcConfig.getMaxBitrate());
            } catch (NumberFormatException e) {
                LogUtil.warn(TAG, "bad server entry " + item + ": " + e.getMessage());
            }
        }
        // Returns true even when no entry matched or every entry failed to parse.
        return true;
    }

    @Override
    public void destroy() {
        // Set before any teardown, so isReleased already reports true while the rest runs.
        released = true;
        if (taskQueue != null) {
            taskQueue.stop();
            taskQueue = null;
        }
        for (RemoteStream stream : remoteStreams.values()) {
            // Renderers are released from their streams before the views themselves are released.
            stream.releaseVideoRenderer();
        }
        remoteStreams.clear();
        for (RtcEngine.VideoView view : remoteViews.values()) {
            view.release();
        }
        remoteViews.clear();
        if (router != null) {
            router.dispose();
            router = null;
        }
        eventHandlers.clear();
        // The player is closed last. validateParams must run again before the adapter can join.
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /**
     * Mirror of the local preview.
     */
    @Override
    public void setMirrorMode(RtcConstants.MirrorMode mode) {
        // The mode is stored even when no player exists yet, so getMirrorMode reports it.
        mirrorMode = mode;
        if (player != null) {
            // HORIZONTAL_MIRROR gives (true, false), VERTICAL_MIRROR gives (false, true) and
            // HORIZONTAL_VERTICAL_MIRROR gives (true, true). Any other mode, including
            // AUTO_MIRROR, gives (false, false).
            player.setLocalVideoMirror(mode == RtcConstants.MirrorMode.HORIZONTAL_MIRROR
                            || mode == RtcConstants.MirrorMode.HORIZONTAL_VERTICAL_MIRROR,
                    mode == RtcConstants.MirrorMode.VERTICAL_MIRROR || mode == RtcConstants.MirrorMode.HORIZONTAL_VERTICAL_MIRROR);
        }
    }

    /**
     * Mirror of the published stream: none 0, horizontal 1, vertical 2, both 3.
     */
    @Override
    public void setEncMirrorMode(RtcConstants.MirrorMode mode) {
        if (player != null) {
            // Sends the enum's declaration position, so reordering MirrorMode changes the value
            // the player receives.
            player.setStreamMirrorMode(mode.ordinal());
        }
    }

    /**
     * Stops receiving the remote user's stream of the given session.
     */
    @Override
    public void setRemoteRenderMode(String streamId, int mode) {
        // mode is the session index. Without that session only the stored stream is dropped.
        SFUSession session = getSession(mode);
        if (session != null) {
            session.unsubscribe(streamId);
        }
        // Removed from the map, so later mute calls and isStreamActive no longer see it.
        RemoteStream stream = remoteStreams.remove(streamKey(streamId, mode));
        if (stream != null) {
            stream.releaseVideoRenderer();
        }
    }

    /**
     * The rotation of the published picture; the encoder takes it with the next published frame.
     */
    @Override
    public void setRotationMode(RtcConstants.VideoRotation rotation) {
        setRotation(rotation);
    }

    @Override
    public void setRotation(RtcConstants.VideoRotation rotation) {
        if (player != null && player.getLocalView() != null) {
            // Rotation_180 sets the vertical flip and any other rotation clears it. The horizontal
            // mirror stays as the player reports it. Without a player or a local view, nothing
            // happens.
            player.setRendererMirror(player.getLocalView(), player.shouldHorizontalMirror(),
                    rotation == RtcConstants.VideoRotation.Rotation_180);
        }
    }

    /**
     * Turns the speakerphone on or off; always 0.
     */
    @Override
    public int getQuality(boolean speakerOn) {
        if (player != null) {
            player.setSpeakerphoneOn(speakerOn);
        }
        return 0;
    }

    /**
     * The media servers of the camera session, null before they are known.
     */
    @Override
    public String getSessionId() {
        // Null before the join, or when the room had no camera token.
        SFUSession session = getCameraSession();
        return session != null ? session.getServers() : null;
    }

    /**
     * Whether the front camera is in use.
     */
    @Override
    public boolean isRecording() {
        return player != null && player.isFrontCamera();
    }

    @Override
    public boolean isPublishing() {
        SFUSession session = getCameraSession();
        return session != null && session.isPublished();
    }

    /**
     * Whether the signaling server is connected.
     */
    @Override
    public boolean isPlaying() {
        return router != null && router.isConnected();
    }

    /**
     * Whether the local camera is published unmuted.
     */
    @Override
    public boolean isConnected() {
        return videoEnabled && isPublishing();
    }

    /**
     * Moves every session to the given media servers and publishes again where published.
     */
    @Override
    public boolean hasStream(String servers) {
        // Returns false before a join. Every session takes the servers, but only the published
        // ones restart publishing.
        if (router == null) {
            return false;
        }
        for (SFUSession session : router.getSessions().values()) {
            session.setServers(servers);
            if (session.isPublished()) {
                session.restartPublish();
            }
        }
        return true;
    }

    @Override
    public String getSdkVersion() {
        return LivePlayer.getVersion();
    }

    @Override
    public RtcEngine.VideoView createRenderView(boolean useSurfaceView) {
        // The flag picks a SurfaceView or another render surface; the view is tagged with the BJY
        // engine type.
        return new RtcEngine.VideoView(context, useSurfaceView, RtcConstants.EngineType.BJY_ENGINE_TYPE_BJY);
    }

    /**
     * The bitrate range is fixed by the video profiles of this engine; the call is only logged.
     */
    @Override
    public void setBitrateRange(int min, int max, int initial, int step) {
        LogUtil.warn(TAG, "bitrate range [" + min + ", " + max + "] not supported by this engine");
    }

    /**
     * The camera brightness is not adjustable in this engine; the value is kept.
     */
    @Override
    public void setVolumeScale(float scale) {
        brightness = scale;
        LogUtil.warn(TAG, "brightness is not supported, value " + scale + " kept");
    }

    /**
     * Starts the local preview into the view, through the task queue.
     */
    @Override
    public void setLocalView(RtcEngine.VideoView localView) {
        this.localView = localView;
        // The view is kept so getFps can restart the preview on it after switching cameras.
        taskQueue.enqueue(new StartPreviewTask(localView, this));
    }

    /**
     * Publishes the screen, with the view floating over other apps.
     */
    @Override
    public void attachView(int label, View renderView) {
        // Always publishes video without audio on the screen session; the label and the view do
        // not affect it.
        taskQueue.enqueue(new PublishTask(false, true, true, this));
    }

    /**
     * Stops the local preview, through the task queue.
     */
    @Override
    public void startPreview() {
        // Queued behind any earlier preview or publish task, so it runs after them.
        taskQueue.enqueue(new StopPreviewTask(this));
    }

    /**
     * Music mode is kept for the adapter; this engine publishes audio the same way in both modes.
     */
    @Override
    public void setPreviewEnabled(boolean on) {
        musicMode = on;
        LogUtil.info(TAG, "music mode: " + on);
    }

    /**
     * Stops the screen share.
     */
    @Override
    public void stopPreview() {
        // Does nothing unless the screen session exists and is published. The outcome is only
        // logged.
        SFUSession session = getSession(SessionTokens.SessionType.BJY_SESSION_SCREEN_MASTER);
        if (session != null && session.isPublished()) {
            session.unpublish(new Callback() {
                @Override
                public void onComplete() {
                    LogUtil.info(TAG, "screen share stopped");
                }

                @Override
                public void onSuccess() {
                    LogUtil.info(TAG, "screen share stopped");
                }

                @Override
                public void onFailure() {
                    LogUtil.warn(TAG, "failed to stop screen share");
                }
            });
        }
    }

    /**
     * Changes the published size to the preset of the level.
     */
    @Override
    public void setFps(int level) {
        // Maps the level to a preset size. Nothing changes unless a profile of exactly that size
        // exists.
        VideoStreamConfig.Resolution size = SessionResolutionHelper.getPresetSize(level);
        setResolution(size.width, size.height);
    }

    /**
     * Subscribes the remote user's stream of the given session with the given media.
     */
    @Override
    public void setRemoteStreamFlags(String streamId, boolean shouldMuteAudio, boolean shouldMuteVideo, int flags) {
        // flags is the session index. Without that session the subscribe is skipped and only
        // logged.
        SFUSession session = getSession(flags);
        if (session == null) {
            LogUtil.warn(TAG, "no session for type " + flags + ", cannot subscribe " + streamId);
            return;
        }
        session.subscribe(streamId, shouldMuteAudio, shouldMuteVideo);
    }

    /**
     * Changes the capture and published size when a profile of that size exists.
     */
    @Override
    public void setResolution(int width, int height) {
        // selectConfig must succeed first. The camera session may still be null before the join.
        if (profiles != null && player != null && profiles.selectConfig(width, height)) {
            player.changeVideoResolution(width, height, getCameraSession());
        }
    }

    /**
     * Switches between the front and the back camera by restarting the preview. Always 0.
     */
    @Override
    public int getFps() {
        if (player == null) {
            return 0;
        }
        // Flips the facing from the player's current camera. The preview restarts only if
        // setLocalView supplied a view, and the stop is queued ahead of the start.
        player.setCameraFacing(player.isFrontCamera() ? SessionTokens.CameraFacing.BACK : SessionTokens.CameraFacing.FRONT);
        if (localView != null) {
            taskQueue.enqueue(new StopPreviewTask(this));
            taskQueue.enqueue(new StartPreviewTask(localView, this));
        }
        return 0;
    }

    /**
     * Unpublishes the camera stream, through the task queue.
     */
    @Override
    public void resetStats() {
        // Queued like publish, so it runs after any earlier publish task has finished.
        taskQueue.enqueue(new UnpublishTask(this));
    }

    /**
     * Whether the remote stream has a live audio (type 1) or video track.
     */
    @Override
    public boolean isStreamActive(String streamId, int type) {
        // The "#" in the prefix keeps "42" from matching "421#0". The first match is returned, and
        // since iteration order is not fixed, a user with several sessions may be checked on any
        // one of them.
        for (Map.Entry<String, RemoteStream> entry : remoteStreams.entrySet()) {
            if (entry.getKey().startsWith(streamId + "#")) {
                return type == 1 ? entry.getValue().hasAudio() : entry.getValue().hasVideo();
            }
        }
        return false;
    }

    // RtcAdapter

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void handleStreamChanged(String userId, RemoteStream remoteStream, SessionTokens.SessionType type) {
        String key = streamKey(userId, SessionTokens.getSessionIndex(type));
        // put returns the replaced stream and remove the dropped one. The old renderer is released
        // only when a different stream object replaces it.
        RemoteStream old = remoteStream != null ? remoteStreams.put(key, remoteStream) : remoteStreams.remove(key);
        if (old != null && old != remoteStream) {
            old.releaseVideoRenderer();
        }
        if (remoteStream != null) {
            // Re-stores the same key and applies the mute flags and any waiting view to the new
            // stream.
            handleStreamAvailable(userId, remoteStream, type);
        }
    }

    @Override
    public void handleStreamAvailable(String userId, RemoteStream remoteStream, SessionTokens.SessionType type) {
        if (remoteStream == null) {
            return;
        }
        String key = streamKey(userId, SessionTokens.getSessionIndex(type));
        remoteStreams.put(key, remoteStream);
        // Applies the remembered remote mute state, so a stream that arrives after setAudioMuted
        // or setVideoMuted matches it.
        remoteStream.setAudioEnabled(!remoteAudioMuted);
        remoteStream.setVideoEnabled(!remoteVideoMuted);
        RtcEngine.VideoView view = remoteViews.get(key);
        if (view != null) {
            remoteStream.updateVideoRenderer(view.videoRenderer, true);
        }
    }

    // brtc.RtcAdapter: the work of the queued tasks

    @Override
    public void publish(boolean audio, boolean video, boolean screen, final TaskCallback callback) {
        // screen selects the screen session and otherwise the camera session. Either is null
        // before the join.
        SFUSession session = getSession(screen ? SessionTokens.SessionType.BJY_SESSION_SCREEN_MASTER
                : SessionTokens.SessionType.BJY_SESSION_CAMERA_MASTER);
        if (player == null || session == null) {
            LogUtil.error(TAG, "no " + (screen ? "screen" : "camera") + " session, cannot publish");
            // The callback always gets a result, so the queued task ends even when nothing is
            // published.
            callback.onError();
            return;
        }
        if (screen) {
            // The screen capture stream is created on the screen session before it is published.
            player.createScreenStream(session);
        }
        // The camera callback is passed through unchanged. The screen callback is wrapped so the
        // controller hears onStart before the task finishes.
        player.publish(video, audio, screen, userId, session, taskCallback(!screen ? callback : new TaskCallback() {
            @Override
            public void onFinished() {
                // The screen session publishes: the observer hears that the screen capture started.
                if (controller != null) {
                    controller.onStart();
                }
                callback.onFinished();
            }

            @Override
            public void onError() {
                callback.onError();
            }
        }));
    }

    @Override
    public void unpublish(TaskCallback callback) {
        // Only the camera session is unpublished here. stopPreview stops the screen session.
        SFUSession session = getCameraSession();
        if (session == null) {
            callback.onError();
            return;
        }
        session.unpublish(taskCallback(callback));
    }

    @Override
    public void startPreview(RtcEngine.VideoView preview, TaskCallback callback) {
        // A missing player or view fails the task at once instead of queuing work on the player.
        if (player == null || preview == null) {
            callback.onError();
            return;
        }
        player.startPreview(preview.videoRenderer, taskCallback(callback));
    }

    @Override
    public void stopPreview(TaskCallback callback) {
        if (player == null) {
            callback.onError();
            return;
        }
        player.stopPreview(taskCallback(callback));
    }

    /**
     * onComplete and onSuccess both count as finished, and onFailure as an error.
     */
    private static Callback taskCallback(final TaskCallback callback) {
        return new Callback() {
            @Override
            public void onComplete() {
                callback.onFinished();
            }

            @Override
            public void onSuccess() {
                callback.onFinished();
            }

            @Override
            public void onFailure() {
                callback.onError();
            }
        };
    }

    // LivePlayerListener

    @Override
    public void onError(ErrorCode error) {
        LogUtil.error(TAG, "LivePlayer error " + error.code + ": " + error.description);
        if (controller != null) {
            // Converted to the public ErrorCode with the same code and description.
            controller.onResult(new bjy.rtc.ErrorCode(error.code, error.description));
        }
    }

    @Override
    public void onPreviewStart() {
        if (controller != null) {
            // Preview start is reported as a stats report with the accepted state and no payload.
            controller.onStatsReport(RtcConstants.PreviewState.BJY_PREVIEW_ACCEPTED, null);
        }
    }

    @Override
    public void onReady() {
        if (controller != null) {
            controller.onReady();
        }
    }

    @Override
    public void onRoomInfo(boolean videoMuted, boolean audioMuted, String roomInfo) {
        // Only logged; the controller is not told.
        LogUtil.info(TAG, "room info: " + roomInfo + ", local video muted:" + videoMuted + ", audio muted:" + audioMuted);
    }

    @Override
    public void onCameraChanged(boolean isFrontFacing) {
        if (controller != null) {
            // Reported after a camera switch, with the new facing as the payload.
            controller.onStatsReport(RtcConstants.PreviewState.BJY_PREVIEW_AFTER_SWITCH, isFrontFacing);
        }
    }

    @Override
    public void onClosed() {
        LogUtil.info(TAG, "LivePlayer closed");
    }
}
