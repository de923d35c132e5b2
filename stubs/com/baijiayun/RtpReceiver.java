// Stand-in for the maker's WebRTC fork (com.baijiayun): a receiver of a remote track.
package com.baijiayun;

public class RtpReceiver {

    private final String id;
    private final MediaStreamTrack track;

    RtpReceiver(String id, MediaStreamTrack track) {
        this.id = id;
        this.track = track;
    }

    /** The receiver id. */
    public String e() {
        return id;
    }

    /** The track received. */
    public MediaStreamTrack h() {
        return track;
    }
}
