package app.contract;

import app.classroom.model.DeviceInfo;
import app.classroom.model.InterfaceConfig;

import app.room.LiveConstants;

import java.util.List;

import pv.b0_2;

public interface ChatControl {

    void replyToMessage(InterfaceConfig.InterfaceType messageType, String content);

    List<InterfaceConfig.InterfaceType> getMessages();

    /**
     * Despite the get prefix, the count comes wrapped in b0_2. getChatSize, by contrast, returns a
     * plain int.
     */
    b0_2<Integer> getUnreadCount();

    b0_2<String> observeChatNames();

    b0_2<InterfaceConfig> observeChatHistory();

    b0_2<String> observeChatTitle();

    b0_2<Boolean> isChatEnabled();

    int getChatSize();

    /**
     * Emits DeviceInfo, not a count.
     */
    b0_2<DeviceInfo> observeUnread();

    void removeMessage(String messageId);

    void sendChatMessage(LiveConstants.MessageTarget target, String content, String data);

    void setChatMuted(String text, boolean isMuted);
}
