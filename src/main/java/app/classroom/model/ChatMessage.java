/*
 * Chat message mapped by Gson that also serves as a Record. The raw fields come from JSON.
 * parseMessage must then be called with an InlineTagParser to fill contentType, contentKey and
 * contentValue, which getKind, getKey and getSubject return; until that call they stay null. Page
 * and total come from the attached MessageData, and the quoted reply is exposed through
 * getSettings.
 */
package app.classroom.model;

import android.text.TextUtils;

import app.room.LiveConstants;
import app.util.InlineTagParser;
import com.google.gson.annotations.SerializedName;
import model2.Attachment;
import model2.Record;

import java.util.Date;

/**
 * Model for chat message.
 */
public class ChatMessage extends BaseModel implements Record {
    public String tag;

    /** Message type. */
    @SerializedName("message_type")
    public String messageType;

    @SerializedName("id")
    public String id;

    /**
     * Message content.
     */
    @SerializedName("content")
    public String content;

    /**
     * From whom.
     */
    @SerializedName("from")
    public SimpleStudent from;

    @SerializedName("to_user")
    public SimpleStudent toUser;

    /**
     * Legacy time, set by the four-argument constructor and returned by getUpdatedAt; getCreatedAt
     * returns timestamp instead.
     */
    @Deprecated
    @SerializedName("time")
    public Date time;

    @SerializedName("timestamp")
    public Date timestamp;

    public MessageData data;

    public String fileName;

    /** Content type. */
    public LiveConstants.ContentType contentType;

    /** Content key. */
    public String contentKey;

    /** Real content like url, content code etc. */
    public String contentValue;

    /** Referenced message. */
    @SerializedName("reference")
    public ReplyMessage reference;

    /** Public id. */
    public String extraId;

    /**
     * Page and total are 0 when the message came without a data object.
     */
    @Override
    public int getPage() {
        return data != null ? data.page : 0;
    }

    @Override
    public int getTotal() {
        return data != null ? data.total : 0;
    }

    /**
     * Returns the from user, while getSender returns toUser.
     */
    @Override
    public SimpleStudent getReceiver() {
        return from;
    }

    @Override
    public Date getCreatedAt() {
        return timestamp;
    }

    /** Scale. */
    public double scale = 1.0;

    /** Translation. */
    public String translation = "";

    public String getTranslation() {
        return translation;
    }

    /**
     * Classifies content in two passes: the parser's type code gives a first result, then a
     * data.type of emoji, image, reward-gift or reward-cash overrides it. For example, parser type
     * 3 with data.type emoji and an empty data.value gives Emoji, keeps the parser URL as
     * contentValue and sets contentKey to data.key.
     */
    public void parseMessage(InlineTagParser parser) {
        parser.setSource(content);

        switch (parser.getType()) {
            case 1:
                contentType = LiveConstants.ContentType.Emoji;
                contentKey = parser.getKey();
                contentValue = parser.getUrl();
                break;

            case 2:
                contentType = LiveConstants.ContentType.EmojiWithName;
                contentKey = parser.getKey();
                contentValue = parser.getUrl();
                break;

            case 3:
                contentType = LiveConstants.ContentType.Image;
                // The image case leaves contentKey as it was before this call.
                contentValue = parser.getUrl();
                break;

            default:
                contentType = LiveConstants.ContentType.Text;
                break;
        }

        if (data != null) {
            if ("emoji".equals(data.type)) {
                contentType = LiveConstants.ContentType.Emoji;
            }else if("image".equals(data.type)){
                contentType = LiveConstants.ContentType.Image;
            }else if("reward-gift".equals(data.type) || "reward-cash".equals(data.type)){
                contentType = LiveConstants.ContentType.Reward;
            } else {
                // Any other data.type keeps the parser's result as it is, including key and value.
                return;
            }

            // An empty data.value keeps the URL the parser found, but contentKey is overwritten
            // even when data.key is null.
            contentValue = TextUtils.isEmpty(data.value) ? contentValue : data.value;
            contentKey = data.key;
        }


    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setFrom(SimpleStudent from) {
        this.from = from;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ChatMessage(String id) {
        this.id = id;
    }

    /**
     * Sets the deprecated time, not timestamp, so getCreatedAt returns null for messages built
     * this way.
     */
    public ChatMessage(String id, String content, String tag, Date time) {
        this.id = id;
        this.content = content;
        this.tag = tag;
        this.time = time;
    }

    public ChatMessage() {
    }
    public void setId(String id){this.id= id;}
    public void setMessageType(String messageType){this.messageType=messageType;}
    public void setReference(ReplyMessage reference){this.reference=reference;}
    public void setTimestamp(Date timestamp){this.timestamp=timestamp;}
    public void setTranslation(String translation){this.translation=translation;}

    @Override
    public String getSubject() {
        return contentValue;
    }

    @Override
    public String getDescription() {
        return id;
    }

    @Override
    public LiveConstants.ContentType getKind() {
        return contentType;
    }

    @Override
    public String getOwner() {
        return fileName;
    }

    @Override
    public String getContent() {
        // Never returns null: missing content reads as an empty string.
        return content == null ? "" : content;
    }

    @Override
    public MessageData getData() {
        return data;
    }

    @Override
    public String getKey() {
        return contentKey;
    }

    @Override
    public ReplyMessage getSettings() {
        return reference;
    }

    @Override
    public Date getUpdatedAt() {
        return time;
    }

    @Override
    public boolean isPublic() {
        // Public only when extraId is set and is not the marker "-1"; a null extraId counts as not
        // public.
        return extraId != null && !"-1".equals(extraId);
    }

    @Override
    public String getSummary() {
        return extraId;
    }

    @Override
    public Attachment getSender() {
        return toUser;
    }
}
