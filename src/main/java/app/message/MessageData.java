/*
 * Gson model extending MessageBase with a numeric code and a list of chat messages.
 */
package app.message;

import app.classroom.model.ChatMessage;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MessageData extends MessageBase {

    @SerializedName("code")
    public int code;

    @SerializedName("message_list")
    public List<ChatMessage> messageList;
}
