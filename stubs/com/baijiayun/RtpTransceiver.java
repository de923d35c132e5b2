// Stand-in for the maker's WebRTC fork (com.baijiayun): a transceiver, its sender and direction.
package com.baijiayun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RtpTransceiver {

    public enum RtpTransceiverDirection {
        SEND_RECV,
        SEND_ONLY,
        RECV_ONLY,
        INACTIVE
    }

    /** How a transceiver is made: direction, stream ids and send encodings. */
    public static final class RtpTransceiverInit {
        final RtpTransceiverDirection direction;
        final List<String> streamIds;
        final List<RtpParameters.b_2> sendEncodings;

        public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds, List<RtpParameters.b_2> sendEncodings) {
            this.direction = direction;
            this.streamIds = streamIds == null ? Collections.emptyList() : new ArrayList<>(streamIds);
            this.sendEncodings = sendEncodings == null ? Collections.emptyList() : new ArrayList<>(sendEncodings);
        }
    }

    final MediaStreamTrack.MediaType mediaType;
    final String mid;
    final RtpTransceiverDirection direction;
    final List<String> streamIds;
    final RtpSender sender;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, String mid, RtpTransceiverInit init) {
        this.mediaType = mediaType;
        this.mid = mid;
        this.direction = init.direction;
        this.streamIds = init.streamIds;
        this.sender = new RtpSender(null);
        sender.e().d.addAll(init.sendEncodings);
    }

    /** The media id of the transceiver. */
    public String f() {
        return mid;
    }
}
