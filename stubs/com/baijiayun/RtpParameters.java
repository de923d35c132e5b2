// Stand-in for the maker's WebRTC fork (com.baijiayun): the RTP parameters of a sender, d its
// encodings.
package com.baijiayun;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {

    /**
     * One encoding: a rid, b active, c max bitrate, d min bitrate (bps), e max frame rate, f temporal
     * layers, g scale-down factor, h SSRC.
     */
    public static class b_2 {
        public String a;
        public boolean b;
        public Integer c;
        public Integer d;
        public Integer e;
        public Integer f;
        public Double g;
        public Long h;

        public b_2(String rid, boolean active, double scaleResolutionDownBy) {
            this.a = rid;
            this.b = active;
            this.g = scaleResolutionDownBy;
        }
    }

    public final List<b_2> d = new ArrayList<>();
}
