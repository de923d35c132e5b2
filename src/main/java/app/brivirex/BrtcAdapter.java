/*
 * Adapts the BaseRtcAdapter contract onto the RtcEngine singleton, turning room parameters, mute,
 * preview, mirror, rotation, resolution and subscription calls into engine calls or JSON strings
 * sent through callExperimentalAPI. validateParams must run first: it gets the engine, creates the
 * BrtcEventHandler, sends the merged raw config and sets up the profiles that later calls read.
 * applyParams then builds the connect parameters. A local QualityCalculator and one per remote
 * stream are created lazily, using loss, fps and window thresholds that updateServerList can
 * overwrite, and their freeze and recover callbacks are forwarded to the controller. The
 * remoteViews map ties render views to user ids, so a render-mode change on a view is routed
 * either to local render parameters or to that remote stream.
 */
package app.brivirex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.R;
import app.rtc.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import live.player2.VideoStreamConfig;
import rtc.adapter.BrtcEventHandler;
import bjy.rtc.RtcConstants;
import rtc.core.RtcEngine;
import rtc.core.RtcTypes;
import rtc.engine.LocalCalculator;
import rtc.engine.QualityCalculator;
import rtc.engine.RemoteCalculator;
import rtc.engine.SessionResolutionHelper;
import rtc.stats.SessionTokens;
import y5.JsonUtil;
import y5.ParamMap;

/**
 * Implements QualityCallback so that each calculator created here, after setCallback(this),
 * reports freezes and recoveries back into onLocalFreeze, onLocalRecover, onRemoteFreeze and
 * onRemoteRecover.
 */
public class BrtcAdapter extends BaseRtcAdapter implements QualityCalculator.QualityCallback {
    private static final String TAG = "rtc-BRTCAdapter";
    /**
     * Null until validateParams or getSdkVersion fetches the singleton. Nearly every method below
     * checks it and silently does nothing while it is null.
     */
    private RtcEngine engine;
    /**
     * Filled by applyParams with String.valueOf of the "roomid" and "uid" entries, so a missing
     * key becomes the text "null".
     */
    private String connectRoomId;
    private String connectUserId;
    private String appId;
    /**
     * Keyed by the stream id from computeStreamIdString, not by the raw uid. setRemoteStreamFlags
     * adds entries and nothing in this class removes them, so destroy and setRemoteRenderMode
     * leave them in place.
     */
    private ConcurrentHashMap<String, QualityCalculator> remoteStreams;
    /**
     * Created on the first setMuteStreams and reused afterwards; null before that, so
     * setLocalFrameListener does nothing until then.
     */
    private QualityCalculator publisher;
    private RtcTypes.ConnectParams roomInfo;
    private List<String> userIds;
    /**
     * Created in validateParams; setController and setRemoteStreamFlags dereference it without a
     * null check.
     */
    private BrtcEventHandler sessionManager;
    /**
     * Defaults to TRTC, but validateParams overwrites it with the "engine_type" entry, which may
     * be null.
     */
    private RtcConstants.EngineType engineType = RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_TRTC;
    /**
     * A view present here is a remote view; the render-mode callback in createRenderView treats an
     * absent view as the local one.
     */
    private Map<app.brivirex.RtcEngine.VideoView, String> remoteViews = new HashMap<>();
    /**
     * Toggled by getFps, handed to switchCamera and returned by isRecording.
     */
    private boolean speakerEnabled = true;
    /**
     * Remembers whether local audio was on when a phone call began, so setSpeakerphone can restart
     * it only in that case when the call ends.
     */
    private boolean pausedByCall = false;
    /**
     * Holds the last values parsed by updateServerList; streamType is reset to 0 when an entry
     * fails to parse.
     */
    private int webrtcType = 1;
    private int streamType = 1;
    /**
     * Each threshold array holds index 0 for stream type 1 and index 1 for stream type 2. The
     * defaults apply until updateServerList overwrites them, and a calculator reads them only when
     * it is created.
     */
    private int[] videoLossRates = new int[] { 20, 20 };
    private int[] audioLossRates = new int[] { 30, 30 };
    private int[] pubFpsRates = new int[] { 5, 5 };
    private int[] subFpsRates = new int[] { 5, 5 };
    private int[] winSizes = new int[] { 6, 6 };
    /**
     * The last flags passed to setRemoteVideo and setRemoteAudio, shared across all uids;
     * enableFreezeCheck feeds them to startMonitor.
     */
    private boolean remoteVideoEnabled = false;
    private boolean remoteAudioEnabled = false;
    /**
     * Set by initEngine, so only the first setMuteStreams pushes the encoder profile.
     */
    private boolean initialized = false;
    /**
     * Set by setPreviewEnabled; chooses music or default quality whenever local audio is started,
     * and is returned by isPlaying.
     */
    private boolean musicMode = false;
    /**
     * Passed to enableEncSmallVideoStream by getRenderMode; applyParams replaces it when the
     * small-stream size matches a profile.
     */
    private RtcTypes.VideoEncodeParams videoConfig = new RtcTypes.VideoEncodeParams();
    /**
     * The last quality chosen through getCapability or getStreamCapability; setRemoteRenderMode
     * uses it to pick the big or sub stream to stop.
     */
    private RtcConstants.VideoStreamType videoStreamType = RtcConstants.VideoStreamType.VIDEO_STREAM_HIGH;
    /**
     * Written by setRotationMode and reused when the local view's render mode changes, so that
     * change keeps the current rotation.
     */
    private RtcTypes.VideoRotation videoRotation = RtcTypes.VideoRotation.BRTCVideoRotation_0;
    private Application application;

    public BrtcAdapter(Context context) {
        super(context);
        this.userIds = new ArrayList();
        this.remoteStreams = new ConcurrentHashMap();
        this.context = context;
        // The cast throws ClassCastException unless the context passed in is an Application.
        this.application = (Application)context;
    }

    /**
     * Pushes the current profile to the encoder. It needs profiles from validateParams and a
     * current entry, or it throws NullPointerException. For TRTC the landscape mode is written
     * into the shared profile object itself, so later reads of that entry see it too.
     */
    private void initEngine() {
        QualityProfiles.QualityEntry classQuality = (QualityProfiles.QualityEntry)this.profiles.getCurrent();
        if (this.engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_TRTC && classQuality.profile.resolutionMode != RtcTypes.ResolutionMode.BRTCVideoResolutionModeLandscape) {
            classQuality.profile.resolutionMode = RtcTypes.ResolutionMode.BRTCVideoResolutionModeLandscape;
        }

        this.engine.setVideoEncodeParams(classQuality.profile);
        // Unmutes local video before marking the engine initialized; later setMuteStreams calls
        // drive muteLocalVideo directly.
        this.engine.muteLocalVideo(false);
        this.initialized = true;
    }

    /**
     * Joins the resource's lines with '\n', so non-empty text always ends in a newline. It returns
     * "" when no stream is returned and null on a read error; callers test the result with
     * TextUtils.isEmpty, which treats both alike.
     */
    public static String readRawResource(int rid, Context context) {
        InputStream is = context.getResources().openRawResource(rid);
        if (is == null) {
            return "";
        } else {
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(inputStreamReader);
            StringBuilder text = new StringBuilder();

            String line;
            try {
                while((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
            } catch (IOException e) {
                return null;
            } finally {
                // Closing the BufferedReader also closes the wrapped resource stream; a failure on
                // close is ignored so the text read so far is still returned.
                try {
                    br.close();
                } catch (IOException e) {
                }
            }

            return text.toString();
        }
    }

    /**
     * The "kDeployType" preference picks the API host: 1 is beta, 2 is test, and 0 or any other
     * value falls back to the first host. The choice reaches the engine as a "brtc.global.config"
     * JSON string passed through callExperimentalAPI.
     */
    private void configureApiUrl(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("brtc", 0);
        int kDeployType = sharedPreferences.getInt("kDeployType", 0);
        String api_url = "https://rtc-api.example";
        switch(kDeployType) {
            case 0:
            default:
                api_url = "https://rtc-api.example";
                break;
            case 1:
                api_url = "https://rtc-apibeta.example";
                break;
            case 2:
                api_url = "https://rtc-apitest.example";
        }

        // Built by string concatenation, so the host is inserted as it stands, without JSON
        // escaping.
        String str = "{\"brtc.global.config\":{\"api_url\":\"" + api_url + "\"}}";
        this.engine.callExperimentalAPI(str);
    }

    /**
     * Returns false for null or empty text without parsing; otherwise it returns true only when
     * Gson parses the string without a JsonParseException.
     */
    private boolean isValidJson(String jsonStr) {
        boolean isValid = false;
        if (TextUtils.isEmpty(jsonStr)) {
            return isValid;
        } else {
            JsonParser jp = new JsonParser();

            try {
                jp.parse(jsonStr);
                isValid = true;
            } catch (JsonParseException e) {
            }

            return isValid;
        }
    }

    /**
     * Acts only when selectConfig reports a matching profile. It then forces landscape for TRTC,
     * as initEngine does, and pushes the profile to the encoder.
     */
    private void applyVideoResolution(int width, int height) {
        if (this.profiles != null && this.profiles.selectConfig(width, height)) {
            QualityProfiles.QualityEntry classQuality = (QualityProfiles.QualityEntry)this.profiles.getCurrent();
            if (classQuality != null && this.engine != null && classQuality.profile != null) {
                LogUtil.info("rtc-BRTCAdapter", "change video resolution: " + classQuality.profile.maxWidth + "x" + classQuality.profile.minHeight + "@" + classQuality.profile.fps + ", bitrate_mode:" + classQuality.profile.minWidth);
                if (this.engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_TRTC && classQuality.profile.resolutionMode != RtcTypes.ResolutionMode.BRTCVideoResolutionModeLandscape) {
                    classQuality.profile.resolutionMode = RtcTypes.ResolutionMode.BRTCVideoResolutionModeLandscape;
                }

                this.engine.setVideoEncodeParams(classQuality.profile);
                this.setEncMirrorMode(this.mirrorMode);
            }
        }
    }

    @Override
    public boolean getAudioEnabled() {
        // Reports the audioEnabled flag, which setMuteStreams, getVideoLevel and resetStats write.
        return this.audioEnabled;
    }

    @Override
    public boolean isConnected() {
        // Returns videoEnabled, the flag written by setMuteStreams, getAudioLevel and resetStats.
        return this.videoEnabled;
    }

    @Override
    public boolean isRecording() {
        // Returns speakerEnabled, the flag that getFps toggles.
        return this.speakerEnabled;
    }

    @Override
    public boolean isPlaying() {
        // Returns musicMode as set by setPreviewEnabled.
        return this.musicMode;
    }

    @Override
    public void setEncMirrorMode(RtcConstants.MirrorMode mode) {
        // Does nothing when the mode equals the stored one. When profiles, the current entry or
        // the engine is missing, the mode is not stored, so a later call can still apply it.
        if (mode != this.mirrorMode) {
            if (this.profiles != null && this.profiles.getCurrent() != null && this.engine != null) {
                this.mirrorMode = mode;
                // Mapping: no mirror is 0, horizontal 1, vertical 2, both 3. For example,
                // VERTICAL_MIRROR sends {"brtc.video.params":{"enc_mirror":2}}.
                int value = 0;
                if (mode == RtcConstants.MirrorMode.HORIZONTAL_MIRROR) {
                    value = 1;
                } else if (mode == RtcConstants.MirrorMode.VERTICAL_MIRROR) {
                    value = 2;
                } else if (mode == RtcConstants.MirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                    value = 3;
                }

                String str = "{\"brtc.video.params\":{\"enc_mirror\":" + value + "}}";
                this.engine.callExperimentalAPI(str);
            }

        }
    }

    @Override
    public void setFps(int fps) {
        // The argument is only a key for getPresetSize; the resulting width and height select a
        // profile in the same way setResolution does.
        VideoStreamConfig.Resolution pair = SessionResolutionHelper.getPresetSize(fps);
        this.applyVideoResolution(pair.width, pair.height);
    }

    @Override
    public int getFps() {
        // Flips speakerEnabled and passes the new value to switchCamera. The return value is 0 in
        // every case, and with no engine nothing is toggled.
        if (this.engine != null) {
            this.speakerEnabled = !this.speakerEnabled;
            this.engine.getDeviceManager().switchCamera(this.speakerEnabled);
        }

        return 0;
    }

    @Override
    public void setResolution(int width, int height) {
        this.applyVideoResolution(width, height);
    }

    @Override
    public int applyParams(Map<String, Object> params) {
        if (this.engine != null) {
            this.connectRoomId = String.valueOf(params.get("roomid"));
            this.connectUserId = String.valueOf(params.get("uid"));
            this.userId = this.connectUserId;
            this.roomInfo = new RtcTypes.ConnectParams(this.appId, this.connectRoomId, new RtcTypes.UserId(Integer.parseInt(this.connectUserId)), this.roomId);
            this.roomInfo.roomId = this.connectRoomId;
            this.roomInfo.userId = new RtcTypes.UserId(Integer.parseInt(this.connectUserId));
            this.roomInfo.sign = this.roomId;
            // The cast throws ClassCastException when "webrtc_info" or "webrtc_ext" is present but
            // is not a Map.
            Map webRtcInfo = (Map)params.get("webrtc_info");
            if (webRtcInfo != null) {
                Map webRtcExt = (Map)webRtcInfo.get("webrtc_ext");
                if (webRtcExt != null) {
                    this.applyServerConfig(webRtcExt);
                }
            }


            // Both keys must be present. The computed size only replaces videoConfig when a
            // matching profile exists. getRenderMode later passes videoConfig to
            // enableEncSmallVideoStream.
            Object ratio = params.get("small_stream_ratio");
            Object height = params.get("small_stream_height");
            if (ratio != null && height != null) {
                // Integer.parseInt rejects text such as "2.0", so a decimal-looking value here
                // throws NumberFormatException.
                this.rotation = Integer.parseInt(String.valueOf(ratio));
                this.rotationLimit = Integer.parseInt(String.valueOf(height));
                VideoStreamConfig.Resolution pair = SessionResolutionHelper.computeSizeForHeight(this.rotation, this.rotationLimit);
                QualityProfiles.QualityEntry entry = (QualityProfiles.QualityEntry)this.profiles.findConfig(pair.width, pair.height);
                if (entry != null) {
                    this.videoConfig = entry.profile;
                }
            }

            if (this.sessionManager != null) {
                this.sessionManager.setLocalUserId(this.userId);
            }

            // String.valueOf turns a null value into "null", which is not empty, so a present but
            // null key still gets sent.
            if (params.containsKey("usernumber")) {
                String userNumber = String.valueOf(params.get("usernumber"));
                LogUtil.debug("rtc-BRTCAdapter", "joinRoom. usernumber: " + userNumber);
                if (!TextUtils.isEmpty(userNumber)) {
                    // A "0" is appended to the number: "123" becomes "user_number=1230", sent as
                    // {"brtc.app.config":{"comments":"user_number=1230"}}.
                    String comments = "user_number=" + userNumber + "0";
                    LogUtil.debug("rtc-BRTCAdapter", "joinRoom. comments: " + comments);
                    JsonObject app_config = new JsonObject();
                    app_config.addProperty("comments", comments);
                    JsonObject brtc_app_config = new JsonObject();
                    brtc_app_config.add("brtc.app.config", app_config);
                    this.engine.callExperimentalAPI(brtc_app_config.toString());
                }
            }

            // Sent last, after any experimental config from the server settings and usernumber.
            this.engine.setConnectParams(this.roomInfo);
        }

        return 0;
    }

    @Override
    public String getSdkVersion() {
        // Fetches the engine lazily, which leaves engine non-null, so methods that check it will
        // act even if validateParams has not run.
        if (this.engine == null) {
            this.engine = RtcEngine.getInstance(this.context);
        }

        return this.engine.getVersion();
    }

    @Override
    public int getQuality(boolean isLocalQuality) {
        // Always reports 0.
        return 0;
    }

    @Override
    public void stopStreaming() {
        // Pauses screen capture; startStreaming resumes it and stopPreview stops it.
        if (this.engine != null) {
            this.engine.pauseScreenCapture();
        }

    }

    @Override
    public void setAudioMuted(boolean mute) {
        if (this.engine != null) {
            // The flag goes straight to enableLocalPreview; no local-audio call is made here.
            this.engine.enableLocalPreview(mute);
        }

    }

    @Override
    public void setVideoMuted(boolean mute) {
        if (this.engine != null) {
            // The flag is applied to every remote video stream at once.
            this.engine.muteAllRemoteVideoStreams(mute);
        }

    }

    @Override
    public void setSpeakerphone(boolean inCall) {
        // Passes when there is no session manager yet or while in a room.
        if (this.sessionManager == null || this.sessionManager.isInRoom()) {
            LogUtil.debug("rtc-BRTCAdapter", "Phone state:" + inCall);
            // Example: with audio on, a call starts, so pausedByCall becomes true and audio stops.
            // When the call ends, local audio restarts at music or default quality and the preview
            // flag returns to false.
            if (inCall) {
                this.pausedByCall = this.audioEnabled;
                if (this.engine != null) {
                    this.engine.stopLocalAudio();
                    this.engine.enableLocalPreview(true);
                }
            } else if (this.engine != null) {
                if (this.pausedByCall) {
                    this.engine.startLocalAudio(this.musicMode ? RtcTypes.AudioQuality.BRTCAudioQualityMusic : RtcTypes.AudioQuality.BRTCAudioQualityDefault);
                } else {
                    this.engine.stopLocalAudio();
                }

                this.engine.enableLocalPreview(false);
            }

            // Independent of this adapter's engine: the RTMP stream is stopped or restarted with
            // the same call state.
            RtmpEngine engine = RtmpEngine.getInstance(this.context);
            engine.stopOrRestartStream(inCall, null);
        }
    }

    @Override
    public int getAudioLevel(boolean isLocal) {
        // Returns -1 without an engine. Otherwise isLocal acts as a mute flag for local video and
        // the matching videoEnabled value is stored.
        if (this.engine == null) {
            return -1;
        } else {
            this.videoEnabled = !isLocal;
            this.engine.muteLocalVideo(isLocal);
            return 0;
        }
    }

    @Override
    public int getVideoLevel(boolean isLocal) {
        // Same shape for audio: true stops and mutes local audio, false starts it at the musicMode
        // quality and unmutes it; -1 without an engine.
        if (this.engine == null) {
            return -1;
        } else {
            this.audioEnabled = !isLocal;
            if (isLocal) {
                this.engine.stopLocalAudio();
            } else {
                this.engine.startLocalAudio(this.musicMode ? RtcTypes.AudioQuality.BRTCAudioQualityMusic : RtcTypes.AudioQuality.BRTCAudioQualityDefault);
            }

            this.engine.muteLocalAudio(isLocal);
            return 0;
        }
    }

    @Override
    public boolean hasStream(String id) {
        // Always reports false.
        return false;
    }

    @Override
    public void setRemoteAudio(String uid, boolean enable, int streamType) {
        // The enable flag is passed as the engine's mute argument; streamType is not used, and the
        // stored flag is shared by all uids.
        if (this.engine != null) {
            this.remoteAudioEnabled = enable;
            this.engine.muteRemoteAudio(uid, enable);
        }

    }

    @Override
    public void setRemoteVideo(String uid, boolean enable, int streamType) {
        // Same as setRemoteAudio, for video.
        if (this.engine != null) {
            this.remoteVideoEnabled = enable;
            this.engine.muteRemoteVideoStream(uid, enable);
        }

    }

    /**
     * Intentionally empty for this engine.
     */
    @Override
    public void setStreamFlags(boolean local, boolean remote, boolean isRecording) {
    }

    /**
     * Forwards local stats to the publisher calculator with the current engine type.
     */
    public void setLocalFrameListener(RtcEngineObserver.MediaStats listener) {
        if (this.publisher != null) {
            this.publisher.updateLocalStats(listener, this.engineType, false);
        }

    }

    /**
     * rCode must be the stream-id key stored by setRemoteStreamFlags; stats for an unknown key are
     * dropped.
     */
    public void setRemoteFrameListener(String rCode, RtcEngineObserver.NetworkStats stats, boolean uid, boolean streamType) {
        QualityCalculator entry = this.remoteStreams.get(rCode);
        if (entry != null) {
            entry.updateRemoteStats(stats, streamType, uid, this.engineType, false, false);
        }

    }

    @Override
    public void setRemoteView(String rCode, app.brivirex.RtcEngine.VideoView view, int streamType) {
        // The stream type is stored on the view and later read back through getRenderMode to
        // rebuild this id when its fill mode changes. The view is recorded in remoteViews even
        // when there is no engine, and the big stream is always requested.
        String id = SessionTokens.computeStreamIdString(rCode, streamType);
        view.setRenderMode(streamType);
        this.remoteViews.put(view, rCode);
        if (this.engine != null) {
            LogUtil.info("rtc-BRTCAdapter", "startRemoteView, id=" + id);
            RtcTypes.StreamType eStreamType = RtcTypes.StreamType.BRTCVideoStreamTypeBig;
            this.engine.setRemoteStreamVolumeType(id, eStreamType, view.getBrtcRenderer());
        }

    }

    @Override
    public void setRemoteViewLegacy(String uid, app.brivirex.RtcEngine.VideoView view, int streamType) {
        if (this.engine != null) {
            this.engine.muteRemoteVideoStream(uid, false);
        }

    }

    @Override
    public void setMuteStreams(boolean muteAll, boolean muteVideo) {
        if (this.engine != null) {
            if (!this.initialized) {
                this.initEngine();
            } else {
                this.engine.muteLocalVideo(!muteVideo);
            }

            // Local audio is restarted at music quality and then muted, so this path always leaves
            // local audio muted.
            this.engine.stopLocalAudio();
            this.engine.startLocalAudio(RtcTypes.AudioQuality.BRTCAudioQualityMusic);
            this.engine.muteLocalAudio(true);
            this.paused = true;
            this.videoEnabled = muteVideo;
            this.audioEnabled = muteAll;
            if (this.publisher == null) {
                this.publisher = new LocalCalculator();
                this.publisher.setCallback(this);
                // Thresholds come from index 0 and are read only here, so updateServerList changes
                // made after creation do not reach this calculator.
                this.publisher.init(this.pubFpsRates[0], this.videoLossRates[0], this.audioLossRates[0], this.winSizes[0]);
            }

            this.publisher.setReportEnabled(true);
            // Monitoring restarts with the flags just stored.
            this.publisher.startMonitor(this.videoEnabled, this.audioEnabled);
            if (this.controller != null) {
                LogUtil.info("rtc-BRTCAdapter", "[callback] onPublishResult, self publish, uid=" + this.userId);
                this.controller.onRecordEvent(SessionTokens.getSessionIndex(SessionTokens.SessionType.BJY_SESSION_CAMERA_MASTER), this.userId);
            }
        }

    }

    @Override
    public void openStream(String uid, int streamType) throws IOException {
    }

    @Override
    public void startPreview() {
        if (this.engine != null) {
            // Calls stopLocalPreview on the engine.
            this.engine.stopLocalPreview();
        }

    }

    @Override
    public void setPreviewEnabled(boolean musicMode) {
        // Stored only; it takes effect the next time local audio is started.
        this.musicMode = musicMode;
    }

    @Override
    public void stopPreview() {
        if (this.engine != null) {
            // Stops screen capture that attachView started.
            this.engine.stopScreenCapture();
        }

    }

    @Override
    public void startStreaming() {
        if (this.engine != null) {
            // Resumes capture paused by stopStreaming.
            this.engine.resumeScreenCapture();
        }

    }

    @Override
    public void setController(RtcEngineObserver controller) {
        this.controller = controller;
        // Throws NullPointerException if validateParams has not created the session manager.
        this.sessionManager.setListener(controller);
    }

    @Override
    public boolean updateServerList(List<Map<String, Object>> ips) {
        // Numbers are parsed through Double, so 2.0 and "2" both work, and the int cast truncates,
        // so 15.9 becomes 15. Only webrtcType 2 entries change thresholds: streamType 1 writes
        // index 0 and 2 writes index 1, and later entries overwrite earlier ones. The method
        // returns true for any list and throws on a null one.
        for(int i = 0; i < ips.size(); ++i) {
            Map<String, Object> item = (Map)ips.get(i);

            try {
                this.webrtcType = (int)Double.parseDouble(String.valueOf(item.get("webrtcType")));
                this.streamType = (int)Double.parseDouble(String.valueOf(item.get("streamType")));
                if (this.webrtcType == 2) {
                    if (this.streamType == 1) {
                        this.videoLossRates[0] = (int)Double.parseDouble(String.valueOf(item.get("videoLossRate")));
                        this.audioLossRates[0] = (int)Double.parseDouble(String.valueOf(item.get("audioLossRate")));
                        this.pubFpsRates[0] = (int)Double.parseDouble(String.valueOf(item.get("pubFps")));
                        this.subFpsRates[0] = (int)Double.parseDouble(String.valueOf(item.get("subFps")));
                        this.winSizes[0] = (int)Double.parseDouble(String.valueOf(item.get("win")));
                    } else if (this.streamType == 2) {
                        this.videoLossRates[1] = (int)Double.parseDouble(String.valueOf(item.get("videoLossRate")));
                        this.audioLossRates[1] = (int)Double.parseDouble(String.valueOf(item.get("audioLossRate")));
                        this.pubFpsRates[1] = (int)Double.parseDouble(String.valueOf(item.get("pubFps")));
                        this.subFpsRates[1] = (int)Double.parseDouble(String.valueOf(item.get("subFps")));
                        this.winSizes[1] = (int)Double.parseDouble(String.valueOf(item.get("win")));
                    }
                }
            } catch (NumberFormatException e) {
                // A missing key parses "null" and lands here. Fields of that entry assigned before
                // the failure keep their new values.
                this.streamType = 0;
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    public void setZoomLevel(float zoom) {
        if (this.engine != null) {
            // Forwards the value as the beauty level.
            this.engine.getBeautyManager().setBeautyLevel(zoom);
        }

    }

    @Override
    public void setVolumeScale(float vol) {
        if (this.engine != null) {
            // Forwards the value as the whiteness level.
            this.engine.getBeautyManager().setWhitenessLevel(vol);
        }

    }

    @Override
    public void resetStats() {
        // Counterpart of setMuteStreams: it mutes local media, clears the flags even without an
        // engine, stops the publisher monitor and reports the camera-master user as left.
        if (this.engine != null) {
            this.engine.muteLocalVideo(true);
            this.engine.muteLocalAudio(true);
        }

        this.paused = false;
        this.videoEnabled = false;
        this.audioEnabled = false;
        if (this.publisher != null) {
            this.publisher.setReportEnabled(false);
            this.publisher.stopMonitor();
        }

        if (this.controller != null) {
            LogUtil.info("rtc-BRTCAdapter", "[callback] onUnpublishResult, uid=" + this.userId);
            this.controller.onUserLeft(SessionTokens.getSessionIndex(SessionTokens.SessionType.BJY_SESSION_CAMERA_MASTER), this.userId);
        }

    }

    public void enableFreezeCheck(boolean bEnble, String uid) {
        Log.d("rtc-BRTCAdapter", "[callback] EnableCheckFreezed enter bEnble:" + bEnble + " uid: " + uid);
        // Stream-id keys are unique, so at most one calculator matches; a null uid throws
        // NullPointerException on equals.
        if (this.remoteStreams != null) {
            for (Map.Entry<String, QualityCalculator> entry : this.remoteStreams.entrySet()) {
                QualityCalculator calculator = entry.getValue();
                String key = entry.getKey();
                if (uid.equals(key)) {
                    calculator.setReportEnabled(bEnble);
                    if (!bEnble) {
                        calculator.stopMonitor();
                    } else {
                        // Monitoring starts with the shared remote flags, not per-uid values.
                        calculator.startMonitor(this.remoteVideoEnabled, this.remoteAudioEnabled);
                    }

                    LogUtil.info("rtc-BRTCAdapter", "EnableCheckFreezed user id: " + entry.getKey() + " bEnble: " + bEnble);
                }
            }
        }

    }

    @Override
    public void destroy() {
        // Does nothing unless both the engine and the session manager exist. Local and remote
        // media are muted before exitRoom, and only while in a room. The engine reference and the
        // calculators are kept, but every remote view is released and the map is cleared.
        if (this.engine != null && this.sessionManager != null) {
            if (this.sessionManager.isInRoom()) {
                this.engine.muteLocalVideo(true);
                this.engine.muteLocalAudio(true);
                this.engine.muteAllRemoteVideoStreams(true);
                this.engine.enableLocalPreview(true);
                this.engine.exitRoom();
            }

            if (this.publisher != null) {
                this.publisher.setReportEnabled(false);
                this.publisher.stopMonitor();
            }

            if (this.remoteStreams != null) {
                for (Map.Entry<String, QualityCalculator> entry : this.remoteStreams.entrySet()) {
                    QualityCalculator calculator = entry.getValue();
                    calculator.setReportEnabled(false);
                    calculator.stopMonitor();
                }
            }

            for (Map.Entry<app.brivirex.RtcEngine.VideoView, String> view : this.remoteViews.entrySet()) {
                view.getKey().release();
            }

            this.remoteViews.clear();
        }

    }

    public RtcConstants.EngineType getEngineType() {
        return this.engineType;
    }

    @Override
    public void setRotation(RtcConstants.VideoRotation rotation) {
        // Sets encoder rotation only; a value matching no branch, null included, keeps 0. Unlike
        // setRotationMode, nothing is stored.
        if (this.engine != null) {
            RtcTypes.VideoRotation _rotation = RtcTypes.VideoRotation.BRTCVideoRotation_0;
            if (rotation == RtcConstants.VideoRotation.Rotation_0) {
                _rotation = RtcTypes.VideoRotation.BRTCVideoRotation_0;
            } else if (rotation == RtcConstants.VideoRotation.Rotation_90) {
                _rotation = RtcTypes.VideoRotation.BRTCVideoRotation_90;
            } else if (rotation == RtcConstants.VideoRotation.Rotation_180) {
                _rotation = RtcTypes.VideoRotation.BRTCVideoRotation_180;
            } else if (rotation == RtcConstants.VideoRotation.Rotation_270) {
                _rotation = RtcTypes.VideoRotation.BRTCVideoRotation_270;
            }

            this.engine.setVideoEncoderRotation(_rotation);
        }

    }

    @Override
    public void setRotationMode(RtcConstants.VideoRotation rotation) {
        // The chosen rotation is stored so that a later local fill-mode change in createRenderView
        // reuses it.
        if (this.engine != null) {
            RtcTypes.VideoRenderParams params = new RtcTypes.VideoRenderParams();
            params.rotation = RtcTypes.VideoRotation.BRTCVideoRotation_0;
            if (rotation == RtcConstants.VideoRotation.Rotation_0) {
                params.rotation = RtcTypes.VideoRotation.BRTCVideoRotation_0;
            } else if (rotation == RtcConstants.VideoRotation.Rotation_90) {
                params.rotation = RtcTypes.VideoRotation.BRTCVideoRotation_90;
            } else if (rotation == RtcConstants.VideoRotation.Rotation_180) {
                params.rotation = RtcTypes.VideoRotation.BRTCVideoRotation_180;
            } else if (rotation == RtcConstants.VideoRotation.Rotation_270) {
                params.rotation = RtcTypes.VideoRotation.BRTCVideoRotation_270;
            }

            this.videoRotation = params.rotation;
            this.engine.setVideoRenderParams(params);
        }

    }

    @Override
    public void setMirrorMode(RtcConstants.MirrorMode mirror) {
        // Writes "local_mirror" on every call, with the same 0 to 3 mapping as setEncMirrorMode,
        // and stores nothing. For example, HORIZONTAL_MIRROR sends
        // {"brtc.video.params":{"local_mirror":1}}.
        if (this.engine != null) {
            int value = 0;
            if (mirror == RtcConstants.MirrorMode.HORIZONTAL_MIRROR) {
                value = 1;
            } else if (mirror == RtcConstants.MirrorMode.VERTICAL_MIRROR) {
                value = 2;
            } else if (mirror == RtcConstants.MirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                value = 3;
            }

            String str = "{\"brtc.video.params\":{\"local_mirror\":" + value + "}}";
            this.engine.callExperimentalAPI(str);
        }

    }

    @Override
    public RtcConstants.MirrorMode getMirrorMode() {
        return super.getMirrorMode();
    }

    @Override
    public void setPaused(boolean paused) {
        super.setPaused(paused);
    }

    @Override
    public boolean getPaused() {
        return super.getPaused();
    }

    @Override
    public void setLocalView(app.brivirex.RtcEngine.VideoView view) {
        if (this.engine != null) {
            // The view is not added to remoteViews, so its render-mode changes take the local
            // branch in createRenderView.
            this.engine.startLocalPreview(true, view.getBrtcRenderer());
        }

    }

    @Override
    public void attachView(int fps, View view) {
        if (this.engine != null) {
            // The fps argument is only a key for a preset size. Capture starts only when a profile
            // matches that size; otherwise nothing happens. profiles must already exist.
            VideoStreamConfig.Resolution pair = SessionResolutionHelper.getPresetSize(fps);
            QualityProfiles.QualityEntry entry = (QualityProfiles.QualityEntry)this.profiles.findConfig(pair.width, pair.height);
            if (entry != null) {
                RtcTypes.VideoEncodeParams value = entry.profile;
                RtcTypes.ViewHolder cbValue = new RtcTypes.ViewHolder();
                cbValue.view = view;
                this.engine.startScreenCapture(value, cbValue);
            }
        }

    }

    /**
     * sessionManager must exist (validateParams first) or this throws NullPointerException. The
     * extra stream mute applies only to the LORRAZO engine type.
     */
    @Override
    public void setRemoteStreamFlags(String uid, boolean audio, boolean video, int streamType) {
        if (this.engine != null) {
            String id = SessionTokens.computeStreamIdString(uid, streamType);
            LogUtil.debug("rtc-BRTCAdapter", "subscribe uid: " + uid + " type: " + streamType + " brtcId: " + id);
            // One calculator per stream id, with the index 1 thresholds for stream type 2 and
            // index 0 for the others; a re-subscribe reuses it.
            if (!this.remoteStreams.containsKey(id)) {
                int i = streamType == 2 ? 1 : 0;
                QualityCalculator calculator = new RemoteCalculator(uid);
                calculator.init(this.subFpsRates[i], this.videoLossRates[i], this.audioLossRates[i], this.winSizes[i]);
                calculator.setCallback(this);
                this.remoteStreams.put(id, calculator);
            }

            // The subscribe flags are inverted into mute flags: video=true gives mute false.
            this.engine.muteRemoteVideoStream(id, !video);
            this.engine.setRemoteVideoStreamType(id, RtcTypes.StreamType.BRTCVideoStreamTypeBig);
            if (this.engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_LORRAZO) {
                this.engine.muteRemoteAudio(id, !audio);
            }

            // The session manager is told about the subscription after the engine calls.
            this.sessionManager.handleRemoteVideo(uid, streamType);
        }

    }

    @Override
    public void setRemoteRenderMode(String uid, int streamType) {
        // Unsubscribe path: it mutes the stream, stops the view for TRTC using the last recorded
        // quality, and reports onPublishResult with the stream type and uid. The calculator stays
        // in remoteStreams, so a later subscribe reuses it.
        if (this.engine != null) {
            String id = SessionTokens.computeStreamIdString(uid, streamType);
            if (this.engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_LORRAZO) {
                this.engine.muteRemoteAudio(id, true);
            }

            this.engine.muteRemoteVideoStream(id, true);
            if (this.engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_TRTC) {
                String rCode = SessionTokens.computeStreamIdAsString(uid, streamType);
                this.engine.stopRemoteView(rCode, this.videoStreamType == RtcConstants.VideoStreamType.VIDEO_STREAM_HIGH ? RtcTypes.StreamType.BRTCVideoStreamTypeBig : RtcTypes.StreamType.BRTCVideoStreamTypeSub);
            }

            if (this.controller != null) {
                LogUtil.debug("rtc-BRTCAdapter", "[callback] onUnsubscribeResult, uid=" + uid + ", type=" + streamType);
                this.controller.onPublishResult(streamType, uid);
            }
        }

    }

    @Override
    public void setBitrateRange(int minRate, int maxRate, int range, int defaultRate) {
    }

    @Override
    public void onLocalFreeze() {
        // A local freeze or recovery is reported with this engine type and true or false
        // respectively.
        if (this.controller != null) {
            this.controller.onEngineEvent(this.engineType, "BRTCAdapter", true);
        }

    }

    @Override
    public void onLocalRecover() {
        if (this.controller != null) {
            this.controller.onEngineEvent(this.engineType, "BRTCAdapter", false);
        }

    }

    @Override
    public void onRemoteFreeze(String uid) {
        // A remote freeze is forwarded as onKicked and a recovery as onRejoin, with the uid the
        // calculator supplies.
        if (this.controller != null) {
            this.controller.onKicked(uid);
        }

    }

    @Override
    public void onRemoteRecover(String uid) {
        if (this.controller != null) {
            this.controller.onRejoin(uid);
        }

    }

    @Override
    public int getRenderMode(boolean isHardEncoding) {
        // Returns the engine's result, or -1 when there is no engine.
        return this.engine != null ? this.engine.enableEncSmallVideoStream(isHardEncoding, this.videoConfig) : -1;
    }

    @Override
    public String getSessionId() {
        // Always reports null.
        return null;
    }

    @Override
    public void onVideoMuteChanged(boolean muted) {
        super.onVideoMuteChanged(muted);
    }

    @Override
    public boolean isPublishing() {
        return false;
    }

    @Override
    public boolean isStreamActive(String uid, int streamType) {
        return false;
    }

    @Override
    public int getCapability(RtcConstants.VideoStreamType streamType) {
        // Records the quality so setRemoteRenderMode later stops the matching big or sub view.
        this.videoStreamType = streamType;
        return super.getCapability(streamType);
    }

    @Override
    public int getStreamCapability(String uid, int streamType, RtcConstants.VideoStreamType streamQuality) {
        // Records the quality and applies it to the uid exactly as passed, without computing a
        // stream id. The result is -1 whether or not an engine exists.
        if (this.engine != null) {
            this.videoStreamType = streamQuality;
            this.engine.setRemoteVideoStreamType(uid, streamQuality == RtcConstants.VideoStreamType.VIDEO_STREAM_HIGH ? RtcTypes.StreamType.BRTCVideoStreamTypeBig : RtcTypes.StreamType.BRTCVideoStreamTypeSub);
        }

        return -1;
    }

    @Override
    public boolean isSupported() {
        return super.isSupported();
    }

    @Override
    public app.brivirex.RtcEngine.VideoView createRenderView(boolean local) {
        // The local argument is not used: each view is built with true and the current engine
        // type.
        app.brivirex.RtcEngine.VideoView view = new app.brivirex.RtcEngine.VideoView(this.context, true, this.engineType);
        view.setListener(new app.brivirex.RtcEngine.VideoView.RenderModeCallback() {
            @Override
            public void onRenderModeChanged(app.brivirex.RtcEngine.VideoView view, RtcConstants.RenderMode mode) {
                String uid = BrtcAdapter.this.remoteViews.get(view);
                // A view absent from remoteViews is handled as local: its rotation is the stored
                // videoRotation. A mode other than Fill or Fit leaves fillMode at its default.
                if (uid == null) {
                    if (BrtcAdapter.this.engine != null) {
                        RtcTypes.VideoRenderParams params = new RtcTypes.VideoRenderParams();
                        params.rotation = BrtcAdapter.this.videoRotation;
                        if (mode == RtcConstants.RenderMode.BJYRtcRenderModeFill) {
                            params.fillMode = RtcTypes.FillMode.BRTCVideoFillMode_Fill;
                        } else if (mode == RtcConstants.RenderMode.BJYRtcRenderModeFit) {
                            params.fillMode = RtcTypes.FillMode.BRTCVideoFillMode_Fit;
                        }

                        BrtcAdapter.this.engine.setVideoRenderParams(params);
                    }
                } else {
                    // For a remote view, the stream id is rebuilt from the uid and the stream type
                    // that setRemoteView stored on the view, and the big stream is restarted with
                    // the new fill mode.
                    String id = SessionTokens.computeStreamIdString(uid, view.getRenderMode());
                    if (BrtcAdapter.this.engine != null) {
                        RtcTypes.VideoRenderParams params = new RtcTypes.VideoRenderParams();
                        if (mode == RtcConstants.RenderMode.BJYRtcRenderModeFill) {
                            params.fillMode = RtcTypes.FillMode.BRTCVideoFillMode_Fill;
                        } else if (mode == RtcConstants.RenderMode.BJYRtcRenderModeFit) {
                            params.fillMode = RtcTypes.FillMode.BRTCVideoFillMode_Fit;
                        }

                        BrtcAdapter.this.engine.startRemoteVideo(id, RtcTypes.StreamType.BRTCVideoStreamTypeBig, params);
                    }
                }

            }
        });
        return view;
    }

    @Override
    public boolean validateParams(Map<String, Object> params) {
        // Each call creates a new session manager and re-fetches the engine, which replaces any
        // earlier handler.
        this.sessionManager = new BrtcEventHandler(this.context, this);
        this.engine = RtcEngine.getInstance(this.context);
        LogUtil.info("rtc-BRTCAdapter", "BRTC instance: " + this.engine);
        this.engine.setLocalView(this.sessionManager);
        this.engine.setConsoleEnabled(true);
        this.engine.setLogLevel(RtcTypes.LogLevel.BRTCLogLevelDebug);
        // getExternalFilesDir may return null when storage is unavailable, in which case the path
        // starts with the text "null".
        this.engine.setLogDirPath(this.context.getExternalFilesDir((String)null) + "/rtcLogFile/log/brtc");
        String str = readRawResource(R.raw.config, this.context);
        if (params.get("extra_params") != null) {
            String user_params = String.valueOf(params.get("extra_params"));
            // Valid user JSON is put into the map after the raw config's entries. Invalid JSON is
            // ignored and the raw config alone is sent.
            if (this.isValidJson(user_params)) {
                ParamMap jsonObj = new ParamMap();
                if (!TextUtils.isEmpty(str)) {
                    jsonObj.putAll(JsonUtil.parseMap(str));
                }

                jsonObj.putAll(JsonUtil.parseMap(user_params));
                str = jsonObj.toJsonString();
            }
        }

        if (!TextUtils.isEmpty(str)) {
            this.engine.callExperimentalAPI(str);
        }

        // The token is stored in roomId and later becomes the sign in applyParams.
        this.roomId = String.valueOf(params.get("token"));
        this.appId = String.valueOf(params.get("appId"));
        // Cast without a check. A null value leaves engineType null, so none of the TRTC or LORRAZO
        // branches apply.
        this.engineType = (RtcConstants.EngineType)params.get("engine_type");
        // A fresh profile set is created on every call, which discards any earlier selection.
        this.profiles = new QualityProfiles();
        app.rtc.error.LogUtil.deleteExpiredLogs();
        // Sent after the raw config, so the api_url call reaches the engine last.
        this.configureApiUrl(this.context);
        // Always reports true.
        return true;
    }

    /**
     * Returns the live map, so changes made by a caller affect this adapter.
     */
    public static Map getRemoteViews(BrtcAdapter adapter) {
        return adapter.remoteViews;
    }

    public static RtcEngine getEngine(BrtcAdapter adapter) {
        return adapter.engine;
    }

    public static RtcTypes.VideoRotation getVideoRotation(BrtcAdapter adapter) {
        return adapter.videoRotation;
    }
}
