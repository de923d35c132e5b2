/*
 * Declares a chat message source. ChatAdapter looks up bracket-stripped token names in getEmojiMap
 * and treats the values as image URLs.
 */
package live.contract;

import app.model.LocaleName;
import app.model.ChatMessage;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

public interface MessageListView {
    ChatMessage getMessage(int index);

    void release();

    HashMap<String, String> getEmojiMap();

    void showItems(List<LocaleName> list);

    Observable<List<ChatMessage>> observeMessages();

    int getMode();

    void setMode(int mode);
}
