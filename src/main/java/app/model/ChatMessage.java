/*
 * Chat message model that JSON fills and that callers read through the chat message contract.
 * Received fields hold the raw content, sender, receiver, times and an optional meta block.
 * parseContent then derives contentType, url and emojiId from the content and that meta. Width and
 * height come only from meta and are 0 without it.
 */
package app.model;

import android.text.TextUtils;

import app.room.LiveConstants;
import app.base.MemberInfo;
import app.util2.EmojiTag;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ChatMessage extends app.classroom.model.BaseModel implements app.contract.ChatMessage {
    @SerializedName(value = "id")
    public String messageId;

    public double ratio = 1;

    @SerializedName(value = "content")
    public String content;

    @SerializedName(value = "message_type")
    public String messageType;

    @SerializedName(value = "from")
    public MessageSender sender;

    @SerializedName(value = "to_user")
    public MessageSender receiver;

    public MessageMeta meta;

    public String groupId;

    public String extra;

    public String url;
    public String emojiId;
    public String emojiName;

    @SerializedName(value = "timestamp")
    public Date timestamp;

    @Deprecated
    @SerializedName(value = "time")
    public Date legacyTime;

    public LiveConstants.ContentType contentType;

    public ChatMessage() {  }

    public ChatMessage(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Fills legacyTime, not timestamp, so getTimestamp returns null for a message built this way
     * until setTimestamp runs.
     */
    public ChatMessage(String messageId, String pbText, String extra , Date legacyTime) {
        this.messageId = messageId;
        this.content = pbText;
        this.extra = extra;
        this.legacyTime = legacyTime;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public MessageSender getSender() {
        return sender;
    }

    @Override
    public MemberInfo getReceiver() {
        return receiver;
    }

    @Override
    public Date getLegacyTime() {
        return legacyTime;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    public void setContent(String pbText) {
        this.content = pbText;
    }

    public void setSender(MessageSender sender) {
        this.sender = sender;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    /**
     * A null groupId and the value "-1" both mean the message is not a group message.
     */
    @Override
    public boolean isGroup() {
        return groupId != null && !"-1".equals(groupId);
    }

    @Override
    public int getWidth() {
        return  meta != null ? meta.width : 0;
    }

    @Override
    public int getHeight() {
        return  meta != null ? meta.height : 0;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getEmojiName() {
        return emojiName;
    }

    @Override
    public LiveConstants.ContentType getContentType() {
        return contentType;
    }

    @Override
    public String getKey() {
        return emojiId;
    }

    /**
     * Works in two stages: the tag parses content and its type picks contentType, then a meta kind
     * of emoji or image overrides that choice. The tag must not be null.
     */
    public void parseContent(EmojiTag tag) {
        tag.parseRaw(content);

        // Tag types: 0 text, 1 emoji, 2 named emoji, 3 image.
        switch (tag.getType()) {
            // Both emoji kinds take key and url from the tag and differ only in contentType; an
            // image sets only url.
            case 1:
                contentType = LiveConstants.ContentType.Emoji;
                emojiId = tag.getKey();
                url = tag.getUrl();
                break;
            case 2:
                contentType = LiveConstants.ContentType.EmojiWithName;
                emojiId = tag.getKey();
                url = tag.getUrl();
                break;
            case 3:
                contentType = LiveConstants.ContentType.Image;
                url = tag.getUrl();
                break;
            // Unknown tag types fall back to text and leave url and emojiId as they were.
            case 0:
            default:
                contentType = LiveConstants.ContentType.Text;
                break;
        }

        // For any meta kind other than emoji or image, including null, the method returns here and
        // the tag's result stands.
        if (meta != null) {
            if ("emoji".equals(meta.kind)) {
                contentType = LiveConstants.ContentType.Emoji;
            } else if ("image".equals(meta.kind)) {
                contentType = LiveConstants.ContentType.Image;
            } else {
                return;
            }

            // An empty meta url keeps the tag's url, while emojiId is replaced even by null.
            // Example: tag type 1 with key k and a meta kind of image with no url gives Image, the
            // tag's url and meta's emojiId.
            url = TextUtils.isEmpty(meta.url) ? url : meta.url;
            emojiId = meta.emojiId;
        }
    }
}
