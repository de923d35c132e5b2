/*
 * Typed user message with a revoke flag and an end time stored as a long.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class TimedRevokeMessage extends UserIdModel {

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("is_revoke")
    public boolean revoked;

    @SerializedName("time_end")
    public long timeEnd;
}
