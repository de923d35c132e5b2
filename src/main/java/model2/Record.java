/*
 * Read-only record with sender and receiver attachments, text fields, a content kind, a public
 * flag, message data, reply settings, creation and update dates, and total and page counts.
 */
package model2;

import app.classroom.model.ReplyMessage;
import app.classroom.model.MessageData;
import app.room.LiveConstants;

import java.util.Date;

public interface Record {

    Attachment getSender();

    Attachment getReceiver();

    String getKey();

    String getSubject();

    String getDescription();

    String getOwner();

    LiveConstants.ContentType getKind();

    boolean isPublic();

    String getSummary();

    String getContent();

    MessageData getData();

    ReplyMessage getSettings();

    Date getCreatedAt();

    Date getUpdatedAt();

    int getTotal();

    int getPage();


}
