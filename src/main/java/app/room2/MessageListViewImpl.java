/*
 * Collects the chat of a playback room and publishes the messages the current mode allows. Each
 * message comes from the room presenter's chat stream as JSON, is parsed and added, and the
 * filtered list is pushed into a BehaviorSubject. Every page event, handled on the Android main
 * thread, empties the list. A mode change or a new message rebuilds the filtered list from all the
 * stored messages, so switching modes loses nothing. The emoji map is filled separately through
 * showItems.
 */
package app.room2;

import app.core.RoomContext;
import app.model.ChatMessage;
import app.model.LocaleName;
import app.model.UserHolder;
import app.room.LiveConstants;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import live.contract.MessageListView;

/**
 * The chat of a playback room: the messages the room presenter hands on, emptied on each seek, and
 * the room's emoji. Mode 0 lists every message; mode 1 only those of teachers and assistants.
 */
public class MessageListViewImpl extends BasePresenter implements MessageListView {

    public static final int MODE_ALL = 0;
    public static final int MODE_TEACHER_ONLY = 1;

    private final Gson gson = new Gson();
    private final List<ChatMessage> messages = new CopyOnWriteArrayList<>();
    private final BehaviorSubject<List<ChatMessage>> messageList = BehaviorSubject.create();
    private final HashMap<String, String> emojiMap = new HashMap<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private int mode = MODE_ALL;

    public MessageListViewImpl(RoomContext context) {
        super(context);
        subscriptions.add(getContext().getPresenter().getPageEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    messages.clear();
                    publish();
                }));
        subscriptions.add(getContext().getPresenter().getChatMessages()
                .subscribe(this::addMessage, Throwable::printStackTrace));
    }

    private void addMessage(UserHolder holder) {
        ChatMessage message;
        try {
            // A parse failure drops only this message, and the chat stream keeps running.
            message = gson.fromJson(holder.user, ChatMessage.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // Gson returns null for a null or empty JSON input, so such holders are skipped.
        if (message == null) {
            return;
        }
        messages.add(message);
        publish();
    }

    private boolean isShown(ChatMessage message) {
        // Any mode value other than 1 shows every message.
        if (mode != MODE_TEACHER_ONLY) {
            return true;
        }
        // A message with no sender has no role, so teacher-only mode hides it.
        LiveConstants.UserRole role = message.getSender() == null ? null : message.getSender().type;
        return role == LiveConstants.UserRole.Teacher || role == LiveConstants.UserRole.Assistant;
    }

    private List<ChatMessage> getShownMessages() {
        List<ChatMessage> shown = new ArrayList<>();
        for (ChatMessage message : messages) {
            if (isShown(message)) {
                shown.add(message);
            }
        }
        return shown;
    }

    private void publish() {
        messageList.onNext(getShownMessages());
    }

    @Override
    public ChatMessage getMessage(int index) {
        // The index is counted in the filtered list, so the same index can point at a different
        // message after the mode changes; an index outside it gives null.
        List<ChatMessage> shown = getShownMessages();
        if (index < 0 || index >= shown.size()) {
            return null;
        }
        return shown.get(index);
    }

    @Override
    public void release() {
        subscriptions.dispose();
        messages.clear();
        // Completing the subject ends the observers' message streams.
        messageList.onComplete();
    }

    /**
     * Emoji key to image: the local file of an offline room, or the image URL.
     */
    @Override
    public HashMap<String, String> getEmojiMap() {
        return emojiMap;
    }

    @Override
    public void showItems(List<LocaleName> list) {
        // The map is replaced, not merged; a key listed twice keeps its last local name.
        emojiMap.clear();
        for (LocaleName emoji : list) {
            emojiMap.put(emoji.key, emoji.localName);
        }
    }

    @Override
    public Observable<List<ChatMessage>> observeMessages() {
        // Being a BehaviorSubject, it hands a new observer the latest filtered list at once.
        return messageList;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        // Republishing applies the new filter to the messages already stored.
        publish();
    }
}
