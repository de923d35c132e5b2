/*
 * Marks the end of a message of a given type, with an end time and a revoked flag.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class MessageEndInfo extends app.classroom.model.BaseModel {
    @SerializedName("message_type")
    public String messageType;

    @SerializedName("time_end")
    public long timeEnd;

    @SerializedName("is_revoke")
    public boolean revoked;
}
