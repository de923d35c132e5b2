/*
 * Connects the classroom lesson-control contract to the room server's socket messages and to the
 * RTC manager. Outgoing calls build JSON payloads, each named by a message_type or a broadcast
 * key, and send them. Incoming streams filter and map server observables into typed models. Many
 * receive streams are created on first request through SharedSingle and kept in fields, so later
 * calls return the same Observable. Broadcast features such as the tool timer, web page info,
 * snippet view and countdown all read through observeBroadcastValues, which picks one key and
 * parses its value. Answer-sheet start, end and media streams go either through the RTC manager or
 * through the room server, depending on shouldUseGroupRoute.
 */
package app.classroom;

import logging.LogReporter;

import android.text.TextUtils;

import app.util.SharedSingle;
import app.util.GsonUtils;
import app.util.ObservableUtils;

import app.contract.LessonControl;

import app.classroom.model.TimedRevokeMessage;
import app.classroom.model.QuizStatus;
import app.classroom.model.ActionBatch;
import app.classroom.model.RewardMessage;
import app.classroom.model.PrepareMessage;
import app.classroom.model.QuestionSummary;
import app.classroom.model.GroupMessage;
import app.classroom.model.AckMessage;
import app.classroom.model.LowAttentionReport;
import app.classroom.model.GroupNotice;
import app.classroom.model.TimedSession;
import app.classroom.model.ScoreMessage;
import app.classroom.model.TimerMessage;
import app.classroom.model.ApiResponse;
import app.classroom.model.RemainingPoints;
import app.classroom.model.RankMessage;
import app.classroom.model.SendTargetModel;
import app.classroom.model.CategoryListModel;
import app.classroom.model.SnippetModel;
import app.classroom.model.ContactModel;
import app.classroom.model.ActiveUsersModel;
import app.classroom.model.UserModel;
import app.classroom.model.MediaModel;
import app.classroom.model.SnippetDetail;
import app.classroom.model.LotteryInfo;
import app.classroom.model.ViewerStats;
import app.classroom.model.ReplyModel;
import app.classroom.model.ExtraModel;
import app.classroom.model.ListStatsModel;
import app.classroom.model.UserIdModel;
import app.classroom.model.RoomPageModel;
import app.classroom.model.LotteryResult;
import app.classroom.model.StatusUrlModel;
import app.classroom.model.ClassUsers;
import app.classroom.model.AnswerOption;
import app.classroom.model.AnswerSheet;
import app.classroom.model.AnswerSheetOption;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import model2.Attachment;

import dd.Timers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import app.bridge.AbstractSocketClient;

public class RoomEventBridge extends ChatBase implements LessonControl {
    /**
     * Sent by addLessonMember, with the given attachment serialized under "user".
     */
    private static final String answerRacerParticipateTriggerType = "answer_racer_participate_trigger";
    /**
     * {
     * "is_revoke": false,
     * "message_type": "answer_racer_end_trigger"
     * }
     */
    private static final String answerRacerEndTriggerType = "answer_racer_end_trigger";

    /**
     * Received through observeLessonDetails as RewardMessage.
     */
    private static final String answerRacerEndType = "answer_racer_end";

    /**
     * The three TimerMessage.status values: setLessonRange sends start, updateLessonRange sends
     * pause and resetLesson sends stop. observeLessonConfig, observeLessonConfigs and
     * isLessonActive each keep one of them.
     */
    private static final String startType = "start";

    private static final String pauseType = "pause";

    private static final String stopType = "stop";

    /**
     * Request sent by setLessonLimit; its response type below is read by observeLessonSettings.
     */
    private static final String bonusPointsRankListReqType = "bonus_points_rank_list_req";

    private static final String bonusPointsRankListResType = "bonus_points_rank_list_res";

    /**
     * Read by getLessonCount, which emits only the points value.
     */
    private static final String bonusPointsAddType = "bonus_points_add";//获得了积分奖励

    /**
     * Read by observeLessonStates as RemainingPoints.
     */
    private static final String bonusPointsRemainUpdateType = "bonus_points_remain_update";//获得剩余的积分信息

    /**
     * Public key naming the type of every outgoing sendJson payload here; setLessonLimit writes
     * the same literal directly.
     */
    public final static String messageTypeKey = "message_type";

    /**
     * Triggers ending in _trigger are sent by this class; the matching plain types are what the
     * server sends back, read through lazily built streams.
     */
    private static final String snippetPublishTriggerType = "snippet_publish_trigger";

    private static final String snippetPublishType = "snippet_publish";

    private static final String snippetParticipateTriggerType = "snippet_participate_trigger";

    private static final String snippetParticipateType = "snippet_participate";

    private static final String snippetSubmitTriggerType = "snippet_submit_trigger";

    private static final String snippetSubmitType = "snippet_submit";

    /**
     * Pull request and response pairs: updateLessonRecord sends snippet_pull_req, answered on
     * observeSnippetPullResponses, and resetLessonTimers sends snippet_pull_all_req, answered on
     * observeLessonTracks.
     */
    private static final String snippetPullReqType = "snippet_pull_req";
    private static final String snippetPullResType = "snippet_pull_res";
    private static final String snippetViewUpdateType = "snippet_view_update";
    private static final String snippetPullAllReqType = "snippet_pull_all_req";
    private static final String snippetPullAllResType = "snippet_pull_all_res";
    /**
     * setLessonCount sends this trigger with prepare_time; observeLessonSlidesCount receives the
     * start type on the next line.
     */
    private static final String answerRacerStartTriggerType = "answer_racer_start_trigger"; //发布倒计时
    private static final String answerRacerStartType = "answer_racer_start";//接收到倒计时
    /**
     * Broadcast keys of the lesson tools, and the message type of group messages.
     */
    private static final String toolTimerStartType = "tool_timer_start";
    /**
     * Cached copy of each timer change, carrying start_time; reloadLesson removes it by the same
     * literal.
     */
    private static final String toolTimerCacheType = "tool_timer_cache";
    /**
     * Set as a cached broadcast by setLessonSchedule and read from both live and cached broadcasts
     * by observeLessonStatus.
     */
    private static final String webPageInfoType = "web_page_info";
    /**
     * Only read, by observeLessonUnits.
     */
    private static final String playerViewUpdateType = "player_view_update";
    /**
     * Sent cached by sendTimerCountdown and read from live and cached broadcasts by
     * observeLessonSchedule.
     */
    private static final String timerCountdownType = "bjy_timer_countdown";
    /**
     * Broadcast by addLessonItem only when shouldUseGroupRoute holds.
     */
    private static final String answerStartType = "answer_start";
    /**
     * Set on outgoing group messages by addLessonTrack and used as the receive type in
     * observeGroupMessages.
     */
    private static final String groupMessageType = "group_message";

    /**
     * Each stream is null until its getter first runs, then built once and returned on every later
     * call.
     */
    private Observable<SendTargetModel> snippetPublishStream;
    private Observable<ReplyModel> snippetParticipateStream;
    private Observable<ReplyModel> snippetSubmitStream;
    private Observable<SnippetDetail> snippetPullResStream;
    private Observable<SnippetModel> snippetPullAllResStream;
    private Observable<PrepareMessage> answerRacerStartStream;
    private Observable<RewardMessage> answerRacerEndStream;
    private Observable<RankMessage> bonusRankListResStream;
    private Observable<RemainingPoints> bonusRemainUpdateStream;
    private Observable<MediaModel> bonusAddStream;
    private Observable<GroupMessage> groupMessageStream;
    /**
     * The last web page info and roll call result seen, for getLessonSchedule and getLessonMeta.
     */
    private StatusUrlModel webPage;
    /**
     * Both stay null until the matching stream emits, and they are updated only while someone is
     * subscribed to observeLessonStatus or observeLessonProgress.
     */
    private AckMessage rollCallResult;

    public RoomEventBridge(RoomSession roomSession) {
        super(roomSession);

        // start is called as soon as the base class is set up; its body in this class is empty.
        start();
    }

    /**
     * getAsInt throws if points is not a number; getLessonCount calls this only after hasPoints.
     */
    private static Integer extractPoints(MediaModel model) throws Exception {
        return model.data.get("points").getAsInt();
    }

    private static boolean hasPoints(MediaModel model) throws Exception {
        return model.data.has("points");
    }

    /**
     * True only when status exists and equals 0, e.g. {"status":0} passes while {"status":1} or an
     * object without status is dropped.
     */
    private static boolean hasZeroStatus(MediaModel model) throws Exception {
        return model.data.has("status") && model.data.get("status").getAsInt() == 0;
    }

    /**
     * Turns each stop event into true, so isLessonActive emits true once per stop.
     */
    private static Boolean alwaysTrue(TimerMessage m) throws Exception {
        return true;
    }

    private static String getPayload(GroupMessage m) throws Exception {
        return m.text;
    }

    /**
     * Returned as a raw List; observeLessonTracks exposes it as List<SnippetDetail> without a
     * check of the element type.
     */
    private static List getItemList(SnippetModel snippetModel) throws Exception {
        return snippetModel.snippets;
    }

    private static void logDrawResult(LotteryResult lotteryResult) throws Exception {
        LogReporter.getInstance().info("\u62bd\u5956\u7ed3\u679c\uff1a" + GsonUtils.toJsonString(lotteryResult));
    }

    /**
     * True when specialEnvironment is null or empty, or equals "www" in any case: "WWW" gives
     * true, any other non-empty value gives false.
     */
    private boolean isWwwHost() {
        return TextUtils.isEmpty(getRepository().getEnterRoomInfo().specialEnvironment) || "www".equals(getRepository().getEnterRoomInfo().specialEnvironment.toLowerCase());
    }

    /**
     * A null recipient list counts as not addressed to the current user; otherwise the current
     * user's number must appear in it.
     */
    private boolean isTargetUser(GroupMessage m) throws Exception {
        List<String> recipients = m.recipients;
        return recipients != null && recipients.contains(getRepository().getCurrentUser().number);
    }

    private static boolean isStopEvent(TimerMessage ev) throws Exception {
        return stopType.equals(ev.status);
    }

    // 非新版小组课且域名为空或为 www 时走小组通道
    private boolean shouldUseGroupRoute() {
        // addLessonItem, setLessonTimer, observeLessonMedia and observeLessonItem use this to
        // choose between the RTC manager and the room server.
        return LiveConstants.RoomLayout.NewSmallGroup != getRepository().getCurrentRoom().roomType && isWwwHost();
    }

    /**
     * The values of the broadcasts of one key, read as the given type. A value that is not an
     * object is skipped; the sender's user_id is set on models that carry one.
     */
    private static <T> Observable<T> observeBroadcastValues(Flowable<MediaModel> broadcasts, String key, Class<T> type) {
        // Works on one broadcast stream, or on two merged ones, and both filtering and parsing run
        // for each message.
        return broadcasts.toObservable()
                .filter(message -> key.equals(message.data.get("key").getAsString()) && message.data.get("value") instanceof JsonObject)
                .map(message -> {
                    // The user_id is written only onto UserIdModel or StatusUrlModel values; for
                    // any other target type it is ignored.
                    T value = GsonUtils.fromJsonElement(message.data.getAsJsonObject("value"), type);
                    if (message.data.has("user_id")) {
                        String userId = message.data.get("user_id").getAsString();
                        if (value instanceof UserIdModel) {
                            ((UserIdModel) value).userId = userId;
                        } else if (value instanceof StatusUrlModel) {
                            ((StatusUrlModel) value).userId = userId;
                        }
                    }
                    return value;
                });
    }

    /**
     * Tool timer changes: the start, pause and stop messages that sendTimerMessage broadcasts.
     */
    private Observable<TimerMessage> observeTimerMessages() {
        // Reads live broadcasts only, so the tool_timer_cache copies written by sendTimerMessage
        // never reach these timer streams.
        return observeBroadcastValues(getRepository().getRoomServer().getObservableOfBroadcastReceive(), toolTimerStartType, TimerMessage.class);
    }

    /**
     * Broadcasts a tool timer change and caches it, with the time it was cached in milliseconds,
     * for users who join later.
     */
    private void sendTimerMessage(TimerMessage timer) {
        // The same JsonObject is sent twice: start_time is added only after the live send, so only
        // the cached copy carries it. Only the cache send passes true as the third argument.
        JsonObject json = GsonUtils.toJsonObject(timer);
        getRepository().getRoomServer().sendBroadcast(toolTimerStartType, json, false, true);
        json.addProperty("start_time", System.currentTimeMillis());
        getRepository().getRoomServer().sendBroadcast(toolTimerCacheType, json, true, true);
    }

    private Observable<GroupMessage> observeGroupMessages() {
        // Built on first call through SharedSingle and reused by observeLessonTitle afterwards.
        if (groupMessageStream == null) {
            groupMessageStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(), GroupMessage.class, groupMessageType));
        }
        return groupMessageStream;
    }

    /**
     * The per-user answer records of the answer sheets, from answer_pull_res; audition users get
     * none.
     */
    private Observable<Map<Object, ClassUsers>> observeAnswerRecords() {
        // Audition users get nothing, and records that are not JSON objects are dropped. The
        // TypeToken keeps the generic map type, which Gson needs to build ClassUsers values.
        return getRepository().getRoomServer().getObservableOfAnswerPullRes()
                .filter(message -> !getRepository().isAudition() && message.data.get("record") instanceof JsonObject)
                .map(message -> GsonUtils.gson.<Map<Object, ClassUsers>>fromJson(message.data.get("record"), new TypeToken<Map<Object, ClassUsers>>() {}.getType()));
    }

    /**
     * Submits the local user's choices of an answer sheet, with the time taken, to the sheet's
     * sender; false without a sheet.
     */
    private boolean submitAnswerSheet(QuizStatus qs, long time) {
        // Without a sheet nothing is sent and the caller gets false.
        if (qs == null) {
            return false;
        }
        AnswerSheet sheet = new AnswerSheet();
        // The answer is addressed to the user who sent the sheet.
        sheet.senderId = qs.userId;
        sheet.options = new ArrayList<>();
        if (qs.options != null) {
            // Only selected options are copied, each as text with answer true; a null option list
            // still submits a sheet with an empty option list.
            for (AnswerSheetOption option : qs.options) {
                if (option.selected) {
                    AnswerOption answer = new AnswerOption();
                    answer.text = option.text;
                    answer.answer = true;
                    sheet.options.add(answer);
                }
            }
        }
        // The boolean result comes from the RTC manager's submitAnswer.
        return getRepository().getRtcManager().submitAnswer(sheet, time);
    }

    private static boolean isPauseEvent(TimerMessage ev) throws Exception {
        return pauseType.equals(ev.status);
    }

    private static boolean isStartEvent(TimerMessage ev) throws Exception {
        return startType.equals(ev.status);
    }

    @Override
    public void setLessonTitle(String lesson) {
        // Passes the string on as a lottery-hit request.
        getRepository().getRoomServer().requestLotteryHit(lesson);
    }

    @Override
    public Observable<String> observeLessonTitle() {
        // Emits the text of group messages addressed to the current user; messages for other users
        // are dropped.
        return observeGroupMessages().filter(this::isTargetUser).map(RoomEventBridge::getPayload);
    }

    @Override
    public void setLessonState(boolean state, UserModel student) {
        // The caller's student object is changed: its lastReply is overwritten with the current
        // user's before the attention report is sent.
        student.lastReply = getRepository().getCurrentUser().lastReply;
        getRepository().getRoomServer().sendAttentionReport(state, student);
    }

    @Override
    public Observable<TimerMessage> observeLessonConfig() {
        // Keeps only timer messages with status start.
        return observeTimerMessages().filter(RoomEventBridge::isStartEvent);
    }

    /**
     * bonus_points_rank_list_res
     */
    @Override
    public Observable<RankMessage> observeLessonSettings() {
        // Built on first call and shared afterwards.
        if (bonusRankListResStream == null) {
            bonusRankListResStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(), RankMessage.class, bonusPointsRankListResType));
        }

        return bonusRankListResStream;
    }

    @Override
    public Observable<UserIdModel> observeLessonItems() {
        // Re-types items of the timer revoke subject; an item of another type ends the stream with
        // a ClassCastException.
        return getRepository().getRtcManager().getTimerRevokeSubject().cast(UserIdModel.class);
    }

    @Override
    public Observable<RemainingPoints> observeLessonStates() {
        if (bonusRemainUpdateStream == null) {
            bonusRemainUpdateStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(), RemainingPoints.class, bonusPointsRemainUpdateType));
        }

        return bonusRemainUpdateStream;
    }

    @Override
    public void removeLesson(String info) {
        // Sends a roll call result request with the given string; results arrive on
        // observeLessonProgress.
        getRepository().getRoomServer().requestRollCallResult(info);
    }

    @Override
    public Observable<SendTargetModel> observeLessonRecords() {
        if (snippetPublishStream == null) {
            snippetPublishStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(), SendTargetModel.class, snippetPublishType));
        }

        return snippetPublishStream;
    }

    /**
     * bonus_points_add
     */
    @Override
    public Observable<Integer> getLessonCount() {
        // Built on first call; the filter and map below are applied again on every call.
        if (bonusAddStream == null) {
            bonusAddStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(), MediaModel.class, bonusPointsAddType));
        }

        // Messages without points are dropped, e.g. data {"points":5} emits 5 while data without
        // points emits nothing.
        return bonusAddStream.filter(RoomEventBridge::hasPoints)
                .map(RoomEventBridge::extractPoints);
    }

    @Override
    public void clearLessons() {
        // Sends an award group info request; it takes no arguments.
        getRepository().getRoomServer().requestAwardGroupInfo();
    }

    @Override
    public Observable<TimerMessage> observeLessonConfigs() {
        return observeTimerMessages().filter(RoomEventBridge::isPauseEvent);
    }

    @Override
    public void addLessonMember(Attachment info) {
        JsonObject jo = new JsonObject();
        // The participate trigger carries no other fields than the type and the user object.
        jo.addProperty(messageTypeKey, answerRacerParticipateTriggerType);
        jo.add("user", GsonUtils.toJsonObject(info));
        getRepository().getRoomServer().sendJson(jo);
    }

    @Override
    public void setLessonListener(Timers listener) {
        getRepository().getRtcManager().setCountdownListener(listener);
    }

    @Override
    public Observable<MediaModel> observeLessonInfo() {
        // Keeps only attention-detection start messages whose status is 0.
        return getRepository().getRoomServer().getObservableOfAttentionDetectionStart().filter(RoomEventBridge::hasZeroStatus);
    }

    @Override
    public Observable<ActionBatch> observeLessonModes() {
        // Live broadcasts only; observeLessonTimers reads the cached copies of the same key.
        return observeBroadcastValues(getRepository().getRoomServer().getObservableOfBroadcastReceive(), snippetViewUpdateType, ActionBatch.class);
    }

    @Override
    public Observable<StatusUrlModel> observeLessonStatus() {
        // Live and cached broadcasts are merged, and each page is stored in webPage so
        // getLessonSchedule can return the last one.
        return observeBroadcastValues(getRepository().getRoomServer().getObservableOfBroadcastReceive()
                .mergeWith(getRepository().getRoomServer().getObservableOfBroadcastCache()), webPageInfoType, StatusUrlModel.class)
                .doOnNext(page -> webPage = page);
    }

    @Override
    public void setLessonCount(int count) {
        // Only the local teacher sends the countdown trigger; for anyone else the call does
        // nothing.
        if (getRepository().isLocalTeacher()) {
            JsonObject jo = new JsonObject();
            jo.addProperty(messageTypeKey, answerRacerStartTriggerType);
            jo.addProperty("prepare_time", count);
            getRepository().getRoomServer().sendJson(jo);
        }
    }

    @Override
    public Observable<ExtraModel> observeLessonUnits() {
        return observeBroadcastValues(getRepository().getRoomServer().getObservableOfBroadcastReceive(), playerViewUpdateType, ExtraModel.class);
    }

    @Override
    public Observable<RewardMessage> observeLessonDetails() {
        if (answerRacerEndStream == null) {
            answerRacerEndStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(), RewardMessage.class, answerRacerEndType));
        }

        return answerRacerEndStream;
    }

    @Override
    public LiveError createLessonRecord(ViewerStats vs) {
        // Returns error -29 when live question answering is not enabled (any value other than 1);
        // null means the pull request was sent.
        if (getRepository().getRoomConfigInfo().enableLiveQuestionAnswer != 1)
            return new LiveError(-29, "\u6ca1\u6709\u66f4\u591a\u95ee\u9898\u4fe1\u606f");

        // The caller's object is changed: its label is set to the current user's number before the
        // pull.
        vs.label = getRepository().getCurrentUser().getNumber();
        getRepository().getRoomServer().requestQuestionPull(vs);
        return null;
    }

    @Override
    public Observable<List<SnippetDetail>> observeLessonTracks() {
        if (snippetPullAllResStream == null) {
            snippetPullAllResStream = ObservableUtils.create(new SharedSingle<>(
                    (AbstractSocketClient) getRepository().getRoomServer(),
                    SnippetModel.class,
                    snippetPullAllResType));
        }

        // Each snippet_pull_all_res message becomes its snippets list.
        return snippetPullAllResStream.map(RoomEventBridge::getItemList);
    }

    @Override
    public Observable<LotteryResult> observeLessonEvents() {
        // Lottery end and abort results are merged into one stream, and each is logged as JSON.
        return getRepository().getRoomServer().getObservableOfStandardLotteryEnd()
                .mergeWith(getRepository().getRoomServer().getObservableOfLotteryAbort())
                .doOnNext(RoomEventBridge::logDrawResult);
    }

    @Override
    public Observable<TimedSession> observeLessonSchedule() {
        // Countdown sessions come from both live and cached broadcasts, so a cached countdown is
        // delivered as well.
        return observeBroadcastValues(getRepository().getRoomServer().getObservableOfBroadcastReceive()
                .mergeWith(getRepository().getRoomServer().getObservableOfBroadcastCache()), timerCountdownType, TimedSession.class);
    }

    @Override
    public void removeLessonAt(long time) {
        // Sends the time on as an attention detection start request.
        getRepository().getRoomServer().requestAttentionDetectionStart(time);
    }

    @Override
    public void seekLesson(long time) {
        // Sends the time on as a roll call request.
        getRepository().getRoomServer().requestRollCall(time);
    }

    @Override
    public Observable<GroupNotice> observeLessonTimes() {
        return getRepository().getRoomServer().getObservableOfAwardGroup();
    }

    @Override
    public Observable<AckMessage> observeLessonProgress() {
        // Each result is stored in rollCallResult for getLessonMeta.
        return getRepository().getRoomServer().getObservableOfRollCallResult().cast(AckMessage.class)
                .doOnNext(result -> rollCallResult = result);
    }

    @Override
    public void setLessonSchedule(StatusUrlModel config) {
        // Sent as a cached broadcast, which observeLessonStatus reads back through the cache
        // stream.
        getRepository().getRoomServer().sendBroadcast(webPageInfoType, GsonUtils.toJsonObject(config), true, true);
    }

    @Override
    public Observable<QuizStatus> observeAnswerSheetUpdates() {
        return getRepository().getRtcManager().getObservableOfAnswerSheetUpdate();
    }

    @Override
    public AckMessage getLessonMeta() {
        // Null until observeLessonProgress has emitted while subscribed.
        return rollCallResult;
    }

    @Override
    public boolean isLessonAvailable(QuizStatus qs) {
        // Submits the answer sheet with a time of 0, through isLessonAtTime.
        return isLessonAtTime(qs, 0);
    }

    @Override
    public void resetLesson() {
        // A stop message carries only its status.
        TimerMessage statusMessage = new TimerMessage();
        statusMessage.status = stopType;
        sendTimerMessage(statusMessage);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public LiveError createLesson(String msg) {
        // The LiveError comes directly from the RTC manager's sendQuestion.
        return getRepository().getRtcManager().sendQuestion(msg);
    }

    @Override
    public Observable<ListStatsModel> observeLessonNotes() {
        return getRepository().getRoomServer().getObservableOfQuestionPullResponse();
    }

    @Override
    public void addLessonItem(QuizStatus qs) {
        // On the group route a QuestionSummary is broadcast live; otherwise the room server's
        // answer start request is used.
        if (shouldUseGroupRoute()) {
            QuestionSummary ques = new QuestionSummary();
            // finished is copied from isOpen, startTime from the sheet's version and endTime from
            // the current clock in milliseconds.
            ques.finished = qs.isOpen();
            ques.endTime = System.currentTimeMillis();
            ques.startTime = qs.version;
            ques.description = qs.getText();
            ques.options = qs.options;

            getRepository().getRoomServer().sendBroadcast(answerStartType, GsonUtils.toJsonObject(ques), false, true);
        } else {
            getRepository().getRoomServer().requestAnswerStart(qs);
        }
    }

    @Override
    public Observable<ActionBatch> observeLessonTimers() {
        // Reads only cached snippet_view_update broadcasts; clearLessonSelection removes that
        // cache entry.
        return observeBroadcastValues(getRepository().getRoomServer().getObservableOfBroadcastCache(), snippetViewUpdateType, ActionBatch.class);
    }

    @Override
    public StatusUrlModel getLessonSchedule() {
        // Null until observeLessonStatus has emitted while subscribed.
        return webPage;
    }

    @Override
    public Map<Integer, Integer> getLessonLimits() {
        return getRepository().getRtcManager().getAnswerCountMap();
    }

    @Override
    public Observable<RoomPageModel> observeLessonSlides() {
        return getRepository().getRoomServer().getObservableOfQuestionSendResponse();
    }

    @Override
    public Observable<LowAttentionReport> observeLessonFiles() {
        return getRepository().getRoomServer().getObservableOfAttentionAlert();
    }

    @Override
    public Observable<ApiResponse> createLessonSession(long progress, String type, String extra) {
        // saveAwardContact takes its arguments in a different order from this method's parameters:
        // extra, then type, then progress last. Keep that order when editing either side.
        long classId = getRepository().getCurrentRoom().roomId;
        // The room id, session token and current user number identify the caller to
        // saveAwardContact.
        String sessionKey = getRepository().getSessionToken();
        String number = getRepository().getCurrentUser().number;
        return getRepository().getStreamClient().saveAwardContact(classId, sessionKey, number, extra, type, progress);
    }

    @Override
    public Observable<TimedRevokeMessage> observeLessonMedia() {
        // The RTC manager's answer-sheet end stream on the group route, the room server's
        // otherwise.
        return shouldUseGroupRoute() ? getRepository().getRtcManager().getObservableOfAnswerSheetEnd() : getRepository().getRoomServer().getObservableOfAnswerSheetEnd();
    }

    @Override
    public void setLessonMuted(boolean muted) {
        // Only the local teacher sends the end trigger; muted goes out as is_revoke.
        if (getRepository().isLocalTeacher()) {
            JsonObject jo = new JsonObject();
            jo.addProperty(messageTypeKey, answerRacerEndTriggerType);
            jo.addProperty("is_revoke", muted);
            getRepository().getRoomServer().sendJson(jo);
        }
    }

    @Override
    public void updateLessonRange(long low, long high, boolean ascending) {
        TimerMessage statusMessage = new TimerMessage();
        // low becomes duration and high becomes remaining; countWay is "1" for ascending and "0"
        // otherwise. For example, (60, 30, true) sends duration 60, remaining 30, countWay "1",
        // status pause.
        statusMessage.duration = low;
        statusMessage.remaining = high;
        statusMessage.countWay = ascending ? "1" : "0";
        statusMessage.status = pauseType;
        sendTimerMessage(statusMessage);
    }

    @Override
    public Observable<QuizStatus> observeLessonItem() {
        // The RTC manager's answer-sheet start stream on the group route, the room server's
        // otherwise.
        return shouldUseGroupRoute() ? getRepository().getRtcManager().getObservableOfAnswerSheetStart() : getRepository().getRoomServer().getObservableOfAnswerSheetStart();
    }

    @Override
    public Observable<Boolean> isLessonActive() {
        // Emits true once for each stop message seen on the live timer broadcasts.
        return observeTimerMessages()
                .filter(RoomEventBridge::isStopEvent)
                .map(RoomEventBridge::alwaysTrue);
    }

    @Override
    public Observable<CategoryListModel> observeLessonUpdates() {
        return getRepository().getRoomServer().getObservableOfQuestionPub();
    }

    @Override
    public Observable<Map<Object, ClassUsers>> observeLessonMaps() {
        // Same stream as observeAnswerRecords, with audition users filtered out.
        return observeAnswerRecords();
    }

    @Override
    public void setLessonRange(long low, long high, boolean ascending) {
        TimerMessage statusMessage = new TimerMessage();
        // startTimer is in whole seconds: 12345678 ms gives 12345. A pause message leaves it
        // unset.
        statusMessage.startTimer = System.currentTimeMillis() / 1000;
        statusMessage.duration = low;
        statusMessage.remaining = high;
        statusMessage.countWay = ascending ? "1" : "0";
        statusMessage.status = startType;
        sendTimerMessage(statusMessage);
    }

    @Override
    public void clearLessonSelection() {
        // Removes the cached snippet_view_update entry that addLessonEntry wrote.
        getRepository().getRoomServer().removeCachedMessage(snippetViewUpdateType);
    }

    @Override
    public void addLessonRecord(ContactModel info) {
        // Sends the contact model as a question publish request.
        getRepository().getRoomServer().requestQuestionPub(info);
    }

    @Override
    public void updateLessonRecord(ActiveUsersModel info) {
        // message_type is added after conversion, so the request goes out as snippet_pull_req. The
        // answer arrives through observeSnippetPullResponses.
        JsonObject jo = GsonUtils.toJsonObject(info);
        jo.addProperty(messageTypeKey, snippetPullReqType);
        getRepository().getRoomServer().sendJson(jo);
    }

    @Override
    public Observable<PrepareMessage> observeLessonSlidesCount() {
        // Built on first call and shared afterwards.
        if (answerRacerStartStream == null) {
            answerRacerStartStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(), PrepareMessage.class, answerRacerStartType));
        }

        return answerRacerStartStream;
    }

    @Override
    public void pauseLesson() {
        // Sends a timer revoke through the RTC manager, with no arguments.
        getRepository().getRtcManager().sendTimerRevoke();
    }

    @Override
    public Observable<LotteryInfo> observeLottery() {
        return getRepository().getRtcManager().getObservableOfLottery();
    }

    @Override
    public boolean isLessonAtTime(QuizStatus qs, long time) {
        // Returns the result of submitting the sheet with the given time, false when qs is null.
        return submitAnswerSheet(qs, time);
    }

    @Override
    public boolean isLessonFinished() {
        // Read directly from the current room's finished flag.
        return getRepository().getCurrentRoom().finished;
    }

    @Override
    public void reloadLesson() {
        // Same literal as toolTimerCacheType; it removes the cached timer copy that
        // sendTimerMessage writes.
        getRepository().getRoomServer().removeCachedMessage("tool_timer_cache");
    }

    @Override
    public Observable<SnippetDetail> observeSnippetPullResponses() {
        if (snippetPullResStream == null) {
            snippetPullResStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(), SnippetDetail.class, snippetPullResType));
        }

        return snippetPullResStream;
    }

    @Override
    public void addLessonTrack(GroupMessage gm) {
        // The type is set on the model before conversion so it is serialized into the payload; the
        // caller's object keeps the changed type.
        gm.messageType = groupMessageType;
        getRepository().getRoomServer().sendJson(GsonUtils.toJsonObject(gm));
    }

    @Override
    public void setLessonTrack(ReplyModel participate) {
        // Set before conversion so the serialized payload carries the trigger type.
        participate.messageType = snippetSubmitTriggerType;
        // Any exception thrown while building or sending ends the call with a log entry, and
        // nothing is sent. The same holds in setLessonEntry and removeLessonTrack.
        try {
            // Only a "from" value that is a JSON object is changed; any other or missing "from" is
            // sent as converted.
            JsonObject jo = GsonUtils.toJsonObject(participate);
            // 发送前去掉 from 里的 webrtc_info
            if (jo.get("from") instanceof JsonObject) {
                jo.getAsJsonObject("from").remove("webrtc_info");
            }
            getRepository().getRoomServer().sendJson(jo);
        } catch (Exception e) {
            LogReporter.getInstance().info("snippet_submit_trigger not sent: " + e);
        }
    }

    @Override
    public Observable<ReplyModel> observeLessonTrackList() {
        // Built on first call and shared afterwards.
        if (snippetSubmitStream == null) {
            snippetSubmitStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(),
                    ReplyModel.class, snippetSubmitType));
        }

        return snippetSubmitStream;
    }

    @Override
    public Observable<ScoreMessage> observeLessonEntries() {
        return getRepository().getRoomServer().getObservableOfAwardGroupInfo();
    }

    @Override
    public void addLessonEntry(ActionBatch stats) {
        if (getRepository().isLocalTeacher()) {
            // Only the local teacher writes the view update, as a cached broadcast that
            // observeLessonTimers can read back.
            getRepository().getRoomServer().sendBroadcast(snippetViewUpdateType, GsonUtils.toJsonObject(stats), true, true);
        }
    }

    @Override
    public void setLessonEntry(SendTargetModel target) {
        // Set before conversion; the caller's object keeps the trigger type afterwards.
        target.messageType = snippetPublishTriggerType;
        try {
            JsonObject jo = GsonUtils.toJsonObject(target);
            // 发送前去掉 from 里的 webrtc_info
            if (jo.get("from") instanceof JsonObject) {
                jo.getAsJsonObject("from").remove("webrtc_info");
            }
            getRepository().getRoomServer().sendJson(jo);
        } catch (Exception e) {
            LogReporter.getInstance().info("snippet_publish_trigger not sent: " + e);
        }
    }

    @Override
    public void setLessonTimer(boolean stop, long time) {
        // The group route ignores stop and time; only the room server request receives them.
        if (shouldUseGroupRoute()) {
            getRepository().getRtcManager().sendAnswerEnd();
        } else {
            getRepository().getRoomServer().requestAnswerEnd(stop, time);
        }
    }

    @Override
    public Observable<ReplyModel> observeLessonTrackStates() {
        if (snippetParticipateStream == null) {
            // Built on first call and shared afterwards.
            snippetParticipateStream = ObservableUtils.create(new SharedSingle<>((AbstractSocketClient) getRepository().getRoomServer(), ReplyModel.class, snippetParticipateType));
        }
        return snippetParticipateStream;
    }

    @Override
    public Observable<Boolean> observeLessonReady() {
        return getRepository().getRtcManager().getJoinStates();
    }

    @Override
    public void setLessonOptions(LiveConstants.ToolType toolType) {
        // Sends a component destroy for the tool type through the RTC manager.
        getRepository().getRtcManager().sendComponentDestroy(toolType);
    }

    @Override
    public void sendTimerCountdown(TimedSession session) {
        // Sent cached so later readers of observeLessonSchedule also get it.
        getRepository().getRoomServer().sendBroadcast(timerCountdownType, GsonUtils.toJsonObject(session), true, true);
    }

    /**
     * bonus_points_rank_list_req
     */
    @Override
    public void setLessonLimit(LiveConstants.ChatTarget chatTarget, int count) {
        JsonObject messageObject = new JsonObject();
        // type comes from the chat target's code and top from count; the user number and group id
        // tell the server whose rank list to return.
        messageObject.addProperty("type", chatTarget.getCode());
        messageObject.addProperty("top", count);
        messageObject.addProperty("user_number", getRepository().getCurrentUser().getNumber());
        messageObject.addProperty("group_id", getRepository().getGroupId());
        messageObject.addProperty("message_type", bonusPointsRankListReqType);
        getRepository().getRoomServer().sendJson(messageObject);
    }

    @Override
    public void setLessonName(int value, String text) {
        // Sends the value and text on as an award group request.
        getRepository().getRoomServer().requestAwardGroup(value, text);
    }

    @Override
    public void resetLessonTimers() {
        JsonObject messageObject = new JsonObject();
        // The request carries only the user number; the reply is read by observeLessonTracks.
        messageObject.addProperty("user_number", getRepository().getCurrentUser().getNumber());
        messageObject.addProperty(messageTypeKey, snippetPullAllReqType);
        getRepository().getRoomServer().sendJson(messageObject);
    }

    @Override
    public void removeLessonTrack(ReplyModel participate) {
        // Set before conversion; the reply type snippet_participate arrives on
        // observeLessonTrackStates.
        participate.messageType = snippetParticipateTriggerType;
        try {
            JsonObject jo = GsonUtils.toJsonObject(participate);
            // 发送前去掉 from 里的 webrtc_info
            if (jo.get("from") instanceof JsonObject) {
                jo.getAsJsonObject("from").remove("webrtc_info");
            }
            getRepository().getRoomServer().sendJson(jo);
        } catch (Exception e) {
            LogReporter.getInstance().info("snippet_participate_trigger not sent: " + e);
        }
    }

    @Override
    public void start() {
    }
}
