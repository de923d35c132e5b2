/*
 * Keeps the state as plain fields behind getters and setters. streamId and userId are fixed at
 * construction; roomId starts as null and the five flags start as false until a setter changes
 * them. Nothing is synchronized, so threads that share one instance must order their access
 * themselves.
 */
package rtc.stats;

/**
 * The state of one user's stream in the BRTC engine: the ids, whether its tracks exist, whether
 * they are muted and whether the stream is live (published).
 */
public class StreamStateHolder {
    private final String streamId;
    private final String userId;
    /**
     * Unlike the two ids, this one can be replaced at any time.
     */
    private String roomId;
    /**
     * The setters do not tie these flags together: a stream can be marked muted or live while its
     * track flags are false.
     */
    private boolean audioTrackEnabled;
    private boolean videoTrackEnabled;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean live;

    public StreamStateHolder(String streamId, String userId) {
        this.streamId = streamId;
        this.userId = userId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isAudioTrackEnabled() {
        return audioTrackEnabled;
    }

    public void setAudioTrackEnabled(boolean audioTrackEnabled) {
        this.audioTrackEnabled = audioTrackEnabled;
    }

    public boolean isVideoTrackEnabled() {
        return videoTrackEnabled;
    }

    public void setVideoTrackEnabled(boolean videoTrackEnabled) {
        this.videoTrackEnabled = videoTrackEnabled;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * Lists every field for logs; room prints as null until setRoomId is called.
     */
    @Override
    public String toString() {
        return "StreamState{stream=" + streamId + ", user=" + userId + ", room=" + roomId + ", audioTrack="
                + audioTrackEnabled + ", videoTrack=" + videoTrackEnabled + ", audioMuted=" + audioMuted
                + ", videoMuted=" + videoMuted + ", live=" + live + "}";
    }
}
