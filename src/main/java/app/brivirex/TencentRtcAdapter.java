/*
 * Adapts the engine's generic adapter calls to the TRTC SDK through one shared TRTCCloud instance.
 * validateParams creates that instance, the resolution profiles and the log directory; applyParams
 * then sets encoder parameters and enters the room, and later calls publish, subscribe, render,
 * mute or screen-share through it. Remote streams are addressed by a stream id built from peer id
 * and session type, and that id also keys the subscribed list and the per-stream quality
 * calculators. Those calculators, using thresholds filled in by updateServerList, report freezes
 * back through the QualityCallback methods, which relay them to the event reporter. Most SDK calls
 * are skipped while trtcCloud is null, which is the state before validateParams and after destroy.
 */
package app.brivirex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import app.rtc.LogUtil;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import config.ConfigManager;
import config.ConfigOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.player2.VideoStreamConfig;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.adapter.TcAdapterListener;
import bjy.rtc.RtcConstants;
import rtc.engine.LocalCalculator;
import rtc.engine.QualityCalculator;
import rtc.engine.RemoteCalculator;
import rtc.engine.SessionResolutionHelper;
import rtc.stats.SessionTokens;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

public class TencentRtcAdapter extends BaseRtcAdapter implements QualityCalculator.QualityCallback {
    private TRTCCloud trtcCloud = null;
    private TXCloudVideoView publishView;
    private TcAdapterListener eventReporter = null;
    private ConfigManager configManager;

    private static final String TAG = "TcAdapter";
    private int sdkAppId = -1;
    private String userSig;
    /**
     * Flipped by getFps on each camera switch and returned by isRecording.
     */
    private boolean frontCamera = true;
    private boolean localVideoEnabled = false;
    private boolean reservedFlag = false;
    /**
     * Holds audioEnabled as it was when setSpeakerphone(true) ran, so the later false call can
     * hand it back to muteLocalAudio.
     */
    private boolean micBeforeMute = false;
    /**
     * Set by setPreviewEnabled; chooses the quality value passed to startLocalAudio when
     * publishing and is returned by isPlaying.
     */
    private boolean audioOnly = false;

    /**
     * Local publish calculator, created once on the first setMuteStreams call and reused after
     * that.
     */
    private QualityCalculator streamSession;
    /**
     * Maps each remote render view to its peer id, so the render-mode callback can tell remote
     * views from the local one.
     */
    private Map<RtcEngine.VideoView, String> canvasUserMap = new HashMap<>();
    /**
     * Stream ids already given a calculator; stops setRemoteStreamFlags from creating a second
     * calculator for the same stream.
     */
    private List<String> subscribedUsers = new ArrayList<>();
    /**
     * Per-stream calculators keyed by stream id, not raw peer id. As a ConcurrentHashMap it can be
     * iterated while entries are added without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, QualityCalculator> remoteSessions = new ConcurrentHashMap<>();
    private int freezeDurationMin = 10;
    private int freezeDurationMax = 10;
    private int freezeCheckCount = 5;
    private int freezeRetryCount = 20;
    private int streamType = 0;
    private int webrtcType = 1;
    private final static String SNAPSHOT_DIR = "/TXSnapshot";
    /**
     * The five threshold arrays share one layout: index 0 is filled from server entries with
     * streamType 1, index 1 from streamType 2. The literals are the values used when no server
     * entry overrides them.
     */
    private int[] videoLossRates = {20, 20};
    private int[] audioLossRates = {30, 30};
    private int[] pubFpsLimits = {5, 5};
    private int[] subFpsLimits = {5, 5};
    private int[] winSizes = {6, 6};
    private boolean remoteVideoMuted = false;
    private boolean remoteAudioMuted = false;

    private int unusedCounter = 0;

    /**
     * Zero means no forced bitrate; any other value replaces the profile bitrate whenever encoder
     * parameters are applied.
     */
    private int forcedVideoBps = 0;
    /**
     * Encoder parameters for the small stream. They start as an empty SDK object and are replaced
     * in applyParams when a matching profile exists; getRenderMode hands them to
     * enableEncSmallVideoStream.
     */
    private TRTCCloudDef.TRTCVideoEncParam smallStreamParams = new TRTCCloudDef.TRTCVideoEncParam();
    /**
     * Last camera encoder parameters sent to the SDK, kept so stopPreview can restore them after
     * screen capture.
     */
    private TRTCCloudDef.TRTCVideoEncParam lastEncParams;
    /**
     * Updated by both stream-type setters; setRemoteRenderMode reads it to pick the big or small
     * stream when stopping a view.
     */
    private RtcConstants.VideoStreamType remoteStreamType = RtcConstants.VideoStreamType.VIDEO_STREAM_HIGH;

    public TencentRtcAdapter(Context context) {
        super(context);
        eventReporter = new TcAdapterListener(this);
        name = "TRTCAdapter";
    }

    /**
     * Used only in a log message: a session whose token key is "screen_token" maps to the SUB
     * stream, and every other key, including "token", maps to BIG.
     */
    private int mapStreamTypeToInt(int sType) {

        String subType = SessionTokens.getTokenKeyByIndex(sType);
        if (subType.equals("token")) {
            return TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;

        } else if (subType.equals("screen_token")) {
            return TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;

        } else {
            return TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        }
    }

    private int mapRenderMode(RtcConstants.RenderMode renderMode) {
        if (renderMode == RtcConstants.RenderMode.BJYRtcRenderModeFill) {
            return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;

        } else {
            return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
        }
    }

    // Session types 2 and 3 are fitted, type 1 is filled, the rest follow the view's own mode.
    private int mapRenderForType(int sessionVideoType, RtcEngine.VideoView renderView) {

        if ((sessionVideoType == 2) ||
                sessionVideoType == 3) {
            return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
        } else {
            if (sessionVideoType == 1) {
                return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;

            } else {
                // A view with no fit mode of its own falls back to fill.
                RtcConstants.RenderMode curRanderMode = renderView.getFitMode();
                if (curRanderMode != null) {
                    return mapRenderMode(curRanderMode);

                } else {
                    return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
                }
            }
        }
    }

    /**
     * Prefers the app-specific external files directory and falls back to shared external storage
     * when that is null or missing. A subdirectory is then created for the SDK logs.
     */
    private void initLogFile() {

        File sdDir;
        File external = context.getExternalFilesDir(null);
        if (external == null || !external.exists()) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            sdDir = external;
        }

        String logPath = sdDir.getPath();
        File outPath = new File(logPath + "/acmeLogFile");
        if (!outPath.exists()) {
            // mkdir creates only the last path segment, so the chosen parent directory must
            // already exist.
            boolean res = outPath.mkdir();
            if (!res) {
                // When the directory cannot be created, setLogDirPath is skipped and the SDK keeps
                // its own default log location.
                LogUtil.debug(TAG, "Log File can not create, save local log in  /app私有目录/files/log/tencent/liteav/");
                return;
            }
        }

        final String logUrl = logPath + "/acmeLogFile";

        // Static call made before the shared instance exists; validateParams calls this method
        // first for that reason.
        TRTCCloud.setLogDirPath(logUrl);
    }

    /**
     * Applies the profile selected for the given size. It returns early while profiles is null
     * (before validateParams), when selectConfig rejects the size, or when no current entry or SDK
     * instance exists.
     */
    private void updateVideoResolution(int width, int height) {

        if (profiles == null) return ;

        if (!profiles.selectConfig(width, height)) return ;

        ResolutionProfiles.ResolutionEntry curEntry = (ResolutionProfiles.ResolutionEntry) profiles.getCurrent();
        if (curEntry == null || trtcCloud == null) {
            return;
        }
        LogUtil.info(TAG, "updateVideoResolution to [" + curEntry.profile.videoResolution + ", " + curEntry.profile.videoBitrate + "kbps, fps:" + curEntry.profile.videoFps + "]");
        if (forcedVideoBps != 0) {
            // 强制使用指定的编码码率
            LogUtil.debug(TAG, "##### use forced video send bps: " + forcedVideoBps);
            // Writes the forced rate into the profile object itself, so the entry keeps that
            // bitrate for any later reads.
            curEntry.profile.videoBitrate = forcedVideoBps;
        }

        // Remembered so stopPreview can put the camera encoder back after screen sharing.
        lastEncParams = curEntry.profile;
        trtcCloud.setVideoEncoderParam(lastEncParams);
    }

    /**
     * Sets up the room and joins it: uid and roomid become the user and group,
     * webrtc_info.webrtc_ext goes to applyServerConfig, and the small-stream size and forced
     * bitrate are applied before enterRoom. It returns 0 whether or not the SDK instance exists.
     */
    @Override
    public int applyParams(Map<String, Object> params) {
        LogUtil.debug(TAG, "Begine to join room");

        userId = (String) params.get("uid");
        String roomId = String.valueOf(params.get("roomid"));
        JSONObject json = new JSONObject();
        try {
            // The room id travels inside a JSON string passed as the last TRTCParams argument.
            json.put("strGroupId", roomId);
            Map webrtcConfig = (Map) params.get("webrtc_info");
            if (webrtcConfig != null) {
                Map webrtcExt = (Map) webrtcConfig.get("webrtc_ext");
                if (webrtcExt != null) {

                    applyServerConfig(webrtcExt);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Object ratio = params.get("small_stream_ratio");
        Object height = params.get("small_stream_height");
        if (ratio != null && height != null) {
            // Ratio and height are read through String.valueOf and parseInt, so 16 or "16" both
            // work, while a value such as 16.0 throws NumberFormatException out of this method.
            rotation = Integer.parseInt(String.valueOf(ratio));
            rotationLimit = Integer.parseInt(String.valueOf(height));
            // The computed width and height are looked up in the profile table; when no profile
            // matches, smallStreamParams keeps its previous value.
            VideoStreamConfig.Resolution resolution = SessionResolutionHelper.computeSizeForHeight(rotation, rotationLimit);

            ResolutionProfiles.ResolutionEntry profile = (ResolutionProfiles.ResolutionEntry) profiles.findConfig(resolution.width, resolution.height);
            if (profile != null) {
                smallStreamParams = profile.profile;
            }
        }

        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, -1, "", json.toString());
        // The room is entered with role 21; setMuteStreams switches to 20 before sending and
        // resetStats switches back to 21.
        trtcParams.role = 21;
        eventReporter.setLocalUserId(userId);

        if (profiles != null) {
            if (params.get("video_send_bps") != null) {
                String vsb = params.get("video_send_bps").toString();
                // Parsed with Integer.parseInt, so "800" gives 800 kbps while "800.0" throws out
                // of this method.
                forcedVideoBps = Integer.parseInt(vsb);
            }
            ResolutionProfiles.ResolutionEntry curEntry = (ResolutionProfiles.ResolutionEntry) profiles.getCurrent();
            if (curEntry != null) {
                if (forcedVideoBps != 0) {
                    // 强制使用指定的编码码率
                    LogUtil.debug(TAG, "##### use forced video send bps: " + forcedVideoBps);
                    curEntry.profile.videoBitrate = forcedVideoBps;
                }

                // Encoder parameters are applied before enterRoom, so the room is joined with the
                // chosen profile.
                lastEncParams = curEntry.profile;
                trtcCloud.setVideoEncoderParam(lastEncParams);
            }
        }

        if (trtcCloud != null) {
            trtcCloud.enterRoom(trtcParams, 1);
            LogUtil.debug(TAG, "Enter room done, mLocalUser id is " + userId + ", roomId is " + roomId);
        }

        return 0;
    }

    @Override
    public void setAudioMuted(boolean muted) {
        LogUtil.debug(TAG, "muteAllRemoteAudio :" + muted);
        if (trtcCloud != null) {
            trtcCloud.muteAllRemoteAudio(muted);
        }
    }

    @Override
    public void setVideoMuted(boolean muted) {
        LogUtil.debug(TAG, "muteAllRemoteVideo :" + muted);
        if (trtcCloud != null) {
            trtcCloud.muteAllRemoteVideoStreams(muted);
        }
    }

    /**
     * Despite its name, mutes or unmutes the local camera and records the opposite value in
     * localVideoEnabled. It returns -1 when there is no SDK instance and 0 otherwise.
     */
    @Override
    public int getAudioLevel(boolean tag) {
        LogUtil.debug(TAG, "muteLocalCamera: " + (tag ? "true" : "false"));

        if (trtcCloud == null) {
            return -1;
        }
        localVideoEnabled = !tag;
        trtcCloud.muteLocalVideo(tag);

        return 0;
    }

    /**
     * Despite its name, mutes or unmutes the local microphone and stores the opposite value in
     * audioEnabled.
     */
    @Override
    public int getVideoLevel(boolean tag) {
        LogUtil.debug(TAG, "muteLocalMic: " + (tag ? "true" : "false"));
        if (trtcCloud == null) {
            return -1;
        }

        audioEnabled = !tag;
        trtcCloud.muteLocalAudio(tag);
        return 0;
    }

    @Override
    public void setRemoteAudio(String peerId, boolean tag, int mediaType) {

        // The last flag passed here and in setRemoteVideo is reused by enableCheckFreezed when it
        // restarts a remote calculator.
        remoteAudioMuted = tag;
        LogUtil.debug(TAG, "muteRemoteAudio :" + tag);
        // The SDK identifies each remote stream by this derived id, not by the raw peer id.
        String tag2 = SessionTokens.computeStreamIdAsString(peerId, mediaType);
        if (trtcCloud != null) {
            trtcCloud.muteRemoteAudio(tag2, tag);
        }
    }

    @Override
    public void setRemoteVideo(String peerId, boolean tag, int mediaType) {
        LogUtil.debug(TAG, "muteRemoteVideo :" + tag);

        remoteVideoMuted = tag;

        String tag2  = SessionTokens.computeStreamIdAsString(peerId, mediaType);
        if (trtcCloud != null) {
            trtcCloud.muteRemoteVideoStream(tag2, tag);
        }
    }

    @Override
    public void stopStreaming() {
        if (trtcCloud != null) {
            trtcCloud.pauseScreenCapture();
        }
    }

    /**
     * True saves the microphone state and mutes both the microphone and all remote audio; false
     * passes the saved value to muteLocalAudio and unmutes remote audio. The RTMP engine is told
     * in both cases, even without an SDK instance.
     */
    @Override
    public void setSpeakerphone(boolean tag) {
        if (tag) {
            micBeforeMute = audioEnabled;
            if (trtcCloud != null) {
                trtcCloud.muteLocalAudio(true);
                trtcCloud.muteAllRemoteAudio(true);
            }
        } else {
            if (trtcCloud != null) {
                trtcCloud.muteLocalAudio(micBeforeMute);
                trtcCloud.muteAllRemoteAudio(false);
            }
        }

        RtmpEngine.getInstance(context).stopOrRestartStream(tag, null);
    }

    @Override
    public void setRemoteView(String peerId, RtcEngine.VideoView renderView, int mediaType) {
        LogUtil.debug(TAG, "playRemoteVideo, uid is [" + peerId + "] and the sType is " + (mapStreamTypeToInt(mediaType) == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        String tencentId = SessionTokens.computeStreamIdAsString(peerId, mediaType);
        // Stores the session type on the view; the render-mode callback reads it back through
        // getRenderMode to rebuild the stream id.
        renderView.setRenderMode(mediaType);
        canvasUserMap.put(renderView, peerId);
        if (trtcCloud != null) {
            LogUtil.debug(TAG, "startRemoteView");
            // Fill mode is set before the view starts, using the session-type rules in
            // mapRenderForType.
            trtcCloud.setRemoteViewFillMode(tencentId, mapRenderForType(mediaType, renderView));
            trtcCloud.startRemoteView(tencentId, renderView.getTencentView());
        }
    }

    /**
     * Starts publishing. It marks the adapter as paused, starts the local calculator, switches to
     * the sending role, starts audio, and then mutes whichever of audio or video is disabled. The
     * published event uses the camera-master session index.
     */
    @Override
    public void setMuteStreams(boolean audioEnabled, boolean videoEnabled) {
        LogUtil.debug(TAG, "Begine to publish");
        paused = true;
        if (streamSession == null) {
            streamSession = new LocalCalculator();
            // Built from index 0 thresholds only once, so updateServerList changes made after the
            // first publish do not reach this calculator.
            streamSession.init(pubFpsLimits[0], videoLossRates[0], audioLossRates[0], winSizes[0]);
            streamSession.setCallback(this);
        }

        streamSession.setReportEnabled(true);
        streamSession.startMonitor(audioEnabled, videoEnabled);

        if (trtcCloud != null) {
            trtcCloud.switchRole(20);
            trtcCloud.startLocalAudio(audioOnly ? 3:2);

            trtcCloud.muteLocalVideo(!videoEnabled);
            trtcCloud.muteLocalAudio(!audioEnabled);
        }

        this.audioEnabled = audioEnabled;
        this.localVideoEnabled = videoEnabled;

        if (eventReporter != null) {
            int sIndex = SessionTokens.getSessionIndex(SessionTokens.SessionType.BJY_SESSION_CAMERA_MASTER);
            eventReporter.notifyPublished(sIndex, userId);
        }
    }

    @Override
    public void startStreaming() {
        if (trtcCloud != null) {
            trtcCloud.resumeScreenCapture();
        }
    }

    /**
     * Takes an SDK snapshot of the remote stream. The bitmap is saved as a PNG under the external
     * files directory, named with the local userId and the current time in milliseconds. The
     * controller then gets the peer id and file path.
     */
    @Override
    public void openStream(String peerId, int mediaType) throws IOException {

        final String uidStr = peerId;
        String tencentId = SessionTokens.computeStreamIdAsString(peerId, mediaType);
        trtcCloud.snapshotVideo(tencentId, mediaType, new TRTCCloudListener.TRTCSnapshotListener() {

            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                LogUtil.debug(TAG, "onSnapshot complete," + context.getExternalCacheDir() + "bitmap == null?" + (bitmap == null ? "true" : "false"));
                String snapPath =  context.getExternalFilesDir(null).getAbsolutePath() + SNAPSHOT_DIR + "/" + userId + System.currentTimeMillis() + ".png";
                FileOutputStream out = null;

                File dir = new File(context.getExternalFilesDir(null).getAbsolutePath() + SNAPSHOT_DIR);
                // Uses mkdir rather than mkdirs, so only the final snapshot folder is created
                // here.
                if (!dir.exists())
                    dir.mkdir();
                File file = new File(snapPath);
                try {
                    if (bitmap == null)
                        return;
                    out = new FileOutputStream(file);
                    if (bitmap != null)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // The controller only receives the path once the bitmap has been written.
                controller.onUserJoined(uidStr, snapPath);
            }
        });
    }

    @Override
    public void setZoomLevel(float zoomLevel) {
        if (trtcCloud != null) {

            // Clamps to the range 0.0 to 0.9 and then multiplies by ten. For example 0.5 gives
            // 5.0, and 2.0 is first cut to 1.0, then to 0.9, giving 9.0.
            zoomLevel  = Math.min(0.9f, Math.min(1.0f, Math.max(0.0f, zoomLevel)));

            float transLevel = zoomLevel * 10.0f;

            trtcCloud.getDeviceManager().setCameraZoomRatio(transLevel);
        }
    }

    @Override
    public int getQuality(boolean mediaType) {
        return 0;
    }

    /**
     * Each entry's numbers are read through String.valueOf and parseDouble, so 3, 3.0 and "3" are
     * all accepted. Only entries with webrtcType 3 change thresholds: streamType 1 writes index 0
     * and streamType 2 writes index 1. For example {streamType:2, webrtcType:3, videoLossRate:15,
     * ...} sets videoLossRates[1] to 15.
     */
    @Override
    public boolean updateServerList(List<Map<String, Object>> serverlist)  {
        for (int i = 0; i < serverlist.size(); ++i) {
            Map<String, Object> server = serverlist.get(i);

            try {
                // These fields keep the values of the last entry read, not of the last entry
                // applied.
                streamType = (int) Double.parseDouble(String.valueOf(server.get("streamType")));
                webrtcType = (int) Double.parseDouble(String.valueOf(server.get("webrtcType")));

                if (webrtcType != 3) {
                    continue;
                }

                if (streamType == 1) {

                    videoLossRates[0] = (int) Double.parseDouble(String.valueOf(server.get("videoLossRate")));
                    audioLossRates[0] = (int) Double.parseDouble(String.valueOf(server.get("audioLossRate")));
                    pubFpsLimits[0] = (int) Double.parseDouble(String.valueOf(server.get("pubFps")));
                    subFpsLimits[0] = (int) Double.parseDouble(String.valueOf(server.get("subFps")));
                    winSizes[0] = (int) Double.parseDouble(String.valueOf(server.get("win")));
                } else {
                    if (streamType == 2) {

                        videoLossRates[1] = (int) Double.parseDouble(String.valueOf(server.get("videoLossRate")));
                        audioLossRates[1] = (int) Double.parseDouble(String.valueOf(server.get("audioLossRate")));
                        pubFpsLimits[1] = (int) Double.parseDouble(String.valueOf(server.get("pubFps")));
                        subFpsLimits[1] = (int) Double.parseDouble(String.valueOf(server.get("subFps")));
                        winSizes[1] = (int) Double.parseDouble(String.valueOf(server.get("win")));
                    }
                }
            } catch (NumberFormatException e) {
                streamType = 0;
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Acts only when the mode changes and profiles, a current entry and the SDK all exist, so
     * mirrorMode stays unchanged when these are missing. Results: HORIZONTAL gives mirror on with
     * rotation 0, VERTICAL gives mirror on with rotation 2, HORIZONTAL_VERTICAL gives mirror off
     * with rotation 2, and any other mode gives mirror off with rotation 0.
     */
    @Override
    public void setEncMirrorMode(RtcConstants.MirrorMode tag) {
        if (tag != mirrorMode) {
            if (profiles != null && (ResolutionProfiles.ResolutionEntry) profiles.getCurrent() != null && trtcCloud != null){
                LogUtil.verbose(TAG, "Success set encode video mirror mode to " + tag);

                mirrorMode = tag;

                // Gravity-sensor mode 0 is set first so the explicit encoder rotation below is
                // what the SDK applies.
                trtcCloud.setGSensorMode(0);

                boolean isMuteLocalVideo = false;
                int orientation = 0;
                if (tag == RtcConstants.MirrorMode.HORIZONTAL_MIRROR) {
                    isMuteLocalVideo = true;
                    orientation = 0;

                } else if (tag == RtcConstants.MirrorMode.VERTICAL_MIRROR) {
                    isMuteLocalVideo = true;
                    orientation = 2;

                } else if (tag == RtcConstants.MirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                    isMuteLocalVideo = false;
                    orientation = 2;
                }

                trtcCloud.setVideoEncoderMirror(isMuteLocalVideo);
                trtcCloud.setVideoEncoderRotation(orientation);
            }
        }
    }

    /**
     * Builds local render parameters starting from rotation 0 and mirror type 2. HORIZONTAL uses
     * 0/1, VERTICAL uses 2/1 and HORIZONTAL_VERTICAL uses 2/2 (rotation/mirror type), and any
     * other mode keeps the defaults.
     */
    @Override
    public void setMirrorMode(RtcConstants.MirrorMode tag) {
        if (trtcCloud != null) {
            TRTCCloudDef.TRTCRenderParams visibilityParams = new TRTCCloudDef.TRTCRenderParams();
            visibilityParams.rotation = 0;
            visibilityParams.mirrorType = 2;
            if (tag == RtcConstants.MirrorMode.HORIZONTAL_MIRROR) {
                visibilityParams.rotation = 0;
                visibilityParams.mirrorType = 1;
            } else if (tag == RtcConstants.MirrorMode.VERTICAL_MIRROR) {
                visibilityParams.rotation = 2;
                visibilityParams.mirrorType = 1;
            } else if (tag == RtcConstants.MirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                visibilityParams.rotation = 2;
                visibilityParams.mirrorType = 2;
            }
            trtcCloud.setLocalRenderParams(visibilityParams);
        }
    }

    @Override
    public void setRotationMode(RtcConstants.VideoRotation angle) {
        if (trtcCloud != null) {
            // Passes the enum's ordinal directly, so the declaration order of VideoRotation must
            // line up with the SDK's rotation values.
            trtcCloud.setLocalViewRotation(angle.ordinal());
        }
    }

    /**
     * Sets the default big or small stream preferred for all remote users; HIGH maps to BIG and
     * anything else to SMALL.
     */
    @Override
    public int getCapability(RtcConstants.VideoStreamType type) {

        if (trtcCloud != null) {
            remoteStreamType = type;
            LogUtil.verbose(TAG, "setRemoteDefaultVideoStreamType, [" + type + "]");
            trtcCloud.setPriorRemoteVideoStreamType(
                    (type == RtcConstants.VideoStreamType.VIDEO_STREAM_HIGH) ?
                            TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG:TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
        }

        return 0;

    }

    /**
     * Same mapping as getCapability, applied to one remote stream id; both setters overwrite
     * remoteStreamType.
     */
    @Override
    public int getStreamCapability(String uid, int sessionType, RtcConstants.VideoStreamType type) {
        if (trtcCloud != null) {
            remoteStreamType = type;
            String tencentId = SessionTokens.computeStreamIdAsString(uid, sessionType);
            LogUtil.verbose(TAG, "setRemoteVideoStreamType, [" + uid + ", " + tencentId + ", " + sessionType + ", " + type + "]");

            trtcCloud.setRemoteVideoStreamType(tencentId,
                    (type == RtcConstants.VideoStreamType.VIDEO_STREAM_HIGH) ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG: TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
        }

        return 0;
    }

    @Override
    public void setController(RtcEngineObserver observer) {
        // The same observer is stored as controller, which the snapshot callback in openStream
        // calls.
        eventReporter.setListener(observer);
        controller = observer;
    }

    @Override
    public void setBitrateRange(int count, int durationMin, int durationMax, int total) {
        this.freezeCheckCount = count;
        // Parameters map to fields crosswise: durationMin goes to freezeRetryCount and total goes
        // to freezeDurationMin.
        this.freezeRetryCount = durationMin;
        this.freezeDurationMax = durationMax;
        this.freezeDurationMin = total;
    }

    @Override
    public void setRotation(RtcConstants.VideoRotation angle) {
        if (trtcCloud != null) {
            trtcCloud.setGSensorMode(0);
            trtcCloud.setVideoEncoderRotation(angle.ordinal());
        }
    }

    /**
     * QualityCallback entry for a remote freeze, forwarded to the event reporter as a remote video
     * end.
     */
    @Override
    public void onRemoteFreeze(String tcUid) {
        LogUtil.info(TAG, "tc [onRemoteFrameFreeze] .............");
        if (eventReporter != null) {
            eventReporter.relayRemoteVideoEnd(tcUid);
        }
    }

    @Override
    public void setVolumeScale(float zoomLevel) {
        if (trtcCloud != null) {

            // Same clamp and scale as setZoomLevel, with the result sent as exposure compensation;
            // for example 0.3 becomes 3.0.
            zoomLevel  = Math.min(0.9f, Math.min(1.0f, Math.max(0.0f, zoomLevel)));

            float transLevel = zoomLevel * 10.0f;

            trtcCloud.getDeviceManager().setExposureCompensation(transLevel);
        }
    }

    @Override
    public boolean isRecording() {
            return frontCamera;
    }

    @Override
    public boolean isPublishing() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return audioOnly;
    }

    @Override
    public boolean isConnected() {
        return localVideoEnabled;
    }

    /**
     * QualityCallback recovery for the local stream, relayed as stream state false; onLocalFreeze
     * sends true.
     */
    @Override
    public void onLocalRecover() {
        LogUtil.warn(TAG, "[callback] :onDownLoadFreeze");

        if (eventReporter != null) {
            eventReporter.relayStreamState(RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT, "TencentAdapter", false);
        }
    }

    @Override
    public void onRemoteRecover(String uid) {

    }

    @Override
    public void setStreamFlags(boolean audioEnabled, boolean videoEnabled, boolean reserved) {
    }

    @Override
    public boolean hasStream(String userId) {
        return false;
    }

    @Override
    public void setLocalView(RtcEngine.VideoView canvas) {
        LogUtil.debug(TAG, "startPreview : canvas is " + canvas);
        if (trtcCloud != null) {
            // Kept so stopPreview can restart the camera preview in this view after screen capture
            // ends.
            publishView = canvas.getTencentView();
            trtcCloud.startLocalPreview(true, publishView);
        }
    }

    /**
     * Starts screen capture with the encoder profile found for the session type's preset size,
     * showing the given view as a floating view. The camera preview is stopped first. When no
     * profile matches, nothing changes.
     */
    @Override
    public void attachView(int mediaType, View view) {

        if (trtcCloud != null){
            VideoStreamConfig.Resolution resolution = SessionResolutionHelper.getPresetSize(mediaType);
            ResolutionProfiles.ResolutionEntry profile = (ResolutionProfiles.ResolutionEntry) profiles.findConfig(resolution.width, resolution.height);
            if (profile != null) {
                TRTCCloudDef.TRTCVideoEncParam encoderParams = profile.profile;
                TRTCCloudDef.TRTCScreenShareParams pyParams = new TRTCCloudDef.TRTCScreenShareParams();
                pyParams.floatingView = view;
                trtcCloud.stopLocalPreview();
                trtcCloud.startScreenCapture(encoderParams, pyParams);
            }
        }
    }

    @Override
    public void onLocalFreeze() {
        LogUtil.warn(TAG, "[callback] :onPublishFreeze");

        if (eventReporter != null) {
            eventReporter.relayStreamState(RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT, "TencentAdapter", true);
        }
    }

    /**
     * Despite its name, stops the local camera preview.
     */
    @Override
    public void startPreview() {
        LogUtil.debug(TAG, "stopPreview");
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
        }
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void setPreviewEnabled(boolean tag) {
        audioOnly = tag;
    }

    /**
     * Ends screen capture, then restores the last camera encoder parameters before restarting the
     * camera preview. This order means the preview comes back with the camera profile, not the
     * screen-share profile.
     */
    @Override
    public void stopPreview() {
        if (trtcCloud != null) {
            trtcCloud.stopScreenCapture();
        }

        if (lastEncParams != null) {
            trtcCloud.setVideoEncoderParam(lastEncParams);
        }

        if (publishView != null) {
            trtcCloud.startLocalPreview(true, publishView);
        }
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public void setFps(int tag) {
        // The argument is treated as a session type whose preset size selects the encoder profile.
        VideoStreamConfig.Resolution resolution = SessionResolutionHelper.getPresetSize(tag);
        updateVideoResolution(resolution.width, resolution.height);
    }

    /**
     * Subscribes to a remote stream. The first argument flag unmutes audio, the second unmutes
     * video, and the thresholds come from index 1 when mediaType is 2 and from index 0 otherwise.
     * A repeat call for the same stream id keeps the existing calculator and only updates mute
     * state.
     */
    @Override
    public void setRemoteStreamFlags(String peerId, boolean audioEnabled, boolean audioEnabled2, int mediaType) {
        String tencentId = SessionTokens.computeStreamIdAsString(peerId, mediaType);
        LogUtil.debug(TAG, "[remote stream] subscribe  subscribe Begine to subscribe, call remote VideoAvailable.The Uid :[" + peerId + "] type： " + mediaType + " tencentId：" + tencentId);
        int rateLimit = 0;
        int lossLimit = 0;
        int lossLimit2 = 0;
        int trackWindow = 0;
        if (mediaType == 2) {

            rateLimit = subFpsLimits[1];
            lossLimit = videoLossRates[1];
            lossLimit2 = audioLossRates[1];
            trackWindow = winSizes[1];
        } else {
            rateLimit = subFpsLimits[0];
            lossLimit = videoLossRates[0];
            lossLimit2 = audioLossRates[0];
            trackWindow = winSizes[0];
        }

        if (!subscribedUsers.contains(tencentId)) {
            QualityCalculator calc = new RemoteCalculator(peerId);
            // Monitoring for this calculator is started and stopped here by enableCheckFreezed,
            // not at creation.
            calc.init(rateLimit, lossLimit, lossLimit2, trackWindow);
            calc.setCallback(this);

            remoteSessions.put(tencentId, calc);
            subscribedUsers.add(tencentId);

            LogUtil.debug(TAG, "[remote stream] subscribe uid add:" + peerId);
        }
        if (trtcCloud != null) {
            trtcCloud.muteRemoteAudio(tencentId, !audioEnabled);
            trtcCloud.muteRemoteVideoStream(tencentId, !audioEnabled2);
        }

        if (eventReporter != null) {
            eventReporter.onSubscribeResult(mediaType, peerId);
            eventReporter.handleRemoteVideo(peerId, mediaType);
        }
    }

    @Override
    public void setResolution(int width, int height) {
        updateVideoResolution(width, height);
    }

    /**
     * Despite its name, switches between cameras and flips frontCamera; it returns 0 even when
     * there is no SDK instance.
     */
    @Override
    public int getFps() {
        LogUtil.debug(TAG, "switchCamera");
        if (trtcCloud != null) {
            frontCamera = !frontCamera;
            trtcCloud.switchCamera();
        }
        return 0;
    }

    @Override
    public RtcEngine.VideoView createRenderView(boolean canSwitch) {
        LogUtil.debug(TAG, "create Video canvas.");

        RtcEngine.VideoView canvas = new RtcEngine.VideoView(context, canSwitch, RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT);
        canvas.setListener(new RtcEngine.VideoView.RenderModeCallback() {

            @Override
            public void onRenderModeChanged(RtcEngine.VideoView v, RtcConstants.RenderMode mode) {
                // Views never passed to setRemoteView have no entry here and are treated as the
                // local preview.
                String remoteUid = canvasUserMap.get(v);
                if (remoteUid == null) {
                    if (trtcCloud != null) {
                        trtcCloud.setLocalViewFillMode(mapRenderMode(mode));
                    }
                } else {
                    // getRenderMode returns the session type that setRemoteView stored, so the id
                    // matches the one the view was started with.
                    String tencentId = SessionTokens.computeStreamIdAsString(remoteUid, v.getRenderMode());
                    if (trtcCloud != null) {
                        trtcCloud.setRemoteViewFillMode(tencentId, mapRenderMode(mode));
                    }
                }
            }
        });
        return canvas;
    }

    /**
     * Stops every calculator, releases the remote views, then leaves the room before destroying
     * the shared SDK instance. After trtcCloud and eventReporter are nulled, the null-guarded
     * calls here become no-ops.
     */
    @Override
    public void destroy() {
        LogUtil.debug(TAG, "dispose TcAdapter");
        if (streamSession != null) {
            streamSession.setReportEnabled(false);
            streamSession.stopMonitor();
        }
        if (subscribedUsers != null) {
            subscribedUsers.clear();
        }

        if (remoteSessions != null) {
            for (Map.Entry<String, QualityCalculator> entry : remoteSessions.entrySet()) {
                QualityCalculator calc = entry.getValue();
                calc.setReportEnabled(false);
                calc.stopMonitor();
            }
        }

        for (Map.Entry<RtcEngine.VideoView, String> entry : canvasUserMap.entrySet()) {
            RtcEngine.VideoView canvas = entry.getKey();
            canvas.release();
        }

        canvasUserMap.clear();

        if (trtcCloud != null) {

            trtcCloud.exitRoom();

            TRTCCloud.destroySharedInstance();
            trtcCloud = null;
        }

        eventReporter = null;
    }

    /**
     * Restarts a remote view without setting its fill mode or adding it to canvasUserMap, so its
     * render-mode changes are routed as local.
     */
    @Override
    public void setRemoteViewLegacy(String peerId, RtcEngine.VideoView renderView, int mediaType) {
        LogUtil.debug(TAG, "unMuteRemoteVideo, uid is [" + peerId + "] type is [" + mediaType + "]");
        String tencentId = SessionTokens.computeStreamIdAsString(peerId, mediaType);

        if (trtcCloud != null) {
            trtcCloud.startRemoteView(tencentId, renderView.getTencentView());
        }
    }

    /**
     * Stops publishing: the local calculator stops and the role returns to 21 with audio and video
     * muted and audio capture stopped. The local flags are cleared and the unpublished event is
     * sent with the camera-master session index.
     */
    @Override
    public void resetStats() {
        LogUtil.debug(TAG, "unpublish called !");

        if (streamSession != null) {
            streamSession.setReportEnabled(false);
            streamSession.stopMonitor();
        }

        if (trtcCloud != null) {
            trtcCloud.switchRole(21);
            trtcCloud.muteLocalAudio(true);
            trtcCloud.muteLocalVideo(true);
            trtcCloud.stopLocalAudio();
        }

        paused = false;
        localVideoEnabled = false;
        audioEnabled = false;

        if (eventReporter != null) {

            int sIndex = SessionTokens.getSessionIndex(SessionTokens.SessionType.BJY_SESSION_CAMERA_MASTER);

            eventReporter.onUnpublishResult(sIndex, userId);
        }
    }

    /**
     * Despite its name, turns small-stream encoding on or off using smallStreamParams and returns
     * the SDK's result, or -1 without an SDK instance.
     */
    @Override
    public int getRenderMode(boolean tag) {
        if (trtcCloud != null) {
            LogUtil.warn(TAG, "Dual stream mode only support Windows, macOS or high performance iPad");
            return trtcCloud.enableEncSmallVideoStream(tag, smallStreamParams);

        } else {
            return -1;
        }
    }

    /**
     * Unsubscribes a remote stream by muting its audio and video and stopping its view. The stream
     * id stays in subscribedUsers, so a later subscribe reuses the existing calculator.
     */
    @Override
    public void setRemoteRenderMode(String peerId, int mediaType) {
        LogUtil.debug(TAG, "[remote stream] Unsubscribe remote stream : uid is [" + peerId + "] sessionType is [" + mediaType + "]");

        String tencentId = SessionTokens.computeStreamIdAsString(peerId, mediaType);

        if (trtcCloud != null) {
            trtcCloud.muteRemoteVideoStream(tencentId, true);
            trtcCloud.muteRemoteAudio(tencentId, true);
            trtcCloud.stopRemoteView(tencentId, (remoteStreamType == RtcConstants.VideoStreamType.VIDEO_STREAM_HIGH) ?
                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG: TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);

            eventReporter.onUnsubscribeResult(mediaType, peerId);
        }
    }

    @Override
    public boolean isStreamActive(String peerId, int mediaType) {
        return false;
    }

    /**
     * Matches account against the keys of remoteSessions, so it must be the derived stream id, not
     * the raw peer id. True starts the matching calculator using the last remote mute flags, and
     * false stops it.
     */
    public void enableCheckFreezed(boolean tag, String account) {
        Log.d(TAG, "[callback] EnableCheckFreezed enter bEnble:" + tag + " uid: " + account);

        if (remoteSessions != null) {
            for (Map.Entry<String, QualityCalculator> entry : remoteSessions.entrySet()) {
                QualityCalculator calc = entry.getValue();
                String uid = entry.getKey();
                if (account.equals(uid)) {
                    calc.setReportEnabled(tag);

                    if (!tag) {
                        calc.stopMonitor();
                    } else {
                        calc.startMonitor(remoteVideoMuted, remoteAudioMuted);
                    }

                    LogUtil.info(TAG, "EnableCheckFreezed user id: " + uid + " bEnble: " + tag);
                }
            }
        }
    }

    @Override
    public String getSdkVersion() {
        return TRTCCloud.getSDKVersion();
    }

    /**
     * Local stats are dropped until setMuteStreams has created the local calculator.
     */
    public void setEventListener(RtcEngineObserver.MediaStats stats) {
        if (streamSession != null) {
            streamSession.updateLocalStats(stats, RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT, false);
        }
    }

    /**
     * Looks up the calculator by stream id; an id that was never subscribed is ignored.
     */
    public void setRemoteStreamState(String peerId, RtcEngineObserver.NetworkStats stats, boolean tag, boolean forceMajor) {
        QualityCalculator calc = remoteSessions.get(peerId);
        if (calc != null) {
            calc.updateRemoteStats(stats, forceMajor, tag, RtcConstants.EngineType.BJY_ENGINE_TYPE_TENCENT, false, false);
        }
    }

    /**
     * Returns the calculator's result for the new frame size, or false for an unknown stream id.
     */
    public boolean isFreezeStatus(String peerId, int width, int height) {
        QualityCalculator calc = remoteSessions.get(peerId);
        if (calc != null) {
            return calc.updateResolution(width, height);
        }
        return false;
    }

    /**
     * Initializes the adapter and must run before applyParams, because it creates profiles and the
     * SDK instance. appId is required. When DemoUI is true it must be an Integer; otherwise it
     * must be a Double, as JSON-parsed numbers are, so 42.0 becomes 42. A wrong type throws inside
     * the try block and the method returns false.
     */
    @Override
    public boolean validateParams(Map<String, Object> options) {
        LogUtil.debug(TAG, "init TcAdapter.");

        Object appId = options.get("appId");
        if (appId == null) {
            LogUtil.error(TAG, "Not set AppId, cannot init RtcEngine");
            return false;
        }

        boolean tag = false;
        if (options.get("DemoUI") != null)
        {
            tag = (boolean)options.get("DemoUI");
        }

        try {

            initLogFile();
            profiles = new ResolutionProfiles();

            trtcCloud = TRTCCloud.sharedInstance(context);
            // The event reporter becomes the SDK listener here, and setSink below links it back to
            // this adapter.
            trtcCloud.setListener(eventReporter);

            configManager =  new ConfigManager(context);
            ConfigOptions configOptions = new ConfigOptions();
            configOptions.setEnabled(true);
            configManager.setOptions(configOptions);

            eventReporter.setSink(this);
            if (tag) {

                sdkAppId = (int) appId;
            } else {
                sdkAppId = ((Double) options.get("appId")).intValue();
            }

            // The token option becomes the user signature passed to TRTCParams in applyParams.
            userSig = (String) options.get("token");

            LogUtil.debug(TAG, "AppID id [" + sdkAppId + "].initEngine done.");
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
