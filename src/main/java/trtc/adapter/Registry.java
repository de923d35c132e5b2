package trtc.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.jaltavia.VideoFrameSink;
import app.rtc.error.LogUtil;
import rtc.config.GlobalConfig;
import rtc.config.ScreenShareParams;
import rtc.config.VideoEncParams;
import rtc.core.RenderView;
import rtc.core.RtcListener;
import rtc.core.RtcTypes;
import txbeauty.TxBeautyManager;
import txdevice.TxDeviceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The TRTC engine behind TrtcAdapter: the SDK's cloud object with the engine's own types turned
 * into TRTC parameters. Views are TrtcRenderViews. Every call acts on the cloud at once; the
 * adapter decides the thread.
 */
public class Registry {
    private static final String TAG = "TXRTC-Registry";

    /**
     * TRTC roles: the anchor publishes, the audience only receives.
     */
    private static final int ROLE_ANCHOR = 20;
    private static final int ROLE_AUDIENCE = 21;
    private static final int APP_SCENE_LIVE = 1;

    private TRTCCloud cloud;
    private boolean inRoom;
    private boolean screenSharing;
    private TRTCCloudDef.TRTCRenderParams localRenderParams = new TRTCCloudDef.TRTCRenderParams();
    private TRTCCloudListener.TRTCVideoFrameListener frameListener;
    private final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();

    public Registry(Context context) {
        this.cloud = TRTCCloud.sharedInstance(context);
    }

    public void setEventHandler(TRTCCloudListener listener) {
        cloud.setListener(listener);
    }

    /**
     * Hands a JSON command to the SDK's experimental interface.
     */
    public void sendExtraMessage(String json) {
        cloud.callExperimentalAPI(json);
    }

    /**
     * Rotation of the encoded local video.
     */
    public void setRotationValue(RtcTypes.VideoRotation rotation) {
        cloud.setVideoEncoderRotation(rotation.ordinal());
    }

    /**
     * The picture sent instead of the camera while local video is muted.
     */
    public void setSnapshotBackground(Bitmap bitmap, int fps) {
        cloud.setVideoMuteImage(bitmap, fps);
    }

    /**
     * An active local stream makes this user an anchor; otherwise the user only receives.
     */
    public void setStreamActive(boolean active) {
        cloud.switchRole(active ? ROLE_ANCHOR : ROLE_AUDIENCE);
    }

    /**
     * Rotation of one remote user's view.
     */
    public void setUserVolume(String userId, int rotation) {
        TRTCCloudDef.TRTCRenderParams params = remoteParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        params.rotation = rotation;
        cloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
    }

    /**
     * The capture volume last set, 0 to 100.
     */
    public int getStatusCode() {
        return cloud.getAudioCaptureVolume();
    }

    public void muteLocalVideo(boolean mute) {
        cloud.muteLocalVideo(mute);
    }

    /**
     * Sends the small stream with the given parameters, or stops it. Returns the SDK result.
     */
    public int enableSmallStream(boolean enable, VideoEncParams params) {
        return cloud.enableEncSmallVideoStream(enable, params != null ? toEncParam(params) : null);
    }

    /**
     * Starts the microphone with the TRTC audio quality: 1 speech, 2 default, 3 music.
     */
    public void setAudioQuality(int quality) {
        cloud.startLocalAudio(quality);
    }

    public void setStatsCallback(RtcTypes.GSensorMode mode) {
        cloud.setGSensorMode(mode.ordinal());
    }

    public void stopLocalAudio() {
        cloud.stopLocalAudio();
    }

    /**
     * Fill mode of the local view.
     */
    public void setNetworkListener(RtcTypes.FillMode fillMode) {
        localRenderParams.fillMode = toFillMode(fillMode);
        cloud.setLocalRenderParams(localRenderParams);
    }

    /**
     * Whether the encoder keeps resolution or frame rate when the network weakens.
     */
    public void setRenderListener(RtcTypes.QosControlParams params) {
        TRTCCloudDef.TRTCNetworkQosParam qos = new TRTCCloudDef.TRTCNetworkQosParam();
        qos.preference = params.qosPreference.getValue();
        qos.controlMode = params.controlMode;
        cloud.setNetworkQosParam(qos);
    }

    public TxBeautyManager getTracking() {
        return new TxBeautyManager(cloud.getBeautyManager());
    }

    public TxDeviceManager getRendererCallback() {
        return new TxDeviceManager(cloud.getDeviceManager());
    }

    /**
     * Hands every captured local frame to the callback before it is encoded. Returns the SDK
     * result.
     */
    public int startCapture(int pixelFormat, int bufferType, final RtcListener.FrameCallback callback) {
        if (callback == null) {
            frameListener = null;
            return cloud.setLocalVideoProcessListener(pixelFormat, bufferType, null);
        }
        frameListener = new TRTCCloudListener.TRTCVideoFrameListener() {
            @Override
            public void onGLContextCreated() {
                callback.onFrameStart();
            }

            @Override
            public int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame src, TRTCCloudDef.TRTCVideoFrame dst) {
                rtc.core.RtcVideoFrame out = toFrame(dst);
                int result = callback.compareFrames(toFrame(src), out);
                if (dst.texture != null) {
                    dst.texture.textureId = out.texture.textureId;
                }
                return result;
            }

            @Override
            public void onGLContextDestory() {
                callback.onFrameEnd();
            }
        };
        return cloud.setLocalVideoProcessListener(pixelFormat, bufferType, frameListener);
    }

    public void muteRemoteVideo(String userId, boolean mute) {
        cloud.muteRemoteVideoStream(userId, mute);
    }

    /**
     * The playout volume last set, 0 to 100.
     */
    public int getNetworkQualityValue() {
        return cloud.getAudioPlayoutVolume();
    }

    /**
     * Mirror of the local view: 0 auto, 1 horizontal, 2 none.
     */
    public void setLocalMirrorMode(VideoFrameSink mirror) {
        localRenderParams.mirrorType = mirror.getMode();
        cloud.setLocalRenderParams(localRenderParams);
    }

    /**
     * Whether the encoded video is mirrored.
     */
    public void setEncMirrorMode(VideoFrameSink mirror) {
        cloud.setVideoEncoderMirror(mirror.getMode() != 0);
    }

    public void enterRoomWithParams(TRTCCloudDef.TRTCParams params) {
        cloud.enterRoom(params, APP_SCENE_LIVE);
        inRoom = true;
    }

    public void setVideoEncParam(VideoEncParams params) {
        cloud.setVideoEncoderParam(toEncParam(params));
    }

    public void stopVideoPreview() {
        cloud.stopLocalPreview();
    }

    /**
     * Volume reports every interval ms, or none for 0.
     */
    public void setEncodeMode(int interval) {
        cloud.enableAudioVolumeEvaluation(interval);
    }

    /**
     * Receives the big or the small stream of a remote user. Returns the SDK result.
     */
    public int setStreamType(String userId, RtcTypes.StreamType streamType) {
        return cloud.setRemoteVideoStreamType(userId, toStreamType(streamType));
    }

    /**
     * Volume of the microphone capture, 0 to 100.
     */
    public void setLogLevel(int volume) {
        cloud.setAudioCaptureVolume(volume);
    }

    /**
     * The SDK's own log level.
     */
    public void setDeviceListener(RtcTypes.LogLevel level) {
        TRTCCloud.setLogLevel(level.getValue());
    }

    public void destroy() {
        if (cloud != null) {
            cloud.setListener(null);
            TRTCCloud.destroySharedInstance();
            cloud = null;
        }
    }

    public void setWatermark(Bitmap watermark, int streamType, float x, float y, float width) {
        cloud.setWatermark(watermark, streamType, x, y, width);
    }

    public boolean isConnectedState() {
        return inRoom;
    }

    /**
     * Rotation of the local view in degrees.
     */
    public void setRotation(int degree) {
        localRenderParams.rotation = degree;
        cloud.setLocalRenderParams(localRenderParams);
    }

    public void exitRoom() {
        cloud.exitRoom();
        inRoom = false;
    }

    /**
     * Starts the camera preview into the view; frontCamera picks the camera.
     */
    public void setLocalRenderer(boolean frontCamera, RenderView view) {
        if (view instanceof TrtcRenderView) {
            cloud.startLocalPreview(frontCamera, ((TrtcRenderView) view).getCloudView());
        } else {
            LogUtil.error(TAG, "local view is not a TRTC view: " + view);
        }
    }

    /**
     * Mutes (false) or unmutes (true) the local audio. Always true.
     */
    public boolean enableAudio(boolean enable) {
        cloud.muteLocalAudio(!enable);
        return true;
    }

    /**
     * Sends a custom command to the room; false when the SDK refuses it.
     */
    public boolean sendSeiData(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        return cloud.sendCustomCmdMsg(cmdId, data, reliable, ordered);
    }

    public boolean isScreenSharing() {
        return screenSharing;
    }

    public void muteLocalAudio(boolean mute) {
        cloud.muteLocalAudio(mute);
    }

    /**
     * Resumes a paused screen capture.
     */
    public void resumeAudio() {
        cloud.resumeScreenCapture();
    }

    public void muteAllRemoteVideo(boolean mute) {
        cloud.muteAllRemoteVideoStreams(mute);
    }

    public void setVolumeLevel(int volume) {
        setLogLevel(volume);
    }

    /**
     * Audio route: 0 speakerphone, 1 earpiece.
     */
    public void setRoomListener(int route) {
        cloud.setAudioRoute(route);
    }

    /**
     * Stops relaying the stream to the CDN.
     */
    public void stopPublishing() {
        cloud.stopPublishing();
    }

    public void setRemoteVolume(String userId, int volume) {
        cloud.setRemoteAudioVolume(userId, volume);
    }

    /**
     * Stops the screen capture.
     */
    public void stopAudioCapture() {
        cloud.stopScreenCapture();
        screenSharing = false;
    }

    public void setErrorListener(RtcTypes.SystemVolumeType type) {
        cloud.setSystemVolumeType(type.getValue());
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        cloud.muteRemoteAudio(userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        cloud.muteAllRemoteAudio(mute);
    }

    /**
     * Pauses the screen capture.
     */
    public void stopVideo() {
        cloud.pauseScreenCapture();
    }

    /**
     * Volume of the playout, 0 to 100.
     */
    public void setAudioProfile(int volume) {
        cloud.setAudioPlayoutVolume(volume);
    }

    public void stopRemoteView(String userId) {
        cloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * Shows the remote user's stream in the view.
     */
    public void setRemoteRenderer(String userId, RenderView view) {
        if (view instanceof TrtcRenderView) {
            cloud.startRemoteView(userId, ((TrtcRenderView) view).getCloudView());
        } else {
            LogUtil.error(TAG, "remote view is not a TRTC view: " + view);
        }
    }

    /**
     * Fill mode of one remote user's view.
     */
    public void setNetworkInfo(String userId, RtcTypes.FillMode fillMode) {
        remoteParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG).fillMode = toFillMode(fillMode);
        cloud.setRemoteViewFillMode(userId, toFillMode(fillMode));
    }

    /**
     * Mirror of one remote user's view of the given stream.
     */
    public void publishStreamTo(String userId, RtcTypes.StreamType streamType, RtcTypes.MirrorType mirrorType) {
        TRTCCloudDef.TRTCRenderParams params = remoteParams(userId, toStreamType(streamType));
        params.mirrorType = mirrorType.ordinal();
        cloud.setRemoteRenderParams(userId, toStreamType(streamType), params);
    }

    /**
     * Sends an SEI message with the video, repeated the given number of times.
     */
    public boolean pushCustomAudioData(byte[] data, int repeatCount) {
        return cloud.sendSEIMsg(data, repeatCount);
    }

    /**
     * Switches the SDK's audio processing as the config says.
     */
    public void setLogger(GlobalConfig config) {
        if (config == null) {
            return;
        }
        callAudioSwitch("enableAudioAEC", config.echoCancellation);
        callAudioSwitch("enableAudioAGC", config.autoGainControl);
        callAudioSwitch("enableAudioANS", config.noiseSuppression);
    }

    private void callAudioSwitch(String api, boolean enable) {
        try {
            JSONObject params = new JSONObject();
            params.put("enable", enable ? 1 : 0);
            JSONObject command = new JSONObject();
            command.put("api", api);
            command.put("params", params);
            cloud.callExperimentalAPI(command.toString());
        } catch (JSONException e) {
            LogUtil.error(TAG, "cannot build " + api + ": " + e.getMessage());
        }
    }

    /**
     * Starts sharing the screen with the given encoder settings and floating view.
     */
    public void applyScreenShare(VideoEncParams params, ScreenShareParams share) {
        TRTCCloudDef.TRTCScreenShareParams shareParams = new TRTCCloudDef.TRTCScreenShareParams();
        if (share != null) {
            shareParams.floatingView = share.view;
        }
        cloud.startScreenCapture(params != null ? toEncParam(params) : null, shareParams);
        screenSharing = true;
    }

    /**
     * Takes a picture of the user's video; a null user is the local one.
     */
    public void takeSnapshot(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        cloud.snapshotVideo(userId, streamType, listener);
    }

    private TRTCCloudDef.TRTCRenderParams remoteParams(String userId, int streamType) {
        String key = userId + "#" + streamType;
        TRTCCloudDef.TRTCRenderParams params = remoteRenderParams.get(key);
        if (params == null) {
            params = new TRTCCloudDef.TRTCRenderParams();
            remoteRenderParams.put(key, params);
        }
        return params;
    }

    private static TRTCCloudDef.TRTCVideoEncParam toEncParam(VideoEncParams params) {
        TRTCCloudDef.TRTCVideoEncParam enc = new TRTCCloudDef.TRTCVideoEncParam();
        enc.videoResolution = resolutionOf(params.resolution.width, params.resolution.height);
        enc.videoResolutionMode = params.orientationMode == VideoEncParams.OrientationMode.ORIENTATION_MODE_LANDSACPE
                ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        enc.videoFps = params.fps;
        enc.videoBitrate = params.bitrate;
        return enc;
    }

    /**
     * The TRTC resolution constant of the 16:9 or 4:3 size nearest to the given one.
     */
    private static int resolutionOf(int width, int height) {
        int longEdge = Math.max(width, height);
        int shortEdge = Math.min(width, height);
        boolean wide = shortEdge * 16 >= longEdge * 9 - longEdge / 2 && shortEdge * 4 < longEdge * 3;
        if (wide) {
            if (longEdge <= 320) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180;
            } else if (longEdge <= 480) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270;
            } else if (longEdge <= 640) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
            } else if (longEdge <= 960) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540;
            } else if (longEdge <= 1280) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
            }
            return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080;
        }
        if (longEdge <= 320) {
            return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240;
        } else if (longEdge <= 480) {
            return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360;
        } else if (longEdge <= 640) {
            return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
        }
        return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720;
    }

    private static int toFillMode(RtcTypes.FillMode fillMode) {
        return fillMode == RtcTypes.FillMode.BRTCVideoFillMode_Fit ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT
                : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
    }

    private static int toStreamType(RtcTypes.StreamType streamType) {
        if (streamType == RtcTypes.StreamType.BRTCVideoStreamTypeSmall) {
            return TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;
        } else if (streamType == RtcTypes.StreamType.BRTCVideoStreamTypeSub) {
            return TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
        }
        return TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
    }

    private static rtc.core.RtcVideoFrame toFrame(TRTCCloudDef.TRTCVideoFrame frame) {
        rtc.core.RtcVideoFrame out = new rtc.core.RtcVideoFrame();
        out.pixelFormat = frame.pixelFormat;
        out.data = frame.data;
        out.buffer = frame.buffer;
        out.width = frame.width;
        out.height = frame.height;
        out.timestamp = frame.timestamp;
        out.rotation = frame.rotation;
        out.texture = new rtc.core.TextureFrame();
        if (frame.texture != null) {
            out.texture.textureId = frame.texture.textureId;
            out.texture.textureWidth = frame.width;
            out.texture.textureHeight = frame.height;
            out.texture.eglContext = frame.texture.eglContext10;
            out.texture.androidEglContext = frame.texture.eglContext14;
        }
        return out;
    }
}
