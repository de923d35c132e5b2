// Stand-in for the Tencent TRTC SDK's TRTCCloud (native engine, cannot run on a JVM): the calls the
// code makes, under their public names. No media is captured, sent or received: it records what it
// was asked to do and answers on the listener, on the main thread, where the SDK calls back.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.liteav.trtc.impl.TRTCCloudImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public so that what was asked can be read back. Each callback is posted to the main
 * looper and reads the listener only when it runs, so nothing is heard until that looper turns,
 * and a listener set in between still gets it.
 */
public class TRTCCloud {

    private static String logDirPath;
    private static int logLevel;

    /** Limits of custom command and SEI messages, as the SDK documents them. */
    private static final int MAX_CMD_ID = 10;
    private static final int MAX_MESSAGE_BYTES = 1000;

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;

    /** What the engine was asked to do. */
    public TRTCCloudDef.TRTCParams roomParams;
    public int scene;
    public boolean inRoom;
    public int role = 20;
    public boolean localAudioStarted;
    public int audioQuality;
    public boolean localPreviewStarted;
    public boolean frontCamera = true;
    public TXCloudVideoView localView;
    public boolean localAudioMuted;
    public boolean localVideoMuted;
    public boolean allRemoteAudioMuted;
    public boolean allRemoteVideoMuted;
    public final Set<String> mutedRemoteAudio = new HashSet<>();
    public final Set<String> mutedRemoteVideo = new HashSet<>();
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    public final Map<String, Integer> remoteFillModes = new HashMap<>();
    public final Map<String, Integer> remoteStreamTypes = new HashMap<>();
    public int priorRemoteStreamType;
    public int localFillMode;
    public int localRotation;
    public TRTCCloudDef.TRTCRenderParams localRenderParams;
    public int gSensorMode;
    public TRTCCloudDef.TRTCVideoEncParam encParam;
    public boolean encoderMirror;
    public int encoderRotation;
    public boolean smallStreamEnabled;
    public TRTCCloudDef.TRTCVideoEncParam smallStreamParam;
    public boolean screenCaptureStarted;
    public boolean screenCapturePaused;
    public TRTCCloudDef.TRTCScreenShareParams screenShareParams;
    public float cameraZoomRatio = 1.0f;
    public float exposureCompensation;
    private long enterTime;

    public final Map<String, JSONObject> experimentalApis = new HashMap<>();
    public Bitmap videoMuteImage;
    public int videoMuteImageFps;
    public final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    public final Map<String, Integer> remoteAudioVolumes = new HashMap<>();
    public int audioCaptureVolume = 100;
    public int audioPlayoutVolume = 100;
    public int beautyStyle;
    public float beautyLevel;
    public float whitenessLevel;
    public TRTCCloudListener.TRTCVideoFrameListener videoProcessListener;
    public int videoProcessPixelFormat;
    public int videoProcessBufferType;
    public int volumeEvaluationInterval;
    public Bitmap watermark;
    public int watermarkStreamType;
    public float watermarkX;
    public float watermarkY;
    public float watermarkWidth;
    public final List<byte[]> sentCustomCmdMsgs = new ArrayList<>();
    public final List<byte[]> sentSEIMsgs = new ArrayList<>();
    public TRTCCloudDef.TRTCNetworkQosParam networkQosParam;

    private final Runnable volumeEvaluation = new Runnable() {
        @Override
        public void run() {
            if (!inRoom || volumeEvaluationInterval <= 0) {
                return;
            }
            // Nothing is captured or played here, so every level heard is silence.
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            if (localAudioStarted) {
                TRTCCloudDef.TRTCVolumeInfo local = new TRTCCloudDef.TRTCVolumeInfo();
                local.userId = roomParams != null ? roomParams.userId : "";
                volumes.add(local);
            }
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onUserVoiceVolume(volumes, 0);
            }
            mainHandler.postDelayed(this, volumeEvaluationInterval);
        }
    };

    private final TXBeautyManager beautyManager = new TXBeautyManager() {
        @Override
        public void setBeautyStyle(int style) {
            beautyStyle = style;
        }

        @Override
        public void setBeautyLevel(float level) {
            beautyLevel = level;
        }

        @Override
        public void setWhitenessLevel(float level) {
            whitenessLevel = level;
        }
    };

    public boolean autoFocusEnabled = true;
    public int focusX = -1;
    public int focusY = -1;
    public boolean torchEnabled;
    public TXDeviceManager.TXAudioRoute audioRoute = TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
    public TXDeviceManager.TXSystemVolumeType systemVolumeType = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto;

    /** No camera is opened here, so no zoom beyond 1 is reported. */
    private static final float MAX_ZOOM_RATIO = 1.0f;

    private final TXDeviceManager deviceManager = new TXDeviceManager() {
        @Override
        public boolean isFrontCamera() {
            return frontCamera;
        }

        @Override
        public int switchCamera(boolean front) {
            frontCamera = front;
            return 0;
        }

        @Override
        public float getCameraZoomMaxRatio() {
            return MAX_ZOOM_RATIO;
        }

        @Override
        public int setCameraZoomRatio(float ratio) {
            cameraZoomRatio = ratio;
            return 0;
        }

        @Override
        public boolean isAutoFocusEnabled() {
            return autoFocusEnabled;
        }

        @Override
        public int enableCameraAutoFocus(boolean enabled) {
            autoFocusEnabled = enabled;
            return 0;
        }

        @Override
        public int setCameraFocusPosition(int x, int y) {
            focusX = x;
            focusY = y;
            return 0;
        }

        @Override
        public boolean enableCameraTorch(boolean enabled) {
            // No torch exists here, yet this always reports success; the SDK answers false when
            // the camera cannot turn it on.
            torchEnabled = enabled;
            return true;
        }

        @Override
        public int setExposureCompensation(float value) {
            exposureCompensation = value;
            return 0;
        }

        @Override
        public int setAudioRoute(TXDeviceManager.TXAudioRoute route) {
            audioRoute = route;
            return 0;
        }

        @Override
        public int setSystemVolumeType(TXDeviceManager.TXSystemVolumeType type) {
            systemVolumeType = type;
            return 0;
        }
    };

    protected TRTCCloud(Context context) {
        this.context = context;
    }

    public static TRTCCloud sharedInstance(Context context) {
        return TRTCCloudImpl.sharedInstance(context);
    }

    public static void destroySharedInstance() {
        TRTCCloudImpl.destroySharedInstance();
    }

    /**
     * This is a fixed string, whereas the SDK reports the version of the library actually linked
     * in.
     */
    public static String getSDKVersion() {
        return "8.8.10260";
    }

    public static void setLogDirPath(String path) {
        logDirPath = path;
    }

    /** The SDK's log level, handed to its log. */
    public static void setLogLevel(int level) {
        logLevel = level;
        TXCLog.setLevel(level);
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    private void post(ListenerCall call) {
        mainHandler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                call.on(l);
            }
        });
    }

    private interface ListenerCall {
        void on(TRTCCloudListener l);
    }

    /**
     * Enters the room; onEnterRoom reports the time taken, as the SDK does on success.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        roomParams = params;
        this.scene = scene;
        role = params.role;
        inRoom = true;
        enterTime = SystemClock.elapsedRealtime();
        // No signature, app id or room id is checked, so entry never fails here, whereas the SDK
        // reports a failure as a negative result in onEnterRoom. The time is taken when the posted
        // call runs, which can be 0 ms; max lifts it to 1 so that it still reads as success.
        post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - enterTime)));
        if (volumeEvaluationInterval > 0) {
            mainHandler.removeCallbacks(volumeEvaluation);
            mainHandler.postDelayed(volumeEvaluation, volumeEvaluationInterval);
        }
    }

    /**
     * The cloud's side of a user of the room on another device: it enters and publishes camera and mic, and
     * the listener hears it as the SDK reports it.
     */
    public void remoteUserPublished(String userId) {
        post(l -> {
            l.onRemoteUserEnterRoom(userId);
            l.onUserVideoAvailable(userId, true);
            l.onUserAudioAvailable(userId, true);
        });
    }

    public void exitRoom() {
        boolean wasInRoom = inRoom;
        inRoom = false;
        remoteViews.clear();
        mainHandler.removeCallbacks(volumeEvaluation);
        if (wasInRoom) {
            post(l -> l.onExitRoom(0));
        }
    }

    public void switchRole(int role) {
        this.role = role;
        post(l -> l.onSwitchRole(0, ""));
    }

    public void startLocalAudio(int quality) {
        audioQuality = quality;
        localAudioStarted = true;
        post(TRTCCloudListener::onMicDidReady);
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        localPreviewStarted = true;
        post(TRTCCloudListener::onCameraDidReady);
    }

    public void stopLocalPreview() {
        localPreviewStarted = false;
        localView = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        allRemoteVideoMuted = mute;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        if (mute) {
            mutedRemoteVideo.add(userId);
        } else {
            mutedRemoteVideo.remove(userId);
        }
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    /**
     * streamType is ignored and the user's one view is dropped, whereas the SDK stops only the
     * stream of the given type.
     */
    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        remoteFillModes.put(userId, mode);
    }

    public int setRemoteVideoStreamType(String userId, int streamType) {
        remoteStreamTypes.put(userId, streamType);
        return 0;
    }

    public int setPriorRemoteVideoStreamType(int streamType) {
        priorRemoteStreamType = streamType;
        return 0;
    }

    public void setLocalViewFillMode(int mode) {
        localFillMode = mode;
    }

    public void setLocalViewRotation(int rotation) {
        localRotation = rotation;
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    public void setVideoEncoderRotation(int rotation) {
        encoderRotation = rotation;
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        smallStreamEnabled = enable;
        smallStreamParam = smallVideoEncParam;
        return 0;
    }

    /**
     * Takes a picture of a user's video. No frame is ever decoded here, so the picture is null, as
     * the SDK reports when there is no video to take.
     */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
        mainHandler.post(() -> snapshotListener.onSnapshotComplete(null));
    }

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParam, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        this.encParam = encParam;
        screenShareParams = shareParams;
        screenCaptureStarted = true;
        screenCapturePaused = false;
        post(TRTCCloudListener::onScreenCaptureStarted);
    }

    public void pauseScreenCapture() {
        screenCapturePaused = true;
        post(TRTCCloudListener::onScreenCapturePaused);
    }

    public void resumeScreenCapture() {
        screenCapturePaused = false;
        post(TRTCCloudListener::onScreenCaptureResumed);
    }

    public void stopScreenCapture() {
        boolean wasStarted = screenCaptureStarted;
        screenCaptureStarted = false;
        screenCapturePaused = false;
        if (wasStarted) {
            post(l -> l.onScreenCaptureStopped(0));
        }
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /**
     * Takes a JSON command {"api": name, "params": {...}} and keeps its parameters under the name.
     * Returns the SDK's answer: empty, or the parse error of a command that is not JSON.
     */
    public String callExperimentalAPI(String jsonStr) {
        try {
            JSONObject command = new JSONObject(jsonStr);
            JSONObject params = command.optJSONObject("params");
            experimentalApis.put(command.optString("api"), params != null ? params : new JSONObject());
            return "";
        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    /** The picture sent instead of the camera while local video is muted; null sends none. */
    public void setVideoMuteImage(Bitmap image, int fps) {
        videoMuteImage = image;
        videoMuteImageFps = fps;
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        remoteRenderParams.put(userId + "_" + streamType, params);
    }

    public int getAudioCaptureVolume() {
        return audioCaptureVolume;
    }

    public void setAudioCaptureVolume(int volume) {
        audioCaptureVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        return audioPlayoutVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        audioPlayoutVolume = volume;
    }

    public void setRemoteAudioVolume(String userId, int volume) {
        remoteAudioVolumes.put(userId, volume);
    }

    /**
     * Hands each local frame to the listener before encoding; a null listener stops it. No camera
     * frame is made here, so the listener is only kept.
     */
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoFrameListener listener) {
        videoProcessPixelFormat = pixelFormat;
        videoProcessBufferType = bufferType;
        videoProcessListener = listener;
        return 0;
    }

    /** onUserVoiceVolume every intervalMs while in the room; 0 stops it. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeEvaluationInterval = intervalMs;
        mainHandler.removeCallbacks(volumeEvaluation);
        if (intervalMs > 0 && inRoom) {
            mainHandler.postDelayed(volumeEvaluation, intervalMs);
        }
    }

    /** Places the image on the stream: x, y and width are fractions of the video's size. */
    public void setWatermark(Bitmap image, int streamType, float x, float y, float width) {
        watermark = image;
        watermarkStreamType = streamType;
        watermarkX = x;
        watermarkY = y;
        watermarkWidth = width;
    }

    /**
     * Sends a custom command to the room. Refused (false) outside a room, for a command id outside
     * 1 to 10, or for data over 1000 bytes.
     */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        // reliable and ordered are ignored here, whereas the SDK uses them for resending and
        // ordering.
        if (!inRoom || cmdID < 1 || cmdID > MAX_CMD_ID || data == null || data.length > MAX_MESSAGE_BYTES) {
            return false;
        }
        sentCustomCmdMsgs.add(data);
        return true;
    }

    /** Sends an SEI message with the video. Refused (false) outside a room or for data over 1000 bytes. */
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        // repeatCount is ignored and each message is kept once, whereas the SDK carries it on that
        // many video frames.
        if (!inRoom || data == null || data.length > MAX_MESSAGE_BYTES) {
            return false;
        }
        sentSEIMsgs.add(data);
        return true;
    }

    /** 0 speakerphone, 1 earpiece; onAudioRouteChanged reports the change. */
    public void setAudioRoute(int route) {
        TXDeviceManager.TXAudioRoute old = audioRoute;
        audioRoute = route == 1 ? TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece
                : TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
        if (audioRoute != old) {
            post(l -> l.onAudioRouteChanged(audioRoute.ordinal(), old.ordinal()));
        }
    }

    /** 0 auto, 1 media volume, 2 call volume. */
    public void setSystemVolumeType(int type) {
        systemVolumeType = TXDeviceManager.TXSystemVolumeType.values()[
                Math.max(0, Math.min(type, TXDeviceManager.TXSystemVolumeType.values().length - 1))];
    }

    /** Stops relaying to the CDN; onStopPublishing reports it. */
    public void stopPublishing() {
        post(l -> l.onStopPublishing(0, ""));
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        networkQosParam = param;
    }
}
