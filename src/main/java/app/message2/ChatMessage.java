/*
 * Wraps a titled exchange between two attachments as a Record. It always reports the Image content
 * type, and most of its other Record fields are fixed. toUserId is taken from the target
 * attachment's display name in the constructor, and isPublic and getSummary read it. status is a
 * mutable marker, either STATUS_NONE or STATUS_DONE, and the object itself does not interpret it.
 */
package app.message2;

import app.classroom.model.BaseModel;
import app.classroom.model.MessageData;
import app.classroom.model.ReplyMessage;
import app.room.LiveConstants;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

import model2.Attachment;
import model2.Record;

public class ChatMessage extends BaseModel implements Record {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DONE = 1;
    private String title;

    private Attachment fromUser;
    @SerializedName("to_user")
    public Attachment toUser;
    /**
     * Set only in the constructor and left null when no toUser is given. It is not updated if
     * toUser is later reassigned through the public field.
     */
    private String toUserId;

    /**
     * Starts as STATUS_NONE, and setStatus accepts any int without checking it.
     */
    private int status = STATUS_NONE;


    public ChatMessage(String title, Attachment fromUser, Attachment toUser) {
        this.title = title;
        this.fromUser = fromUser;
        this.toUser = toUser;
        if (toUser != null) {
            toUserId = toUser.getDisplayName();
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getSubject() {
        return title;
    }

    @Override
    public LiveConstants.ContentType getKind() {
        return LiveConstants.ContentType.Image;
    }

    /**
     * Builds a new Date on every call, so the value is the time of the call and can differ between
     * two calls.
     */
    @Override
    public Date getUpdatedAt() {
        return new Date();
    }

    /**
     * Returns false when toUserId is null or equal to "-1", and true for any other value.
     */
    @Override
    public boolean isPublic() {
        return toUserId != null && !"-1".equals(toUserId);
    }

    @Override
    public String getSummary() {
        return toUserId;
    }

    @Override
    public Attachment getSender() {
        return toUser;
    }

    @Override
    public Attachment getReceiver() {
        return fromUser;
    }

    /**
     * Page and total are fixed at 0.
     */
    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public int getTotal() {
        return 0;
    }

    /**
     * The remaining getters return null, so callers must handle a missing value for each of them.
     */
    @Override
    public Date getCreatedAt() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }


    @Override
    public String getOwner() {
        return null;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public MessageData getData() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public ReplyMessage getSettings() {
        return null;
    }
}
