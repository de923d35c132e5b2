/*
 * Records the state of one participant as mutable flags and a video size, identified by a session
 * id fixed at construction. The connected, active and local flags are read and written under the
 * instance lock, while the rest are plain unsynchronized fields.
 */
package bjy.rtc;

public class PlayerStatus {
    private int sessionId;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean frozen;
    private boolean live;
    private boolean pinned;
    private boolean hidden;
    private int height;
    private int width;
    private boolean connected;
    private boolean active;
    private boolean local;
    private boolean speaking;

    /**
     * Every flag starts false and both dimensions start at 0; sessionId has no setter, so it stays
     * as given here.
     */
    public PlayerStatus(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    /**
     * Synchronized together with setConnected, so a thread that calls this after another thread's
     * setter sees the written value.
     */
    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized boolean isLocal() {
        return local;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized void setLocal(boolean local) {
        this.local = local;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Takes width first, then height, the reverse of the field order; both are stored in one call,
     * though getHeight and getWidth read them separately and without the lock.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
