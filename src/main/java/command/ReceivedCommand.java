package command;

import app.model2.BaseMessage;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * command_receive: a command sent to this user; data carries command_type and its arguments.
 */
public class ReceivedCommand extends BaseMessage {
    @SerializedName("from")
    public String from;

    @SerializedName("to")
    public String to;

    @SerializedName("data")
    public JsonObject data;
}
