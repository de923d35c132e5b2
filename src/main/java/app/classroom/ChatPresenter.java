/*
 * Keeps the chat state of a live room and checks and sends outgoing chat. Incoming messages,
 * deletions, translations, sticky history and the local mute flag arrive as Rx streams from the
 * room session. All of these except the mute flag are handled on the main thread. The handlers
 * update an in-memory message list, capped by maxMessageCount, and republish through subjects that
 * views subscribe to. Every outgoing send passes mute and role checks first and reports a refusal
 * as a LiveError to the session's error listener. The constructor must build the subjects and
 * parser before starting the task chain and pipelines, and release completes the subjects and
 * disposes the stored subscriptions.
 */
package app.classroom;

import android.os.Build;
import android.text.TextUtils;

import app.classroom.model.ChatMessage;
import app.classroom.model.ChatTranslation;
import app.classroom.model.UserRef;
import app.classroom.model.WhisperResponse;
import launch.RoomEnterConfig;
import app.contract.RoomControl;
import app.model2.ContentMessage;
import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;
import app.util.InlineTagParser;
import app.util.TaskQueue;
import app.util.ViewUtils;

import model2.Attachment;
import model2.Labeled;
import model2.Record;

import net.garrobex.ProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.BackpressureStrategy;

/**
 * Several RoomControl methods map onto chat actions. setUserRole requests a history page,
 * getRoomStatus returns the message count, and removeUser, setRoomTitle and renameUser send their
 * argument as chat text.
 */
public class ChatPresenter extends ChatBase implements RoomControl {

    private final static int DEFAULT_MAX_MESSAGES = 500;
    /**
     * Longest text showToast sends; longer text is cut to its first 400 characters.
     */
    private static final int MAX_TEXT_LENGTH = 400;
    /**
     * Items per history page for setUserRole, which asks from offset PAGE_SIZE * page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Cap on stored messages; setRoomStatus clamps it and trimMessages enforces it.
     */
    private int maxMessageCount = DEFAULT_MAX_MESSAGES;

    /**
     * Written by the self-forbid stream; isChatMuted ignores it for a local teacher or assistant.
     */
    private boolean muted;
    private TaskQueue pageSyncTask;
    private Disposable messageDisposable;
    private Disposable removeDisposable;
    private Disposable timerDisposable;
    private Disposable muteDisposable;
    private Disposable historyDisposable;
    private Disposable translationDisposable;
    /**
     * A behavior subject, so a new subscriber to observeStatus gets the latest list at once. The
     * other subjects are publish subjects and deliver only later events.
     */
    private BehaviorSubject<List<Record>> messageListSubject;
    private PublishSubject<Record> messageSubject;
    private PublishSubject<UserRef> deleteSubject;
    private PublishSubject<ChatTranslation> translationSubject;
    private PublishSubject<List<Record>> historySubject;
    /**
     * Oldest first: new messages go to the end and trimMessages drops from the front.
     */
    private ArrayList<Record> messages;//消息列表，默认最多500条，可配置为100到1000条
    private InlineTagParser messageFactory;//消息 富文本工厂

    public ChatPresenter(RoomSession repository) {
        super(repository);
        muted = false;
        messages = new ArrayList<>();
        initSubjects();
        initPlaybackSync();
        initRxPipelines();
    }

    /**
     * Drops the oldest messages from the front until the size equals maxMessageCount. For example,
     * 503 messages with a cap of 500 gives offset 3, so the first three are removed. It does
     * nothing at or under the cap.
     */
    private void trimMessages() {
        if (messages.size() <= maxMessageCount) return;
        int offset = messages.size() - maxMessageCount;
        while (offset > 0) {
            messages.remove(0);
            offset--;
        }
    }

    // 设备信息
    private void putDeviceInfo(HashMap<String, String> map) {
        // Overwrites any values under brand, model and version with the Build brand, model name
        // and OS release string.
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("version", Build.VERSION.RELEASE);
    }

    // 初始化·响应链
    private void initRxPipelines() {
        // 消息
        messageDisposable = getRepository().getChatSocketApi().observeErrors()
                .map(this::attachFactory)
                .filter(this::isVisibleMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageAdded);

        // 状态
        translationDisposable = getRepository().getChatSocketApi().observeTranslations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTranslationReceived);

        // 移除
        removeDisposable = getRepository().getChatSocketApi().observeStatus()
                .mergeWith(getRepository().getChatSocketApi().observeMessages())
                .filter(ChatPresenter::isDeleteValid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageDeleted);

        // 历史
        historyDisposable = getRepository().getRoomServer().getObservableOfNoticeRes()
                .mergeWith(getRepository().getRoomServer().getObservableOfNoticeChange())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ChatPresenter::isPageLoaded)
                .subscribe(this::onHistoryLoaded);

        // 禁言
        muteDisposable = getRepository().getRtcManager().getSelfForbidChatSubject()
                .subscribe(this::onMuteChanged);
    }

    // 释放
    private void disposeAll() {
        // Completes the subjects first so subscribers of the exposed streams get onComplete; any
        // later onNext on them is ignored. Only then are the six upstream subscriptions disposed.
        messageSubject.onComplete();
        deleteSubject.onComplete();
        messageListSubject.onComplete();
        translationSubject.onComplete();
        historySubject.onComplete();
        ViewUtils.disposeIfActive(messageDisposable);
        ViewUtils.disposeIfActive(muteDisposable);
        ViewUtils.disposeIfActive(timerDisposable);
        ViewUtils.disposeIfActive(translationDisposable);
        ViewUtils.disposeIfActive(removeDisposable);
        ViewUtils.disposeIfActive(historyDisposable);
    }

    /**
     * Filter for the merged notice streams: only a message with isSticky set reaches
     * onHistoryLoaded.
     */
    private static boolean isPageLoaded(ContentMessage message) throws Exception {
        return message.isSticky;
    }

    /**
     * Drops deletions with no id; onMessageDeleted calls ref.id.equals and would throw on null.
     */
    private static boolean isDeleteValid(UserRef ref) throws Exception {
        return ref.id != null;
    }

    /**
     * Parses each incoming message with the same InlineTagParser used for the seeded messages,
     * before it is filtered and stored.
     */
    private ChatMessage attachFactory(ChatMessage message) throws Exception {
        message.parseMessage(messageFactory);
        return message;
    }

    /**
     * Passes every message while whisper is enabled, which includes a null room config. Otherwise
     * it passes only messages whose isPublic is false.
     */
    private boolean isVisibleMessage(ChatMessage message) throws Exception {
        return isWhisperEnabled() || !message.isPublic();
    }

    /**
     * Publishes the single message before trimming, then the list. The list sent is the live
     * messages instance itself, so subscribers see its later changes.
     */
    private void onMessageAdded(ChatMessage message) throws Exception {
        messages.add(message);

        messageSubject.onNext(message);

        trimMessages();

        // 更新·列表
        messageListSubject.onNext(messages);
    }

    /**
     * Subscribed without observeOn, so the flag is written on whatever thread the forbid subject
     * emits on.
     */
    private void onMuteChanged(Boolean muted) throws Exception {
        this.muted = muted;
    }

    /**
     * Emits a fresh copy of stickyList, or an empty list when it is null, so subscribers never
     * receive null.
     */
    private void onHistoryLoaded(ContentMessage message) throws Exception {
        List<Record> history = new ArrayList<>();
        if (message.stickyList != null) {
            history = new ArrayList<>(message.stickyList);
        }
        historySubject.onNext(history);
    }

    private void onTranslationReceived(ChatTranslation message) throws Exception {
        translationSubject.onNext(message);
    }

    /**
     * Removes only the first record whose getDescription equals the id. The break is needed
     * because removing inside the for-each would make the next iteration throw
     * ConcurrentModificationException. deleteSubject emits the ref whether or not a record
     * matched.
     */
    private void onMessageDeleted(UserRef ref) throws Exception {
        for (Record user : messages) {
            if (ref.id.equals(user.getDescription())) {
                messages.remove(user);
                trimMessages();
                // 更新·列表
                messageListSubject.onNext(messages);
                break;
            }
        }
        deleteSubject.onNext(ref);
    }

    /**
     * False for a null user, so a null target always takes the non-staff checks in the send
     * methods.
     */
    private boolean isTeacherOrAssistant(Attachment user) {
        return user != null && (user.getType() == LiveConstants.UserRole.Teacher || user.getType() == LiveConstants.UserRole.Assistant);
    }

    /**
     * Needs messageListSubject from initSubjects, because onStarted publishes through it.
     */
    private void initPlaybackSync() {
        pageSyncTask = getRepository().createSingleTaskChain(new TaskQueue.Callback() {
            @Override
            public void onStarted(TaskQueue queue) {
                // Publishes the whole list, which initSubjects already filled with the initial
                // messages.
                messageListSubject.onNext(messages);
            }

            @Override
            public void onCompleted(TaskQueue queue) {
                // Empty Body
            }

            @Override
            public boolean shouldPause(TaskQueue queue, TaskQueue.TaskItem item) {
                // Only an item with a non-null result sets up timerDisposable, whose subscriber
                // calls queue.resume. The return value reports the same condition.
                boolean changed = item.getData() != null;
                if (changed) {
                    timerDisposable = Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> queue.resume());
                }
                return changed;
            }
        });
        // Starts the chain. Items with data are held until a one-second timer calls queue.resume.
        pageSyncTask.start();
    }

    // 初始化
    private void initSubjects() {
        messageSubject = PublishSubject.create();
        deleteSubject = PublishSubject.create();
        historySubject = PublishSubject.create();
        messageListSubject = BehaviorSubject.create();
        translationSubject = PublishSubject.create();
        // Built from the online users at construction; attachFactory and the send methods reuse
        // it.
        messageFactory = new InlineTagParser(getRepository().getOnlineUsers());

        // Seeds messages by walking messageList from its end, so it is stored reversed: [c, b, a]
        // becomes [a, b, c]. These seeded messages are neither filtered by isVisibleMessage nor
        // trimmed.
        if (getRepository().getChatLoginInfo() != null && getRepository().getChatLoginInfo().messageList != null) {
            List<ChatMessage> reversedList = getRepository().getChatLoginInfo().messageList;
            for (int i = reversedList.size() - 1; i >= 0; i--) {
                ChatMessage message = reversedList.get(i);
                message.parseMessage(messageFactory);
                messages.add(message);
            }
        }
    }

    @Override
    public void updateRoomStatus(String info, int start, int end) {
        // Sends info as chat with start and end as span indices; a zero index falls through to
        // showToast.
        showUserCard(null, info, start, end);
    }

    @Override
    public Observable<List<String>> fetchUserList() {
        // Passes 0 as the role argument for a student and 1 for any other user type.
        return getRepository().getStreamClient().getChatQuickReplyList(
                String.valueOf(getRepository().getCurrentRoom().roomId),
                getRepository().getCurrentUser().type == LiveConstants.UserRole.Student ? 0 : 1);
    }

    @Override
    public void removeUser(String id) {
        // Sends id as the text of a chat message with no target, via showToast.
        showToast(null, id);
    }

    /**
     * Checks run in order and stop at the first refusal: empty text, then local mute. For a
     * non-staff or null target come the group forbid (for a student or visitor sender) and the
     * student-to-student rule; for a staff target, canSendMessage. Text is not truncated here, and
     * the span indices are 0 and 0.
     */
    @Override
    public void showDialog(Attachment user, String message) {
        if (TextUtils.isEmpty(message)) return;
        if (isChatMuted()) {
            getRepository().getErrorListener().onError(new LiveError(-19, "您已经被禁言了"));
            return;
        }
        if (!isTeacherOrAssistant(user)) {
            if (getRepository().getRtcManager().isChatForbidden(LiveConstants.ScopeType.TYPE_GROUP) &&
                    (getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Student || getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Visitor)) {
                getRepository().getErrorListener().onError(new LiveError(-19, "禁言状态不能发送消息"));
                return;
            } else if (user != null && getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Student &&
                    (user.getType() == LiveConstants.UserRole.Student || user.getType() == LiveConstants.UserRole.Visitor)) {
                getRepository().getErrorListener().onError(new LiveError(-19, "学生不能与学生私聊"));
                return;
            }
        } else {
            if (!canSendMessage()) {
                getRepository().getErrorListener().onError(new LiveError(-19, "禁言状态不能发送消息"));
                return;
            }
        }
        getRepository().getChatSocketApi().sendResponse(
                message,
                messageFactory.toSpanData(message, 0, 0),
                getRepository().getCurrentUser(),
                user,
                null
        );
    }

    @Override
    public void showUserCard(Attachment info, String message, int startIndex, int endIndex) {
        // A zero start or end index means no span, and the call becomes a plain showToast, which
        // also cuts text to 400 characters.
        if (startIndex == 0 || endIndex == 0) {
            showToast(info, message);
            return;
        }
        if (isChatMuted()) {
            getRepository().getErrorListener().onError(new LiveError(-19, "您已经被禁言了"));
            return;
        }
        if (!isTeacherOrAssistant(info)) {
            if (getRepository().getRtcManager().isChatForbidden(LiveConstants.ScopeType.TYPE_GROUP) &&
                    (getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Student || getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Visitor)) {
                getRepository().getErrorListener().onError(new LiveError(-19, "禁言状态不能发送消息"));
                return;
            } else if (info != null && getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Student &&
                    (info.getType() == LiveConstants.UserRole.Student || info.getType() == LiveConstants.UserRole.Visitor)) {
                getRepository().getErrorListener().onError(new LiveError(-19, "学生不能与学生私聊"));
                return;
            }
        } else {
            if (!canSendMessage()) {
                getRepository().getErrorListener().onError(new LiveError(-19, "禁言状态不能发送消息"));
                return;
            }
        }

        getRepository().getChatSocketApi().sendResponse(
                message,
                messageFactory.toSpanData(message, startIndex, endIndex),
                getRepository().getCurrentUser(),
                info,
                null
        );
    }

    @Override
    public void setUserRole(String groupId, int page) {
        // Requests PAGE_SIZE items from offset PAGE_SIZE * page; page 2 gives offset 40 and count
        // 20.
        getRepository().getChatSocketApi().sendVote(String.valueOf(getRepository().getCurrentRoom().roomId),
                getRepository().getCurrentUser().number, groupId, PAGE_SIZE * page, PAGE_SIZE);
    }

    /**
     * Differs from the other send methods in two ways: a muted sender gets code -15, and for a
     * non-staff target the group forbid refuses any sender role. The to value is passed on as
     * given, and text is not truncated.
     */
    @Override
    public void showMessage(Attachment targetUser, String message, String to) {
        if (TextUtils.isEmpty(message)) return;
        if (isChatMuted()) {
            getRepository().getErrorListener().onError(new LiveError(-15, "您已经被禁言了"));
            return;
        }
        if (!isTeacherOrAssistant(targetUser)) {
            if (getRepository().getRtcManager().isChatForbidden(LiveConstants.ScopeType.TYPE_GROUP)) {
                getRepository().getErrorListener().onError(new LiveError(-19, "禁言状态不能发送消息"));
                return;
            } else if (targetUser != null && getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Student &&
                    (targetUser.getType() == LiveConstants.UserRole.Student || targetUser.getType() == LiveConstants.UserRole.Visitor)) {
                getRepository().getErrorListener().onError(new LiveError(-19, "学生不能与学生私聊"));
                return;
            }
        } else {
            if (!canSendMessage()) {
                getRepository().getErrorListener().onError(new LiveError(-19, "禁言状态不能发送消息"));
                return;
            }
        }
        getRepository().getChatSocketApi().sendChatMessage(message, getRepository().getCurrentUser(), targetUser, to);
    }

    @Override
    public Observable<Boolean> checkUsersPermission(List<String> users, Record targetUser) {
        return getRepository().getStreamClient().reportRoomChat(users, getRepository().getClientId(), String.valueOf(getRepository().getCurrentRoom().roomId),
                getRepository().getCurrentUser(), targetUser);
    }

    @Override
    public int getRoomType() {
        return getRepository().getCurrentRoom().roomType.getCode();
    }

    @Override
    public void sendRoomMessage(String from, String to, String data, String reserve, String uuid, String toUserGroupId) {
        getRepository().getChatSocketApi().sendQuestionMessage(from, to, data, reserve, uuid, toUserGroupId);
    }

    @Override
    public void sendCustomEvent(String from, Object content, ProgressListener callback) {
        getRepository().getStreamClient().uploadChatFile(String.valueOf(getRepository().getCurrentRoom().roomId), getRepository().getSessionToken(), from, content, callback);
    }

    @Override
    public int getRoomStatus() {
        // Counts the stored chat messages, which is at most maxMessageCount after a trim.
        return messages.size();
    }

    @Override
    public Flowable<List<Record>> observeStatus() {
        // LATEST keeps only the newest pending list for a slow consumer. Each item is the same
        // list instance.
        return messageListSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public void setRoomTitle(String title) {
        // Sends title as chat with no target through showDialog, without span indices or
        // truncation.
        showDialog(null, title);
    }

    @Override
    public void showToast(Attachment targetUser, String message) {
        // Runs the same checks as showDialog. Only after they pass is text over MAX_TEXT_LENGTH
        // cut; 450 characters send as the first 400. It is sent with no to value.
        if (TextUtils.isEmpty(message)) return;
        if (isChatMuted()) {
            getRepository().getErrorListener().onError(new LiveError(-19, "您已经被禁言了"));
            return;
        }
        if (!isTeacherOrAssistant(targetUser)) {
            if (getRepository().getRtcManager().isChatForbidden(LiveConstants.ScopeType.TYPE_GROUP) &&
                    (getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Student || getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Visitor)) {
                getRepository().getErrorListener().onError(new LiveError(-19, "禁言状态不能发送消息"));
                return;
            } else if (targetUser != null && getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Student &&
                    (targetUser.getType() == LiveConstants.UserRole.Student || targetUser.getType() == LiveConstants.UserRole.Visitor)) {
                getRepository().getErrorListener().onError(new LiveError(-19, "学生不能与学生私聊"));
                return;
            }
        } else {
            if (!canSendMessage()) {
                getRepository().getErrorListener().onError(new LiveError(-19, "禁言状态不能发送消息"));
                return;
            }
        }
        if (message.length() > MAX_TEXT_LENGTH) {
            message = message.substring(0, MAX_TEXT_LENGTH);
        }
        getRepository().getChatSocketApi().sendChatMessage(message, getRepository().getCurrentUser(), targetUser, null);
    }

    @Override
    public Observable<ChatTranslation> observeTranslations() {
        return translationSubject;
    }

    @Override
    public boolean isWhisperEnabled() {
        RoomEnterConfig.LiveRoomConfig config = getRepository().getRoomConfigInfo();
        // A missing room config counts as whisper enabled; otherwise only liveCanWhisper == 1
        // enables it.
        return config == null || config.liveCanWhisper == 1;
    }

    @Override
    public void updateLabel(String id, String remark) {
        getRepository().getChatSocketApi().sendUserAction(
                id, remark,
                String.valueOf(getRepository().getCurrentRoom().roomId),
                getRepository().getCurrentUser().userId
        );
    }

    @Override
    public void setRoomStatus(int maxCount) {
        // Clamps to 100..1000: 50 becomes 100, 2000 becomes 1000, and 300 stays. The list is not
        // trimmed here, so a lower cap applies on the next add or delete.
        this.maxMessageCount = Math.max(100, Math.min(maxCount, 1000));
    }

    @Override
    public Record findUserAt(int index) {
        // Returns null rather than throwing for an index outside the list.
        return index >= 0 && index < messages.size() ? messages.get(index) : null;
    }

    @Override
    public List<Labeled> getUserDetails() {
        // Returns a new list, so callers can change it without changing the session's list.
        return new ArrayList<>(getRepository().getOnlineUsers());
    }

    @Override
    public Flowable<Record> observeUsers() {
        // Per-message stream; under backpressure LATEST drops all but the newest pending message.
        return messageSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public Observable<UserRef> loadRoomSettings() {
        return deleteSubject;
    }

    @Override
    public void setUserList(List<Record> user) {
        getRepository().getRoomServer().requestNoticeChange(user);
    }

    @Override
    public Observable<List<Record>> loadUserStates() {
        return historySubject;
    }

    /**
     * Sends id as chat text and name as the to value via showMessage.
     */
    @Override
    public void renameUser(String id, String name) {
        showMessage(null, id, name);
    }

    @Override
    public Observable<WhisperResponse> loadProfile() {
        return getRepository().getChatSocketApi().observeStates();
    }

    /**
     * Clears the base disposables, then completes the subjects and disposes subscriptions before
     * clearing state. The null check lets a second call skip the queue.
     */
    @Override
    public void release() {
        super.release();
        disposeAll();
        messages.clear();
        if (pageSyncTask != null) {
            pageSyncTask.clear();
        }
        pageSyncTask = null;
    }

    @Override
    public List<Record> getUsers() {
        // Returns the live list, not a copy, so changing it changes the stored messages.
        return messages;
    }

    /**
     * A local teacher or assistant is never muted, whatever the self-forbid stream last sent.
     */
    public boolean isChatMuted() {
        return !getRepository().isLocalTeacher() && !getRepository().isLocalAssistant() && muted;
    }

    /**
     * True for a local teacher or assistant, when the group is not forbidden, or when the room
     * config allows whispering a teacher in forbid-all mode. The send methods here call it only
     * when the target is a teacher or assistant.
     */
    public boolean canSendMessage() {
        return getRepository().isLocalTeacher() || getRepository().isLocalAssistant() ||
                !getRepository().getRtcManager().isChatForbidden(LiveConstants.ScopeType.TYPE_GROUP) ||
                (getRepository().getRoomConfigInfo() != null && getRepository().getRoomConfigInfo().canWhisperTeacherInForbidAllMode == 1);
    }
}
