package entity;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of a login reply: its message type, the document and room it belongs to, and when
 * it was made (milliseconds).
 */
public class BaseLoginMessage {
    @SerializedName("message_type")
    public String type;

    @SerializedName("doc_id")
    public String docId;

    @SerializedName("class_id")
    public String roomId;

    @SerializedName("timestamp")
    public long timestamp;
}
