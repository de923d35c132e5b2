package org.dalsano.webrtc.sdk;

import rtc.CalledByNative;

/**
 * What the server says about the room when it is joined or synchronized: the room info text and
 * the counts of users and streams.
 */
public class TrackInfo {
    private final String info;
    private final int userCount;
    private final int streamCount;

    @CalledByNative
    public TrackInfo(String info, int userCount, int streamCount) {
        this.info = info;
        this.userCount = userCount;
        this.streamCount = streamCount;
    }

    public String getInfo() {
        return info;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getStreamCount() {
        return streamCount;
    }

    @Override
    public String toString() {
        return "TrackInfo{info=" + info + ", users=" + userCount + ", streams=" + streamCount + "}";
    }
}
