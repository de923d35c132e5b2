/*
 * Implements the BaseRtcAdapter contract with fixed answers: the constructor sets the adapter
 * name, and every override ignores its arguments. Void methods do nothing, boolean queries return
 * false, int queries return 0 and object-returning ones return null. No state is read or written
 * beyond what the superclass constructor sets, so calls may come in any order and repeating one
 * changes nothing.
 */
package app.brivirex;

import android.content.Context;
import android.view.View;

import bjy.rtc.RtcConstants;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class AgoraEngineAdapter extends BaseRtcAdapter {
    public AgoraEngineAdapter(Context context) {
        super(context);
        // Assigned after super(context) returns, so any code run inside the superclass constructor
        // does not see this value.
        this.name = "AgoraAdapter";
    }

    @Override
    public boolean validateParams(Map<String, Object> params) {
        // Returns false for every map, empty or not, without reading any entry.
        return false;
    }

    @Override
    public int applyParams(Map<String, Object> params) {
        // Returns 0 for every map; nothing is applied.
        return 0;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void startStreaming() {

    }

    @Override
    public void stopStreaming() {

    }

    @Override
    public boolean isPublishing() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void setAudioMuted(boolean muted) {

    }

    @Override
    public void setVideoMuted(boolean muted) {

    }

    @Override
    public int getAudioLevel(boolean remote) {
        return 0;
    }

    @Override
    public int getVideoLevel(boolean remote) {
        return 0;
    }

    @Override
    public void resetStats() {

    }

    @Override
    public void setRemoteAudio(String streamId, boolean enableAudio, int domain) {

    }

    @Override
    public void setRemoteVideo(String streamId, boolean enableVideo, int domain) {

    }

    @Override
    public void setMuteStreams(boolean muteAudio, boolean muteVideo) {

    }

    @Override
    public void setSpeakerphone(boolean enable) {

    }

    @Override
    public String getSdkVersion() {
        // Returns null rather than a version string, so a caller that formats or compares the
        // result must check for null first.
        return null;
    }

    @Override
    public void setRemoteRenderMode(String streamId, int renderMode) {

    }

    @Override
    public void setRemoteView(String streamId, RtcEngine.VideoView remoteView, int renderMode) {

    }

    @Override
    public void setRemoteViewLegacy(String streamId, RtcEngine.VideoView remoteView, int renderMode) {

    }

    @Override
    public void setFps(int fps) {

    }

    @Override
    public void setStreamFlags(boolean streamAudio, boolean streamVideo, boolean isShare) {

    }

    @Override
    public void setRemoteStreamFlags(String streamId, boolean muteAudio, boolean muteVideo, int domain) {

    }

    @Override
    public void setLocalView(RtcEngine.VideoView localVideo) {

    }

    @Override
    public void attachView(int streamId, View view) {

    }

    @Override
    public void startPreview() {

    }

    @Override
    public void setPreviewEnabled(boolean enable) {

    }

    @Override
    public void stopPreview() {

    }

    @Override
    public int getQuality(boolean upload) {
        // Reports 0 for both the upload and the download direction.
        return 0;
    }

    @Override
    public void setZoomLevel(float zoom) {

    }

    @Override
    public void setMirrorMode(RtcConstants.MirrorMode mode) {

    }

    @Override
    public void setRotationMode(RtcConstants.VideoRotation rect) {

    }

    @Override
    public void setVolumeScale(float volume) {

    }

    @Override
    public void setBitrateRange(int minVideoBitrate, int maxVideoBitrate, int minAudioBitrate, int maxAudioBitrate) {

    }

    @Override
    public void setRotation(RtcConstants.VideoRotation rect) {

    }

    @Override
    public void setResolution(int vwidth, int vheight) {

    }

    @Override
    public void setController(RtcEngineObserver controller) {

    }

    @Override
    public String getSessionId() {
        // Returns null, so no session id is ever available from this adapter.
        return null;
    }

    @Override
    public int getFps() {
        return 0;
    }

    @Override
    public void openStream(String userName, int domainType) throws IOException {

    }

    @Override
    public RtcEngine.VideoView createRenderView(boolean mirror) {
        // Returns null whatever the mirror flag, so a caller that adds the result to a layout must
        // check it first.
        return null;
    }

    @Override
    public boolean updateServerList(List<Map<String, Object>> voiceServers) {
        // Reports false for any server list, including an empty one, and keeps none of its
        // entries.
        return false;
    }

    @Override
    public boolean isStreamActive(String streamId, int domain) {
        // Reports false for every stream id and domain, so no stream is ever seen as active.
        return false;
    }

    @Override
    public boolean hasStream(String streamId) {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

}
