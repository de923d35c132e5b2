/*
 * Gson model that adds the serialized message_type field to BaseModel.
 */
package app.message;

import app.classroom.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class MessageBase extends BaseModel {
    @SerializedName("message_type")
    public String messageType;
}
