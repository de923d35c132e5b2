// Stand-in for the maker's WebRTC fork (com.baijiayun, a repackaged native org.webrtc): an ICE
// candidate. The fork's own short member names are kept: a is the media id, b the m-line index, c
// the candidate line.
package com.baijiayun;

public class IceCandidate {

    public final String a;
    public final int b;
    public final String c;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.a = sdpMid;
        this.b = sdpMLineIndex;
        this.c = sdp;
    }

    @Override
    public String toString() {
        return a + ":" + b + ":" + c;
    }
}
