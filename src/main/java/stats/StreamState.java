package stats;

/**
 * What the TRTC engine knows of one user's stream: whether audio and video are available and
 * muted, and whether the stream is active.
 */
public class StreamState {
    private final String userId;
    private final String streamName;
    private boolean audioAvailable;
    private boolean videoAvailable;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean active;

    public StreamState(String userId, String streamName) {
        this.userId = userId;
        this.streamName = streamName;
    }

    public String getUserId() {
        return userId;
    }

    public String getStreamName() {
        return streamName;
    }

    public boolean isAudioAvailable() {
        return audioAvailable;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        this.audioAvailable = audioAvailable;
    }

    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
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

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
