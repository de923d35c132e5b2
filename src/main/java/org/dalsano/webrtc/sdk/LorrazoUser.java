package org.dalsano.webrtc.sdk;

import java.util.Arrays;

import rtc.CalledByNative;

/**
 * A user of the room as the native client reports it, with the streams the user publishes.
 */
public class LorrazoUser {
    private final String userId;
    private final String userName;
    private final String userData;
    private final LorrazoStream[] streams;

    @CalledByNative
    public LorrazoUser(String userId, String userName, String userData, LorrazoStream[] streams) {
        this.userId = userId;
        this.userName = userName;
        this.userData = userData;
        this.streams = streams;
    }

    /**
     * The streams the user publishes; null or empty when there are none.
     */
    public LorrazoStream[] getStreams() {
        return streams;
    }

    /**
     * The user id.
     */
    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserData() {
        return userData;
    }

    @Override
    public String toString() {
        return "LorrazoUser{userId=" + userId + ", userName=" + userName + ", userData=" + userData
                + ", streams=" + (streams == null ? 0 : streams.length) + "}";
    }
}
