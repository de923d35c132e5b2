/*
 * Turns the room server's message streams into classroom state for the UI, and sends a teacher's
 * or assistant's classroom actions back out as broadcasts. The constructor calls
 * initSubscriptions, which creates every RxJava subject and ObservableValue and subscribes to the
 * room server's streams, mostly observed on the Android main thread. Each handler decodes a
 * message, updates shared fields and emits on a subject. The shared fields are the chat-forbid
 * flags, the question paging counters, classStarted and the answer counts. onLoginSuccess must run
 * after the room server login, because it asks the server for cached broadcasts and initial state,
 * and those replies come back through the same handlers. destroy disposes every subscription and
 * completes the subjects, after which they emit nothing more.
 */
package app.classroom;

import android.content.res.Resources;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.callback.CountdownListener;

import app.classroom.model.AnswerEnd;
import app.classroom.model.AnswerOption;
import app.classroom.model.AnswerRecord;
import app.classroom.model.AnswerSheet;
import app.classroom.model.AnswerStartModel;
import app.classroom.model.AnswerStats;
import app.classroom.model.AnswerSubmitMessage;
import app.classroom.model.AssistantSwitches;
import app.classroom.model.MediaModel;
import app.classroom.model.ChatMessage;
import app.classroom.model.ClassStatus;
import app.classroom.model.CoachAnswer;
import app.classroom.model.ComponentDestroyMessage;
import app.classroom.model.CountdownTimer;
import app.classroom.model.DocViewUpdate;
import app.classroom.model.SpeakRequest;
import app.classroom.model.ForbidChatState;
import app.classroom.model.GroupsModel;
import app.classroom.model.DeviceInfo;
import app.classroom.model.InteractionAwardModel;
import app.classroom.model.KeyValuePair;
import app.classroom.model.ListItemModel;
import app.classroom.model.LiveStateModel;
import app.classroom.model.UserModel;
import app.classroom.model.LotteryInfo;
import app.classroom.model.PlayerViewModel;
import app.classroom.model.SwitchModel;
import app.classroom.model.CategoryListModel;
import app.classroom.model.ListStatsModel;
import app.classroom.model.RoomPageModel;
import app.classroom.model.QuizStatus;
import app.classroom.model.QuizUpdate;
import app.classroom.model.RankBoard;
import app.classroom.model.RecordModel;
import app.classroom.model.RedPacket;
import app.classroom.model.ItemEntry;
import app.classroom.model.DeviceProfile;
import app.model2.ContentMessage;
import app.classroom.model.TimedRevokeMessage;
import app.classroom.model.TimerMessage;
import app.classroom.model.TutorGroup;
import app.classroom.model.UplinkLossModel;
import app.classroom.model.InterfaceConfig;
import app.classroom.model.UserStatus;
import app.classroom.model.VideoVisibility;
import app.classroom.model.WebPageModel;

import command.ReceivedCommand;

import app.core2.ChatClient;
import app.core2.LPRoomServerClient;
import app.R;
import app.core2.RoomController;

import app.classroom.model.MediaStreamModel;
import model2.Attachment;

import app.model2.AllowState;
import app.classroom.model.AnswerSubmit;
import app.model2.BaseMessage;
import app.model2.BasicRecord;
import app.model2.ClassEndCountdown;
import app.model2.ClassInfoRequest;
import app.model2.StubRecord;
import app.model2.DocPlayMode;
import app.model2.MediaRecordMessage;
import app.model2.DurationMessage;
import app.model2.UserStateMessage;
import app.model2.EndTypeMessage;
import app.model2.NotifyMessage;
import app.model2.ClassTarget;
import app.model2.StatusMessage;
import app.model2.SyncResult;
import app.model2.UserInMessage;
import app.model2.UserOutMessage;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import app.util.CustomBroadcastDefaults;
import app.util.GsonUtils;
import app.util.ObservableValue;
import app.util.RxUtils;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import logging.LogReporter;

import model.CloudVideoModel;
import app.classroom.model.ReplayModel;
import model.SubtitleStyle;
import model.SubtitleStyleList;

import app.upload.VideoMedia;

import io.reactivex.Observable;

import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.ReplaySubject;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;

public class ClassroomViewModel extends BasePresenter {
    private static final String KEY_SNIPPET_VIEW_UPDATE = "snippet_view_update";
    private static final long BURST_WINDOW_MS = 60000L;
    private static final long RATE_WINDOW_MS = 1000L;
    private static final long MAX_RATE_COUNT = 5L;
    private static final long BURST_LIMIT = 60L;
    /**
     * Static, so every instance shares one history of send times. It is created on first use by
     * isSendTooFrequent, the rate limiter behind both sendCustomBroadcast and
     * requestCustomBroadcastCache.
     */
    private static ArrayList<Long> sendTimestamps;
    private PublishSubject<MediaRecordMessage> forbidChatSubject;
    /**
     * Final and created once with FALSE, so initSubscriptions never replaces it. onLoginSuccess
     * sets it TRUE and destroy sets it FALSE without completing it, so a subscriber that arrives
     * after destroy still reads FALSE.
     */
    private final BehaviorSubject<Boolean> joinStates = BehaviorSubject.createDefault(Boolean.FALSE);
    private boolean speakActive;
    private boolean audioForbidden;
    private Disposable networkDisposable;
    private PublishSubject<Integer> galleryLayoutBlocksSubject;
    private BehaviorSubject<MediaModel> remoteMessageSubject;
    private Disposable userOutDisposable;
    private BehaviorSubject<Boolean> speechLayoutSubject;
    private PublishSubject<KeyValuePair> customBroadcastReceiveSubject;
    private Disposable userInDisposable;
    private BehaviorSubject<String> speechChairSubject;
    private PublishSubject<KeyValuePair> customBroadcastCacheSubject;
    private Disposable broadcastReceiveDisposable;
    private BehaviorSubject<Boolean> liveCodeSubject;
    private PublishSubject<BaseMessage> userMessageSubject;
    private Disposable broadcastCacheDisposable;
    private PublishSubject<Integer> classStartSubject;
    private Disposable mediaPublishDisposable;
    private PublishSubject<Integer> classEndSubject;
    private Disposable forbidChatDisposable;
    private PublishSubject<Integer> roomSwitchSubject;
    private Disposable forbidStatusDisposable;
    /**
     * The single instance that getKeyValuePair hands out. Each call overwrites its key, so a pair
     * returned earlier shows the newest key too.
     */
    private KeyValuePair cachedKeyValuePair;
    private PublishSubject<Integer> switchStateSubject;
    private Disposable selfForbidDisposable;
    private PublishSubject<ReceivedCommand> commandSubject;
    private Disposable classEndCountdownDisposable;
    private Disposable classEndTimerDisposable;
    private PublishSubject<LiveError> kickOutSubject;
    private Disposable classStartDisposable;
    private PublishSubject<Boolean> throwScreenStopSubject;
    private Disposable commandDisposable;
    private PublishSubject<EndTypeMessage> loginConflictSubject;
    private Disposable loginConflictDisposable;
    private PublishSubject<Boolean> shareDesktopSubject;
    private Disposable serverNoticeDisposable;
    private PublishSubject<Boolean> playMediaSubject;
    private Disposable roomSwitchDisposable;
    private PublishSubject<ContentMessage> serverNoticeSubject;
    private Disposable statusMessageDisposable;
    private ReplaySubject<DocViewUpdate> docViewUpdateSubject;
    private Disposable notifyMessageDisposable;
    private ReplaySubject<DocViewUpdate> snippetViewUpdateSubject;
    private Disposable questionForbidDisposable;
    private ReplaySubject<DocViewUpdate> snippetViewUpdateCacheSubject;
    private Disposable questionSendDisposable;
    private ReplaySubject<DocViewUpdate> h5DocViewUpdateSubject;
    private Disposable questionPullDisposable;
    private PublishSubject<SyncResult> syncResultSubject;
    private Disposable questionPubDisposable;
    private Disposable syncResultDisposable;
    private Disposable superGroupForbidDisposable;
    private PublishSubject<DeviceInfo> interactionEffectSubject;
    private Disposable groupForbidDisposable;
    private BehaviorSubject<InterfaceConfig> userStarSubject;
    private Disposable awardDelayDisposable;
    private PublishSubject<AnswerSheet> answerStartSubject;
    private Disposable liveCodeDisposable;
    private PublishSubject<AnswerEnd> answerEndSubject;
    private BehaviorSubject<Boolean> videoInMainSubject;
    private PublishSubject<StatusMessage> statusMessageSubject;
    /**
     * Recreated with "" on every initSubscriptions call and handed out as the holder itself by
     * getPendingTextObs. Callers write it directly.
     */
    private ObservableValue<String> pendingTextObs;
    private PublishSubject<NotifyMessage> notifyMessageSubject;
    private ReplaySubject<InteractionAwardModel> awardSubject;
    /**
     * The class-end countdown runs only while a listener is set: onClassEndCountdown returns at
     * once when this is null. destroy clears it.
     */
    private CountdownListener countdownListener;
    private PublishSubject<TimerMessage> timerStartSubject;
    private PublishSubject<TimedRevokeMessage> timerRevokeSubject;
    private PublishSubject<ComponentDestroyMessage> componentDestroySubject;
    private PublishSubject<CountdownTimer> countdownTimerSubject;
    /**
     * Null until onLoginSuccess builds it, so getObservableOfExtensionNotice needs a completed
     * login. destroy destroys it when present.
     */
    private RoomExtensionPresenter extensionPresenter;
    private PublishSubject<QuizStatus> answerSheetStartSubject;
    /**
     * Holds the subscriptions that are not kept in their own Disposable fields. disposeAll
     * disposes it, and after that any later add, such as the media_doc_update fetch, is disposed
     * straight away.
     */
    private CompositeDisposable compositeDisposable;
    private PublishSubject<TimedRevokeMessage> answerSheetEndSubject;
    /**
     * The last AssistantSwitches seen by onAssistantSwitches. It is kept only to tell a changed
     * permission set from a repeated one.
     */
    private AssistantSwitches assistantSwitches;
    private PublishSubject<QuizStatus> answerSheetUpdateSubject;
    private PublishSubject<ForbidChatState> forbidChatStateSubject;
    private PublishSubject<Map<Object, AnswerRecord>> answerRecordSubject;
    private PublishSubject<List<ListItemModel>> itemListSubject;
    private ReplaySubject<Boolean> questionForbidSubject;
    private BehaviorSubject<LotteryInfo> lotterySubject;
    private PublishSubject<CategoryListModel> questionPubSubject;
    private PublishSubject<CloudVideoModel> cloudVideoSubject;
    private ObservableValue<List<VideoMedia>> documentListObs;
    private BehaviorSubject<AssistantSwitches> assistantSwitchSubject;
    private PublishSubject<String> redPacketFinishSubject;
    private ObservableValue<RedPacket> redPacketObs;
    private PublishSubject<RankBoard> rankBoardSubject;
    private BehaviorSubject<LiveConstants.ClassMode> classModeSubject;
    private BehaviorSubject<Long> realStartTimeSubject;
    private BehaviorSubject<List<UserStatus>> userListSubject;
    private BehaviorSubject<Boolean> h5PptAuthSubject;
    private BehaviorSubject<List<UserStatus>> userListUpdateSubject;
    private PublishSubject<UserOutMessage> userOutSubject;
    private BehaviorSubject<AnswerStats> answerStatsSubject;
    private BehaviorSubject<List<TutorGroup>> tutorGroupSubject;
    private PublishSubject<String> muteAllResetSubject;
    private PublishSubject<AnswerSubmitMessage> answerSubmitSubject;
    private PublishSubject<CoachAnswer> coachAnswerSubject;
    private PublishSubject<Boolean> muteAllSubject;
    /**
     * Maps an answer id to how many submissions it has. onAnswerStats replaces every count from
     * server statistics and onAnswerSubmit adds one per live submission.
     */
    private Map<Integer, Integer> answerCountMap;
    private ObservableValue<LiveStateModel> liveStateObs;
    private PublishSubject<UserInMessage> userInSubject;
    private PublishSubject<Boolean> saleGoodsSubject;
    private PublishSubject<MediaStreamModel> mediaPublishSubject;
    private BehaviorSubject<ReplayModel> roomExtraInfoSubject;
    private ReplaySubject<Boolean> selfForbidChatSubject;
    private PublishSubject<List<SubtitleStyle>> subtitleStylesSubject;
    private PublishSubject<String> terminateStreamSubject;
    /**
     * These holders are built by field initializers, so initSubscriptions leaves them alone and
     * they keep their values across its calls.
     */
    private ObservableValue<LiveConstants.ShowMode> showModeObs = new ObservableValue<>(LiveConstants.ShowMode.SHOW_FULL_SCREEN);
    private ObservableValue<String> primaryTextObs = new ObservableValue<>("");
    private ObservableValue<String> secondaryTextObs = new ObservableValue<>("");
    private ObservableValue<ChatMessage> latestChatObs = new ObservableValue<>(null);
    /**
     * Written only by the quiz_cache_list broadcast and read back through getQuizCache.
     */
    private ObservableValue<QuizUpdate> quizCacheObs = new ObservableValue<>();
    /**
     * The question list, kept sorted by numeric id after every change. The question handlers
     * rebuild it and emit the same list object on itemListSubject each time.
     */
    private List<ListItemModel> itemList = new ArrayList<>();
    private ObservableValue<Boolean> micForbidObs;
    private ObservableValue<RecordModel.RecordOptions> cloudRecordObs;
    private ObservableValue<Boolean> raiseHandForbidObs;
    private ObservableValue<GroupsModel> groupsModelObs;
    /**
     * Starts as BOARD. onLoginSuccess may switch it silently to GALLERY for video templates, and
     * room_layout broadcasts replace it.
     */
    private final ObservableValue<LiveConstants.ViewMode> roomLayoutObs;
    private ObservableValue<PlayerViewModel> playerViewObs;
    private ObservableValue<Map<String, String>> paintColorObs;
    private ObservableValue<WebPageModel> webPageObs;
    private ObservableValue<AllowState> allowUploadObs;
    private boolean questionForbidden;
    private ObservableValue<Boolean> pptChangeAllowedObs;
    private ObservableValue<VideoVisibility> videoVisibilityObs;
    /**
     * Assumed connected until ReactiveNetwork reports otherwise. If that subscription fails to
     * start, the flag stays true.
     */
    private AtomicBoolean networkConnected;
    /**
     * Set true by onClassStart, copied from the room at login, and cleared by onClassEnd or
     * resetClassStarted. The ppt_video_switch and warm-up logic read it.
     */
    private boolean classStarted;
    /**
     * The largest JSON length, in characters, that sendCustomBroadcast accepts. It is 1024 until
     * onLoginSuccess copies the configured maxLength.
     */
    private int maxBroadcastLength;
    private boolean questionShowing;
    private boolean questionLoadMore;
    /**
     * Volatile because the forbid-end timers clear these flags on the RxJava computation thread,
     * while the main thread reads and sets them.
     */
    private volatile boolean groupChatForbidden;
    private volatile boolean allChatForbidden;
    private boolean cloudRecording;
    /**
     * True until the first live state arrives, so onLiveState can tell the first state from later
     * ones.
     */
    private boolean firstLiveState;
    /**
     * currentPage is itemList.size() / 10 after an append, and totalPages is the server total
     * divided by 10, rounded up. hasMoreQuestions compares the two, and loadedPages keeps a pulled
     * page from being appended twice.
     */
    private int currentPage;
    private int totalPages;
    private HashSet<Integer> loadedPages;
    /**
     * Pairs of broadcast key and "*". The set is reset to the defaults at construction and login,
     * plus any keys listed in the room config. Unknown broadcast keys are forwarded as custom
     * broadcasts only when a pair built from them is in this set.
     */
    private Set<KeyValuePair> customBroadcastKeys;
    /**
     * The id of the user whose stream leads the mixed stream, "" when there is none. The speak
     * queue writes it.
     */
    private ObservableValue<String> speakerStateObs;
    /**
     * Created lazily by getMicLock, so it stays null until something asks for it.
     */
    private BehaviorSubject<Boolean> micLockSubject;

    public ClassroomViewModel(RoomSession session) {
        super(session);
        // The starting values are: mic and raise hand not forbidden, page change not forbidden,
        // other students' video visible and not hidden, no upload allowed, empty paint colours and
        // no presenter in the mix.
        micForbidObs = new ObservableValue<>(Boolean.FALSE);
        cloudRecordObs = new ObservableValue<>(new RecordModel.RecordOptions());
        raiseHandForbidObs = new ObservableValue<>(Boolean.FALSE);
        groupsModelObs = new ObservableValue<>();
        roomLayoutObs = new ObservableValue<>(LiveConstants.ViewMode.BOARD);
        playerViewObs = new ObservableValue<>();
        paintColorObs = new ObservableValue<>(new HashMap<>());
        webPageObs = new ObservableValue<>();
        allowUploadObs = new ObservableValue<>(new AllowState(false));
        questionForbidden = false;
        pptChangeAllowedObs = new ObservableValue<>(Boolean.FALSE);
        speakerStateObs = new ObservableValue<>("");
        videoVisibilityObs = new ObservableValue<>(new VideoVisibility(true, false));
        networkConnected = new AtomicBoolean(true);
        classStarted = false;
        // The 1024-character default stays in force for rooms whose config has no custom broadcast
        // signal.
        maxBroadcastLength = 1024;
        questionShowing = false;
        questionLoadMore = false;
        groupChatForbidden = false;
        allChatForbidden = false;
        cloudRecording = false;
        // The first live state is set silently, so current subscribers are not told about it, and
        // later ones are.
        firstLiveState = true;
        currentPage = 0;
        // totalPages starts at 1 and currentPage at 0, so hasMoreQuestions reports true before any
        // page has loaded, because 1 > 0.
        totalPages = 1;
        loadedPages = new HashSet<>();
        customBroadcastKeys = new HashSet<>();
        // The default keys are present even before login, so they are recognised if custom
        // broadcasts arrive early.
        customBroadcastKeys.addAll(CustomBroadcastDefaults.getDefaultKeys());
        // Runs last because its handlers and subscriptions use getRoom() and the fields set above.
        // Every subject must exist before any server stream can deliver.
        initSubscriptions();
    }

    /**
     * Builds a new state object on each call, so a subscriber that kept an earlier state never
     * sees it change.
     */
    private ForbidChatState createForbidChatState(boolean forbid, LiveConstants.ScopeType type) {
        ForbidChatState state = new ForbidChatState();
        state.forbid = forbid;
        state.type = type;
        return state;
    }

    /**
     * Handles a page of questions pulled from the server. The forbid status is applied before the
     * list is checked, so a reply with a null list still updates whether questions are allowed.
     */
    private void onQuestionPullResponse(ListStatsModel response) throws Exception {
        questionForbidSubject.onNext(response.forbidStatus);
        questionForbidden = response.forbidStatus;
        List<ListItemModel> list = response.list;
        if (list == null) {
            return;
        }
        // An empty page appends nothing but still re-emits the current list, so the UI can stop a
        // loading indicator.
        if (list.isEmpty()) {
            itemListSubject.onNext(itemList);
            return;
        }
        // A page already merged, or already marked by onQuestionSendResponse, is re-emitted
        // instead of appended, which keeps duplicate items out of the list.
        if (loadedPages.contains(currentPage)) {
            itemListSubject.onNext(itemList);
            return;
        }
        // The page index is recorded before currentPage moves on. For example, the first reply
        // marks page 0 and appends 10 items, so currentPage becomes 1 and the next reply is
        // recorded as page 1.
        loadedPages.add(currentPage);
        itemList.addAll(response.list);
        // questions are loaded in pages of 10
        currentPage = itemList.size() / 10;
        // Sorts by numeric id. An id that is not an integer throws NumberFormatException out of
        // this handler.
        Collections.sort(itemList, (first, second) -> Integer.parseInt(first.id) - Integer.parseInt(second.id));
        int total = response.total;
        // Rounds up to whole pages of 10. A total of 23 gives 3 pages and a total of 20 gives 2.
        // After two full pages currentPage is 2, so hasMoreQuestions is true for 23 (3 > 2) and
        // false for 20.
        if (total % 10 != 0) {
            totalPages = total / 10 + 1;
        } else {
            totalPages = total / 10;
        }
        itemListSubject.onNext(itemList);
    }

    /**
     * The 3-second timer scheduled by the cached interaction branch ends here. The award is marked
     * as sent and then replayed, so the UI can tell it from a live award.
     */
    private void onAwardDelayEnd(InteractionAwardModel interaction, Long tick) throws Exception {
        interaction.sent = true;
        awardSubject.onNext(interaction);
    }

    /**
     * Question send responses are dropped in audition rooms. The questionSend filter applies this
     * to every response.
     */
    private boolean filterQuestionSend(RoomPageModel response) throws Exception {
        return !getRoom().isAudition();
    }

    /**
     * Applies a study-room status. It emits both the class mode and the real start time.
     */
    private void onClassStatus(ClassStatus status) throws Exception {
        BehaviorSubject<LiveConstants.ClassMode> classModeSubject = this.classModeSubject;
        if (classModeSubject != null) {
            classModeSubject.onNext(status.mode);
        }
        BehaviorSubject<Long> realStartTimeSubject = this.realStartTimeSubject;
        if (realStartTimeSubject != null) {
            // The start time is multiplied by 1000 before it is emitted, so a value of 90 becomes
            // 90000.
            realStartTimeSubject.onNext(status.startTime * 1000L);
        }
    }

    /**
     * Called by the group forbid timer on the computation thread. It clears the group flag and
     * announces that chat in the group scope is open again.
     */
    private void onGroupForbidEnd(Long tick) throws Exception {
        groupChatForbidden = false;
        forbidChatStateSubject.onNext(createForbidChatState(false, LiveConstants.ScopeType.TYPE_GROUP));
        LogReporter.getInstance().info("\u804a\u5929\u7981\u8a00\u7ed3\u675f");
    }

    /**
     * Handles the server's echo of a question this user sent. The reply becomes a one-entry item,
     * is merged into itemList and re-sorted, and the list is emitted before the paging counters
     * move.
     */
    private void onQuestionSendResponse(RoomPageModel response) throws Exception {
        int total = response.pageInfo.total;
        // The total comes from the reply's pageInfo and is rounded up to whole pages, as in the
        // pull handler.
        if (total % 10 != 0) {
            totalPages = total / 10 + 1;
        } else {
            totalPages = total / 10;
        }
        ListItemModel item = new ListItemModel();
        item.id = response.id;
        item.status = response.status;
        ItemEntry reply = new ItemEntry();
        reply.content = response.content;
        reply.time = response.lastTime;
        reply.sender = response.from;
        List<ItemEntry> replies = new ArrayList<>();
        replies.add(reply);
        item.itemList = replies;
        itemList.add(item);
        Collections.sort(itemList, (first, second) -> Integer.parseInt(first.id) - Integer.parseInt(second.id));
        itemListSubject.onNext(itemList);
        // currentPage is recomputed and marked loaded. For example, with 10 items, sending one
        // makes 11, so currentPage is 1 and page 1 is marked. A later pull reply while currentPage
        // is 1 is then re-emitted, not appended.
        int page = currentPage = itemList.size() / 10;
        loadedPages.add(page);
    }

    /**
     * Reads the "tutor_group" array into a list. The subscription has already checked that the key
     * exists, and later drops empty lists.
     */
    private List<TutorGroup> parseTutorGroups(MediaModel message) throws Exception {
        JsonElement tutorGroup = message.data.get("tutor_group");
        return GsonUtils.gson.fromJson(tutorGroup, new TypeToken<List<TutorGroup>>() {}.getType());
    }

    /**
     * Called by the self-forbid timer. It re-opens chat for this user by emitting FALSE on the
     * replayed self-forbid subject.
     */
    private void onSelfForbidEnd(Long tick) throws Exception {
        selfForbidChatSubject.onNext(Boolean.FALSE);
        LogReporter.getInstance().info("\u804a\u5929\u7981\u8a00\u7ed3\u675f");
    }

    /**
     * Question publications pass only outside audition rooms and only when the message is
     * non-null.
     */
    private boolean filterQuestionPub(CategoryListModel message) throws Exception {
        return !getRoom().isAudition() && message != null;
    }

    /**
     * "h5_doc" is always unrestricted. Any other key is unrestricted only while the config's
     * signal whitelist is null or empty. With a whitelist of "a,b", key "c" is therefore
     * restricted and must pass isWhitelistedKey.
     */
    private boolean isUnrestrictedKey(String key) {
        // Reads getRoomConfigInfo() without a null check, so this needs the config to be loaded.
        String whitelist = getRoom().getRoomConfigInfo().liveCustomBroadcastSignal == null ? "" : getRoom().getRoomConfigInfo().liveCustomBroadcastSignal.signal;
        if (key.equals("h5_doc")) {
            return true;
        }
        return TextUtils.isEmpty(whitelist);
    }

    /**
     * Splits the whitelist on commas and trims each entry, so "a, b" matches the key "b". The key
     * itself is compared untrimmed.
     */
    private boolean isWhitelistedKey(String whitelist, String key) {
        for (String entry : whitelist.split(",")) {
            if (entry.trim().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs when the room-wide forbid timer ends. It clears the group flag as well, cancels any
     * pending group timer, and then announces the room-wide end through setAllChatForbidden.
     */
    private void onSuperGroupForbidEnd(Long tick) throws Exception {
        groupChatForbidden = false;
        RxUtils.dispose(groupForbidDisposable);
        setAllChatForbidden(false);
        LogReporter.getInstance().info("\u804a\u5929\u7981\u8a00\u7ed3\u675f");
    }

    /**
     * The synthetic leave message carries the current user's sessionId and the presenter's id.
     */
    private void onUserIn(UserInMessage message) throws Exception {
        // a teacher joining replaces the current presenter, so announce the presenter as gone
        if (message.getItem().getType() == LiveConstants.UserRole.Teacher && getRoom().getPresenterUser() != null) {
            UserOutMessage userOut = new UserOutMessage();
            if (getRoom().getCurrentUser() != null) {
                userOut.sessionId = getRoom().getCurrentUser().sessionId;
            }
            userOut.userId = getRoom().getPresenterUser().getId();
            userOut.messageType = "user_out";
            // Goes straight to userOutSubject, not through onUserOut, so the tool-revoke step
            // there does not run. Subscribers see the leave before the join.
            userOutSubject.onNext(userOut);
        }
        userInSubject.onNext(message);
    }

    /**
     * Re-reads the field into a local before the null check, the same pattern as the other
     * BehaviorSubject handlers.
     */
    private void onTutorGroups(List<TutorGroup> list) throws Exception {
        BehaviorSubject<List<TutorGroup>> tutorGroupSubject = this.tutorGroupSubject;
        if (tutorGroupSubject != null) {
            tutorGroupSubject.onNext(list);
        }
    }

    /**
     * Tears everything down. Server subscriptions are disposed before the subjects complete, so no
     * handler can emit into a finished subject.
     */
    private void disposeAll() {
        RxUtils.dispose(networkDisposable);
        RxUtils.dispose(userOutDisposable);
        RxUtils.dispose(userInDisposable);
        RxUtils.dispose(broadcastReceiveDisposable);
        RxUtils.dispose(broadcastCacheDisposable);
        RxUtils.dispose(mediaPublishDisposable);
        RxUtils.dispose(forbidChatDisposable);
        RxUtils.dispose(forbidStatusDisposable);
        RxUtils.dispose(selfForbidDisposable);
        RxUtils.dispose(classEndCountdownDisposable);
        RxUtils.dispose(classEndTimerDisposable);
        RxUtils.dispose(classStartDisposable);
        RxUtils.dispose(commandDisposable);
        RxUtils.dispose(loginConflictDisposable);
        RxUtils.dispose(serverNoticeDisposable);
        RxUtils.dispose(roomSwitchDisposable);
        RxUtils.dispose(statusMessageDisposable);
        RxUtils.dispose(notifyMessageDisposable);
        RxUtils.dispose(syncResultDisposable);
        RxUtils.dispose(questionPullDisposable);
        RxUtils.dispose(questionSendDisposable);
        RxUtils.dispose(questionPubDisposable);
        RxUtils.dispose(questionForbidDisposable);
        RxUtils.dispose(superGroupForbidDisposable);
        RxUtils.dispose(groupForbidDisposable);
        RxUtils.dispose(awardDelayDisposable);
        RxUtils.dispose(liveCodeDisposable);
        // disposables is the container inherited from BasePresenter and holds the two
        // custom-broadcast subscriptions. clear() disposes them and leaves the container usable.
        disposables.clear();
        // Completing a subject sends onComplete to every current subscriber. A completed subject
        // ignores any later onNext, until initSubscriptions creates fresh ones.
        userOutSubject.onComplete();
        userInSubject.onComplete();
        mediaPublishSubject.onComplete();
        userMessageSubject.onComplete();
        forbidChatSubject.onComplete();
        selfForbidChatSubject.onComplete();
        customBroadcastReceiveSubject.onComplete();
        customBroadcastCacheSubject.onComplete();
        classStartSubject.onComplete();
        classEndSubject.onComplete();
        commandSubject.onComplete();
        kickOutSubject.onComplete();
        loginConflictSubject.onComplete();
        playMediaSubject.onComplete();
        shareDesktopSubject.onComplete();
        serverNoticeSubject.onComplete();
        roomSwitchSubject.onComplete();
        switchStateSubject.onComplete();
        answerStartSubject.onComplete();
        answerEndSubject.onComplete();
        timerStartSubject.onComplete();
        timerRevokeSubject.onComplete();
        countdownTimerSubject.onComplete();
        videoInMainSubject.onComplete();
        componentDestroySubject.onComplete();
        answerSheetStartSubject.onComplete();
        answerSheetEndSubject.onComplete();
        answerSheetUpdateSubject.onComplete();
        answerRecordSubject.onComplete();
        statusMessageSubject.onComplete();
        notifyMessageSubject.onComplete();
        docViewUpdateSubject.onComplete();
        h5DocViewUpdateSubject.onComplete();
        awardSubject.onComplete();
        interactionEffectSubject.onComplete();
        muteAllResetSubject.onComplete();
        muteAllSubject.onComplete();
        userStarSubject.onComplete();
        itemListSubject.onComplete();
        questionPubSubject.onComplete();
        realStartTimeSubject.onComplete();
        ReplaySubject<Boolean> questionForbidSubject = this.questionForbidSubject;
        if (questionForbidSubject != null) {
            questionForbidSubject.onComplete();
        }
        PublishSubject<SyncResult> syncResultSubject = this.syncResultSubject;
        if (syncResultSubject != null) {
            syncResultSubject.onComplete();
        }
        redPacketFinishSubject.onComplete();
        rankBoardSubject.onComplete();
        // The composite is disposed only once. A second teardown skips it, and anything added
        // after this is disposed as soon as it is added.
        CompositeDisposable compositeDisposable = this.compositeDisposable;
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
        snippetViewUpdateSubject.onComplete();
        snippetViewUpdateCacheSubject.onComplete();
        forbidChatStateSubject.onComplete();
        answerSubmitSubject.onComplete();
        answerStatsSubject.onComplete();
        h5PptAuthSubject.onComplete();
        saleGoodsSubject.onComplete();
        classModeSubject.onComplete();
        tutorGroupSubject.onComplete();
        userListSubject.onComplete();
        userListUpdateSubject.onComplete();
        galleryLayoutBlocksSubject.onComplete();
        speechLayoutSubject.onComplete();
        speechChairSubject.onComplete();
        coachAnswerSubject.onComplete();
        subtitleStylesSubject.onComplete();
        assistantSwitchSubject.onComplete();
        roomExtraInfoSubject.onComplete();
        terminateStreamSubject.onComplete();
        liveCodeSubject.onComplete();
    }

    /**
     * Applies a question update pushed by the server. Any existing item with the same id is
     * removed and replaced.
     */
    private void onQuestionPub(CategoryListModel message) throws Exception {
        Iterator<ListItemModel> iterator = itemList.iterator();
        ListItemModel previous;
        // The loop stops right after remove, so the list is never advanced again after it changed
        // and no ConcurrentModificationException can occur. When no item matches, previous ends up
        // null.
        while (true) {
            if (!iterator.hasNext()) {
                previous = null;
                break;
            }
            previous = iterator.next();
            if (message.id.equals(previous.id)) {
                itemList.remove(previous);
                break;
            }
        }
        ListItemModel item = new ListItemModel();
        item.id = message.id;
        item.status = message.status;
        List<ItemEntry> replies = message.items;
        // Keeps the old replies when the update has none. For example, a status change to item
        // "7", which had 2 replies, carries the same 2 replies over.
        if (replies != null && !replies.isEmpty()) {
            item.itemList = message.items;
        } else {
            item.itemList = previous != null ? previous.itemList : new ArrayList<>();
        }
        itemList.add(item);
        Collections.sort(itemList, (first, second) -> Integer.parseInt(first.id) - Integer.parseInt(second.id));
        int total = message.pageInfo.total;
        if (total % 10 != 0) {
            totalPages = total / 10 + 1;
        } else {
            totalPages = total / 10;
        }
        // Marks the current page loaded without moving currentPage. The pushed item is already in
        // the list, so the same page must not be appended again.
        loadedPages.add(currentPage);
        // The raw update is emitted before the merged list. Subscribers of questionPubSubject see
        // it first.
        questionPubSubject.onNext(message);
        itemListSubject.onNext(itemList);
    }

    /**
     * Only the first state goes to setValueSilently, and only when it is enabled. A disabled first state
     * is dropped, yet it still uses up the first-state slot. Example: a first {enabled:false} is
     * ignored, and any later state is set with setValue whether enabled or not.
     */
    private void onLiveState(LiveStateModel state) throws Exception {
        ObservableValue<LiveStateModel> liveStateObs = this.liveStateObs;
        if (liveStateObs != null) {
            if (firstLiveState) {
                firstLiveState = false;
                if (state.enabled) {
                    liveStateObs.setValueSilently(state);
                }
            } else {
                liveStateObs.setValue(state);
            }
        }
    }

    /**
     * Runs on the main thread when the class-end countdown reaches zero. A teacher or assistant
     * asks the server to end the class, and the listener is notified for every role.
     */
    private void onClassEndCountdownFinish(Long tick) throws Exception {
        if (getRoom().isTeacherOrAssistant()) {
            getRoom().getRoomServer().requestClassEnd();
        }
        CountdownListener countdownListener = this.countdownListener;
        if (countdownListener != null) {
            countdownListener.onCountdownFinish();
        }
    }

    /**
     * Applies a question ban only when its receiver matches the current user by id or by number.
     * The replayed subject and questionForbidden change together, so sendQuestion sees the same
     * state as the UI.
     */
    private void onQuestionForbid(SwitchModel message) throws Exception {
        if (getRoom().getCurrentUser().getId().equals(message.receiver.getId()) || getRoom().getCurrentUser().getNumber().equals(message.receiver.getNumber())) {
            questionForbidSubject.onNext(message.switchOn);
            questionForbidden = message.switchOn;
        }
    }

    private void onMediaPublish(MediaStreamModel message) throws Exception {
        mediaPublishSubject.onNext(message);
    }

    /**
     * The cancel action handed to the countdown listener. It receives the timer it was created
     * for, so cancelling an old countdown disposes that timer, not one started later, and also
     * tells the server to cancel.
     */
    private void cancelClassEndCountdown(Disposable disposable) {
        getRoom().getRoomServer().cancelClassEnd();
        RxUtils.dispose(disposable);
    }

    private void onSyncResult(SyncResult result) throws Exception {
        syncResultSubject.onNext(result);
    }

    /**
     * Used for the first fetch in initSubscriptions. onDocumentsUpdated does the same for
     * media_doc_update refreshes.
     */
    private void onDocumentsLoaded(List<VideoMedia> list) throws Exception {
        documentListObs.setValue(list);
    }

    private boolean filterAnswerSheetStart(QuizStatus sheet) throws Exception {
        return !getRoom().isAudition();
    }

    /**
     * A toast appears only for an assistant whose switches changed and are now disabled. The first
     * emission is compared against null, so a disabled first set also shows it.
     */
    private void onAssistantSwitches(AssistantSwitches switches) throws Exception {
        if (!switches.equals(this.assistantSwitches) && getRoom().getCurrentUser().getType() == LiveConstants.UserRole.Assistant && !switches.enabled) {
            ToastUtils.showToast(getRoom().getContext(), getRoom().getContext().getString(R.string.live_assistant_auth_changed), 0);
        }
        this.assistantSwitches = switches;
    }

    private Resources getResources() {
        return getRoom().getContext().getResources();
    }

    /**
     * Emits first, because isExtraInfoAvailable reads the subject's current value. Then, if there
     * is a warm-up list and the class has not started, the video is pushed into the main view
     * unless it is there already.
     */
    private void onRoomExtraInfo(ReplayModel info) throws Exception {
        roomExtraInfoSubject.onNext(info);
        if (isExtraInfoAvailable() && !classStarted && !isVideoInMain()) {
            videoInMainSubject.onNext(Boolean.TRUE);
        }
    }

    private void onAnswerSheetStart(QuizStatus sheet) throws Exception {
        answerSheetStartSubject.onNext(sheet);
    }

    private KeyValuePair getKeyValuePair(String key) {
        if (cachedKeyValuePair == null) {
            (cachedKeyValuePair = new KeyValuePair()).value = "*";
        }
        KeyValuePair pair = cachedKeyValuePair;
        pair.key = key;
        return pair;
    }

    private void onRemoteMessage(MediaModel message) throws Exception {
        remoteMessageSubject.onNext(message);
    }

    /**
     * Any code other than empty or "0" is stored on the room and applied, and TRUE is emitted. For
     * example, "0" only emits FALSE.
     */
    private void onLiveCode(String code) throws Exception {
        if (!TextUtils.isEmpty(code) && !TextUtils.equals("0", code)) {
            getRoom().setLiveCode(code);
            getRoom().getRoomServer().applyLiveCode();
            liveCodeSubject.onNext(Boolean.TRUE);
        } else {
            liveCodeSubject.onNext(Boolean.FALSE);
        }
    }

    private boolean filterAnswerSheetEnd(TimedRevokeMessage answerEnd) throws Exception {
        return !getRoom().isAudition();
    }

    /**
     * Every forbid message is forwarded. Only one whose receiver number matches the current user
     * also starts this user's own forbid timer, using its duration.
     */
    private void onForbidChat(MediaRecordMessage message) throws Exception {
        if (message.receiver.number.equals(getRoom().getCurrentUser().getNumber())) {
            handleSelfForbidChatWithTime(message.durationMs);
        }
        forbidChatSubject.onNext(message);
    }

    /**
     * Runs on the main thread. A connected network of type 0 or 4 reports LiveError -2, and a
     * disconnect reports -1 with the network type name.
     */
    private void onNetworkChange(Connectivity connectivity) throws Exception {
        if (connectivity.state() == NetworkInfo.State.CONNECTED) {
            networkConnected.set(true);
            int type = connectivity.type();
            if (type == 0 || type == 4) {
                getRoom().getErrorListener().onError(new LiveError(-2));
            }
        } else {
            // States other than CONNECTED all mark the network as down. Only DISCONNECTED raises
            // an error, so a transitional state such as CONNECTING stays silent.
            networkConnected.set(false);
            if (connectivity.state() == NetworkInfo.State.DISCONNECTED) {
                getRoom().getErrorListener().onError(new LiveError(-1, getRoom().getContext().getString(R.string.live_network_disconnected, connectivity.typeName())));
            }
        }
    }

    private void onAnswerSheetEnd(TimedRevokeMessage answerEnd) throws Exception {
        answerSheetEndSubject.onNext(answerEnd);
    }

    /**
     * Rebuilds the recognised custom keys from the defaults, then adds each comma-separated key
     * from the config signal with value "*". An empty signal leaves only the defaults.
     */
    private void initCustomBroadcastKeys() {
        customBroadcastKeys.clear();
        customBroadcastKeys.addAll(CustomBroadcastDefaults.getDefaultKeys());
        if (getRoom().getRoomConfigInfo() != null && getRoom().getRoomConfigInfo().liveCustomBroadcastSignal != null) {
            if (TextUtils.isEmpty(getRoom().getRoomConfigInfo().liveCustomBroadcastSignal.signal)) {
                return;
            }
            for (String key : getRoom().getRoomConfigInfo().liveCustomBroadcastSignal.signal.split(",")) {
                customBroadcastKeys.add(new KeyValuePair(key, "*"));
            }
        }
    }

    /**
     * The key is read outside the try. A message without a key therefore throws out of the
     * handler, and with the subscription's error consumer attached that ends this custom-broadcast
     * stream.
     */
    private void onCustomBroadcastReceive(MediaModel message) throws Exception {
        String key = message.data.get("key").getAsString();
        try {
            KeyValuePair pair = new KeyValuePair(key, message.data.get("value"));
            customBroadcastReceiveSubject.onNext(pair);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAnswerSheetUpdate(QuizStatus sheet) throws Exception {
        answerSheetUpdateSubject.onNext(sheet);
    }

    /**
     * Applies this user's state at start-up. A forbid-send entry starts the self-forbid timer with
     * its duration, and any other reply, including a missing state, emits FALSE.
     */
    private void onForbidStatus(UserStateMessage response) throws Exception {
        UserStateMessage.UserStateInfo result = response.userState;
        if (result != null) {
            UserStateMessage.ForbidSendInfo detail = result.forbidSendMessage;
            if (detail != null) {
                handleSelfForbidChatWithTime(detail.duration);
                return;
            }
        }
        selfForbidChatSubject.onNext(Boolean.FALSE);
    }

    /**
     * Parses the record object as a String-keyed map and emits it as the wider Map<Object,
     * AnswerRecord>. The getter filters it out in audition rooms.
     */
    private void onAnswerRecord(MediaModel message) throws Exception {
        JsonObject record = message.data.get("record").getAsJsonObject();
        Type type = new TypeToken<Map<String, AnswerRecord>>() {}.getType();
        Map map = GsonUtils.gson.fromJson(record, type);
        answerRecordSubject.onNext(map);
    }

    /**
     * Handles the keys that the live path and the cache path share. isCache changes the outcome
     * only for disable_other_student_video, ppt_video_switch and doc_view_update. An exception
     * here goes to the caller's catch, which then skips the caller's own switch for that message.
     */
    private void handleBroadcast(MediaModel message, boolean isCache) {
        String key = message.data.get("key").getAsString();
        switch (key) {
            // Only the style list inside the value is emitted, not the wrapper object.
            case "main_screen_notice":
                {
                    SubtitleStyleList styleList = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), SubtitleStyleList.class);
                    subtitleStylesSubject.onNext(styleList.styles);
                    break;
                }
            case "divide_group":
                {
                    JsonObject value = message.data.get("value").getAsJsonObject();
                    GroupsModel groups = GsonUtils.gson.fromJson(value, GroupsModel.class);
                    groupsModelObs.setValue(groups);
                    break;
                }
            case "quiz_cache_list":
                {
                    QuizUpdate quiz = GsonUtils.fromJson(message.data.getAsJsonObject("value"), QuizUpdate.class);
                    quizCacheObs.setValue(quiz);
                    break;
                }
            // Accepts {"forbidAll":1} and {"forbidAll":true}. The number form is tried first, and
            // a boolean makes getAsInt throw, which leads to the boolean read in the catch. A
            // missing value leaves the state unchanged.
            case "forbid_all_change":
                try {
                    setAllChatForbidden(message.data.get("value").getAsJsonObject().get("forbidAll").getAsInt() == 1);
                    break;
                } catch (Exception e) {
                    if (message.data.get("value") == null) {
                        return;
                    }
                    setAllChatForbidden(message.data.get("value").getAsJsonObject().get("forbidAll").getAsBoolean());
                    break;
                }
            case "web_page_info":
                {
                    WebPageModel page = GsonUtils.fromJson(message.data.getAsJsonObject("value"), WebPageModel.class);
                    // The sender's id comes from the outer message, not from the page payload.
                    page.userId = message.data.get("user_id").getAsString();
                    webPageObs.setValue(page);
                    break;
                }
            case "paint_color":
                {
                    Map map = GsonUtils.gson.fromJson(message.data.get("value").getAsJsonObject(), Map.class);
                    paintColorObs.setValue(map);
                    break;
                }
            case "interaction_effect":
                {
                    DeviceInfo effect = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), DeviceInfo.class);
                    interactionEffectSubject.onNext(effect);
                    break;
                }
            // The first VideoVisibility argument records whether the state came from cache. An
            // unreadable payload falls back to (true, the config's enableHideOtherStudentVideo).
            case "disable_other_student_video":
                try {
                    int disable = message.data.get("value").getAsJsonObject().get("disable").getAsInt();
                    videoVisibilityObs.setValue(new VideoVisibility(isCache, disable == 1));
                    break;
                } catch (Exception e) {
                    videoVisibilityObs.setValue(new VideoVisibility(true, getRoom().getRoomConfigInfo().enableHideOtherStudentVideo));
                    e.printStackTrace();
                    break;
                }
            // Same int-or-boolean decoding as forbid_all_change. sendMicForbid sends a boolean, so
            // its messages take the fallback path.
            case "forbid_mic_change":
                try {
                    int forbid = message.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    micForbidObs.setValue(forbid == 1);
                    break;
                } catch (Exception e) {
                    if (message.data.get("value") == null) {
                        return;
                    }
                    boolean forbid = message.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                    micForbidObs.setValue(forbid);
                    break;
                }
            // Stores forbid == 1 in pptChangeAllowedObs, the same reading onLoginSuccess gives
            // liveStudentDisablePageChangeDefault.
            case "is_student_can_change_ppt":
                try {
                    int forbid = message.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    pptChangeAllowedObs.setValue(forbid == 1);
                    break;
                } catch (Exception e) {
                    try {
                        if (message.data.get("value") == null) {
                            return;
                        }
                        boolean forbid = message.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        pptChangeAllowedObs.setValue(forbid);
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                }
            // result starts as true and videoInMain starts from config isVideoMain == 1,
            // overridden by a payload isVideoInMain. A value is kept at true only when it comes
            // from cache while a warm-up list plays before class. Otherwise the payload decides.
            // For example, a live {isVideoInMain:false} gives false, and the same cached message
            // during warm-up gives true.
            case "ppt_video_switch":
                {
                    boolean videoInMain = getRoom().getRoomConfigInfo().isVideoMain == 1;
                    boolean result = true;
                    if (message.data.has("value")) {
                        if (message.data.get("value").isJsonObject()) {
                            JsonObject value = message.data.get("value").getAsJsonObject();
                            if (value.has("isVideoInMain")) {
                                videoInMain = value.get("isVideoInMain").getAsBoolean();
                            }
                        }
                        if (!isExtraInfoAvailable() || classStarted || !isCache) {
                            result = videoInMain;
                        }
                    } else {
                        result = videoInMain;
                    }
                    videoInMainSubject.onNext(result);
                    break;
                }
            case "classroom_real_start_time":
                {
                    JsonElement value = message.data.get("value");
                    // Uses the payload start_time when it has one, and otherwise the room's own
                    // startTime.
                    if (value.isJsonObject() && value.getAsJsonObject().has("start_time")) {
                        realStartTimeSubject.onNext(message.data.get("value").getAsJsonObject().get("start_time").getAsLong());
                        break;
                    }
                    realStartTimeSubject.onNext(getRoom().getCurrentRoom().startTime);
                    break;
                }
            // Same int-or-boolean decoding as forbid_mic_change, but a failure of both reads
            // leaves the value unchanged.
            case "forbid_raise_hand_change":
                try {
                    int forbid = message.data.get("value").getAsJsonObject().get("forbid").getAsInt();
                    raiseHandForbidObs.setValue(forbid == 1);
                    break;
                } catch (Exception e) {
                    try {
                        boolean forbid = message.data.get("value").getAsJsonObject().get("forbid").getAsBoolean();
                        raiseHandForbidObs.setValue(forbid);
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                }
            case "switch_speech_layout":
                {
                    JsonElement value = message.data.get("value");
                    if (value.isJsonObject()) {
                        boolean isSpeech = value.getAsJsonObject().get("isSpeech").getAsBoolean();
                        speechLayoutSubject.onNext(isSpeech);
                    }
                    break;
                }
            case "user_star_change":
                {
                    InterfaceConfig star = GsonUtils.fromJson(message.data.getAsJsonObject("value"), InterfaceConfig.class);
                    userStarSubject.onNext(star);
                    break;
                }
            // Accepts the layout as a number or as a numeric string, so 2 and "2" select the same
            // ViewMode. An empty string is ignored.
            case "room_layout":
                try {
                    int layout = message.data.get("value").getAsInt();
                    roomLayoutObs.setValue(LiveConstants.ViewMode.fromCode(layout));
                    break;
                } catch (Exception e) {
                    try {
                        String layout = message.data.get("value").getAsString();
                        if (TextUtils.isEmpty(layout)) {
                            return;
                        }
                        roomLayoutObs.setValue(LiveConstants.ViewMode.fromCode(Integer.parseInt(layout)));
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                }
            case "switch_gallery_layout":
                {
                    JsonElement value = message.data.get("value");
                    if (value.isJsonObject()) {
                        int blocks = value.getAsJsonObject().get("blocks").getAsInt();
                        galleryLayoutBlocksSubject.onNext(blocks);
                    }
                    break;
                }
            // A non-object value yields an empty document view with docId "". userId and isCache
            // are set either way, and the replay subject keeps every update for late subscribers.
            case "doc_view_update":
                try {
                    DocViewUpdate update;
                    if (message.data.get("value").isJsonObject()) {
                        update = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), DocViewUpdate.class);
                    } else {
                        update = new DocViewUpdate();
                        update.docId = "";
                        update.docList = new ArrayList<>();
                    }
                    update.userId = message.data.get("user_id").getAsString();
                    update.isCache = isCache;
                    docViewUpdateSubject.onNext(update);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case "h5_ppt_auth_update":
                {
                    JsonElement value = message.data.get("value");
                    if (value.isJsonObject()) {
                        boolean canOperate = value.getAsJsonObject().get("can_operate").getAsBoolean();
                        h5PptAuthSubject.onNext(canOperate);
                    }
                    break;
                }
            case "allow_upload_homework":
                {
                    AllowState allowState = GsonUtils.fromJson(message.data.getAsJsonObject("value"), AllowState.class);
                    allowUploadObs.setValue(allowState);
                    break;
                }
            // Decodes the whole data object, not its value field, and passes the result to the
            // room server's play-mode subject.
            case "h5_doc_play_mode":
                if (message.data.isJsonObject()) {
                    DocPlayMode playMode = GsonUtils.fromJson(message.data.getAsJsonObject(), DocPlayMode.class);
                    getRoom().getRoomServer().getDocPlayModeSubject().onNext(playMode);
                }
                break;
            case "set_speech_chair":
                {
                    JsonElement value = message.data.get("value");
                    if (value.isJsonObject()) {
                        String chairId = value.getAsJsonObject().get("id").getAsString();
                        speechChairSubject.onNext(chairId);
                    }
                    break;
                }
            // Unlike doc_view_update, the fallback leaves docId unset and records no cache flag.
            case "h5_doc_view_update":
                {
                    DocViewUpdate update;
                    if (message.data.get("value").isJsonObject()) {
                        update = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), DocViewUpdate.class);
                    } else {
                        update = new DocViewUpdate();
                        update.docList = new ArrayList<>();
                    }
                    update.userId = message.data.get("user_id").getAsString();
                    h5DocViewUpdateSubject.onNext(update);
                    break;
                }
            case "play_media":
                {
                    boolean playing = message.data.get("value").getAsJsonObject().get("playing").getAsBoolean();
                    playMediaSubject.onNext(playing);
                    break;
                }
            // The object form counts state == 1 as recording. The fallback reads a boolean status.
            // Both keep cloudRecording, which startCloudRecordIfNeeded reads, in step with the
            // holder.
            case "cloud_record":
                try {
                    RecordModel.RecordOptions status = GsonUtils.fromJson(message.data.getAsJsonObject("value"), RecordModel.RecordOptions.class);
                    cloudRecording = status.state == 1;
                    cloudRecordObs.setValue(status);
                    break;
                } catch (Exception e) {
                    try {
                        if (message.data.get("value") == null) {
                            return;
                        }
                        boolean recording = message.data.get("value").getAsJsonObject().get("status").getAsBoolean();
                        cloudRecordObs.setValue(new RecordModel.RecordOptions(recording));
                        cloudRecording = recording;
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                }
            default:
                break;
        }
    }

    private boolean filterClassEndCountdown(ClassEndCountdown countdown) throws Exception {
        return !getRoom().isAudition();
    }

    /**
     * The presenter test runs first, and a matching leave cancels the timer and the three tool
     * components.
     */
    private void onUserOut(UserOutMessage message) throws Exception {
        // the presenter left: revoke the running classroom tools
        if (getRoom().getPresenterUser() != null && getRoom().getPresenterUser().getId().equals(message.userId)) {
            timerRevokeSubject.onNext(new TimedRevokeMessage());
            // A single destroy message is reused and its key is changed between emissions. A
            // subscriber that keeps the object instead of reading the key at once will see
            // "tool_timer".
            ComponentDestroyMessage destroyMessage = new ComponentDestroyMessage();
            ComponentDestroyMessage.Value value = new ComponentDestroyMessage.Value();
            destroyMessage.value = value;
            value.key = "tool_answer";
            componentDestroySubject.onNext(destroyMessage);
            value.key = "tool_answer_racer";
            componentDestroySubject.onNext(destroyMessage);
            value.key = "tool_timer";
            componentDestroySubject.onNext(destroyMessage);
        }
        if (message != null) {
            userOutSubject.onNext(message);
        }
    }

    /**
     * Live broadcasts: shared keys first, then live-only keys. The whole body is inside the try,
     * so a malformed message is printed and dropped while the Flowable subscription stays alive.
     */
    private void onBroadcastReceive(MediaModel message) {
        try {
            handleBroadcast(message, false);
            String key = message.data.get("key").getAsString();
            switch (key) {
                case "share_desktop":
                    {
                        boolean sharing = message.data.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                        shareDesktopSubject.onNext(sharing);
                        return;
                    }
                // answer_start needs every field shown. A missing one throws and the sheet is
                // dropped. Each option's isRight is copied into answer as well.
                case "answer_start":
                    {
                        JsonArray options = message.data.get("value").getAsJsonObject().get("options").getAsJsonArray();
                        AnswerSheet sheet = new AnswerSheet();
                        List<AnswerOption> list = new ArrayList<>();
                        for (JsonElement option : options) {
                            AnswerOption answerOption = new AnswerOption();
                            answerOption.isRight = answerOption.answer = option.getAsJsonObject().get("isRight").getAsBoolean();
                            answerOption.text = option.getAsJsonObject().get("text").getAsString();
                            list.add(answerOption);
                        }
                        sheet.options = list;
                        sheet.setJudgement(message.data.get("value").getAsJsonObject().get("isJudgement").getAsBoolean());
                        sheet.countDownTime = message.data.get("value").getAsJsonObject().get("countDownTime").getAsLong();
                        sheet.startCountDownTime = message.data.get("value").getAsJsonObject().get("startCountDownTime").getAsLong();
                        sheet.senderId = message.data.get("user_id").getAsString();
                        sheet.setDescription(message.data.get("value").getAsJsonObject().get("description").getAsString());
                        answerStartSubject.onNext(sheet);
                        return;
                    }
                // The end message carries no payload and always emits a closed AnswerEnd.
                case "answer_end":
                    {
                        AnswerEnd answerEnd = new AnswerEnd();
                        answerEnd.open = false;
                        answerEndSubject.onNext(answerEnd);
                        return;
                    }
                case "tool_timer_start":
                    timerStartSubject.onNext(GsonUtils.gson.fromJson(message.data, TimerMessage.class));
                    return;
                case "tool_timer_revoke":
                    timerRevokeSubject.onNext(GsonUtils.gson.fromJson(message.data, TimedRevokeMessage.class));
                    return;
                // Live countdowns are marked isCache false. The cache path marks the same payload
                // true.
                case "bjy_timer_countdown":
                    {
                        JsonObject value = message.data.get("value").getAsJsonObject();
                        CountdownTimer timer = GsonUtils.gson.fromJson(value, CountdownTimer.class);
                        timer.isCache = false;
                        countdownTimerSubject.onNext(timer);
                        return;
                    }
                case "component_destroy":
                    {
                        ComponentDestroyMessage destroyMessage = GsonUtils.gson.fromJson(message.data, ComponentDestroyMessage.class);
                        componentDestroySubject.onNext(destroyMessage);
                        return;
                    }
                // A live award is forwarded at once. A cached one is delayed by three seconds in
                // onBroadcastCache.
                case "interaction":
                    {
                        InteractionAwardModel interaction = GsonUtils.gson.fromJson(message.data, InteractionAwardModel.class);
                        if ("award".equals(interaction.value.type)) {
                            awardSubject.onNext(interaction);
                        }
                        return;
                    }
                // Reads the mute value as a boolean, then as a non-zero int. If neither can be
                // read, it emits false. A mute also emits "" on the reset subject before the mute
                // state itself.
                case "mute_all_mic":
                    {
                        boolean mute = false;
                        try {
                            mute = message.data.get("value").getAsJsonObject().get("mute").getAsBoolean();
                        } catch (Exception e) {
                            try {
                                if (message.data.get("value").getAsJsonObject().get("mute").getAsInt() != 0) {
                                    mute = true;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (mute) {
                            muteAllResetSubject.onNext("");
                        }
                        muteAllSubject.onNext(mute);
                        return;
                    }
                // Only an object value updates the red packet. Other values are ignored.
                case "interaction_red_packet":
                    if (message.data.get("value") != null && message.data.get("value").isJsonObject()) {
                        RedPacket redPacket = GsonUtils.fromJson(message.data.getAsJsonObject("value"), RedPacket.class);
                        redPacketObs.setValue(redPacket);
                        return;
                    }
                    return;
                case "interaction_red_packet_finish":
                    {
                        JsonObject value = message.data.get("value").getAsJsonObject();
                        redPacketFinishSubject.onNext(value.get("id").getAsString());
                        return;
                    }
                // The cast throws ClassCastException for a non-object value, and the outer catch
                // drops the message.
                case "interaction_red_packet_ranking_list":
                    {
                        RankBoard rankBoard = GsonUtils.fromJson((JsonObject) message.data.get("value"), RankBoard.class);
                        rankBoardSubject.onNext(rankBoard);
                        return;
                    }
                // Only an assistant outside NewSmallGroup rooms reads its own entry, keyed by user
                // number. The live path emits the switches as parsed, without forcing enabled as
                // the cache path does.
                case "admin_auth":
                    if (getRoom().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup && getRoom().getCurrentUser().getType() == LiveConstants.UserRole.Assistant) {
                        AssistantSwitches switches = GsonUtils.fromJson(message.data.get("value").getAsJsonObject().getAsJsonObject(getRoom().getCurrentUser().getNumber()), AssistantSwitches.class);
                        assistantSwitchSubject.onNext(switches);
                    }
                    return;
                case "snippet_view_update":
                    {
                        DocViewUpdate update;
                        if (message.data.get("value").isJsonObject()) {
                            update = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), DocViewUpdate.class);
                        } else {
                            update = new DocViewUpdate();
                            update.docList = new ArrayList<>();
                        }
                        update.userId = message.data.get("user_id").getAsString();
                        snippetViewUpdateSubject.onNext(update);
                        return;
                    }
                // The live path stamps the sender's userId. The cached branch does not.
                case "player_view_update":
                    {
                        PlayerViewModel playerView = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), PlayerViewModel.class);
                        playerView.userId = message.data.get("user_id").getAsString();
                        playerViewObs.setValue(playerView);
                        return;
                    }
                // Videos this user started are not echoed back. fromId is compared with the
                // current user's userId.
                case "play_cloud_video":
                    {
                        CloudVideoModel cloudVideo = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), CloudVideoModel.class);
                        if (!cloudVideo.fromId.equals(getRoom().getCurrentUser().userId)) {
                            cloudVideoSubject.onNext(cloudVideo);
                        }
                        return;
                    }
                // Applies only to the current room: class_id must equal the room id as a string.
                case "sale_goods_update":
                    {
                        String classId = message.data.get("class_id").getAsString();
                        if (classId != null && classId.equals(String.valueOf(getRoom().getCurrentRoom().roomId))) {
                            saleGoodsSubject.onNext(Boolean.TRUE);
                        }
                        return;
                    }
                // A teacher or assistant in a NewSmallGroup room fetches the document list again.
                // Fetch errors are ignored, so the old list stays.
                case "media_doc_update":
                    if (getRoom().isTeacherOrAssistant() && getRoom().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
                        compositeDisposable.add(getRoom().getStreamClient().getVideoDocList(String.valueOf(getRoom().getCurrentRoom().roomId)).observeOn(AndroidSchedulers.mainThread()).subscribe(documents -> onDocumentsUpdated(documents), throwable -> {}));
                    }
                    return;
                // Ignored when this user sent the signal. Otherwise only the stream type is
                // emitted.
                case "terminate_extra_stream":
                    if (!getRoom().getCurrentUser().getId().equals(message.data.get("signal_send_by").getAsJsonObject().get("id").getAsString())) {
                        String streamType = message.data.get("value").getAsJsonObject().get("type").getAsString();
                        terminateStreamSubject.onNext(streamType);
                    }
                    return;
                default:
                    {
                        // Unknown keys reach subscribers only if they are in customBroadcastKeys.
                        // The same rule applies to shared keys, which also fall through to here.
                        JsonElement value = message.data.get("value");
                        KeyValuePair pair = new KeyValuePair(key, value);
                        if (customBroadcastKeys.contains(pair)) {
                            customBroadcastReceiveSubject.onNext(pair);
                        }
                        return;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached broadcasts, requested by requestBroadcastCaches and requestViewBroadcastCaches, go
     * through the same shared handler with isCache true, then through the cache-only keys. The try
     * keeps a bad entry from ending the subscription.
     */
    private void onBroadcastCache(MediaModel message) {
        try {
            handleBroadcast(message, true);
            String key = message.data.get("key").getAsString();
            boolean useDefaultSwitches = false;
            switch (key) {
                case "interaction":
                    {
                        InteractionAwardModel interaction = GsonUtils.gson.fromJson(message.data, InteractionAwardModel.class);
                        if ("award".equals(interaction.value.type)) {
                            // A newer cached award cancels the pending delay, so only the latest
                            // is replayed.
                            RxUtils.dispose(awardDelayDisposable);
                            awardDelayDisposable = Observable.timer(3000L, TimeUnit.MILLISECONDS).subscribe(tick -> onAwardDelayEnd(interaction, tick));
                        }
                        break;
                    }
                case "admin_auth":
                    // Order of lookup: the assistant's own entry if it is an object, the "global"
                    // entry if the own entry is absent or null, and otherwise the room's default
                    // switches. A present but non-object own entry goes straight to the defaults.
                    // Cached switches are always marked enabled.
                    if (getRoom().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup && getRoom().getCurrentUser().getType() == LiveConstants.UserRole.Assistant) {
                        JsonElement value = message.data.get("value");
                        if (value != null && value.isJsonObject()) {
                            JsonObject valueObject = (JsonObject) value;
                            JsonElement own = valueObject.get(getRoom().getCurrentUser().getNumber());
                            if (own != null && !own.isJsonNull()) {
                                if (own.isJsonObject()) {
                                    AssistantSwitches switches = GsonUtils.fromJson((JsonObject) own, AssistantSwitches.class);
                                    switches.enabled = true;
                                    assistantSwitchSubject.onNext(switches);
                                } else {
                                    useDefaultSwitches = true;
                                }
                            } else {
                                JsonElement global = valueObject.get("global");
                                if (global != null && global.isJsonObject()) {
                                    AssistantSwitches switches = GsonUtils.fromJson((JsonObject) global, AssistantSwitches.class);
                                    switches.enabled = true;
                                    assistantSwitchSubject.onNext(switches);
                                } else {
                                    useDefaultSwitches = true;
                                }
                            }
                        } else {
                            useDefaultSwitches = true;
                        }
                        // The defaults object comes from the room and is changed in place, so its
                        // enabled flag stays true afterwards.
                        AssistantSwitches defaultSwitches = getRoom().getCurrentRoom().assistantSwitches;
                        if (useDefaultSwitches && defaultSwitches != null) {
                            defaultSwitches.enabled = true;
                            assistantSwitchSubject.onNext(defaultSwitches);
                        }
                    }
                    break;
                case "bjy_timer_countdown":
                    {
                        JsonObject value = message.data.get("value").getAsJsonObject();
                        CountdownTimer timer = GsonUtils.gson.fromJson(value, CountdownTimer.class);
                        timer.isCache = true;
                        countdownTimerSubject.onNext(timer);
                        break;
                    }
                case "snippet_view_update":
                    {
                        DocViewUpdate update;
                        if (message.data.get("value").isJsonObject()) {
                            update = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), DocViewUpdate.class);
                        } else {
                            update = new DocViewUpdate();
                            update.docList = new ArrayList<>();
                        }
                        update.userId = message.data.get("user_id").getAsString();
                        snippetViewUpdateCacheSubject.onNext(update);
                        break;
                    }
                case "player_view_update":
                    {
                        PlayerViewModel playerView = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), PlayerViewModel.class);
                        playerViewObs.setValue(playerView);
                        break;
                    }
                case "play_cloud_video":
                    {
                        CloudVideoModel cloudVideo = GsonUtils.fromJson(message.data.get("value").getAsJsonObject(), CloudVideoModel.class);
                        cloudVideo.fromBroadcastCache = true;
                        if (!cloudVideo.fromId.equals(getRoom().getCurrentUser().userId)) {
                            cloudVideoSubject.onNext(cloudVideo);
                        }
                        break;
                    }
                // sendTimerRevoke caches an empty value. Such an entry reads as zero start and
                // remaining time, so late joiners receive a revoke.
                case "tool_timer_cache":
                    {
                        TimerMessage timer = GsonUtils.fromJson(message.data, TimerMessage.class);
                        TimerMessage.Detail detail = timer.value;
                        if (detail.startTime == 0L && detail.remaining == 0L) {
                            timerRevokeSubject.onNext(timer);
                            break;
                        }
                        // subtract the seconds that passed since the timer was cached
                        detail.remaining = Math.max(0L, detail.remaining - (System.currentTimeMillis() - timer.value.startTime) / 1000L);
                        timerStartSubject.onNext(timer);
                        break;
                    }
                default:
                    {
                        JsonElement value = message.data.get("value");
                        KeyValuePair pair = new KeyValuePair(key, value);
                        if (customBroadcastKeys.contains(pair)) {
                            customBroadcastCacheSubject.onNext(pair);
                        }
                        break;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a listener the countdown is ignored and no timer starts. A new countdown replaces
     * any running one.
     */
    private void onClassEndCountdown(ClassEndCountdown countdown) throws Exception {
        if (countdownListener == null) {
            return;
        }
        RxUtils.dispose(classEndTimerDisposable);
        // For example, a countdown of 60 seconds calls onClassEndCountdownFinish on the main
        // thread 60 seconds later, unless the listener cancels it first.
        Disposable disposable = Observable.timer(countdown.seconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> onClassEndCountdownFinish(tick));
        classEndTimerDisposable = disposable;
        countdownListener.onCountdownStart(countdown.seconds, () -> cancelClassEndCountdown(disposable));
    }

    /**
     * A duration above zero, in seconds, forbids group chat and schedules its end. Zero or less
     * clears it and cancels any pending end. notify false lets onForbidList send one combined
     * state instead.
     */
    private void handleGroupForbidChatWithTime(boolean notify, long duration) {
        boolean forbid;
        if (duration > 0L) {
            forbid = true;
        } else {
            forbid = false;
        }
        LogReporter.getInstance().info("handleGroupForbidChatWithTime \u804a\u5929\u7981\u8a00\uff0c \u65f6\u957f=" + duration);
        groupChatForbidden = forbid;
        if (notify) {
            forbidChatStateSubject.onNext(createForbidChatState(forbid, LiveConstants.ScopeType.TYPE_GROUP));
        }
        RxUtils.dispose(groupForbidDisposable);
        if (forbid) {
            groupForbidDisposable = Observable.timer(duration, TimeUnit.SECONDS).subscribe(tick -> onGroupForbidEnd(tick));
        }
    }

    /**
     * Applies the initial forbid list without notifying, then emits one state with precedence
     * room-wide, then group, then none. For example, superDuration 0 and duration 300 gives a
     * group forbid that ends in 300 seconds.
     */
    private void onForbidList(DurationMessage message) throws Exception {
        handleSuperGroupForbidChatWithTime(false, message.superDuration);
        handleGroupForbidChatWithTime(false, message.duration);
        ForbidChatState state = allChatForbidden ? createForbidChatState(true, LiveConstants.ScopeType.TYPE_ALL) : groupChatForbidden ? createForbidChatState(true, LiveConstants.ScopeType.TYPE_GROUP) : createForbidChatState(false, LiveConstants.ScopeType.TYPE_ALL);
        forbidChatStateSubject.onNext(state);
    }

    /**
     * The subject is a ReplaySubject, so late subscribers get the whole history, and sendMessage
     * reads only the latest value.
     */
    private void handleSelfForbidChatWithTime(long duration) {
        boolean forbid;
        if (duration > 0L) {
            forbid = true;
        } else {
            forbid = false;
        }
        LogReporter.getInstance().info("handleSelfForbidChatWithTime \u804a\u5929\u7981\u8a00 isForbid=" + forbid);
        this.selfForbidChatSubject.onNext(forbid);
        RxUtils.dispose(selfForbidDisposable);
        if (forbid) {
            selfForbidDisposable = Observable.timer(duration, TimeUnit.SECONDS).subscribe(tick -> onSelfForbidEnd(tick));
        }
    }

    /**
     * The flag is set before classStartSubject fires, so subscribers read isClassStarted as true.
     * The mix state is refreshed through the session control when one exists, and then cloud
     * recording may start.
     */
    private void onClassStart(StubRecord message) throws Exception {
        classStarted = true;
        if (getRoom().getSessionControl() != null) {
            ((SpeakQueueViewModel) getRoom().getSessionControl()).refreshMixState();
        }
        classStartSubject.onNext(0);
        startCloudRecordIfNeeded();
    }

    /**
     * The class is no longer started before subscribers of classEndSubject hear the end.
     */
    private void onClassEnd(BasicRecord message) throws Exception {
        resetClassStarted();
        classEndSubject.onNext(0);
    }

    /**
     * Asks for the cached state of every key this class handles, and the answers come back through
     * onBroadcastCache. The speech layout keys are asked for only in speech mode. Every custom key
     * is asked for too, so initCustomBroadcastKeys must run first.
     */
    private void requestBroadcastCaches() {
        if (getRoom().isSpeechMode()) {
            getRoom().getRoomServer().requestBroadcastCache("switch_speech_layout");
            getRoom().getRoomServer().requestBroadcastCache("set_speech_chair");
        }
        getRoom().getRoomServer().requestBroadcastCache("forbid_all_change");
        getRoom().getRoomServer().requestBroadcastCache("cloud_record");
        getRoom().getRoomServer().requestBroadcastCache("forbid_raise_hand_change");
        getRoom().getRoomServer().requestBroadcastCache("play_media");
        getRoom().getRoomServer().requestBroadcastCache("forbid_mic_change");
        getRoom().getRoomServer().requestBroadcastCache("answer_start");
        getRoom().getRoomServer().requestBroadcastCache("divide_group");
        getRoom().getRoomServer().requestBroadcastCache("room_layout");
        getRoom().getRoomServer().requestBroadcastCache("interaction");
        getRoom().getRoomServer().requestBroadcastCache("user_star_change");
        getRoom().getRoomServer().requestBroadcastCache("paint_color");
        getRoom().getRoomServer().requestBroadcastCache("web_page_info");
        getRoom().getRoomServer().requestBroadcastCache("allow_upload_homework");
        getRoom().getRoomServer().requestBroadcastCache("quiz_cache_list");
        getRoom().getRoomServer().requestBroadcastCache("is_student_can_change_ppt");
        getRoom().getRoomServer().requestBroadcastCache("admin_auth");
        getRoom().getRoomServer().requestBroadcastCache("bjy_timer_countdown");
        getRoom().getRoomServer().requestBroadcastCache("study_room_layout");
        getRoom().getRoomServer().requestBroadcastCache("switch_gallery_layout");
        getRoom().getRoomServer().requestBroadcastCache("main_screen_notice");
        for (KeyValuePair pair : customBroadcastKeys) {
            getRoom().getRoomServer().requestBroadcastCache(pair.key);
        }
    }

    /**
     * Synchronized because timers on the computation thread and the main thread both call it. The
     * flag is written before the state is emitted, so subscribers that query isChatForbidden see
     * the new value.
     */
    private synchronized void setAllChatForbidden(boolean allChatForbidden) {
        this.allChatForbidden = allChatForbidden;
        forbidChatStateSubject.onNext(createForbidChatState(allChatForbidden, LiveConstants.ScopeType.TYPE_ALL));
    }

    /**
     * Group 0 is a room-wide forbid. It also sets the group flag and drops the group timer, so
     * onSuperGroupForbidEnd clears both. A forbid for this user's own group is handled as a group
     * forbid, and forbids for other groups are ignored.
     */
    private void onForbidAllResponse(SpeakRequest response) throws Exception {
        int group = response.group;
        if (group == 0) {
            groupChatForbidden = response.duration > 0;
            RxUtils.dispose(groupForbidDisposable);
            handleSuperGroupForbidChatWithTime(true, response.duration);
        } else if (group == getRoom().getCurrentUser().groupId) {
            handleGroupForbidChatWithTime(true, response.duration);
        }
    }

    /**
     * The view-related keys that requestRoomData asks for, so the cache path can restore
     * documents, the player and video placement.
     */
    private void requestViewBroadcastCaches() {
        getRoom().getRoomServer().requestBroadcastCache("play_cloud_video");
        getRoom().getRoomServer().requestBroadcastCache("player_view_update");
        getRoom().getRoomServer().requestBroadcastCache("doc_view_update");
        getRoom().getRoomServer().requestBroadcastCache("ppt_video_switch");
        getRoom().getRoomServer().requestBroadcastCache("disable_other_student_video");
        getRoom().getRoomServer().requestBroadcastCache("h5_ppt_auth_update");
        getRoom().getRoomServer().requestBroadcastCache("snippet_view_update");
    }

    /**
     * Like the group version, but with notify the emission goes through setAllChatForbidden.
     * Without notify only the flag changes, and onForbidList reports the state.
     */
    private void handleSuperGroupForbidChatWithTime(boolean notify, long duration) {
        boolean forbid;
        if (duration > 0L) {
            forbid = true;
        } else {
            forbid = false;
        }
        LogReporter.getInstance().info("handleSuperGroupForbidChatWithTime \u804a\u5929\u7981\u8a00 isForbid=" + forbid);
        if (notify) {
            setAllChatForbidden(forbid);
        } else {
            allChatForbidden = forbid;
        }
        RxUtils.dispose(superGroupForbidDisposable);
        if (forbid) {
            superGroupForbidDisposable = Observable.timer(duration, TimeUnit.SECONDS).subscribe(tick -> onSuperGroupForbidEnd(tick));
        }
    }

    /**
     * Runs in doOnNext before onCommand forwards the command, so kick-out errors are emitted
     * before commandSubject subscribers hear it. The command-type checks are independent ifs, so
     * several can match one command.
     */
    private void handleCommand(ReceivedCommand command) throws Exception {
        if (command != null) {
            JsonObject data = command.data;
            if (data != null) {
                if (data.get("command_type") == null) {
                    return;
                }
                String commandType = command.data.get("command_type").getAsString();
                String message = getRoom().getContext().getString(R.string.live_logout_default);
                // Logout codes: 2 gives -59, 3 gives -60, 4 gives -40 with presenter names, 6
                // gives -66 and 7 gives -67 with the params object attached. Any other code, or
                // none, gives -62 when not_block is 1 and -21 otherwise. For example, code 5 with
                // not_block 1 gives -62.
                if ("logout".equals(commandType)) {
                    if (command.data.has("code")) {
                        int code = command.data.get("code").getAsInt();
                        if (code != 2) {
                            if (code != 3) {
                                if (code != 4) {
                                    if (code != 6) {
                                        if (code != 7) {
                                            if (command.data.has("not_block")) {
                                                if (command.data.get("not_block").getAsInt() == 1) {
                                                    kickOutSubject.onNext(LiveError.create(-62, message));
                                                } else {
                                                    kickOutSubject.onNext(LiveError.create(-21, message));
                                                }
                                            } else {
                                                kickOutSubject.onNext(LiveError.create(-21, message));
                                            }
                                        } else {
                                            LiveError error = LiveError.create(-67);
                                            error.setExtra(command.data.get("params").getAsJsonObject());
                                            kickOutSubject.onNext(error);
                                        }
                                    } else {
                                        kickOutSubject.onNext(LiveError.create(-66, getRoom().getContext().getString(R.string.live_logout_by_code_six)));
                                    }
                                } else {
                                    String[] messages = getRoom().getPresenterNames();
                                    // getPresenterNames must return at least two entries.
                                    kickOutSubject.onNext(LiveError.create(-40, messages[0], messages[1]));
                                }
                            } else {
                                kickOutSubject.onNext(LiveError.create(-60, getRoom().getContext().getString(R.string.live_logout_by_code_three)));
                            }
                        } else {
                            kickOutSubject.onNext(LiveError.create(-59, getRoom().getContext().getString(R.string.live_logout_by_code_two)));
                        }
                    } else if (command.data.has("not_block")) {
                        if (command.data.get("not_block").getAsInt() == 1) {
                            kickOutSubject.onNext(LiveError.create(-62, message));
                        } else {
                            kickOutSubject.onNext(LiveError.create(-21, message));
                        }
                    } else {
                        kickOutSubject.onNext(LiveError.create(-21, message));
                    }
                }
                // goback applies only when the command is addressed to this user's userId, and
                // then follows the same not_block rule.
                if ("goback".equals(commandType) && command.to.equals(getRoom().getCurrentUser().userId)) {
                    if (command.data.has("not_block")) {
                        if (command.data.get("not_block").getAsInt() == 1) {
                            kickOutSubject.onNext(LiveError.create(-62, message));
                        } else {
                            kickOutSubject.onNext(LiveError.create(-21, message));
                        }
                    } else {
                        kickOutSubject.onNext(LiveError.create(-21, message));
                    }
                }
                if ("throw_screen_stop".equals(commandType)) {
                    throwScreenStopSubject.onNext(Boolean.TRUE);
                }
                if ("coach_answer_question".equals(commandType)) {
                    JsonElement value = command.data.get("value");
                    if (value instanceof JsonObject) {
                        JsonObject valueObject = (JsonObject) value;
                        coachAnswerSubject.onNext(GsonUtils.fromJson(valueObject, CoachAnswer.class));
                    }
                }
            }
        }
    }

    /**
     * Adds one submission to the answer's count, starting from 0 when the answer is unknown or
     * mapped to null. For example, statistics that set answer 2 to 4 followed by one submission
     * give 5.
     */
    private void onAnswerSubmit(AnswerSubmitMessage message) throws Exception {
        int count = 0;
        Integer previous = 0;
        if (this.answerCountMap.containsKey(message.answerId)) {
            previous = this.answerCountMap.get(message.answerId);
        }
        Map<Integer, Integer> answerCountMap = this.answerCountMap;
        Integer answerId = message.answerId;
        if (previous != null) {
            count = previous;
        }
        count++;
        answerCountMap.put(answerId, count);
        answerSubmitSubject.onNext(message);
    }

    private void onCommand(ReceivedCommand command) throws Exception {
        commandSubject.onNext(command);
    }

    /**
     * Statistics replace every count. Answers missing from them drop out of the map.
     */
    private void onAnswerStats(AnswerStats stats) throws Exception {
        answerCountMap.clear();
        for (AnswerStats.Item item : stats.items) {
            answerCountMap.put(item.key, item.count);
        }
        answerStatsSubject.onNext(stats);
    }

    /**
     * Closes the room and chat sockets first so no more messages arrive. It then stops local
     * recording and every player, reports LiveError -12, and only then tells subscribers.
     */
    private void onLoginConflict(EndTypeMessage message) throws Exception {
        ((LPRoomServerClient) getRoom().getRoomServer()).close();
        ((ChatClient) getRoom().getChatSocketApi()).close();
        if (getRoom().getLinkHandler().getCameraPresenter().isRecording()) {
            getRoom().getLinkHandler().getCameraPresenter().stopRecording();
        }
        for (String streamId : getRoom().getLinkHandler().getPlayerPresenter().getVideoViews().keySet()) {
            getRoom().getLinkHandler().getPlayerPresenter().stopPlayer(streamId);
        }
        getRoom().getErrorListener().onError(new LiveError(-12, "login conflict"));
        loginConflictSubject.onNext(message);
    }

    // Refuses a send when more than MAX_RATE_COUNT happened within RATE_WINDOW_MS
    // or BURST_LIMIT within BURST_WINDOW_MS.
    private synchronized boolean isSendTooFrequent() {
        // For example, sends at 0, 100, 200, 300 and 400 ms pass the size check. At 500 ms five
        // recent sends are counted, which is not more than five, so it passes. At 600 ms six are
        // counted and it is refused. Refused sends are not recorded, and sixty recorded sends
        // within a minute refuse everything until the oldest ages out.
        long currentTimeMillis = System.currentTimeMillis();
        if (sendTimestamps == null) {
            sendTimestamps = new ArrayList<>();
        }
        Iterator<Long> iterator = sendTimestamps.iterator();
        while (iterator.hasNext()) {
            if (currentTimeMillis - iterator.next().longValue() > BURST_WINDOW_MS) {
                iterator.remove();
            }
        }
        if (sendTimestamps.size() < MAX_RATE_COUNT) {
            sendTimestamps.add(Long.valueOf(currentTimeMillis));
            return false;
        }
        if (sendTimestamps.size() >= BURST_LIMIT) {
            return true;
        }
        int index = sendTimestamps.size() - 1;
        int recentCount = 0;
        // Counts back from the newest timestamp and stops at the first one a second or more old.
        // The list is in send order, so this counts the run of recent sends.
        for (; index >= 0 && currentTimeMillis - sendTimestamps.get(index).longValue() < RATE_WINDOW_MS; index--) {
            recentCount++;
        }
        if (recentCount > MAX_RATE_COUNT) {
            return true;
        }
        sendTimestamps.add(Long.valueOf(currentTimeMillis));
        return false;
    }

    private void onServerNotice(ContentMessage notice) throws Exception {
        serverNoticeSubject.onNext(notice);
    }

    private void onLottery(LotteryInfo lottery) throws Exception {
        lotterySubject.onNext(lottery);
    }

    /**
     * As with the live custom broadcast, a missing key throws outside the try and ends this
     * subscription.
     */
    private void onCustomBroadcastCache(MediaModel message) throws Exception {
        String key = message.data.get("key").getAsString();
        try {
            KeyValuePair pair = new KeyValuePair(key, message.data.get("value"));
            customBroadcastCacheSubject.onNext(pair);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean filterAnswerRecord(Map<Object, AnswerRecord> map) throws Exception {
        return !getRoom().isAudition();
    }

    private void onUserList(MediaModel message) throws Exception {
        List<UserStatus> list = GsonUtils.gson.fromJson(message.data.get("user_list"), new TypeToken<List<UserStatus>>() {}.getType());
        BehaviorSubject<List<UserStatus>> userListSubject = this.userListSubject;
        if (userListSubject != null) {
            userListSubject.onNext(list);
        }
    }

    /**
     * Runs before the delay and off the main thread, because no observeOn comes before it. While
     * no target room is set, a teacher or assistant applies the switch: class type -1 resets it, 0
     * applies true and anything else applies false. A change in the paused state is announced.
     */
    private boolean filterRoomSwitch(ClassTarget message) throws Exception {
        boolean switchState = ((RoomController) getRoom()).isPaused();
        boolean isTeacherOrAssistant = getRoom().isTeacherOrAssistant();
        if (isTeacherOrAssistant && getRoom().getRoomSwitchInfo().targetRoom == null) {
            if (message.classType != -1) {
                ((RoomController) getRoom()).applySwitch(message.classType == 0);
            } else {
                ((RoomController) getRoom()).resetSwitch();
            }
        }
        if (switchState != ((RoomController) getRoom()).isPaused()) {
            switchStateSubject.onNext(0);
        }
        // Passes the message on to the 1.5-second delay only when a target room now exists.
        return getRoom().getRoomSwitchInfo().targetRoom != null;
    }

    private boolean filterRedPacket(RedPacket redPacket) throws Exception {
        return !getRoom().isAudition();
    }

    private List<UserStatus> parseUserList(MediaModel message) throws Exception {
        return GsonUtils.gson.fromJson(message.data.get("user_list"), new TypeToken<List<UserStatus>>() {}.getType());
    }

    /**
     * Ignores a switch that names another class while this room is paused. Otherwise it restores
     * user data and closes both sockets before announcing the switch.
     */
    private void onRoomSwitch(ClassTarget message) throws Exception {
        long currentRoomId = getRoom().getRoomSwitchInfo().currentRoom.roomId;
        if (!TextUtils.isEmpty(message.targetClassId) && ((RoomController) getRoom()).isPaused() && !String.valueOf(currentRoomId).equals(message.targetClassId)) {
            return;
        }
        ((RoomController) getRoom()).restoreUserData();
        ((LPRoomServerClient) getRoom().getRoomServer()).close();
        ((ChatClient) getRoom().getChatSocketApi()).close();
        roomSwitchSubject.onNext(0);
    }

    private boolean filterRedPacketFinish(String redPacketId) throws Exception {
        return !getRoom().isAudition();
    }

    private void onStatusMessage(StatusMessage message) throws Exception {
        statusMessageSubject.onNext(message);
    }

    private void onUserListUpdate(List<UserStatus> list) throws Exception {
        BehaviorSubject<List<UserStatus>> userListUpdateSubject = this.userListUpdateSubject;
        if (userListUpdateSubject != null) {
            userListUpdateSubject.onNext(list);
        }
    }

    private boolean filterRankBoard(RankBoard rankBoard) throws Exception {
        return !getRoom().isAudition();
    }

    /**
     * Builds a device profile from the room, client and current user and posts it to the
     * configured log URL plus "/sdkreport". Nothing is sent when the URL is empty or does not
     * start with "http", which also covers "https".
     */
    private void reportSdkInfo() {
        DeviceProfile report = new DeviceProfile(getRoom().getContext());
        report.sessionId = "ClassroomSdk";
        report.userId = "3.6.1";
        report.network = getRoom().getClientId();
        report.language = String.valueOf(getRoom().getCurrentRoom().roomId);
        report.platform = getRoom().getCurrentRoom().roomType.getCode();
        report.webrtcType = getRoom().getCurrentRoom().webrtcType;
        UserModel user = getRoom().getCurrentUser();
        if (user != null) {
            report.timeZone = user.userId;
            report.locale = user.number;
            report.width = user.type.getCode();
            report.height = user.groupId;
        }
        String reportUrl = getRoom().getRoomConfigInfo().sdkLogUrl;
        if (!TextUtils.isEmpty(reportUrl) && (reportUrl.startsWith("http") || reportUrl.startsWith("https"))) {
            String url = reportUrl + "/sdkreport";
            getRoom().getStreamClient().reportDeviceProfile(url, report);
        }
    }

    private void onNotifyMessage(NotifyMessage message) throws Exception {
        notifyMessageSubject.onNext(message);
    }

    private void onDocumentsUpdated(List<VideoMedia> list) throws Exception {
        documentListObs.setValue(list);
    }

    private void onClassMode(LiveConstants.ClassMode mode) throws Exception {
        BehaviorSubject<LiveConstants.ClassMode> classModeSubject = this.classModeSubject;
        if (classModeSubject != null) {
            classModeSubject.onNext(mode);
        }
    }

    public PublishSubject<MediaRecordMessage> getObservableOfForbidChat() {
        return forbidChatSubject;
    }

    /**
     * The third sendBroadcast argument is false here. sendCustomBroadcast fills that same position
     * from its cache argument.
     */
    public void sendUplinkLossRate(UplinkLossModel lossModel) {
        JsonObject json = GsonUtils.toJsonObject(lossModel);
        getRoom().getRoomServer().sendBroadcast("presenter_uplink_loss_rate", json, false, true);
    }

    /**
     * Unboxes the holder's value, which starts as FALSE and is replaced only by booleans.
     */
    public boolean isRaiseHandForbidden() {
        return raiseHandForbidObs.getValue().booleanValue();
    }

    public PublishSubject<StatusMessage> getStatusMessageSubject() {
        return statusMessageSubject;
    }

    /**
     * Returns -36 when questions are forbidden for this user or turned off in config, and -36 with
     * a different message in audition rooms. Null means the question went to the server.
     */
    public LiveError sendQuestion(String content) {
        if (!questionForbidden && getRoom().getRoomConfigInfo().enableLiveQuestionAnswer == 1) {
            if (getRoom().isAudition()) {
                return new LiveError(-36, "\u8bd5\u542c\u4e0d\u652f\u6301\u8be5\u529f\u80fd");
            }
            getRoom().getRoomServer().sendQuestion(content);
            return null;
        }
        return new LiveError(-36, "\u5df2\u88ab\u8001\u5e08\u7981\u6b62\u63d0\u95ee");
    }

    /**
     * Returns null when the public message was sent. An empty message gives -6. A student or visitor muted
     * alone, or in a room or group where chat is forbidden, gives -19; nothing is sent then.
     */
    public LiveError sendMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return new LiveError(-6, "content is empty");
        }
        LiveConstants.UserRole role = getRoom().getCurrentUser().getType();
        // Teachers and assistants are never blocked. The TYPE_GROUP check covers room-wide forbids
        // as well as this group's.
        if ((role == LiveConstants.UserRole.Student || role == LiveConstants.UserRole.Visitor)
                && (Boolean.TRUE.equals(selfForbidChatSubject.getValue()) || isChatForbidden(LiveConstants.ScopeType.TYPE_GROUP))) {
            return new LiveError(-19, "\u7981\u8a00\u72b6\u6001\u4e0d\u80fd\u53d1\u9001\u6d88\u606f");
        }
        getRoom().getChatSocketApi().sendChatMessage(content, getRoom().getCurrentUser(), null, null);
        return null;
    }

    public QuizUpdate getQuizCache() {
        return quizCacheObs.getValue();
    }

    public Observable<String> getObservableOfMuteAllReset() {
        return muteAllResetSubject;
    }

    /**
     * While the question panel is shown, page 1 clears the load-more flag and any other page sets
     * it. While hidden, the flag is left as it is.
     */
    public void loadQuestions(int page) {
        if (isQuestionShowing()) {
            setQuestionLoadMore(page != 1 && isQuestionShowing());
        }
        getRoom().getRoomServer().loadQuestions(page);
    }

    public Observable<MediaModel> getObservableOfRemoteMessage() {
        return remoteMessageSubject;
    }

    public ReplayModel getRoomExtraInfo() {
        return roomExtraInfoSubject.getValue();
    }

    public PublishSubject<AnswerEnd> getAnswerEndSubject() {
        return answerEndSubject;
    }

    public void resetClassStarted() {
        classStarted = false;
    }

    public Observable<AssistantSwitches> getObservableOfAssistantSwitches() {
        return assistantSwitchSubject;
    }

    public PublishSubject<AnswerSheet> getAnswerStartSubject() {
        return answerStartSubject;
    }

    public void setQuestionShowing(boolean questionShowing) {
        this.questionShowing = questionShowing;
    }

    public Observable<AllowState> getObservableOfAllowUpload() {
        return allowUploadObs.asObservable().toObservable();
    }

    public ReplaySubject<InteractionAwardModel> getAwardSubject() {
        return awardSubject;
    }

    public void setQuestionLoadMore(boolean questionLoadMore) {
        this.questionLoadMore = questionLoadMore;
    }

    public Observable<Map<String, String>> getObservableOfPaintColor() {
        return paintColorObs.asObservable().toObservable();
    }

    /**
     * Throws NullPointerException before onLoginSuccess has built the extension presenter.
     */
    public PublishSubject<String> getObservableOfExtensionNotice() {
        return extensionPresenter.getNoticeSubject();
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public PublishSubject<CountdownTimer> getCountdownTimerSubject() {
        return countdownTimerSubject;
    }

    public ReplaySubject<DocViewUpdate> getDocViewUpdateSubject() {
        return docViewUpdateSubject;
    }

    /**
     * Creates every subject and holder before any subscription, so no handler meets a null
     * subject. Calling it again replaces them all, and earlier subscribers keep the old ones.
     */
    public void initSubscriptions() {
        compositeDisposable = new CompositeDisposable();
        userOutSubject = PublishSubject.create();
        userInSubject = PublishSubject.create();
        mediaPublishSubject = PublishSubject.create();
        selfForbidChatSubject = ReplaySubject.create();
        forbidChatSubject = PublishSubject.create();
        customBroadcastReceiveSubject = PublishSubject.create();
        customBroadcastCacheSubject = PublishSubject.create();
        classStartSubject = PublishSubject.create();
        classEndSubject = PublishSubject.create();
        commandSubject = PublishSubject.create();
        kickOutSubject = PublishSubject.create();
        throwScreenStopSubject = PublishSubject.create();
        loginConflictSubject = PublishSubject.create();
        shareDesktopSubject = PublishSubject.create();
        playMediaSubject = PublishSubject.create();
        serverNoticeSubject = PublishSubject.create();
        roomSwitchSubject = PublishSubject.create();
        switchStateSubject = PublishSubject.create();
        userMessageSubject = PublishSubject.create();
        answerStartSubject = PublishSubject.create();
        answerEndSubject = PublishSubject.create();
        timerStartSubject = PublishSubject.create();
        timerRevokeSubject = PublishSubject.create();
        countdownTimerSubject = PublishSubject.create();
        videoInMainSubject = BehaviorSubject.create();
        componentDestroySubject = PublishSubject.create();
        answerSheetStartSubject = PublishSubject.create();
        answerSheetEndSubject = PublishSubject.create();
        answerSheetUpdateSubject = PublishSubject.create();
        answerRecordSubject = PublishSubject.create();
        statusMessageSubject = PublishSubject.create();
        notifyMessageSubject = PublishSubject.create();
        docViewUpdateSubject = ReplaySubject.create();
        h5DocViewUpdateSubject = ReplaySubject.create();
        snippetViewUpdateSubject = ReplaySubject.create();
        snippetViewUpdateCacheSubject = ReplaySubject.create();
        awardSubject = ReplaySubject.create();
        syncResultSubject = PublishSubject.create();
        interactionEffectSubject = PublishSubject.create();
        muteAllResetSubject = PublishSubject.create();
        muteAllSubject = PublishSubject.create();
        userStarSubject = BehaviorSubject.create();
        itemListSubject = PublishSubject.create();
        questionForbidSubject = ReplaySubject.create();
        questionPubSubject = PublishSubject.create();
        realStartTimeSubject = BehaviorSubject.create();
        redPacketObs = new ObservableValue<>();
        redPacketFinishSubject = PublishSubject.create();
        rankBoardSubject = PublishSubject.create();
        forbidChatStateSubject = PublishSubject.create();
        pendingTextObs = new ObservableValue<>("");
        remoteMessageSubject = BehaviorSubject.create();
        answerSubmitSubject = PublishSubject.create();
        answerStatsSubject = BehaviorSubject.create();
        lotterySubject = BehaviorSubject.create();
        cloudVideoSubject = PublishSubject.create();
        h5PptAuthSubject = BehaviorSubject.create();
        answerCountMap = new HashMap<>();
        saleGoodsSubject = PublishSubject.create();
        classModeSubject = BehaviorSubject.create();
        userListSubject = BehaviorSubject.create();
        userListUpdateSubject = BehaviorSubject.create();
        galleryLayoutBlocksSubject = PublishSubject.create();
        speechLayoutSubject = BehaviorSubject.create();
        speechChairSubject = BehaviorSubject.create();
        tutorGroupSubject = BehaviorSubject.create();
        liveStateObs = new ObservableValue<>();
        coachAnswerSubject = PublishSubject.create();
        subtitleStylesSubject = PublishSubject.create();
        assistantSwitchSubject = BehaviorSubject.create();
        roomExtraInfoSubject = BehaviorSubject.create();
        documentListObs = new ObservableValue<>();
        terminateStreamSubject = PublishSubject.create();
        liveCodeSubject = BehaviorSubject.create();
        // ReactiveNetwork may throw IllegalArgumentException. The error is printed, and the
        // network flag then stays true.
        try {
            networkDisposable = ReactiveNetwork.observeNetworkConnectivity(getRoom().getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(connectivity -> onNetworkChange(connectivity));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Flowable<MediaModel> broadcastReceive = getRoom().getRoomServer().getObservableOfBroadcastReceive();
        Consumer<MediaModel> receiveConsumer = message -> onBroadcastReceive(message);
        Consumer<Throwable> errorConsumer = Throwable::printStackTrace;
        // The broadcast and custom-broadcast streams have an error consumer. Subscriptions without
        // one send a handler exception to RxJavaPlugins.onError and stop.
        broadcastReceiveDisposable = broadcastReceive.subscribe(receiveConsumer, errorConsumer);
        broadcastCacheDisposable = getRoom().getRoomServer().getObservableOfBroadcastCache().subscribe(message -> onBroadcastCache(message), errorConsumer);
        disposables.add(getRoom().getRoomServer().getObservableOfCustomBroadcastReceive().subscribe(message -> onCustomBroadcastReceive(message), errorConsumer));
        disposables.add(getRoom().getRoomServer().getObservableOfCustomBroadcastCache().subscribe(message -> onCustomBroadcastCache(message), errorConsumer));
        userInDisposable = getRoom().getRoomServer().getObservableOfUserIn().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onUserIn(message));
        userOutDisposable = getRoom().getRoomServer().getObservableOfUserOut().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onUserOut(message));
        // Merges first publications and republications and drops any marked busy before
        // forwarding.
        mediaPublishDisposable = getRoom().getRoomServer().getObservableOfMediaPublish().mergeWith(getRoom().getRoomServer().getObservableOfMediaRepublish()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(media -> !media.busy).subscribe(media -> onMediaPublish(media));
        compositeDisposable.add(getObservableOfAssistantSwitches().observeOn(AndroidSchedulers.mainThread()).subscribe(switches -> onAssistantSwitches(switches)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfStudyRoomTimeRank().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onRemoteMessage(message)));
        forbidChatDisposable = getRoom().getRoomServer().getObservableOfForbidChat().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onForbidChat(message));
        forbidStatusDisposable = getRoom().getRoomServer().getObservableOfUserState().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onForbidStatus(response));
        classEndCountdownDisposable = getRoom().getRoomServer().getObservableOfClassEndCountdown().observeOn(AndroidSchedulers.mainThread()).filter(countdown -> filterClassEndCountdown(countdown)).subscribe(countdown -> onClassEndCountdown(countdown));
        classStartDisposable = getRoom().getRoomServer().getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onClassStart(message));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onClassEnd(message)));
        // handleCommand runs as a side step before onCommand forwards the raw command.
        commandDisposable = getRoom().getRoomServer().getObservableOfCommand().observeOn(AndroidSchedulers.mainThread()).doOnNext(command -> handleCommand(command)).subscribe(command -> onCommand(command));
        loginConflictDisposable = getRoom().getRoomServer().getObservableOfLoginConflict().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onLoginConflict(message));
        serverNoticeDisposable = getRoom().getRoomServer().getObservableOfNoticeChange().observeOn(AndroidSchedulers.mainThread()).subscribe(notice -> onServerNotice(notice));
        // The room switch is filtered immediately and delivered 1.5 seconds later on the main
        // thread.
        roomSwitchDisposable = getRoom().getRoomServer().getObservableOfClassSwitch().filter(message -> filterRoomSwitch(message)).delay(1500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onRoomSwitch(message));
        statusMessageDisposable = getRoom().getRoomServer().getObservableOfStatusMessage().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onStatusMessage(message));
        notifyMessageDisposable = getRoom().getRoomServer().getObservableOfNotifyMessage().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onNotifyMessage(message));
        questionPullDisposable = getRoom().getRoomServer().getObservableOfQuestionPullResponse().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onQuestionPullResponse(response));
        questionSendDisposable = getRoom().getRoomServer().getObservableOfQuestionSendResponse().observeOn(AndroidSchedulers.mainThread()).filter(response -> filterQuestionSend(response)).subscribe(response -> onQuestionSendResponse(response));
        questionPubDisposable = getRoom().getRoomServer().getObservableOfQuestionPub().observeOn(AndroidSchedulers.mainThread()).filter(message -> filterQuestionPub(message)).subscribe(message -> onQuestionPub(message));
        questionForbidDisposable = getRoom().getRoomServer().getObservableOfQuestionForbid().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onQuestionForbid(message));
        // Sync results reach subscribers one second after the server sends them.
        syncResultDisposable = getRoom().getRoomServer().getObservableOfSyncResult().delay(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onSyncResult(result));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfAnswerSheetStart().observeOn(AndroidSchedulers.mainThread()).filter(sheet -> filterAnswerSheetStart(sheet)).subscribe(sheet -> onAnswerSheetStart(sheet)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfAnswerSheetEnd().observeOn(AndroidSchedulers.mainThread()).filter(answerEnd -> filterAnswerSheetEnd(answerEnd)).subscribe(answerEnd -> onAnswerSheetEnd(answerEnd)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfAnswerSheetUpdate().observeOn(AndroidSchedulers.mainThread()).subscribe(sheet -> onAnswerSheetUpdate(sheet)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfAnswerPullRes().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onAnswerRecord(message), throwable -> throwable.printStackTrace()));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfForbidChatAllRes().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onForbidList(message)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfForbidChatAll().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onForbidAllResponse(response)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfAnswerSubmit().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onAnswerSubmit(message)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfAnswerStats().observeOn(AndroidSchedulers.mainThread()).subscribe(stats -> onAnswerStats(stats)));
        // Live lotteries pass only with positive remaining time and duration. Cached lotteries are
        // merged in unfiltered, and both are logged before emission.
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfLottery().filter(lottery -> lottery.remainingTime > 0L && lottery.duration > 0L).mergeWith(getRoom().getRoomServer().getObservableOfLotteryCache()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(lottery -> LogReporter.getInstance()
                .info("\u53e3\u4ee4\u62bd\u5956\u5f00\u59cb:" + lottery.command + "--\u5269\u4f59\u65f6\u95f4:" + lottery.remainingTime))
                .subscribe(lottery -> onLottery(lottery)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfStudyRoomActiveUserStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> onUserList(message)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfStudyRoomHangUp().observeOn(AndroidSchedulers.mainThread()).map(message -> parseUserList(message)).subscribe(list -> onUserListUpdate(list)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfStudyRoomChange().observeOn(AndroidSchedulers.mainThread()).map(message -> GsonUtils.fromJson(message.data, ClassStatus.class).mode).subscribe(mode -> onClassMode(mode)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfStudyRoomStatus().observeOn(AndroidSchedulers.mainThread()).map(message -> GsonUtils.fromJson(message.data, ClassStatus.class)).subscribe(status -> onClassStatus(status)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfStudyRoomTutorGroup().filter(message -> message.data.has("tutor_group")).map(message -> parseTutorGroups(message)).filter(list -> !list.isEmpty())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(list -> onTutorGroups(list)));
        compositeDisposable.add(getRoom().getRoomServer().getObservableOfLiveState().observeOn(AndroidSchedulers.mainThread()).subscribe(state -> onLiveState(state)));
        // The first document list is fetched only for a teacher or assistant in a NewSmallGroup
        // room. Fetch errors are ignored.
        if (getRoom().isTeacherOrAssistant() && getRoom().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            compositeDisposable.add(getRoom().getStreamClient().getVideoDocList(String.valueOf(getRoom().getCurrentRoom().roomId)).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> onDocumentsLoaded(list), throwable -> {}));
        }
    }

    public Observable<NotifyMessage> getObservableOfNotifyMessage() {
        return notifyMessageSubject;
    }

    public ReplaySubject<DocViewUpdate> getH5DocViewUpdateSubject() {
        return h5DocViewUpdateSubject;
    }

    /**
     * Needs a non-empty warm-up list and a webrtcType other than 0. isReplayListEnabled checks the
     * list alone.
     */
    public boolean isExtraInfoAvailable() {
        return getRoomExtraInfo() != null && getRoomExtraInfo().list != null && !getRoomExtraInfo().list.isEmpty() && getRoom().getCurrentRoom().webrtcType != 0;
    }

    public Observable<Boolean> getObservableOfLiveCode() {
        return liveCodeSubject;
    }

    public PublishSubject<EndTypeMessage> getLoginConflictSubject() {
        return loginConflictSubject;
    }

    public Observable<WebPageModel> getObservableOfWebPage() {
        return webPageObs.asObservable().toObservable();
    }

    public Observable<RecordModel.RecordOptions> getObservableOfCloudRecord() {
        return cloudRecordObs.asObservable().toObservable();
    }

    public Observable<Long> getObservableOfRealStartTime() {
        return realStartTimeSubject;
    }

    public PublishSubject<ComponentDestroyMessage> getComponentDestroySubject() {
        return componentDestroySubject;
    }

    public ReplaySubject<DocViewUpdate> getSnippetViewUpdateSubject() {
        return snippetViewUpdateSubject;
    }

    public Observable<VideoVisibility> getObservableOfVideoVisibility() {
        return videoVisibilityObs.asObservable().toObservable();
    }

    public ReplaySubject<DocViewUpdate> getSnippetViewUpdateCacheSubject() {
        return snippetViewUpdateCacheSubject;
    }

    public Observable<GroupsModel> getObservableOfGroups() {
        return groupsModelObs.asObservable().toObservable();
    }

    public Observable<ContentMessage> getObservableOfServerNotice() {
        return serverNoticeSubject;
    }

    public Observable<DeviceInfo> getObservableOfInteractionEffect() {
        return interactionEffectSubject;
    }

    public PublishSubject<UserInMessage> getUserInSubject() {
        return userInSubject;
    }

    public Observable<Boolean> getObservableOfMicForbid() {
        return micForbidObs.asObservable().toObservable();
    }

    public PublishSubject<UserOutMessage> getUserOutSubject() {
        return userOutSubject;
    }

    public Observable<Boolean> getObservableOfSpeechLayout() {
        return speechLayoutSubject;
    }

    public Observable<ForbidChatState> getObservableOfForbidChatState() {
        return forbidChatStateSubject;
    }

    public Observable<Boolean> getObservableOfQuestionForbid() {
        return questionForbidSubject;
    }

    public PlayerViewModel getPlayerView() {
        return playerViewObs.getValue();
    }

    public Observable<Boolean> getObservableOfRaiseHandForbid() {
        return raiseHandForbidObs.asObservable().toObservable();
    }

    public RedPacket getRedPacket() {
        return redPacketObs.getValue();
    }

    public Observable<Boolean> getObservableOfPptChangeAllowed() {
        return pptChangeAllowedObs.asObservable().toObservable();
    }

    public BehaviorSubject<Boolean> getH5PptAuthSubject() {
        return h5PptAuthSubject;
    }

    public Observable<AnswerSubmitMessage> getObservableOfAnswerSubmit() {
        return answerSubmitSubject.ofType(AnswerSubmitMessage.class);
    }

    public Observable<LiveError> getObservableOfKickOut() {
        return kickOutSubject;
    }

    public LiveConstants.ViewMode getRoomLayout() {
        return roomLayoutObs.getValue();
    }

    public Observable<LiveStateModel> getObservableOfLiveState() {
        return liveStateObs.asObservable().toObservable();
    }

    public Observable<QuizUpdate> getObservableOfQuizCache() {
        return quizCacheObs.asObservable().toObservable();
    }

    public ObservableValue<String> getPendingTextObs() {
        return pendingTextObs;
    }

    /**
     * Like the other teacher-only senders, it reports -13 through the room's error listener
     * instead of returning an error.
     */
    public void sendWebPageInfo(WebPageModel webPage) {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = GsonUtils.toJsonObject(webPage);
            getRoom().getRoomServer().sendBroadcast("web_page_info", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public Observable<List<SubtitleStyle>> getObservableOfSubtitleStyles() {
        return subtitleStylesSubject;
    }

    public BehaviorSubject<List<UserStatus>> getUserListUpdateSubject() {
        return userListUpdateSubject;
    }

    public Observable<QuizStatus> getObservableOfAnswerSheetUpdate() {
        return answerSheetUpdateSubject;
    }

    public LiveStateModel getLiveState() {
        return liveStateObs.getValue();
    }

    public Observable<String> getObservableOfSecondaryText() {
        return secondaryTextObs.asObservable().toObservable();
    }

    public BehaviorSubject<List<TutorGroup>> getTutorGroupSubject() {
        return tutorGroupSubject;
    }

    public Observable<ChatMessage> getObservableOfLatestChat() {
        return latestChatObs.asObservable().toObservable();
    }

    public BehaviorSubject<LiveConstants.ClassMode> getClassModeSubject() {
        return classModeSubject;
    }

    /**
     * joinStates is set FALSE, not completed, after the subjects finish, so a later subscriber
     * still reads FALSE.
     */
    public void destroy() {
        disposeAll();
        joinStates.onNext(Boolean.FALSE);
        RoomExtensionPresenter extensionPresenter = this.extensionPresenter;
        if (extensionPresenter != null) {
            extensionPresenter.destroy();
        }
        countdownListener = null;
    }

    /**
     * True from a successful room-server login until destroy. The AV manager joins the RTC room
     * when this turns true and leaves it when it turns false.
     */
    public Observable<Boolean> getJoinStates() {
        return joinStates;
    }

    /**
     * True only after onLoginSuccess and before destroy.
     */
    public boolean isJoined() {
        return Boolean.TRUE.equals(joinStates.getValue());
    }

    /**
     * Set while the local user has been asked to speak and has not reported audio on yet; the
     * legacy publisher clears it when a media state with audio on comes in.
     */
    public boolean isSpeakActive() {
        return speakActive;
    }

    public void setSpeakActive(boolean speakActive) {
        this.speakActive = speakActive;
    }

    /**
     * The local user's own microphone ban, apart from the room-wide one (isMicForbidden).
     */
    public boolean isAudioForbidden() {
        return audioForbidden;
    }

    public void setAudioForbidden(boolean audioForbidden) {
        this.audioForbidden = audioForbidden;
    }

    /**
     * The warming-up video list fetched after login (the room extra info), played on the mix
     * stream before class. Null until it arrives.
     */
    public ReplayModel getReplayModel() {
        return getRoomExtraInfo();
    }

    /**
     * Unlike isExtraInfoAvailable, it ignores webrtcType.
     */
    public boolean isReplayListEnabled() {
        return getReplayModel() != null && getReplayModel().list != null && !getReplayModel().list.isEmpty();
    }

    /**
     * The warming-up list stops once class has started.
     */
    public boolean isReplayListPaused() {
        return isClassStarted();
    }

    public Observable<List<VideoMedia>> getObservableOfDocuments() {
        return documentListObs.asObservable().toObservable();
    }

    public Observable<LiveConstants.ShowMode> getObservableOfShowMode() {
        return showModeObs.asObservable().toObservable();
    }

    public BehaviorSubject<List<UserStatus>> getUserListSubject() {
        return userListSubject;
    }

    /**
     * Students ask for their own user state. Every role asks for the view caches, the class info
     * and the initial state, NewSmallGroup rooms also ask for group info, and the SDK report is
     * sent last.
     */
    public void requestRoomData() {
        if (!getRoom().isTeacherOrAssistant()) {
            getRoom().getRoomServer().requestUserState(getRoom().getCurrentUser().getNumber());
        }
        requestViewBroadcastCaches();
        getRoom().getRoomServer().requestClassInfo(false, new ClassInfoRequest());
        if (getRoom().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            getRoom().getRoomServer().requestGroupInfo();
        }
        getRoom().getRoomServer().requestInitialState();
        reportSdkInfo();
    }

    public Observable<Boolean> getObservableOfVideoInMain() {
        return videoInMainSubject;
    }

    public PublishSubject<CoachAnswer> getCoachAnswerSubject() {
        return coachAnswerSubject;
    }

    /**
     * joinStates turns TRUE first, before any request below is sent.
     */
    public void onLoginSuccess() {
        joinStates.onNext(Boolean.TRUE);
        if (getRoom().getRoomConfigInfo().templateName == LiveConstants.TemplateType.VIDEO || getRoom().getRoomConfigInfo().templateName == LiveConstants.TemplateType.LIVE_WALL) {
            // Video and live-wall templates start in gallery layout, set silently so it is not
            // announced as a change.
            roomLayoutObs.setValueSilently(LiveConstants.ViewMode.GALLERY);
        }
        pptChangeAllowedObs.setValue(getRoom().getRoomConfigInfo().liveStudentDisablePageChangeDefault == 1);
        getRoom().getRoomServer().requestUserState(getRoom().getCurrentUser().getNumber());
        getRoom().getRoomServer().requestForbidChatAll(getRoom().getCurrentUser().groupId);
        // The custom keys must be rebuilt from this room's config before requestBroadcastCaches
        // asks for them.
        initCustomBroadcastKeys();
        requestBroadcastCaches();
        // The class may already be running when this user joins, so the flag is copied from the
        // room.
        this.classStarted = getRoom().isClassStarted();
        if (getRoom().getCurrentUser().type == LiveConstants.UserRole.Teacher) {
            getRoom().getRoomServer().sendClassTime(getRoom().getCurrentRoom().startTime, getRoom().getCurrentRoom().endTime);
        }
        if (getRoom().getRoomConfigInfo() != null && getRoom().getRoomConfigInfo().liveCustomBroadcastSignal != null) {
            maxBroadcastLength = getRoom().getRoomConfigInfo().liveCustomBroadcastSignal.maxLength;
        }
        extensionPresenter = new RoomExtensionPresenter(getRoom());
        getRoom().getRoomServer().requestLotteryState();
        getRoom().getRoomServer().requestAnswerPull(null);
        // Study rooms (specialMode 1) ask for their status, tutor groups and active users, plus
        // the time rank when specialModeExtra is 1. Other rooms ask for the cached real start time
        // instead.
        if (getRoom().getCurrentRoom().specialMode == 1) {
            getRoom().getRoomServer().requestStudyRoomStatus();
            getRoom().getRoomServer().requestStudyRoomTutorGroup();
            getRoom().getRoomServer().requestStudyRoomActiveUserStatus();
            if (getRoom().getRoomConfigInfo().specialModeExtra == 1) {
                getRoom().getRoomServer().requestStudyRoomTimeRank();
            }
        } else {
            getRoom().getRoomServer().requestBroadcastCache("classroom_real_start_time");
        }
        getRoom().getRoomServer().requestRoomStatus(String.valueOf(getRoom().getCurrentRoom().roomId));
        if (getRoom().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup) {
            // The warm-up list is fetched outside NewSmallGroup rooms and goes through
            // onRoomExtraInfo, which may move the video into the main view.
            compositeDisposable.add(getRoom().getStreamClient().getWarmingUpVideoList(String.valueOf(getRoom().getCurrentRoom().roomId), getRoom().getRoomCode()).observeOn(AndroidSchedulers.mainThread()).subscribe(info -> onRoomExtraInfo(info)));
        }
        if (getRoom().getRoomConfigInfo().liveEnableUseHandWritingBoard) {
            e0.g_2.d(getRoom().getContext().getApplicationContext(), 0);
        }
        if (getRoom().getRoomConfigInfo().liveRoomBroadcast) {
            // Fetches the live code only when room broadcast is on in config. Its subscription is
            // kept in its own field so disposeAll can dispose it.
            liveCodeDisposable = getRoom().getStreamClient().getRoomBroadcast(String.valueOf(getRoom().getCurrentRoom().roomId), getRoom().getRoomCode()).observeOn(AndroidSchedulers.mainThread()).subscribe(code -> onLiveCode(code));
        }
    }

    public boolean isPptChangeAllowed() {
        return pptChangeAllowedObs.getValue().booleanValue();
    }

    public Observable<String> getObservableOfPrimaryText() {
        return primaryTextObs.asObservable().toObservable();
    }

    /**
     * A ReplaySubject's getValue returns the most recent award, or null if none has arrived.
     */
    public InteractionAwardModel getLatestAward() {
        return awardSubject.getValue();
    }

    public void sendAnswerEnd() {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = GsonUtils.toJsonObject(new Object());
            getRoom().getRoomServer().sendBroadcast("answer_end", json, false, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public Observable<Integer> getObservableOfGalleryLayoutBlocks() {
        return galleryLayoutBlocksSubject;
    }

    public WebPageModel getWebPage() {
        return webPageObs.getValue();
    }

    public PublishSubject<CloudVideoModel> getCloudVideoSubject() {
        return cloudVideoSubject;
    }

    public void sendAnswerStart(AnswerStartModel answerStart) {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = GsonUtils.toJsonObject(answerStart);
            getRoom().getRoomServer().sendBroadcast("answer_start", json, false, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    /**
     * Returns the map itself, which onAnswerStats and onAnswerSubmit keep changing on the main
     * thread.
     */
    public Map<Integer, Integer> getAnswerCountMap() {
        return answerCountMap;
    }

    public Observable<Boolean> getObservableOfPlayMedia() {
        return playMediaSubject;
    }

    public void sendPaintColor(Map<String, String> map) {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = GsonUtils.toJsonObject(map);
            getRoom().getRoomServer().sendBroadcast("paint_color", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public Observable<CategoryListModel> getObservableOfQuestionPub() {
        return questionPubSubject;
    }

    public void sendCountdownTimer(CountdownTimer timer) {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = GsonUtils.toJsonObject(timer);
            getRoom().getRoomServer().sendBroadcast("bjy_timer_countdown", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public Observable<String> getObservableOfTerminateStream() {
        return terminateStreamSubject;
    }

    public Observable<PlayerViewModel> getObservableOfPlayerView() {
        return playerViewObs.asObservable().toObservable();
    }

    public Observable<List<ListItemModel>> getObservableOfItemList() {
        return itemListSubject;
    }

    /**
     * A restricted key must appear in the whitelist string. The test compares the key with each
     * trimmed comma-separated entry. Requests are counted by the shared send-rate
     * limiter too. Unrestricted keys go through the custom cache channel, and whitelisted ones
     * through the ordinary broadcast cache.
     */
    public LiveError requestCustomBroadcastCache(String key) {
        String whitelist = getRoom().getRoomConfigInfo().liveCustomBroadcastSignal == null ? "" : getRoom().getRoomConfigInfo().liveCustomBroadcastSignal.signal;
        boolean unrestricted = isUnrestrictedKey(key);
        if (!unrestricted && !isWhitelistedKey(whitelist, key)) {
            // A key that is not allowed gives -25 and is not counted by the rate limiter. A send
            // the limiter refuses gives -27.
            return LiveError.create(-25);
        }
        if (isSendTooFrequent()) {
            return LiveError.create(-27);
        }
        if (unrestricted) {
            getRoom().getRoomServer().requestCustomBroadcastCache(key);
        } else {
            getRoom().getRoomServer().requestBroadcastCache(key);
        }
        return null;
    }

    public Observable<TimedRevokeMessage> getObservableOfAnswerSheetEnd() {
        return answerSheetEndSubject;
    }

    public Observable<Boolean> getObservableOfMuteAll() {
        return muteAllSubject;
    }

    public Observable<QuizStatus> getObservableOfAnswerSheetStart() {
        return answerSheetStartSubject;
    }

    public Observable<RedPacket> getObservableOfRedPacket() {
        // The audition filter is checked for each emission, not once at subscription.
        return redPacketObs.asObservable().toObservable().filter(redPacket -> filterRedPacket(redPacket));
    }

    public Observable<String> getObservableOfRedPacketFinish() {
        return redPacketFinishSubject.filter(redPacketId -> filterRedPacketFinish(redPacketId));
    }

    /**
     * Recording sends no trigger, Stopped sends "end" and any other state sends "pause".
     * Non-teachers get -13 with the longer permission message.
     */
    public void requestCloudRecord(LiveConstants.RecordState state) {
        if (getRoom().isTeacherOrAssistant()) {
            Map<String, Object> map = new HashMap<>();
            map.put("webrtc_type", getRoom().getCurrentRoom().webrtcType);
            map.put("record_signal", getRoom().getCurrentRoom().recordSignal);
            if (state != LiveConstants.RecordState.Recording) {
                map.put("trigger", state == LiveConstants.RecordState.Stopped ? "end" : "pause");
            }
            getRoom().getRoomServer().requestCloudRecord(state, getRoom().getCurrentUser().type, map);
        } else {
            getRoom().getErrorListener()
                    .onError(new LiveError(-13,
                    getResources().getString(R.string.live_no_permission_format_two, getResources().getString(R.string.live_no_permission), getResources().getString(R.string.live_no_permission_extra))));
        }
    }

    public Observable<Map<Object, AnswerRecord>> getObservableOfAnswerRecord() {
        return answerRecordSubject.filter(map -> filterAnswerRecord(map));
    }

    public Observable<RankBoard> getObservableOfRankBoard() {
        return rankBoardSubject.filter(rankBoard -> filterRankBoard(rankBoard));
    }

    public boolean isClassStarted() {
        return classStarted;
    }

    public void requestCloudRecordSwitch(boolean open) {
        if (getRoom().isTeacherOrAssistant()) {
            Map<String, Object> map = new HashMap<>();
            map.put("webrtc_type", getRoom().getCurrentRoom().webrtcType);
            map.put("record_signal", getRoom().getCurrentRoom().recordSignal);
            getRoom().getRoomServer().requestCloudRecordSwitch(open, getRoom().getCurrentUser().type, map);
        } else {
            getRoom().getErrorListener()
                    .onError(new LiveError(-13,
                    getResources().getString(R.string.live_no_permission_format_two, getResources().getString(R.string.live_no_permission), getResources().getString(R.string.live_no_permission_extra))));
        }
    }

    /**
     * Never returns null. It gives an empty list before any documents load.
     */
    public List<VideoMedia> getDocuments() {
        return documentListObs.getValue() == null ? new ArrayList<>() : documentListObs.getValue();
    }

    public Observable<LiveConstants.ViewMode> getObservableOfRoomLayout() {
        return roomLayoutObs.asObservable().toObservable();
    }

    public boolean isQuestionShowing() {
        return questionShowing;
    }

    /**
     * Always returns the sync subject. Requests are sent only when cloud recording is available,
     * and the per-user sync is skipped in NewSmallGroup rooms. Results arrive one second late
     * through the delayed subscription.
     */
    public Observable<SyncResult> requestSyncResult() {
        if (isCloudRecordAvailable()) {
            if (getRoom().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup) {
                getRoom().getRoomServer().requestSync(String.valueOf(getRoom().getCurrentRoom().roomId), getRoom().getCurrentUser().userId);
            }
            getRoom().getRoomServer().requestSyncAll();
        }
        return syncResultSubject;
    }

    public PublishSubject<Boolean> getThrowScreenStopSubject() {
        return throwScreenStopSubject;
    }

    public boolean isQuestionLoadMore() {
        return questionLoadMore;
    }

    public void sendGroups(GroupsModel groups) {
        if (getRoom().isTeacherOrAssistant()) {
            // Converts through a JSON string to get a JsonElement for sendBroadcast.
            String json = GsonUtils.gson.toJson(groups);
            JsonElement element = GsonUtils.gson.fromJson(json, JsonElement.class);
            getRoom().getRoomServer().sendBroadcast("divide_group", element, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public PublishSubject<Boolean> getSaleGoodsSubject() {
        return saleGoodsSubject;
    }

    /**
     * True while fewer pages are loaded than the server reported. It starts true because
     * totalPages is 1 and currentPage is 0.
     */
    public boolean hasMoreQuestions() {
        return totalPages > currentPage;
    }

    public void sendMicForbid(boolean forbid) {
        if (getRoom().isTeacherOrAssistant()) {
            // Gson's lenient parser accepts the unquoted key. The payload holds a boolean, so
            // receivers read it through the boolean fallback in forbid_mic_change.
            JsonElement json = GsonUtils.jsonParser.parse("{forbid:" + forbid + "}");
            getRoom().getRoomServer().sendBroadcast("forbid_mic_change", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13));
        }
    }

    /**
     * The live revoke goes to current viewers. An empty cached entry tells later joiners, whose
     * tool_timer_cache branch reads zero times as a revoke.
     */
    public void sendTimerRevoke() {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = GsonUtils.toJsonObject(new Object());
            getRoom().getRoomServer().sendBroadcast("tool_timer_revoke", json, false, true);
            getRoom().getRoomServer().sendBroadcast("tool_timer_cache", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public Observable<Boolean> getObservableOfShareDesktop() {
        return shareDesktopSubject;
    }

    public boolean isNetworkConnected() {
        return networkConnected.get();
    }

    public void sendForbidAll(boolean forbid) {
        if (getRoom().isTeacherOrAssistant()) {
            // A teacher or assistant broadcasts {forbidAll:1 or 0} and asks the server for a
            // forbid of 86400 seconds, or -1 to lift it. A group host only sends the server
            // request. Everyone else gets -13.
            JsonElement json = GsonUtils.jsonParser.parse("{forbidAll:" + (forbid ? 1 : 0) + "}");
            getRoom().getRoomServer().sendBroadcast("forbid_all_change", json, true, true);
            int duration;
            if (forbid) {
                duration = 86400;
            } else {
                duration = -1;
            }
            getRoom().getRoomServer().requestForbidAllChat(getRoom().getCurrentUser(), getRoom().getGroupId(), duration);
            getRoom().getChatSocketApi().sendTrackingEvent(getRoom().getCurrentRoom().roomId, getRoom().getCurrentUser(), getRoom().getGroupId(), duration);
        } else if (getRoom().isGroupHost()) {
            int duration;
            if (forbid) {
                duration = 86400;
            } else {
                duration = -1;
            }
            getRoom().getRoomServer().requestForbidAllChat(getRoom().getCurrentUser(), getRoom().getGroupId(), duration);
            getRoom().getChatSocketApi().sendTrackingEvent(getRoom().getCurrentRoom().roomId, getRoom().getCurrentUser(), getRoom().getGroupId(), duration);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission_format, getResources().getString(R.string.live_no_permission))));
        }
    }

    public Observable<LotteryInfo> getObservableOfLottery() {
        return lotterySubject;
    }

    public Observable<String> getObservableOfSpeechChair() {
        return speechChairSubject;
    }

    public void startCloudRecordIfNeeded() {
        // Starts recording only when there is a reason (already recording, auto-record or playback
        // after class), recording is on, and cloud recording is available.
        if ((cloudRecording || getRoom().getCurrentRoom().autoRecord || getRoom().getRoomConfigInfo().generatePlaybackAfterClass) && getRoom().isRecordingOn() && isCloudRecordAvailable()) {
            requestCloudRecord(LiveConstants.RecordState.Recording);
        }
    }

    public PublishSubject<TimedRevokeMessage> getTimerRevokeSubject() {
        return timerRevokeSubject;
    }

    public void sendTeacherCommand() {
        if (!getRoom().isTeacherOrAssistant() && !getRoom().isGroupHost()) {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        } else {
            getRoom().getRoomServer().sendTeacherCommand();
        }
    }

    public boolean isCloudRecordAvailable() {
        // Needs cloudRecordType 1 and a room that is not a study room (specialMode 1).
        return getRoom().getRoomConfigInfo().cloudRecordType == 1 && getRoom().getCurrentRoom().specialMode != 1;
    }

    public PublishSubject<TimerMessage> getTimerStartSubject() {
        return timerStartSubject;
    }

    /**
     * False until any video-placement value has been emitted.
     */
    public boolean isVideoInMain() {
        if (videoInMainSubject.getValue() == null) {
            return false;
        }
        return videoInMainSubject.getValue().booleanValue();
    }

    public void sendRaiseHandForbid(boolean forbid) {
        if (getRoom().isTeacherOrAssistant()) {
            JsonElement json = GsonUtils.jsonParser.parse("{forbid:" + (forbid ? 1 : 0) + "}");
            getRoom().getRoomServer().sendBroadcast("forbid_raise_hand_change", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13));
        }
    }

    public void sendPlayerView(PlayerViewModel playerView) {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = GsonUtils.toJsonObject(playerView);
            getRoom().getRoomServer().sendBroadcast("player_view_update", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public void forbidChat(Attachment user, long duration) {
        // && binds tighter than ||, so a teacher or assistant may always forbid, and a group host
        // only a user at the same position.
        if (getRoom().isGroupHost() && user.getPosition() == getRoom().getCurrentUser().getPosition() || getRoom().isTeacherOrAssistant()) {
            getRoom().getRoomServer().requestForbidChat(getRoom().getCurrentUser(), UserModel.fromUser(user), duration);
            getRoom().getChatSocketApi().sendTimedMessage(getRoom().getCurrentRoom().roomId, getRoom().getCurrentUser(), UserModel.fromUser(user), duration);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission_format, getResources().getString(R.string.live_no_permission))));
        }
    }

    public Observable<ReplayModel> getObservableOfRoomExtraInfo() {
        return roomExtraInfoSubject;
    }

    public void sendPptChangeForbid(boolean forbid) {
        if (!getRoom().isTeacherOrAssistant() && !getRoom().isGroupHost()) {
            getRoom().getErrorListener().onError(new LiveError(-13));
        } else {
            JsonElement json = GsonUtils.jsonParser.parse("{forbid:" + (forbid ? 1 : 0) + "}");
            getRoom().getRoomServer().sendBroadcast("is_student_can_change_ppt", json, true, true);
        }
    }

    public AssistantSwitches getAssistantSwitches() {
        // Never returns null. Before any switches arrive it gives a fresh AssistantSwitches.
        return assistantSwitchSubject.getValue() == null ? new AssistantSwitches() : assistantSwitchSubject.getValue();
    }

    public PublishSubject<MediaStreamModel> getMediaPublishSubject() {
        return mediaPublishSubject;
    }

    public void sendH5PptAuth(boolean canOperate) {
        if (!getRoom().isTeacherOrAssistant() && !getRoom().isGroupHost()) {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("can_operate", canOperate);
            getRoom().getRoomServer().sendBroadcast("h5_ppt_auth_update", json, true, true);
        }
    }

    /**
     * Returns false only for a null sheet. Otherwise the answer is sent as a command addressed to
     * the sheet's sender.
     */
    public boolean submitAnswer(AnswerSheet sheet, long time) {
        if (sheet == null) {
            return false;
        }
        AnswerSubmit submit = new AnswerSubmit();
        submit.type = "submit_answer";
        submit.id = sheet.senderId;
        submit.options = sheet.options;
        submit.time = time;
        getRoom().getRoomServer().sendCommand(submit, getRoom().getCurrentUser().getId(), submit.id);
        return true;
    }

    public AllowState getAllowUpload() {
        return allowUploadObs.getValue();
    }

    public PublishSubject<Integer> getClassEndSubject() {
        return classEndSubject;
    }

    public void sendSwitch(String key, boolean open, boolean notify) {
        if (getRoom().isTeacherOrAssistant()) {
            getRoom().getRoomServer().sendSwitch(key, open, notify);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public Map<String, String> getPaintColor() {
        return paintColorObs.getValue();
    }

    public PublishSubject<Integer> getClassStartSubject() {
        return classStartSubject;
    }

    public void sendVideoInMain(boolean videoInMain) {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = new JsonObject();
            json.addProperty("isVideoInMain", videoInMain);
            getRoom().getRoomServer().sendBroadcast("ppt_video_switch", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public RecordModel.RecordOptions getCloudRecord() {
        return cloudRecordObs.getValue();
    }

    public PublishSubject<Integer> getRoomSwitchSubject() {
        return roomSwitchSubject;
    }

    public void sendMuteAll(boolean mute) {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = new JsonObject();
            json.addProperty("mute", mute);
            getRoom().getRoomServer().sendBroadcast("mute_all_mic", json, false, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public RoomExtensionPresenter getExtensionPresenter() {
        return extensionPresenter;
    }

    public PublishSubject<Integer> getSwitchStateSubject() {
        return switchStateSubject;
    }

    public void sendRedPacket(app.classroom.model.SpeechSegment redPacket) {
        getRoom().getRoomServer().sendBroadcast("interaction_red_packet", GsonUtils.toJsonObject(redPacket), true, true);
    }

    public Observable<AnswerStats> getObservableOfAnswerStats() {
        return answerStatsSubject.ofType(AnswerStats.class);
    }

    public VideoVisibility getVideoVisibility() {
        return videoVisibilityObs.getValue();
    }

    public PublishSubject<ReceivedCommand> getCommandSubject() {
        return commandSubject;
    }

    public void sendRoomLayout(LiveConstants.ViewMode layoutMode) {
        if (getRoom().isTeacherOrAssistant()) {
            // Sends the layout code as a bare number, which room_layout receivers read with
            // getAsInt.
            JsonPrimitive value = new JsonPrimitive(Integer.valueOf(layoutMode.getCode()));
            getRoom().getRoomServer().sendBroadcast("room_layout", value, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public Observable<InterfaceConfig> getObservableOfUserStar() {
        return userStarSubject;
    }

    public PublishSubject<KeyValuePair> getCustomBroadcastCacheSubject() {
        return customBroadcastCacheSubject;
    }

    public void sendComponentDestroy(LiveConstants.ToolType componentType) {
        if (getRoom().isTeacherOrAssistant()) {
            ComponentDestroyMessage.Value value = new ComponentDestroyMessage.Value();
            // The component's label becomes the key that component_destroy receivers read.
            value.key = componentType.getLabel();
            JsonObject json = GsonUtils.toJsonObject(value);
            getRoom().getRoomServer().sendBroadcast("component_destroy", json, false, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public void sendTimerStart(TimerMessage timer) {
        if (getRoom().isTeacherOrAssistant()) {
            // The live broadcast carries the timer value. The cached copy is also stamped with
            // start_time in milliseconds, which the tool_timer_cache branch subtracts to find the
            // remaining seconds.
            JsonObject json = GsonUtils.toJsonObject(timer.value);
            getRoom().getRoomServer().sendBroadcast("tool_timer_start", json, false, true);
            json.addProperty("start_time", System.currentTimeMillis());
            getRoom().getRoomServer().sendBroadcast("tool_timer_cache", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public boolean isMicForbidden() {
        return micForbidObs.getValue().booleanValue();
    }

    public PublishSubject<KeyValuePair> getCustomBroadcastReceiveSubject() {
        return customBroadcastReceiveSubject;
    }

    public void sendAllowUpload(AllowState allowState) {
        if (getRoom().isTeacherOrAssistant()) {
            JsonObject json = GsonUtils.toJsonObject(allowState);
            getRoom().getRoomServer().sendBroadcast("allow_upload_homework", json, true, true);
        } else {
            getRoom().getErrorListener().onError(new LiveError(-13, getResources().getString(R.string.live_no_permission)));
        }
    }

    public boolean isChatForbidden(LiveConstants.ScopeType type) {
        // A group scope counts only inside a group (groupId not 0). There a group or room-wide
        // forbid blocks. Any other case checks the room-wide flag alone.
        if (type == LiveConstants.ScopeType.TYPE_GROUP && getRoom().getGroupId() != 0) {
            return groupChatForbidden || allChatForbidden;
        }
        return allChatForbidden;
    }

    public ReplaySubject<Boolean> getSelfForbidChatSubject() {
        return selfForbidChatSubject;
    }

    /**
     * The checks run in this order: whitelist, then role (only a teacher or assistant sends a
     * whitelisted key, -13 otherwise), then payload length, then rate. A request refused
     * by an earlier check is not counted by the rate limiter. The length is that of the JSON
     * string, compared with maxBroadcastLength (1024 until onLoginSuccess reads partner config).
     */
    public LiveError sendCustomBroadcast(String key, Object value, boolean cache) {
        String whitelist = getRoom().getRoomConfigInfo().liveCustomBroadcastSignal == null ? "" : getRoom().getRoomConfigInfo().liveCustomBroadcastSignal.signal;
        boolean unrestricted = isUnrestrictedKey(key);
        if (!unrestricted && !isWhitelistedKey(whitelist, key)) {
            return LiveError.create(-25);
        }
        if (!unrestricted && !getRoom().isTeacherOrAssistant()) {
            return new LiveError(-13, getResources().getString(R.string.live_no_permission));
        }
        if (GsonUtils.toJsonString(value).length() > maxBroadcastLength) {
            return LiveError.create(-26);
        }
        if (isSendTooFrequent()) {
            return LiveError.create(-27);
        }
        if (unrestricted) {
            getRoom().getRoomServer().sendCustomBroadcast(key, GsonUtils.toJsonObject(value), cache, true);
        } else if (getRoom().isTeacherOrAssistant()) {
            getRoom().getRoomServer().sendBroadcast(key, GsonUtils.toJsonObject(value), cache, true);
        }
        return null;
    }

    public ObservableValue<String> getSpeakerState() {
        return speakerStateObs;
    }

    /**
     * Emits true when the main speaker the local user stood in for has left, so the local
     * microphone is locked. The speak queue writes it.
     */
    public BehaviorSubject<Boolean> getMicLock() {
        if (micLockSubject == null) {
            micLockSubject = BehaviorSubject.create();
        }
        return micLockSubject;
    }

    /**
     * Emits true for every room server login answered after the subscription. The presenters
     * subscribe once the room is entered, so each emission follows a reconnect.
     */
    public Observable<Boolean> getObservableOfReconnect() {
        return getRoom().getRoomServer().getObservableOfLoginRes().map(state -> Boolean.TRUE);
    }
}
