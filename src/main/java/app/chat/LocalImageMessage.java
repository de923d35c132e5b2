package app.chat;

import java.util.Date;

import app.classroom.model.ChatMessage;
import app.room.LiveConstants;

/**
 * An image message the user sends, shown before it is uploaded: its URL (getSubject) is the local
 * file path, so the chat list reads the picture from the file.
 */
public class LocalImageMessage extends ChatMessage {

    public LocalImageMessage(String id, String filePath) {
        super(id);
        this.contentType = LiveConstants.ContentType.Image;
        this.contentValue = filePath;
        this.timestamp = new Date();
    }
}
