/*
 * Message describing a WebRTC event through a numeric type and an event type string.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class WebRtcEvent extends BaseMessage {

    @SerializedName("webrtc_type")
    public int webrtcType;

    @SerializedName("event_type")
    public String eventType;

}
