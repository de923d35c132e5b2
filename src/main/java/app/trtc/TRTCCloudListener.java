/*
 * Base class for callbacks handed to TRTCCloud.setListener: every hook has an empty body, so a
 * subclass overrides only the ones it needs and the rest do nothing when called. The class is
 * abstract but declares no abstract methods of its own, so it is used only through a subclass.
 * Nested types carry the data-path callbacks that TRTCCloud methods accept: AudioFrameListener
 * through setAudioFrameListener, VideoFrameListener through setCustomRenderCallback,
 * VideoRenderListener through setVideoRenderCallback and setRemoteVideoFrameListener,
 * BitmapCallback through snapshotVideo, and LogCallback through setLogListener.
 */
package app.trtc;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public abstract class TRTCCloudListener {

    public void onError(int errCode, String errMsg) {
    }

    public void onConnectionLost() {
    }

    public void onTryToReconnect() {
    }

    public void onEnterRoom(int result, String errMsg) {
    }

    public void onExitRoom(int result, String errMsg) {
    }


    public void onStartPublishing(int error, String errMsg) {
    }

    public void onStopPublishing(int error, String errMsg) {
    }

    public void onStartPublishCDN(int error, String errMsg) {
    }

    public void onStopPublishCDN(int error, String errMsg) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onDeviceAvailable(String deviceName, boolean available) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }

    public void onUserEnter(String userId) {
    }

    public void onUserExit(String userId, int reason) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    @Deprecated
    public void onFirstAudioFrame(String userId, int width) {
    }

    public void onFirstPreviewFrame() {
    }

    public void onSendFirstLocalVideoFrame(int streamType) {
    }

    public void onSendFirstLocalAudioFrame() {
    }

    public void onRenderFrame(String userId, int x, int y, byte[] data) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    /**
     * Takes height before width, the reverse of onFirstVideoFrame, so an override must read the
     * parameters in this order.
     */
    public void onRemoteVideoState(String userId, int event, int height, int width){}

    /**
     * Unlike onError, warnings carry an extra Bundle alongside the code and message.
     */
    public void onWarning(int errCode, String errMsg, final Bundle extraInfo) {
    }

    public void onAudioRouteChanged(int newRoute, int oldRoute) {
    }

    public void onHttpProxy(String httpProxy) {
    }

    @Deprecated
    public void onSocks5Proxy(String sockProxy) {
    }



    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality){
    }

    /**
     * Delivers raw SEI bytes per user; onRecvSEIMessage below delivers a Bundle with a stream type
     * instead.
     */
    public void onRecvSEI(String userId, byte[] message) {
    }

    public void onSwitchAudioMixingState(int event, String reason){}

    public void onSwitchRole(int errCode, String errMsg){}

    public void onScreenCaptureStarted(){}

    public void onScreenCapturePaused(int reason){}

    public void onScreenCaptureStopped(int reason){}

    public void onRecvSEIMessage(int streamType, String userId, Bundle message){}

    public void onRecvCustomCmdMsg(final String userId, final int cmdID, final String message) {
    }

    public void onAudioMixingStart(){}

    @Deprecated
    public void onAudioMixingPlayProgress(int progress, int duration){}

    public void onQualityChanged(long quality, String reason){}

    /**
     * TRTCCloud中的日志回调。
     * <p>
     * 如果您希望获取 TRTCCloud 运行过程中的日志信息，请设置本回调
     */
    public abstract static class LogCallback {
        /**
         * LogForwarder.a calls this with the log text, the level, and its own tag as module.
         */
        public abstract void onLog(String log, int level, String module);
    }

    public void onEarphoneEnter() {
    }

    public void onEarphoneExit() {
    }


    public interface AudioFrameListener {
        void onCapturedAudio(final TRTCCloudDef.TRTCAudioFrame audioFrame);


        void onLocalProcessedAudio(final TRTCCloudDef.TRTCAudioFrame audioFrame);

        void onMixedAllAudio(final TRTCCloudDef.TRTCAudioFrame audioFrame);

        void onMixedPlayAudio(final TRTCCloudDef.TRTCAudioFrame audioFrame);

        /**
         * Only this hook also passes the user id alongside the frame.
         */
        void onRemoteUserAudio(final TRTCCloudDef.TRTCAudioFrame audioFrame, String userId);
    }

    public interface VideoFrameListener {
        void onVideoStart();

        void onVideoStop();

        /**
         * The only hook in these nested interfaces that returns a value; it receives both a source
         * and a destination frame.
         */
        int onProcessVideo(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame destFrame);
    }


    public interface VideoRenderListener {
        void onRenderVideo(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame videoFrame);
    }

    public interface BitmapCallback {
        void onSnapshot(Bitmap bitmap);
    }

    public void onTestHardwareResult(int status, String message) {
    }

    /**
     * Reports one result per call together with how many tests have finished out of the total.
     */
    public void onSpeedTestResult(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
    }

    public void onConnected() {
    }

    public void onStatusChanged(final long status) {
    }

}
