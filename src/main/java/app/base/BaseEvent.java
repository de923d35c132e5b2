package app.base;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A room signal as the playback client hands it on: its message type, the offset in seconds from
 * the start of the class at which it was sent, and the signal's own JSON.
 */
public class BaseEvent extends BaseLoginMessage {

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("offset_timestamp")
    public int offsetTimestamp;

    /**
     * The whole signal as it was recorded; set by the client, not read from JSON.
     */
    public transient JsonObject data;

    public String getAction() {
        return messageType;
    }
}
