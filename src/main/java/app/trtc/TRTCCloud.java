/*
 * Abstract client API over audio and video streams: createInstance delegates to TRTCCloudImpl.H1
 * with an Android Context, and destroySharedInstance delegates to TRTCCloudImpl.A. All of the
 * class's own instance methods are abstract and take user ids, integer stream types,
 * TXCloudVideoView targets or TRTCCloudDef parameter objects; many are marked @Deprecated, some
 * beside a non-deprecated overload. The static logging setters forward their arguments to TXCLog,
 * and setLogListener wraps an app's LogCallback in a LogForwarder before registering it there.
 * FloatRect and ProgressCallback are the small types taken by sendSEIMessage and
 * sendFileWithProgress.
 */
package app.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.audio.AudioDeviceManager;
import app.beauty.BeautyManager;
import app.device.DeviceManager;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.basic.util.TXCCommonUtil;
import com.tencent.liteav.trtc.impl.TRTCCloudImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.ref.WeakReference;

public abstract class TRTCCloud {

    /**
     * The listener is a TRTCCloudListener subclass; since every hook there has an empty body, only
     * the callbacks it overrides have any effect.
     */
    public abstract void setListener(TRTCCloudListener listener);
    public abstract void setListenerHandler(Handler listenerHandler);
    public abstract void setRemoteStreamListener(TRTCCloudDef.i_2 streamMonitor);
    public abstract void startLocalPreview(boolean frontCamera, TXCloudVideoView view);

    public abstract void stopLocalPreview();

    public abstract void setVideoEncoderParam(
            TRTCCloudDef.l_2 encParam);

    @Deprecated
    public abstract void setAudioEncoderParam(
            TRTCCloudDef.l_2 encParam, TRTCCloudDef.h_2 streamParam);

    @Deprecated
    public abstract void setLocalViewSize(int width, int height);

    @Deprecated
    public abstract void setLocalViewFillMode(final int mode);

    /**
     * Unlike most setters here it returns an int, which is the only result the caller receives
     * directly.
     */
    public abstract int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.l_2 smallVideoEncParam);

    public abstract void setLocalViewRotation(int rotationAngle);

    @Deprecated
    public abstract void switchCamera();

    @Deprecated
    public abstract boolean isFrontCamera();

    public abstract void enableAudioAGC(boolean enable);

    public abstract void enableAudioANS(boolean enable);

    /**
     * Takes a stream type, as sendVideoData does, whereas sendCustomAudioFrame takes only the
     * frame.
     */
    public abstract void sendCustomVideoFrame(int streamType, TRTCCloudDef.TRTCVideoFrame customFrame);

    public abstract void sendCustomAudioFrame(TRTCCloudDef.TRTCAudioFrame customFrame);

    public abstract void enableAudioEarMonitoring(boolean enable);

    public abstract void startLocalRecording(TRTCCloudDef.TRTCLocalRecordingParams params);

    @Deprecated
    public abstract void stopLocalRecording();

    @Deprecated
    public abstract void setCdnMixConfig(TRTCCloudDef.a_2 config);

    public abstract void setVideoMuteImage(Bitmap image, int fps);

    /**
     * enterRoom returns an int while exitRoom returns nothing; TRTCCloudListener declares
     * onEnterRoom and onExitRoom hooks that each receive a result code and a message.
     */
    public abstract int enterRoom(final TRTCCloudDef.b_2 params);

    public abstract void exitRoom();

    public abstract void setUserSig(final String userSig);

    public abstract void setNetworkType(final int type);

    public abstract void startPublishing(final String steamId, final int streamType);

    public abstract void stopPublishing();

    public abstract void startPublishCDNStream(final TRTCCloudDef.TRTCPublishCDNParam param);

    public abstract void stopPublishCDNStream();

    public abstract void setSystemVolumeType(int streamType);

    /**
     * This overload is deprecated and returns a boolean; the int overload further down returns
     * nothing.
     */
    @Deprecated
    public abstract boolean enableAudioVolumeEvaluation(boolean enable);

    public abstract void stopAudioRecording();

    @Deprecated
    public abstract void enableDebugLog(boolean enable);

    @Deprecated
    public abstract void setVideoRotation(int rotation);

    @Deprecated
    public abstract void setVideoMirror(boolean isMirror);

    @Deprecated
    public abstract void setAudioEncoderMode(final int mode);

    @Deprecated
    public abstract void setSystemVolume(final int volumeType);

    @Deprecated
    public abstract void setVideoFps(int fps);

    @Deprecated
    public abstract void setVideoResolution(int videoResolution);

    @Deprecated
    public abstract void setCameraZoom(float factor);

    public abstract void setGSensorMode(int mode);

    public abstract void enableAudioEffect(boolean enable);

    public abstract BeautyManager getBeautyManager();

    public abstract AudioDeviceManager getAudioDeviceManager();

    public abstract DeviceManager getDeviceManager();

    public abstract int getSDKVersionCode();

    @Deprecated
    public abstract void setAudioVolume(int volume);

    /**
     * Remote views are addressed by user id plus stream type here and in stopRemoteView, while the
     * deprecated updateRemoteView overload omits the stream type.
     */
    public abstract void startRemoteView(final String userId, final int streamType, final TXCloudVideoView view);

    public abstract void stopRemoteView(final String userId, final int streamType);

    public abstract void pausePush(boolean pause, boolean enable);

    @Deprecated
    public abstract void resumePush();

    public abstract void pause();

    public abstract void resume();

    /**
     * Declared void, so a snapshot can only reach the caller through the BitmapCallback's
     * onSnapshot.
     */
    public abstract void snapshotVideo(String userId, int streamType, TRTCCloudListener.BitmapCallback bitmapCallback);

    public abstract void enableCustomVideoCapture(boolean enable);

    public abstract void startCustomVideoRender(int streamType, TRTCCloudDef.l_2 encParam, TRTCCloudDef.h_2 renderParam);

    public abstract void stopCustomVideoRender();

    public abstract void setBeautyLevel(int beautyLevel);

    public abstract void switchRole(final TRTCCloudDef.g_2 role);

    /**
     * This overload takes an app id, user id and signature, and the deprecated one below takes
     * nothing; TRTCCloudListener.onSpeedTestResult receives a result with finished and total
     * counts.
     */
    public abstract void startSpeedTest(int sdkAppId, String userId, String userSig);

    @Deprecated
    public abstract void startSpeedTest();

    public abstract void stopSpeedTest();

    public abstract void setGreenScreenFile(String filePath, boolean loop);

    @Deprecated
    public abstract void selectMotionTmpl(String motionTmplPath);

    public abstract void muteRemoteVideoStream(String userId, boolean mute);

    @Deprecated
    public abstract void stopAllRemoteView();

    @Deprecated
    public abstract void setSpeedLimit(int speedLimit);

    @Deprecated
    public abstract void stopAudioRecord();

    @Deprecated
    public abstract void setAudioChangerType(int changerType);

    @Deprecated
    public abstract void setAudioReverbType(int reverbType);

    @Deprecated
    public abstract void setAudioCaptureVolume(int volume);

    @Deprecated
    public abstract int getSpeakerVolume(int volume);

    public abstract void setNetworkQuality(TRTCCloudDef.f_2 localQuality, int remoteQuality);

    public abstract void sendSEIMessage(String playUrl, FloatRect region);

    @Deprecated
    public abstract int getVideoBitrate(int quality);

    public abstract long getServerTime();

    @Deprecated
    public abstract void updateRemoteView(String userId, TXCloudVideoView view);

    public abstract void updateRemoteView(String userId, int streamType, TXCloudVideoView view);

    @Deprecated
    public abstract void setRemoteViewFillMode(String userId, final int mode);

    @Deprecated
    public abstract void setRemoteViewRotation(String userId, final int rotation);

    @Deprecated
    public abstract void setAudioCaptureDevice(String deviceName);

    /**
     * The int overload of enableAudioVolumeEvaluation; TRTCCloudListener.onUserVoiceVolume
     * receives a list of TRTCVolumeInfo plus a total volume.
     */
    public abstract void enableAudioVolumeEvaluation(int interval);

    @Deprecated
    public abstract void setEncoderRotation(int rotation);

    @Deprecated
    public abstract void setBitrate(int bitrate);

    @Deprecated
    public abstract void setEncoderResolution(int resolution);

    @Deprecated
    public abstract void setEncoderFps(int fps);

    @Deprecated
    public abstract void setEncoderMinBitrate(int bitrate);

    public abstract void setRemoteVideoStreamType(String userId, int streamType);

    @Deprecated
    public abstract boolean isEnableAutoVolumeAdjust();

    public abstract void setAllAudioEffects(TRTCCloudDef.k_2 effectParam);

    public abstract void setWatermark(Bitmap watermark, int streamType, float x, float y, float width);

    @Deprecated
    public abstract void setVideoEncodeGop(int gop);

    @Deprecated
    public abstract void setCaptureGravity(int gravity);

    public abstract void setVideoQuality(int quality, final boolean adjustResolution);

    public abstract void enableBlackStream(boolean enable);

    public abstract void setReverbType(int reverbType);

    @Deprecated
    public abstract boolean isMicrophoneMuted();

    public abstract void setVoiceChangerType(int changerType);

    public abstract void setSecondaryCameraRenderView(TXCloudVideoView view);

    @Deprecated
    public abstract void setUserDefinedRecordId(String recordId);

    @Deprecated
    public abstract boolean isUserVideoMuted(String userId);

    @Deprecated
    public abstract void sendFileWithProgress(String fileUri, ProgressCallback callback);

    @Deprecated
    public abstract boolean isLocalPreviewing();

    public abstract void setSystemVolumeDecibel(int volume);

    @Deprecated
    public abstract void setLocalViewRect(int x, int y, int width, int height);

    @Deprecated
    public abstract void startRemoteSubStreamView(String userId, TXCloudVideoView view);

    @Deprecated
    public abstract void setRemoteRenderMode(String userId, int mode);

    @Deprecated
    public abstract void setRemoteStreamMode(String userId, int mode);

    public abstract void setAppInfo(String appInfo);

    /**
     * Takes a stream type instead of a flag and returns an int, unlike muteRemoteVideoStream,
     * which takes a boolean and returns nothing.
     */
    public abstract int muteRemoteAudio(final String userId, int streamType);

    public abstract void muteAllRemoteAudio(boolean mute);

    @Deprecated
    public abstract int getRemoteAudioVolume(final String userId);

    /**
     * Declared as a pair: createSubCloud returns a TRTCCloud and destroySubCloud takes a
     * TRTCCloud.
     */
    public abstract TRTCCloud createSubCloud();

    public abstract void destroySubCloud(TRTCCloud cloud);

    @Deprecated
    public abstract void setAudioQuality(final int audioQuality);

    @Deprecated
    public abstract void setVideoEncResolution(int width, int height);

    public abstract void muteLocalVideo(boolean mute);

    public abstract int startMusic(TRTCCloudDef.b_2 param);

    public abstract int getNetworkState();

    public abstract void adjustLocalVideoLinePreference(TRTCCloudDef.l_2 config);

    @Deprecated
    public abstract void setScreenCaptureBg(Bitmap bitmap);

    /**
     * Mutable rectangle in float coordinates; all four fields are public and start at 0 until the
     * constructor sets them.
     */
    public static class FloatRect {

        public float left = 0;
        public float top = 0;
        public float right = 0;
        public float bottom = 0;

        /**
         * Arguments come in the order left, right, top, bottom, which differs from the field
         * order; new FloatRect(0.1f, 0.9f, 0.2f, 0.8f) sets left 0.1, right 0.9, top 0.2 and
         * bottom 0.8.
         */
        public FloatRect(float left, float right, float top, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Adapter registered with TXCLog through its a_2 interface; it holds at most one LogCallback
     * and drops log lines while none is set.
     */
    public static class LogForwarder implements TXCLog.a_2 {
        private TRTCCloudListener.LogCallback callback = null;

        public LogForwarder() {
            callback = null;
        }

        public void setCallback(TRTCCloudListener.LogCallback cb) {
            callback = cb;
        }

        /**
         * Reorders the arguments for the app: log text first, then level, and the tag goes into
         * onLog's module parameter. Once setCallback(null) has run, lines are discarded.
         */
        @Override
        public void a(int level, String tag, String log) {
            if (callback != null) {
                callback.onLog(log, level, tag);
            }
        }
    }

    /**
     * Deprecated callback taken by sendFileWithProgress: onProgress carries bytes sent and total
     * as longs, while onSuccess reports the size as an int.
     */
    @Deprecated
    public interface ProgressCallback {
        void onSuccess(int fileSize);

        void onFailure(int errorCode);

        void onProgress(long sendBytes, long total);
    }

    /**
     * Held weakly, so this field alone does not keep a TRTCCloud reachable; get() returns null
     * once the instance has been collected.
     */
    public static WeakReference<TRTCCloud> instance;

    /**
     * The forwarder last passed to TXCLog.n, or null; setLogListener replaces it on every call.
     */
    private static LogForwarder logForwarder;

    @Deprecated
    public abstract void sendVideoFrame(TRTCCloudDef.TRTCVideoFrame videoFrame);

    @Deprecated
    public abstract void setRenderMode(int mode);

    /**
     * Static entry points that delegate to TRTCCloudImpl and TXCCommonUtil and pass their results
     * through unchanged.
     */
    public static void destroySharedInstance() {
        TRTCCloudImpl.A();
    }

    public static TRTCCloud createInstance(Context context) {
        return TRTCCloudImpl.H1(context);
    }

    public static String getSDKVersion() {
        return TXCCommonUtil.s();
    }

    /**
     * Each logging setter passes its argument straight to a TXCLog method and keeps no state in
     * this class.
     */
    public static void setConsoleLogEnabled(boolean enabled) {
        TXCLog.l(enabled);
    }

    public static void setLogLevel(int level) {
        TXCLog.m(level);
    }

    public static void setLogDirectory(String path) {
        TXCLog.p(path);
    }

    public static void setFileLogEnabled(boolean enabled) {
        TXCLog.o(enabled);
    }

    /**
     * Takes keyFrame as an int, whereas sendVideoData takes it as a boolean.
     */
    public abstract boolean sendCustomSEI(byte[] data, int keyFrame);

    /**
     * Order matters: the old forwarder's callback is cleared first, so it stops forwarding even if
     * TXCLog still holds it, and a new forwarder is built only for a non-null callback. Passing
     * null leaves the field null and hands null to TXCLog.n. Example: calling with callback A and
     * then B leaves the first forwarder with no callback and registers a second one wrapping B.
     */
    public static void setLogListener(TRTCCloudListener.LogCallback logCallback) {
        if(logForwarder != null) {
            logForwarder.setCallback(null);
        }

        if(logCallback != null) {
            logForwarder = new LogForwarder();
            logForwarder.setCallback(logCallback);
        } else {
            logForwarder = null;
        }

        TXCLog.n(logForwarder);
    }

    public abstract int startLocalAudio(TRTCCloudDef.c_2 params);

    public abstract void sendLocalAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);

    public abstract void startRemoteRecord(String userId, int streamType, TRTCCloudDef.g_2 param);

    public abstract int sendAudioData(TRTCCloudDef.TRTCAudioFrame frame);

    public abstract boolean sendVideoData(int streamType, byte[] data, boolean keyFrame, boolean reliable);

    public abstract void setAudioSampleRate(int sampleRate);

    public abstract void stopCameraPreview();

    public abstract void muteLocalStreams(boolean muteAudio, boolean muteVideo);

    public abstract void setEncoderParams(TRTCCloudDef.e_2 params);

    public abstract void stopAudioMixing();

    public abstract int sendMediaDataToCloud(TRTCCloudDef.b_2 params);

    public abstract void startScreenCapture();

    public abstract void stopScreenCapture();

    /**
     * These three render and frame hooks return an int, unlike setAudioFrameListener, which
     * returns nothing.
     */
    public abstract int setRemoteVideoFrameListener(String userId, int streamType, int type, TRTCCloudListener.VideoRenderListener videoRenderListener);

    public abstract int setCustomRenderCallback(int streamType, int width, TRTCCloudListener.VideoFrameListener videoFrameListener);

    public abstract int setVideoRenderCallback(int streamType, int type, TRTCCloudListener.VideoRenderListener videoRenderListener);

    public abstract void setAudioFrameListener(TRTCCloudListener.AudioFrameListener audioFrameListener);

    @Deprecated
    public abstract boolean isEnabled(int type);

}
