/*
 * Declares the full set of engine operations: joining and leaving a room, local and remote audio
 * and video control, publishing, screen capture, custom audio and SEI messages, listeners, and
 * teardown. BaseRtcEngine implements this interface but supplies only destroy, so a concrete
 * engine must implement every other method here.
 */
package app.jaltavia;

import android.graphics.Bitmap;

import rtc.config.GlobalConfig;
import rtc.config.ScreenShareParams;
import rtc.config.VideoEncParams;

import androidx.annotation.NonNull;

import rtc.core.RenderView;
import rtc.core.RtcListener;
import rtc.core.RtcTypes;

public interface RtcEngineApi {
    int getStatus();

    void setAudioPlayoutVolume(int volume);
    void callExperimentalAPI(String json);

    void setLogLevel(int level);
    void setSystemVolumeType(RtcTypes.SystemVolumeType type);
    void startLocalAudio(RtcTypes.AudioQuality quality);
    void setCameraId(@NonNull String cameraId);
    void muteLocalVideo(boolean muted);
    void muteAllRemoteVideoStreams(boolean mute);
    void muteLocalAudio(boolean mute);
    void setGSensorMode(RtcTypes.GSensorMode mode);
    void setEncodeMode(int mode);
    void setLocalMirror(boolean enable);
    void setAudioRoute(RtcTypes.AudioMode mode);
    void leaveRoom();
    void resumeScreenCapture();
    void setFilterName(String name);
    void setSnapshotBackground(Bitmap bitmap, int mode);
    void setVolume(int volume);

    void stopLocalAudio();
    void stopPreview();

    int enableEncSmallVideoStream(boolean enable, VideoEncParams videoEncParams);
    void stopPublish();

    /**
     * streamType is an int here but an RtcTypes.StreamType in subscribeWithView,
     * setRemoteVideoStreamType and publishStreamTo.
     */
    void setRemoteView(String userId, int streamType, RenderView view);
    void setLocalView(boolean reCreate, RenderView view);
    void subscribeStream(String userId, RtcListener.SnapshotCallback callback);
    void muteRemoteVideoStream(String userId, boolean mute);
    void setUserVolume(String userId, int volume);
    void subscribeWithView(String userId, RenderView view, RtcTypes.StreamType streamType);

    boolean isConnected();
    void joinRoom(RtcTypes.ConnectParams params);

    int setRemoteVideoStreamType(String userId, RtcTypes.StreamType streamType);

    void publishStreamTo(String url, RtcTypes.StreamType streamType, RtcTypes.MirrorType mirrorType);

    int getNetworkQuality();

    boolean sendSeiMessage(int repeatCount, byte[] data, boolean urgent, boolean sendImmediately);
    void stopRemoteView(String userId, int streamType);
    void setVideoEncoderRotation(RtcTypes.VideoRotation videoRotation);
    void setNetworkListener(RtcTypes.FillMode fillMode);
    void muteRemoteAudio(String userId, boolean muted);
    void setDeviceListener(RtcTypes.LogLevel level);
    void setNetworkQosParam(RtcTypes.QosControlParams params);
    void setVideoEncoderParam(VideoEncParams params);
    void setVideoRotation(int rotation);
    int startVideoCapture(int videoType, int videoSubType, RtcListener.FrameCallback callback);
    void pauseScreenCapture();
    boolean enableAudio(boolean enable);
    void stopScreenCapture();
    void setMuteAll(boolean mute);
    boolean pushCustomAudio(byte[] audio, int length);
    void setNetworkInfo(String userId, RtcTypes.FillMode fillMode);
    void setEventListener(RtcListener listener);
    void setStreamCallback(VideoFrameSink sink);
    void setLogger(GlobalConfig globalConfig);
    void setRemoteAudioVolume(String userId, int volume);
    void startScreenCapture(VideoEncParams videoEncParams, ScreenShareParams screenShareParams);
    void setWatermark(Bitmap watermark, int level, float size, float scale, float margin);
    boolean isScreenSharing();
    /**
     * BaseRtcEngine's destroy stops its heartbeat timer and network monitor, resets the report
     * sequence and ends its worker thread; a subclass that overrides destroy has to call
     * super.destroy() to keep that teardown.
     */
    void destroy();
}
