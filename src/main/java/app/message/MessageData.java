package app.message;

import app.classroom.model.ChatMessage;

import java.util.List;

import lo.c_2;

/**
 * Message payload with a result code and a list of chat messages.
 */
public class MessageData extends MessageBase {

    @c_2("code")
    public int code;

    @c_2("message_list")
    public List<ChatMessage> messageList;
}
