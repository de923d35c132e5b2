// Stand-in for the Tencent TRTC SDK's TRTCCloudListener (native SDK, cannot run on a JVM): the event
// callbacks, empty by default as in the SDK, under their public names.
package com.tencent.trtc;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Carries the real-time room engine's events to the app: room entry and exit, remote users and
 * their streams, devices, connection changes, screen capture, publishing, volume, network quality
 * and statistics. A caller subclasses it and overrides only the events it needs, since each event
 * method here has an empty body. The two nested interfaces deliver snapshot results and pre-encode
 * frame processing.
 */
public abstract class TRTCCloudListener {

    /** Result of TRTCCloud.snapshotVideo. */
    public interface TRTCSnapshotListener {
        void onSnapshotComplete(Bitmap bmp);
    }

    /** Sees every local frame before it is encoded (TRTCCloud.setLocalVideoProcessListener). */
    public interface TRTCVideoFrameListener {
        void onGLContextCreated();

        /** Writes the processed srcFrame into dstFrame; returns 0 on success. */
        int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame dstFrame);

        void onGLContextDestory();
    }

    public void onAudioEffectFinished(int effectId, int code) {
    }

    public void onAudioRouteChanged(int newRoute, int oldRoute) {
    }

    public void onCameraDidReady() {
    }

    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }

    public void onDisConnectOtherRoom(int errCode, String errMsg) {
    }

    /** A positive result is the time taken to enter in milliseconds; a negative one an error code. */
    public void onEnterRoom(long result) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onExitRoom(int reason) {
    }

    public void onFirstAudioFrame(String userId) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onMicDidReady() {
    }

    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    public void onRecvSEIMsg(String userId, byte[] data) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onScreenCapturePaused() {
    }

    public void onScreenCaptureResumed() {
    }

    public void onScreenCaptureStarted() {
    }

    public void onScreenCaptureStopped(int reason) {
    }

    public void onSendFirstLocalAudioFrame() {
    }

    public void onSendFirstLocalVideoFrame(int streamType) {
    }

    public void onSetMixTranscodingConfig(int err, String errMsg) {
    }

    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
    }

    public void onStartPublishCDNStream(int err, String errMsg) {
    }

    public void onStartPublishing(int err, String errMsg) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }

    public void onStopPublishCDNStream(int err, String errMsg) {
    }

    public void onStopPublishing(int err, String errMsg) {
    }

    public void onSwitchRole(int errCode, String errMsg) {
    }

    public void onTryToReconnect() {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }
}
