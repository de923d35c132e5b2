// Stand-in for the maker's WebRTC fork (com.baijiayun): a sender of a track, with its parameters.
package com.baijiayun;

public class RtpSender {

    private MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track) {
        this.track = track;
    }

    /** The sender's parameters. */
    public RtpParameters e() {
        return parameters;
    }

    /** Sets the sender's parameters. */
    public boolean h(RtpParameters parameters) {
        if (parameters == null) {
            return false;
        }
        this.parameters = parameters;
        return true;
    }

    /** The track sent, or null. */
    public MediaStreamTrack j() {
        return track;
    }

    void setTrack(MediaStreamTrack track) {
        this.track = track;
    }
}
