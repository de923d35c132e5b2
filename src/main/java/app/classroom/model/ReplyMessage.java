/*
 * Quoted message held in a ChatMessage reference and exposed through the Record interface. Only
 * from, content, data and to carry values. The other Record getters return fixed null, 0 or false,
 * and getSummary returns the to field.
 */
package app.classroom.model;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;
import model2.Attachment;
import model2.Record;

import java.util.Date;

public class ReplyMessage extends BaseModel implements Record {

    @SerializedName("from")
    public UserModel from;

    @SerializedName("data")
    public MessageData data;

    @SerializedName("content")
    public String content;

    @SerializedName("to")
    public String to;

    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public int getTotal() {
        return 0;
    }

    /**
     * Returns the from user; getSender always returns null.
     */
    @Override
    public Attachment getReceiver() {
        return from;
    }

    @Override
    public Date getCreatedAt() {
        return null;
    }

    @Override
    public String getSubject() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public LiveConstants.ContentType getKind() {
        // Reward only when data is present and its type is reward-gift or reward-crash; any other
        // case, including missing data, reads as Text.
        if (data != null && ("reward-gift".equals(data.type) || "reward-crash".equals(data.type))) {
            return LiveConstants.ContentType.Reward;
        }

        return LiveConstants.ContentType.Text;
    }

    @Override
    public String getOwner() {
        return null;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MessageData getData() {
        return data;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public ReplyMessage getSettings() {
        return null;
    }

    @Override
    public Date getUpdatedAt() {
        return null;
    }

    @Override
    public boolean isPublic() {
        return false;
    }

    @Override
    public String getSummary() {
        return to;
    }

    @Override
    public Attachment getSender() {
        return null;
    }
}
