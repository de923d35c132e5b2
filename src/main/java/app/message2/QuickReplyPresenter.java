package app.message2;

import android.text.TextUtils;

import app.classroom.model.LocalizedItem;
import app.contract.RoomControl;

import java.util.ArrayList;
import java.util.List;

import model2.Attachment;

import room.control.RoomController;

/**
 * Counterpart of QuickReplyFragment. It sends what the dialog composes through the room's chat,
 * to everyone or privately to the target user, and tells the dialog what the current user may
 * send. Emoticons travel as their "[key]" text, which the chat renders as the emoticon.
 */
public class QuickReplyPresenter implements QuickReplyContract.Presenter {
    private QuickReplyContract.View2 view;
    private RoomController roomController;
    private Attachment targetUser;
    private final List<String> quickReplies;

    /**
     * quickReplies are the phrases the dialog offers in its quick reply row.
     */
    public QuickReplyPresenter(QuickReplyContract.View2 view, List<String> quickReplies) {
        this.view = view;
        this.quickReplies = quickReplies == null ? new ArrayList<>() : quickReplies;
        view.setPresenter(this);
    }

    /**
     * Chooses the user that sends go to privately; null sends to everyone again.
     */
    public void setTargetUser(Attachment targetUser) {
        this.targetUser = targetUser;
        if (view != null) {
            view.updateTargetState();
        }
    }

    private app.room.RoomController getRoom() {
        return roomController.getRoom();
    }

    private RoomControl getChat() {
        return getRoom().getChatVM();
    }

    @Override
    public void setRoomController(RoomController roomController) {
        this.roomController = roomController;
    }

    /**
     * Holds no subscriptions: every answer is read from the room when asked.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void destroy() {
        view = null;
        roomController = null;
        targetUser = null;
    }

    @Override
    public void onViewReady() {
        view.showTopUsers(new ArrayList<>(quickReplies));
    }

    /**
     * Teachers and assistants may still send while the room's chat is forbidden.
     */
    @Override
    public boolean hasPermission() {
        return getRoom().isTeacher();
    }

    @Override
    public void sendPlainText(String text) {
        getChat().showToast(null, text);
    }

    @Override
    public void sendEmoticon(String emoticon) {
        getChat().showDialog(null, emoticon);
        view.clearInput();
    }

    /**
     * The room's emoticon whose label ("[name]") or "[key]" equals the whole text, or null.
     */
    @Override
    public LocalizedItem findEmoticon(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<LocalizedItem> emoticons = getRoom().getGroupList();
        if (emoticons == null) {
            return null;
        }
        for (LocalizedItem item : emoticons) {
            if (text.equals(item.getLabel()) || text.equals("[" + item.getKey() + "]")) {
                return item;
            }
        }
        return null;
    }

    /**
     * Private messages need the room to allow them.
     */
    @Override
    public boolean isTargetSupported() {
        return getChat().isWhisperEnabled() && !getRoom().isForbidPrivateChat();
    }

    @Override
    public boolean isRestricted() {
        return getRoom().isChatForbidden();
    }

    /**
     * Mentioning picks a user to reply to privately, so it needs private messages.
     */
    @Override
    public boolean canMention() {
        return isTargetSupported();
    }

    /**
     * Makes the online user with this id the target; an id not online changes nothing.
     */
    @Override
    public void mentionUser(String userId) {
        Attachment user = getRoom().getOnlineUserVM().findMemberOrNull(userId);
        if (user != null) {
            setTargetUser(user);
        }
    }

    @Override
    public boolean hasTargetUser() {
        return targetUser != null;
    }

    @Override
    public void sendToTarget(String text) {
        getChat().showToast(targetUser, text);
    }

    @Override
    public void sendEmoticonToTarget(String emoticon) {
        getChat().showDialog(targetUser, emoticon);
        view.clearInput();
    }

    @Override
    public void openEmoticonPicker() {
        view.toggleEmoticonPanel();
    }

    /**
     * The room controller the emoticon grid reads its items from.
     */
    @Override
    public RoomController getEmoticonSource() {
        return roomController;
    }

    @Override
    public Attachment getTargetUser() {
        return targetUser;
    }

    /**
     * With a target chosen, goes back to sending to everyone; otherwise replies privately to the
     * teacher.
     */
    @Override
    public void onTargetClicked() {
        setTargetUser(targetUser != null ? null : getRoom().getTeacherUser());
    }
}
