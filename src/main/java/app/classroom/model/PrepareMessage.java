/*
 * Message of a given type that carries prepare_time as an int.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class PrepareMessage extends BaseModel {
    /** Message type.*/
    @SerializedName("message_type")
    public String messageType;

    /** Prepare time. */
    @SerializedName("prepare_time")
    public int prepareTime;
}
