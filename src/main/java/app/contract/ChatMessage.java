package app.contract;

import app.base.MemberInfo;
import app.room.LiveConstants;

import java.util.Date;

/**
 * A chat message as the chat list shows it: sender and receiver, text or emoji or image content,
 * group and times.
 */
public interface ChatMessage {

    String getMessageId();

    MemberInfo getSender();

    MemberInfo getReceiver();

    String getContent();

    LiveConstants.ContentType getContentType();

    Date getTimestamp();

    Date getLegacyTime();

    String getGroupId();

    boolean isGroup();

    int getWidth();

    int getHeight();

    String getUrl();

    String getEmojiName();

    String getKey();
}
