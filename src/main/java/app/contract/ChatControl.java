/*
 * Declares chat operations. Messages go in through replyToMessage and sendChatMessage, lists and
 * counts come out as plain values, and names, history, title, enabled state and unread info arrive
 * as Observable streams. It holds no state, and it does not define how getMessages relates to what
 * observeChatHistory emits.
 */
package app.contract;

import app.classroom.model.DeviceInfo;
import app.classroom.model.InterfaceConfig;

import app.room.LiveConstants;

import java.util.List;

import io.reactivex.Observable;

public interface ChatControl {

    void replyToMessage(InterfaceConfig.InterfaceType messageType, String content);

    List<InterfaceConfig.InterfaceType> getMessages();

    /**
     * Despite the get prefix, the count comes wrapped in Observable. getChatSize, by contrast, returns a
     * plain int.
     */
    Observable<Integer> getUnreadCount();

    Observable<String> observeChatNames();

    Observable<InterfaceConfig> observeChatHistory();

    Observable<String> observeChatTitle();

    /**
     * Despite the is prefix, the answer comes by subscription as Observable<Boolean>, not as a
     * direct boolean.
     */
    Observable<Boolean> isChatEnabled();

    int getChatSize();

    Observable<DeviceInfo> observeUnread();

    void removeMessage(String messageId);

    /**
     * The target is a LiveConstants.RewardType, followed by two Strings whose order callers must
     * keep.
     */
    void sendChatMessage(LiveConstants.RewardType target, String content, String data);

    void setChatMuted(String text, boolean isMuted);
}
