/*
 * Declares the abstract surface of the RTC engine. The static getInstance and destroy hand off to
 * RtcEngineImpl, and every other member is an abstract operation covering room connection, local
 * and remote audio and video, screen capture, messaging, watermarks and logging. Beauty and device
 * control are reached through getBeautyManager and getDeviceManager, which return this package's
 * BeautyController and DeviceManager interfaces. Parameters use the nested enums and holder
 * classes of RtcTypes, so value codes and defaults live there rather than here.
 */
package rtc.core;

import android.content.Context;
import android.graphics.Bitmap;

import app.rtc.error.ErrorListener;

public abstract class RtcEngine {
    /**
     * Delegates creation to RtcEngineImpl.getOrCreate.
     */
    public static RtcEngine getInstance(Context appContext) {
        return RtcEngineImpl.getOrCreate(appContext);
    }

    public static void destroy() {
        RtcEngineImpl.destroy();
    }
    public abstract void setLocalView(RtcListener listener);
    //设置日志目录
    public abstract void setLogDirPath(String path);
    public abstract void setVideoRenderParams(RtcTypes.VideoRenderParams params);
    //设置音频质量
    public abstract void startLocalAudio(RtcTypes.AudioQuality quality);
    //设置回调监听器
    public abstract void setListener(ErrorListener listener);
    //设置日志打印登记
    public abstract void setLogLevel(RtcTypes.LogLevel level);
    public abstract void setConnectParams(RtcTypes.ConnectParams params);
    //调用实验性接口
    public abstract void callExperimentalAPI(String json);
    //退出房间
    public abstract void exitRoom();
    //停止本地音频
    public abstract void stopLocalAudio();
    //停止预览画面
    public abstract void stopLocalPreview();
    //是否开启预览
    public abstract void enableLocalPreview(boolean enable);
    /**
     * QosControlParams pairs a QosPreference with a raw int control mode; the QosControlMode enum
     * has no getter, so that int is not typed as an enum.
     */
    public abstract void setQosControlParams(RtcTypes.QosControlParams params);
    //设置设采集的旋转角度
    public abstract void setVideoEncoderRotation(RtcTypes.VideoRotation rotation);

    /**
     * muteAllRemoteVideoStreams takes true to mute, while enableLocalAudio takes true to enable, so the flags
     * are opposite in sense.
     */
    public abstract void muteAllRemoteVideoStreams(boolean mute);
    public abstract void enableLocalAudio(boolean enable);

    public abstract int startRemoteView(int first, int second, RtcListener.FrameCallback callback);
    //播放指定userID号的远端视频流
    public abstract void startRemoteVideo(String userId, RtcTypes.StreamType streamType, RtcTypes.VideoRenderParams params);
    //停止播放指定userID号的远端视频流
    public abstract void stopRemoteView(String userId, RtcTypes.StreamType streamType);
    /**
     * StreamType codes are Big 0, Small 1 and Sub 2, available through getValue.
     */
    public abstract int setRemoteVideoStreamType(String userId, RtcTypes.StreamType streamType);
    public abstract void stopScreenCapture();
    /**
     * muteLocalVideo and muteLocalAudio mute the local video and audio. muteRemoteAudio and
     * muteRemoteVideoStream act on one userId.
     */
    public abstract void muteLocalVideo(boolean mute);
    public abstract void muteRemoteAudio(String userId, boolean mute);
    public abstract void muteLocalAudio(boolean mute);
    public abstract void muteRemoteVideoStream(String userId, boolean mute);
    public abstract void setRemoteStreamVolumeType(String userId, RtcTypes.StreamType streamType, RenderView view);
    public abstract void startLocalPreview(boolean enabled, RenderView view);
    /**
     * Typed by the RtcTypes enum and returns nothing, whereas DeviceManager.setSystemVolumeType
     * returns an int result.
     */
    public abstract void setSystemVolumeType(RtcTypes.SystemVolumeType type);
    public abstract void setAudioPlayoutVolume(int volume);
    public abstract void pauseScreenCapture();
    public abstract void resumeScreenCapture();
    public abstract void setConsoleEnabled(boolean enabled);
    public abstract void setBitrate(int bitrate);
    public abstract void setRemoteAudioVolume(String userId, int volume);

    /**
     * A VideoEncodeParams built with its no-arg constructor describes 400 to 640 width, minimum
     * height 360, 15 fps, portrait.
     */
    public abstract int enableEncSmallVideoStream(boolean enable, RtcTypes.VideoEncodeParams params);
    /**
     * Takes a raw int, unlike DeviceManager.setAudioRoute, which takes RtcTypes.AudioMode;
     * AudioMode.getValue gives 0 for speakerphone and 1 for earpiece.
     */
    public abstract void setAudioRoute(int mode);

    public abstract void updateRemoteView(String userId, RenderView view, RtcTypes.StreamType streamType);

    public abstract void snapshotRemoteView(String userId, RtcTypes.StreamType streamType, RtcListener.SnapshotCallback callback);

    public abstract void setVideoEncodeParams(RtcTypes.VideoEncodeParams params);
    public abstract void startScreenCapture(RtcTypes.VideoEncodeParams params, RtcTypes.ViewHolder viewHolder);

    public abstract boolean sendSeiMsg(byte[] data, int repeatCount);
    public abstract boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered);

    public abstract int getSdkType();

    /**
     * BeautyController is implemented in this package by BeautyManagerImpl, which clamps both
     * levels to 0..1.
     */
    public abstract BeautyController getBeautyManager();
    public abstract void setBeautyStyle(int style);
    public abstract void setGSensorMode(RtcTypes.GSensorMode mode);

    public abstract String getVersion();
    public abstract void setWatermarkImage(Bitmap image, int type);
    public abstract void setWatermarkImageAt(Bitmap image, int type, float x, float y, float width);
    public abstract int getCurrentState();
    public abstract DeviceManager getDeviceManager();

}
