package app.message;

import app.classroom.model.BaseModel;

import lo.c_2;

/**
 * Base for message payloads; subclasses add fields beside the message type.
 */
public class MessageBase extends BaseModel {
    @c_2("message_type")
    public String messageType;
}
