/*
 * Keeps the local state of one call: a token and an optional peer fixed at construction, ids set
 * later, toggle flags and a level. The token and peer have no setters, and every other field
 * changes only through its own setter. Nothing here checks combinations of flags or the range of
 * the level value.
 */
package app.classroom.model;

import androidx.annotation.NonNull;
import model2.Attachment;

public class CallState {

    /**
     * Values for level; a new instance starts at STATE_IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * The token is assigned only in the constructors; callId and roomId stay null until their
     * setters run.
     */
    private String token, callId, roomId;
    private Attachment peer;
    private boolean muted, speaker, video, recording, paused;
    private int level = STATE_IDLE;

    public CallState(String token) {
        this.token = token;
    }

    public String getCallId() {
        return callId;
    }

    public String getToken() {
        return token;
    }

    public String getRoomId() {
        return roomId;
    }

    public Attachment getPeer() {
        return peer;
    }

    public int getLevel() {
        return level;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Sets the token and the peer together; with the one-argument constructor the peer stays null.
     */
    public CallState(@NonNull String token, Attachment peer) {
        this.token = token;
        this.peer = peer;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
