/*
 * Pairs a message type with a boolean status flag, both read from the payload.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class MessageStatus extends BaseModel {
    @SerializedName("message_type")
    public String messageType;
    @SerializedName("status")
    public boolean status;
}
