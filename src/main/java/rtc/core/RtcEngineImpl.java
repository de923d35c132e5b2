/*
 * Singleton engine that forwards each call to one BRTCAdapter, which getOrCreate creates along
 * with the engine and destroy tears down. Nearly every method copies the adapter field into a
 * local and returns early (or returns -1, null or false) when it is absent; otherwise it converts
 * the arguments and delegates. The logging setters go straight to LogUtil instead. Some calls
 * reshape their input first: fill modes are narrowed to Fit or Fill, RtcTypes encode settings
 * become VideoEncParams, join parameters are pattern-checked, and custom command messages must
 * pass a per-second rate limit kept in three instance fields.
 */
package rtc.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.jaltavia.BRTCAdapter;
import app.rtc.error.ErrorListener;
import app.rtc.error.LogUtil;
import rtc.config.ScreenShareParams;
import rtc.config.VideoEncParams;

public class RtcEngineImpl extends RtcEngine {
    private static final String TAG = "BRTC-root";
    /**
     * Start of the current one-second window for sendCustomCmdMsg; zero means no message has been
     * counted yet.
     */
    private long windowStartMillis;
    /**
     * Messages admitted in the current window, set to 1 by the message that opens it.
     */
    private int messageCount;
    /**
     * Payload bytes admitted in the current window, checked against the 8000-byte cap.
     */
    private long totalBytes;
    private BRTCAdapter adapter;
    /**
     * Volatile so that a thread reading it outside the lock in getOrCreate sees a fully built
     * engine with its adapter already set.
     */
    private static volatile RtcEngineImpl instance;
    private static final Object lock = new Object();

    /**
     * Runs under the same lock as creation, so it cannot interleave with getOrCreate building a
     * new engine. The adapter is destroyed and detached before the singleton is cleared. The next
     * getOrCreate call then creates a fresh engine and adapter.
     */
    public static void destroy() {
        synchronized (lock) {
            RtcEngineImpl engine = instance;
            if (engine != null) {
                BRTCAdapter adapter = instance.adapter;
                if (adapter != null) {
                    adapter.destroy();
                    instance.adapter = null;
                }
                instance = null;
            }
        }
    }

    /**
     * Creates an adapter only when none is attached, so a repeated call keeps the existing one;
     * the log line is written in both cases.
     */
    private void initAdapter(Context context) {
        if (this.adapter == null) {
            this.adapter = new BRTCAdapter(context);
        }
        LogUtil.info(TAG, "init with adapter:" + this.adapter);
    }

    /**
     * Double-checked locking. The unlocked check keeps the common path lock-free. The second
     * check, made under the lock, stops two threads that both saw null from building two engines.
     * The adapter is attached before the engine is assigned to instance, so callers never receive
     * an engine that has not been through initAdapter.
     */
    public static RtcEngineImpl getOrCreate(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    RtcEngineImpl engine = new RtcEngineImpl();
                    engine.initAdapter(context);
                    instance = engine;
                    LogUtil.info(TAG, "init a new brtc instance");
                }
            }
        }
        return instance;
    }

    @Override
    public void setLocalView(RtcListener listener) {
        // Reading the field once into a local means that a destroy on another thread, which nulls
        // the field, cannot cause a null dereference between the check and the call. The methods
        // below use the same pattern.
        BRTCAdapter adapter = this.adapter;
        if (adapter != null && listener != null) {
            LogUtil.info(TAG, "setListener: " + listener.hashCode());
            adapter.setEventListener(listener);
        }
    }

    @Override
    public void setVideoRenderParams(RtcTypes.VideoRenderParams params) {
        BRTCAdapter adapter = this.adapter;
        if (adapter != null && params != null) {
            // Only Fit is passed through; any other fill mode, including null, becomes Fill.
            RtcTypes.FillMode mode = RtcTypes.FillMode.BRTCVideoFillMode_Fill;
            if (params.fillMode == RtcTypes.FillMode.BRTCVideoFillMode_Fit) {
                mode = RtcTypes.FillMode.BRTCVideoFillMode_Fit;
            }
            adapter.setNetworkListener(mode);
            // The rotation enum is sent as its ordinal, so reordering the VideoRotation constants
            // changes the value the adapter receives.
            adapter.setVideoRotation(params.rotation.ordinal());
        }
    }

    @Override
    public int startRemoteView(int width, int height, RtcListener.FrameCallback callback) {
        BRTCAdapter adapter = this.adapter;
        // -1 means no adapter is attached; otherwise the adapter's own result is returned.
        return adapter != null ? adapter.startVideoCapture(width, height, callback) : -1;
    }

    @Override
    public void setLogDirPath(String path) {
        Log.i(TAG, "setLogDirPath:" + path);
        // Goes to LogUtil directly, so it takes effect whether or not an adapter exists.
        LogUtil.setLogDirPath(path);
    }

    @Override
    public void setLogLevel(RtcTypes.LogLevel level) {
        Log.i(TAG, "setLogLevel:" + level);
        BRTCAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setDeviceListener(level);
        }
    }

    @Override
    public void setListener(ErrorListener listener) {
        LogUtil.setListener(listener);
    }

    @Override
    public void setQosControlParams(RtcTypes.QosControlParams params) {
        LogUtil.info(TAG, "setNetworkQosParam, param=" + params);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setNetworkQosParam(params);
    }

    @Override
    public void setRemoteAudioVolume(String userId, int volume) {
        Log.v(TAG, "setRemoteAudioVolume(userId:" + userId + ", volume:" + volume + ")");
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setRemoteAudioVolume(userId, volume);
    }

    @Override
    public void startRemoteVideo(String userId, RtcTypes.StreamType type, RtcTypes.VideoRenderParams params) {
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        RtcTypes.FillMode mode = RtcTypes.FillMode.BRTCVideoFillMode_Fill;
        // Same Fit-or-Fill narrowing as setVideoRenderParams. params is read without a null check
        // here, so callers must supply it.
        if (params.fillMode == RtcTypes.FillMode.BRTCVideoFillMode_Fit) {
            mode = RtcTypes.FillMode.BRTCVideoFillMode_Fit;
        }
        adapter.setNetworkInfo(userId, mode);
        // The rotation is passed as its enum ordinal.
        adapter.setUserVolume(userId, params.rotation.ordinal());
        adapter.publishStreamTo(userId, type, params.mirrorType);
    }

    @Override
    public int setRemoteVideoStreamType(String userId, RtcTypes.StreamType type) {
        LogUtil.info(TAG, "setRemoteVideoStreamType, userId:" + userId + ", type:" + type);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return -1;
        }
        return adapter.setRemoteVideoStreamType(userId, type);
    }

    @Override
    public void setSystemVolumeType(RtcTypes.SystemVolumeType volumeType) {
        LogUtil.info(TAG, "setSystemVolumeType:" + volumeType);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setSystemVolumeType(volumeType);
    }

    @Override
    public void enableLocalAudio(boolean mirror) {
        LogUtil.info(TAG, "setVideoEncoderMirror, mirror=" + mirror);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setMuteAll(mirror);
    }

    @Override
    public void setVideoEncodeParams(RtcTypes.VideoEncodeParams config) {
        LogUtil.info(TAG, "setVideoEncoderParam:" + config);
        BRTCAdapter adapter = this.adapter;
        // A null config is ignored rather than forwarded.
        if (adapter == null || config == null) {
            return;
        }
        VideoEncParams params = new VideoEncParams();
        // Fields are mapped as written: minWidth feeds bitrate, maxWidth the width and minHeight
        // the height. Any change to what these RtcTypes fields mean must keep this mapping in
        // step.
        params.bitrate = config.minWidth;
        params.resolution.width = config.maxWidth;
        params.resolution.height = config.minHeight;
        params.fps = config.fps;
        // Only portrait and landscape set an orientation; any other mode leaves the orientation
        // VideoEncParams starts with.
        if (config.resolutionMode == RtcTypes.ResolutionMode.BRTCVideoResolutionModePortrait) {
            params.orientationMode = VideoEncParams.OrientationMode.ORIENTATION_MODE_PORTRAIT;
        } else if (config.resolutionMode == RtcTypes.ResolutionMode.BRTCVideoResolutionModeLandscape) {
            params.orientationMode = VideoEncParams.OrientationMode.ORIENTATION_MODE_LANDSACPE;
        }
        adapter.setVideoEncoderParam(params);
    }

    @Override
    public void setVideoEncoderRotation(RtcTypes.VideoRotation rotation) {
        LogUtil.info(TAG, "setVideoEncoderRotation, rotation=" + rotation);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setVideoEncoderRotation(rotation);
    }

    @Override
    public void setWatermarkImage(Bitmap bitmap, int rate) {
        LogUtil.info(TAG, "setVideoMuteImage, has image:" + (bitmap != null));
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setSnapshotBackground(bitmap, rate);
    }

    @Override
    public void setWatermarkImageAt(Bitmap bitmap, int rate, float x, float y, float bgColor) {
        BRTCAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setWatermark(bitmap, rate, x, y, bgColor);
        }
    }

    @Override
    public void snapshotRemoteView(String userId, RtcTypes.StreamType type, RtcListener.SnapshotCallback callback) {
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.subscribeStream(userId, callback);
    }

    @Override
    public void startLocalAudio(RtcTypes.AudioQuality quality) {
        LogUtil.info(TAG, "startLocalAudio:" + quality);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.startLocalAudio(quality);
    }

    @Override
    public void startLocalPreview(boolean mirror, RenderView canvas) {
        LogUtil.info(TAG, "startLocalPreview, canvas=" + canvas);
        BRTCAdapter adapter = this.adapter;
        if (adapter != null && canvas != null) {
            adapter.setLocalView(mirror, canvas);
        }
    }

    @Override
    public void setRemoteStreamVolumeType(String userId, RtcTypes.StreamType type, RenderView canvas) {
        LogUtil.info(TAG, "startRemoteView, userId=" + userId + ", canvas=" + canvas);
        BRTCAdapter adapter = this.adapter;
        if (adapter != null && canvas != null) {
            // The stream type reaches the adapter as its ordinal.
            adapter.setRemoteView(userId, type.ordinal(), canvas);
        }
    }

    @Override
    public void startScreenCapture(RtcTypes.VideoEncodeParams videoConfig, RtcTypes.ViewHolder shareConfig) {
        LogUtil.info(TAG, "startScreenCapture, video_config=" + videoConfig + ", share_config=" + shareConfig);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        // Capture starts only when every numeric setting is positive and a resolution mode is set;
        // otherwise the call is ignored with no error. shareConfig is read inside this branch, so
        // it must be non-null whenever videoConfig passes.
        if (videoConfig != null && videoConfig.maxWidth > 0 && videoConfig.minHeight > 0 && videoConfig.minWidth > 0 && videoConfig.fps > 0 && videoConfig.resolutionMode != null) {
            VideoEncParams videoEncParams = new VideoEncParams();
            // Same field mapping as setVideoEncodeParams, but no orientation is set.
            videoEncParams.bitrate = videoConfig.minWidth;
            videoEncParams.resolution.width = videoConfig.maxWidth;
            videoEncParams.resolution.height = videoConfig.minHeight;
            videoEncParams.fps = videoConfig.fps;
            ScreenShareParams params = new ScreenShareParams();
            params.view = shareConfig.view;
            adapter.startScreenCapture(videoEncParams, params);
        }
    }

    @Override
    public void stopLocalAudio() {
        LogUtil.info(TAG, "stopLocalAudio");
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.stopLocalAudio();
    }

    @Override
    public void stopLocalPreview() {
        LogUtil.info(TAG, "stopLocalPreview");
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.stopPreview();
    }

    @Override
    public void stopRemoteView(String userId, RtcTypes.StreamType type) {
        LogUtil.info(TAG, "stopRemoteView, userId:" + userId);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        // The stream type is passed as its ordinal, as in setRemoteStreamVolumeType.
        adapter.stopRemoteView(userId, type.ordinal());
    }

    @Override
    public void stopScreenCapture() {
        LogUtil.info(TAG, "stopScreenCapture");
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.stopScreenCapture();
    }

    @Override
    public void callExperimentalAPI(String jsonParam) {
        LogUtil.info(TAG, "callExperimentalAPI:" + jsonParam);
        BRTCAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.callExperimentalAPI(jsonParam);
        }
    }

    @Override
    public void updateRemoteView(String userId, RenderView canvas, RtcTypes.StreamType type) {
        LogUtil.info(TAG, "updateRemoteView, userId:" + userId + ", canvas:" + canvas + ", type:" + type);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.subscribeWithView(userId, canvas, type);
    }

    @Override
    public void setBitrate(int mode) {
        LogUtil.info(TAG, "enableAudioVolumeEvaluation:" + mode);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setEncodeMode(mode);
    }

    @Override
    public int enableEncSmallVideoStream(boolean enc, RtcTypes.VideoEncodeParams config) {
        LogUtil.info(TAG, "enableEncSmallVideoStream, enable:" + enc + ", config:" + config);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return -1;
        }
        // config is read without a null check, so it is required. Its fields map as in
        // setVideoEncodeParams and no orientation is set.
        VideoEncParams params = new VideoEncParams();
        params.bitrate = config.minWidth;
        params.resolution.width = config.maxWidth;
        params.resolution.height = config.minHeight;
        params.fps = config.fps;
        return adapter.enableEncSmallVideoStream(enc, params);
    }

    @Override
    public void setConnectParams(RtcTypes.ConnectParams params) {
        LogUtil.info(TAG, "joinRoom with " + params);
        // Rejects the request before it reaches the adapter, and each pattern must match the whole
        // string. roomId must be a decimal with at least one non-zero digit, so "0042" passes
        // while "0", "-3" and "" fail. appId is refused when it looks like a negative number such
        // as "-7". sign is refused when it is all digits with an optional minus, so "12345" fails.
        // userId's getIntValue must be positive.
        if (params == null
                || params.appId.matches("^-[0-9]*[1-9][0-9]*$")
                || !params.roomId.matches("^[0-9]*[1-9][0-9]*$")
                || params.userId.getIntValue() <= 0
                || params.sign.matches("^-?\\d+$")
        ) {
            LogUtil.error(TAG, "Invalid join room parameters");
            return;
        }
        BRTCAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.joinRoom(params);
        }
    }

    @Override
    public void exitRoom() {
        LogUtil.info(TAG, "leaveRoom");
        BRTCAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.leaveRoom();
        }
    }

    @Override
    public int getCurrentState() {
        BRTCAdapter adapter = this.adapter;
        // -1 stands for no adapter, both here and in getSdkType.
        return adapter == null ? -1 : adapter.getStatus();
    }

    @Override
    public int getSdkType() {
        BRTCAdapter adapter = this.adapter;
        return adapter == null ? -1 : adapter.getNetworkQuality();
    }

    @Override
    public BeautyController getBeautyManager() {
        BRTCAdapter adapter = this.adapter;
        return adapter != null ? adapter.getReporter() : null;
    }

    @Override
    public DeviceManager getDeviceManager() {
        BRTCAdapter adapter = this.adapter;
        return adapter != null ? adapter.getMonitor() : null;
    }

    @Override
    public String getVersion() {
        // Returns null while no adapter is attached, otherwise a fixed string.
        return this.adapter == null ? null : "1.0.4";
    }

    @Override
    public void enableLocalPreview(boolean enable) {
        LogUtil.info(TAG, "muteAllRemoteAudio:" + enable);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setLocalMirror(enable);
    }

    @Override
    public void muteAllRemoteVideoStreams(boolean mute) {
        LogUtil.info(TAG, "muteAllRemoteVideoStreams, mute:" + mute);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.muteAllRemoteVideoStreams(mute);
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        LogUtil.info(TAG, "muteLocalAudio:" + mute);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.muteLocalAudio(mute);
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        LogUtil.info(TAG, "muteLocalVideo:" + mute);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.muteLocalVideo(mute);
    }

    @Override
    public void muteRemoteAudio(String userId, boolean mute) {
        Log.v(TAG, "muteRemoteAudio(userId:" + userId + ", mute:" + mute + ")");
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.muteRemoteAudio(userId, mute);
    }

    @Override
    public void muteRemoteVideoStream(String userId, boolean mute) {
        LogUtil.info(TAG, "muteRemoteVideoStream, userId:" + userId + ", mute:" + mute);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.muteRemoteVideoStream(userId, mute);
    }

    @Override
    public void pauseScreenCapture() {
        LogUtil.info(TAG, "pauseScreenCapture");
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.pauseScreenCapture();
    }

    @Override
    public void resumeScreenCapture() {
        LogUtil.info(TAG, "resumeScreenCapture");
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.resumeScreenCapture();
    }

    @Override
    public boolean sendCustomCmdMsg(int cmdId, byte[] data, boolean reliable, boolean ordered) {
        LogUtil.debug(TAG, "sendCustomCmdMsg: cmdID: " + cmdId + ", data:" + data + ", reliable:" + reliable + ", ordered:" + ordered);
        // Hard limits are checked before the rate window: cmdId must be 1 to 10 and the payload at
        // most 1000 bytes. These rejections leave the window counters untouched.
        if (cmdId < 1 || cmdId > 10 || data.length > 1000) {
            return false;
        }
        // 每个 1 秒窗口内最多 30 条消息、共 8000 字节
        long now = System.currentTimeMillis();
        // Opens a new window when none exists or when more than 1000 ms have passed since the
        // current one started, and the message that opens it is always admitted. Example: with a
        // window opened at 5000 ms, a message at 6000 still counts in it, but one at 6001 starts a
        // new window with a count of 1.
        if (this.windowStartMillis == 0 || now > this.windowStartMillis + 1000) {
            this.windowStartMillis = now;
            this.messageCount = 1;
            this.totalBytes = data.length;
        } else {
            // Inside a window a message is refused once 30 have been admitted, or when it would
            // push the total past 8000 bytes. For example, with 7500 bytes counted, a 600-byte
            // message gives 8100 and is refused, while a 500-byte one reaches exactly 8000 and
            // passes. Refused messages leave the counters unchanged.
            if (now > this.windowStartMillis + 1000 || this.messageCount >= 30 || this.totalBytes + data.length > 8000) {
                return false;
            }
            this.messageCount++;
            this.totalBytes += data.length;
        }
        // The counters are updated before this check, so an admitted message counts toward the
        // window even when no adapter sends it.
        BRTCAdapter adapter = this.adapter;
        if (adapter != null) {
            return adapter.sendSeiMessage(cmdId, data, reliable, ordered);
        }
        return false;
    }

    @Override
    public boolean sendSeiMsg(byte[] data, int dataSize) {
        LogUtil.verbose(TAG, "sendSEIMsg, data =" + data + ", repeat=" + dataSize);
        BRTCAdapter adapter = this.adapter;
        // Returns false when no adapter is attached, otherwise the adapter's result.
        return adapter != null ? adapter.pushCustomAudio(data, dataSize) : false;
    }

    @Override
    public void setBeautyStyle(int style) {
        LogUtil.info(TAG, "setAudioCaptureVolume:" + style);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setLogLevel(style);
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        LogUtil.info(TAG, "setAudioPlayoutVolume:" + volume);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        adapter.setAudioPlayoutVolume(volume);
    }

    @Override
    public void setAudioRoute(int mode) {
        LogUtil.info(TAG, "setAudioRoute:" + mode);
        BRTCAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        RtcTypes.AudioMode audioMode = RtcTypes.AudioMode.BRTCAudioModeSpeakerphone;
        // Only mode 1 selects the earpiece; 0 and every other value keep the speakerphone default.
        if (mode != 0 && mode == 1) {
            audioMode = RtcTypes.AudioMode.BRTCAudioModeEarpiece;
        }
        adapter.setAudioRoute(audioMode);
    }

    @Override
    public void setConsoleEnabled(boolean enable) {
        Log.i(TAG, "setConsoleEnabled:" + enable);
        // Handled by LogUtil alone, so it works before any adapter exists.
        LogUtil.setLogcatEnabled(enable);
    }

    @Override
    public void setGSensorMode(RtcTypes.GSensorMode mode) {
        BRTCAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setGSensorMode(mode);
        }
    }
}
