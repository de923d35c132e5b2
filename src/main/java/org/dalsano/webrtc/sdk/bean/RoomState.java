/*
 * Carries room flags and texts across the native boundary; every field is a boxed Boolean or a
 * String that defaults to null, so null marks a value that was not supplied.
 */
package org.dalsano.webrtc.sdk.bean;

import rtc.CalledByNative;

public class RoomState {

    /**
     * Fields are public as well as exposed through getters, so a direct write changes what the
     * matching getter returns.
     */
    public Boolean audioEnabled = null;
    public Boolean videoEnabled = null;
    public Boolean screenSharing = null;
    public Boolean handRaised = null;
    public Boolean recording = null;
    public String roomTitle = null;
    public String ownerName = null;
    public String roomNotice = null;
    public Boolean locked = null;
    public Boolean muted = null;

    /**
     * Returns a Boolean, so a caller unboxing it must handle null first.
     */
    @CalledByNative
    public Boolean getAudioEnabled() {
        return audioEnabled;
    }

    @CalledByNative
    public Boolean getVideoEnabled() {
        return videoEnabled;
    }

    @CalledByNative
    public Boolean getScreenSharing() {
        return screenSharing;
    }

    @CalledByNative
    public Boolean getHandRaised() {
        return handRaised;
    }

    @CalledByNative
    public Boolean getRecording() {
        return recording;
    }

    @CalledByNative
    public String getRoomTitle() {
        return roomTitle;
    }

    @CalledByNative
    public String getOwnerName() {
        return ownerName;
    }

    @CalledByNative
    public String getRoomNotice() {
        return roomNotice;
    }

    @CalledByNative
    public Boolean getLocked() {
        return locked;
    }

    @CalledByNative
    public Boolean getMuted() {
        return muted;
    }

    /**
     * Takes all ten values in the same order as the field declarations, and any of them may be
     * null.
     */
    @CalledByNative
    public RoomState(Boolean audioEnabled, Boolean videoEnabled, Boolean screenSharing,
                     Boolean handRaised, Boolean recording, String roomTitle, String ownerName,
                     String roomNotice, Boolean locked, Boolean muted) {
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
        this.screenSharing = screenSharing;
        this.handRaised = handRaised;
        this.recording = recording;
        this.roomTitle = roomTitle;
        this.ownerName = ownerName;
        this.roomNotice = roomNotice;
        this.locked = locked;
        this.muted = muted;
    }

    /**
     * Leaves every field at its null initializer.
     */
    public RoomState() { }
}
