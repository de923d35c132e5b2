package app.trtc;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

/**
 * The TRTC listener as the engine adapters see it. Callbacks the adapters know under their own
 * names are forwarded from the SDK callback of the same event; the SDK defaults do nothing, and so
 * do these.
 */
public abstract class TrtcCloudCallback extends TRTCCloudListener {

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        onReconnect(streamType);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        onUserVolumes(userVolumes, totalVolume);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, android.os.Bundle extraInfo) {
        onRecvSEIMessage(warningCode, warningMsg, extraInfo);
    }

    @Override
    public void onEnterRoom(long result) {
        onServerTimeUpdate(result);
    }

    @Override
    public void onExitRoom(int reason) {
        onCameraError(reason);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        onRenderFrame(userId, streamType, width, height);
    }

    @Override
    public void onScreenCaptureStarted() {
        onStartSpeedTest();
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        onUserEnter(userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        onUserExitRoom(userId, reason);
    }

    @Override
    public void onScreenCapturePaused() {
        onEnterFailed();
    }

    @Override
    public void onScreenCaptureResumed() {
        onStopRecord();
    }

    @Override
    public void onScreenCaptureStopped(int reason) {
        onStatusChanged(reason);
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        onNetworkQualityChange(localQuality, remoteQuality);
    }

    /**
     * The first local video frame was sent, with its stream type.
     */
    public void onReconnect(int streamType) {
    }

    public void onUserVolumes(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    /**
     * An SDK warning with its code, message and extra information.
     */
    public void onRecvSEIMessage(int warningCode, String warningMsg, android.os.Bundle extraInfo) {
    }

    /**
     * The result of entering the room: the time taken in ms, or a negative error code.
     */
    public void onServerTimeUpdate(long result) {
    }

    /**
     * The room was left, with the reason.
     */
    public void onCameraError(int reason) {
    }

    /**
     * The first frame of a remote stream was rendered.
     */
    public void onRenderFrame(String userId, int streamType, int width, int height) {
    }

    /**
     * Screen capture started.
     */
    public void onStartSpeedTest() {
    }

    /**
     * A remote user entered the room.
     */
    public void onUserEnter(String userId) {
    }

    /**
     * A remote user left the room, with the reason.
     */
    public void onUserExitRoom(String userId, int reason) {
    }

    /**
     * Screen capture paused.
     */
    public void onEnterFailed() {
    }

    /**
     * Screen capture resumed.
     */
    public void onStopRecord() {
    }

    /**
     * Screen capture stopped, with the reason.
     */
    public void onStatusChanged(int reason) {
    }

    public void onNetworkQualityChange(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    /**
     * Size changes of a remote user's video; the SDK reports sizes through the first frame and
     * the statistics instead.
     */
    public void onUserVideoSize(String userId, int streamType) {
    }

    public void onDeviceAvailable(String deviceId) {
    }

    public void onUserEnterStub(String userId) {
    }
}
