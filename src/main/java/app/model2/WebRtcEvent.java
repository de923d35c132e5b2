package app.model2;

import lo.c_2;

/**
 * Until assigned, webrtcType reads 0 and eventType reads null.
 */
public class WebRtcEvent extends BaseMessage {

    @c_2("webrtc_type")
    public int webrtcType;

    @c_2("event_type")
    public String eventType;

}
