package org.dalsano.webrtc.sdk;

import rtc.CalledByNative;

/**
 * A participant of the room in the participant events: id, name, role and state flags.
 */
public class Participant {
    public String userId;
    public String userName;
    public String role;
    public boolean audioEnabled;
    public boolean videoEnabled;
    public boolean handRaised;

    @CalledByNative
    public Participant(String userId, String userName, String role, boolean audioEnabled, boolean videoEnabled,
                       boolean handRaised) {
        this.userId = userId;
        this.userName = userName;
        this.role = role;
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
        this.handRaised = handRaised;
    }

    @Override
    public String toString() {
        return "Participant{userId=" + userId + ", userName=" + userName + ", role=" + role + ", audio="
                + audioEnabled + ", video=" + videoEnabled + ", handRaised=" + handRaised + "}";
    }
}
