/*
 * Tracks the state of one stream as mutable flags and a video size, identified by a stream type
 * fixed at construction. Published, connected and subscribed are accessed under the instance lock;
 * the remaining flags and the size are unsynchronized.
 */
package bjy.rtc;

public class StreamStatus {
    private boolean audioEnabled;
    private boolean videoEnabled;
    private boolean screenShared;
    private boolean mirrored;
    private int height;
    private int width;
    private boolean published;
    private boolean connected;
    private boolean subscribed;
    private boolean recording;
    private int streamType;

    /**
     * streamType has no getter or setter; every flag starts false and both dimensions start at 0.
     */
    public StreamStatus(int streamType) {
        this.streamType = streamType;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /**
     * Synchronized with setPublished, as isConnected and isSubscribed are with their setters, so
     * values written on one thread are seen on another.
     */
    public synchronized boolean isPublished() {
        return published;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isSubscribed() {
        return subscribed;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setScreenShared(boolean shared) {
        this.screenShared = shared;
    }

    public synchronized void setPublished(boolean published) {
        this.published = published;
    }

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public synchronized void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Width comes first in the arguments, although height is declared first among the fields.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
