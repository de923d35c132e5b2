/*
 * Records the state of one media track as mutable flags and a video size, identified by a track id
 * fixed at construction. Playing, ended and paused go through the instance lock, while the other
 * flags, including stalled and active, are plain fields.
 */
package bjy.rtc;

public class TrackStatus {
    private int trackId;
    private boolean audioOn;
    private boolean videoOn;
    private boolean screenOn;
    private boolean muted;
    private boolean remote;
    private boolean failed;
    private int height;
    private int width;
    private boolean playing;
    private boolean active;
    private boolean ended;
    private boolean paused;
    private boolean stalled;

    /**
     * trackId has no setter; all flags start false, and width and height start at 0.
     */
    public TrackStatus(int trackId) {
        this.trackId = trackId;
    }

    public int getTrackId() {
        return trackId;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Synchronized with setPlaying, and likewise isEnded and isPaused with their setters, so these
     * three give cross-thread visibility that the other accessors do not.
     */
    public synchronized boolean isPlaying() {
        return playing;
    }

    /**
     * Returns the same field as isActive, so both always agree; setActive is the only writer.
     */
    public boolean isCurrentlyActive() {
        return active;
    }

    public synchronized boolean isEnded() {
        return ended;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public boolean isStalled() {
        return stalled;
    }

    public boolean isActive() {
        return active;
    }

    public void setStalled(boolean stalled) {
        this.stalled = stalled;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public synchronized void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public synchronized void setEnded(boolean ended) {
        this.ended = ended;
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Sets both dimensions in one call, with width as the first argument.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
