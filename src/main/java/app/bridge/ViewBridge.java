/*
 * Declares the contract between callers and the room's message channel, spanning lessons,
 * documents and whiteboard shapes, quizzes, media publishing, chat control, study rooms and
 * homework. Request methods return nothing, so any reply can only be seen by subscribing to a
 * stream from one of the accessors, and no signature links a request to the stream that answers
 * it. Whether a late subscriber sees earlier items is left to the implementation, except for the
 * four accessors that expose subjects, which callers can also push items into. getCurrentUrl is
 * the only member that returns a plain value instead of a stream.
 */
package app.bridge;

import app.room.LiveConstants;
import app.classroom.model.AwardItem;
import app.classroom.model.ContactModel;
import app.classroom.model.DocumentInfo;
import app.classroom.model.RoomConfig;
import app.model2.GiftMessage;
import app.model2.MessageRecord;
import model2.Attachment;
import model2.Record;

import app.model2.BaseMessage;
import app.classroom.model.MediaModel;
import app.classroom.model.QuizItem;

import app.classroom.model.LowAttentionReport;
import app.model2.MediaRecordMessage;
import app.classroom.model.MessageStatus;
import app.model2.ShapeUpdate;
import app.classroom.model.SpeakRequest;
import app.classroom.model.SwitchModel;

import homework.data.HomeworkAttachment;
import homework.data.HomeworkDetailResponse;
import homework.data.HomeworkIdResponse;
import homework.data.HomeworkListResponse;
import homework.data.HomeworkSearchRequest;

import homework.model.HomeworkInfo;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.gson.JsonElement;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;
import com.google.gson.JsonObject;
import app.classroom.model.AttentionEndMessage;
import app.classroom.model.AwardSummary;
import app.model2.BasicRecord;
import app.model2.BlockedUserListMessage;
import app.model2.BlockedUserMessage;
import app.model2.BoolResult;
import app.classroom.model.CategoryListModel;
import app.model2.ClassTarget;
import app.rtc.message.DeviceCommand;
import app.rtc.message.LinkInfoCommand;
import app.rtc.message.LocalLogCommand;
import app.model2.CommandMessage;
import app.rtc.message.RuntimeInfoCommand;
import app.model2.ContentMessage;
import app.model2.DefinitionsMessage;
import app.model2.DocExtraMessage;
import app.model2.DocIdMessage;
import app.model2.DocPageMessage;
import app.model2.DocPageState;
import app.model2.DocPageSync;
import app.model2.DocPayload;
import app.classroom.model.Document;
import app.model2.DurationMessage;
import app.model2.EndTypeMessage;
import app.model2.FromUserMessage;
import app.model2.GiftListResult;
import app.model2.GiftResult;
import app.model2.GroupCountMessage;
import app.model2.GroupListMessage;
import app.model2.GroupMembers;
import app.classroom.model.GroupNotice;
import app.model2.LinkSwitchMessage;
import app.classroom.model.ListStatsModel;
import app.classroom.model.LotteryInfo;
import app.classroom.model.LotteryResult;
import app.classroom.model.MediaStreamModel;
import app.classroom.model.MediaPublishRequest;
import app.model2.SessionMessage;
import app.model2.PlayRequestMessage;
import app.classroom.model.MirrorConfig;
import app.classroom.model.MirrorUserLists;
import app.model2.PageStepMessage;
import app.model2.PaintAuthResult;
import app.model2.PlayStreamMessage;
import app.classroom.model.PresenterMessage;
import app.classroom.model.QuizStatus;
import command.ReceivedCommand;
import app.model2.RepaintRequest;
import app.model2.RollCallMessage;
import app.classroom.model.RollCallResult;
import app.classroom.model.RoomPageModel;
import app.model2.RoomStateMessage;
import app.classroom.model.ScoreMessage;
import app.classroom.model.SelectUserMessage;
import app.model2.SendListResult;
import app.model2.ShapeRef;
import app.model2.SpeakApplyMessage;
import app.model2.SpeakerMessage;
import app.model2.StubRecord;
import app.model2.StudentAuthMessage;
import app.classroom.model.SurveyAnswerList;
import app.model2.SurveyListMessage;
import app.model2.SurveyMedals;
import app.model2.SurveyMessage;
import app.model2.TextHolder;
import app.classroom.model.TimedRevokeMessage;
import app.model2.TotalCountResult;
import app.model2.UpdateKeysMessage;
import app.model2.MixStreamMessage;
import app.model2.UserInMessage;
import app.model2.UserListMessage;
import app.model2.UserListPage;
import app.classroom.model.UserModel;
import app.model2.UserOutMessage;
import app.model2.UserStateMessage;
import app.classroom.model.ViewStateModel;
import app.model2.WebRtcEvent;

/**
 * Members come in two shapes: accessors returning a Observable or Flowable of a model type, and void
 * commands. Many accessors share a payload type, so the method, not the payload, tells events
 * apart.
 */
public interface ViewBridge {
    /**
     * Emits MessageStatus, the same payload type as the TransferClassEnd and TransferClassStatus
     * streams, so a subscriber has to choose the accessor for the event it wants.
     */
    Observable<MessageStatus> getObservableOfTransferClassBegin();

    /**
     * The number travels as a String, so any formatting or leading zeros reach the implementation
     * exactly as the caller gives them.
     */
    void requestLotteryHit(String number);

    /**
     * A Flowable, unlike most accessors here: it supports backpressure, so a slow subscriber can
     * limit how many HomeworkInfo items it requests.
     */
    Flowable<HomeworkInfo> getFlowableOfCheckSupport();

    void sendClassTime(long start, long end);

    void requestStudyRoomTimeRank();

    Observable<LowAttentionReport> getObservableOfAttentionAlert();

    Observable<ContentMessage> getObservableOfNoticeRes();

    Observable<MediaModel> getObservableOfStudyRoomTutorApplyReq();

    void requestUserMore(int count, int group);

    void requestSpeakApply(UserModel user);

    Observable<MediaModel> getObservableOfStudyRoomTimeRank();

    Flowable<DocExtraMessage> getFlowableOfDocUpdate();

    void sendAttentionReport(boolean attentive, UserModel user);

    /**
     * targetClassId and switchTargetClassId are both longs, so passing them in swapped order still
     * compiles; withTarget is a separate flag ahead of them.
     */
    void requestClassSwitch(boolean withTarget, long targetClassId, int groupId, long switchTargetClassId);

    Flowable<ShapeUpdate> getFlowableOfShapeUpdate();

    Observable<LotteryInfo> getObservableOfLotteryCache();

    Observable<MediaModel> getObservableOfQuizRes();

    Observable<MessageStatus> getObservableOfTransferClassEnd();

    void requestTransferClassEnd(String relationClass);

    /**
     * First of six sendCommand overloads (DeviceCommand, CommandMessage, AnswerSubmit,
     * LinkInfoCommand, LocalLogCommand, RuntimeInfoCommand). Java picks one by the argument's
     * declared type at compile time, and because from and to are both Strings, swapping them still
     * compiles.
     */
    void sendCommand(DeviceCommand command, String from, String to);

    void requestStudyRoomHangUp(boolean hangUp, String userNumber);

    void requestPresenterChange(String presenterId);

    Observable<GroupListMessage> getObservableOfGroupInfo();

    Observable<SpeakerMessage> getObservableOfMediaRemoteControlDeny();

    void requestHomeworkAdd(HomeworkAttachment homework);

    void requestAnswerPull(String id);

    void sendStudyRoomTutorApplyRes(String from, String to, boolean accept);

    void sendCommand(CommandMessage command, String from, String to);

    /**
     * Sends an answer-sheet submission to the user who sent the sheet.
     */
    void sendCommand(app.classroom.model.AnswerSubmit command, String from, String to);

    /**
     * One of four requestShapeUpdate overloads: a ShapeUpdate or a DocPageState, each with or
     * without isSync; the one-argument forms leave the sync choice to the implementation.
     */
    void requestShapeUpdate(ShapeUpdate shape, boolean isSync);

    void requestAwardGroupInfo();

    void requestForbidChatAll(int group);

    Observable<TextHolder> getObservableOfCloudRecordCommandAccept();

    /**
     * Takes a start flag, whereas requestCloudRecord takes a RecordState instead; both carry the
     * caller's role and a free-form data map whose keys the signature does not fix.
     */
    void requestCloudRecordSwitch(boolean start, LiveConstants.UserRole role, Map<String, Object> data);

    Observable<ViewStateModel> getObservableOfSpeakInviteRes();

    /**
     * Works by key, in the same way as requestCustomBroadcastCache, removeCachedMessage and the
     * two broadcast senders.
     */
    void requestBroadcastCache(String key);

    /**
     * One of three requestNotice overloads: no argument, a sticky flag, or a group number.
     */
    void requestNotice(boolean isSticky);

    Flowable<HomeworkIdResponse> getFlowableOfHomeworkDel();

    Observable<UserInMessage> getObservableOfUserActiveAdd();

    Observable<MediaModel> getObservableOfAttentionDetectionStart();

    Observable<UserListPage> getObservableOfUserMore();

    /**
     * Requires a concrete HashMap rather than a Map, so a caller holding another Map type must
     * copy it into a HashMap first.
     */
    void sendInteractionAward(String from, String to, String ext, HashMap<String, AwardSummary> awards);

    Observable<EndTypeMessage> getObservableOfLoginConflict();

    Observable<MediaModel> getObservableOfStudyRoomTutorStart();

    Observable<BlockedUserListMessage> getObservableOfBlockedUserList();

    Observable<MediaModel> getObservableOfStudyRoomPrivateRoomClose();

    void sendThrowScreenStop(String from, String to);

    void requestHomeworkAll(HomeworkSearchRequest request);

    /**
     * Returns a Flowable despite the getObservableOf name, as do the custom broadcast receive,
     * broadcast cache and receive, user in and out, and media publish and republish accessors;
     * compose these with Flowable operators.
     */
    Flowable<MediaModel> getObservableOfCustomBroadcastCache();

    void requestQuizStart(String quizId, boolean forceJoin);

    void requestCustomBroadcastCache(String key);

    Observable<StudentAuthMessage> getObservableOfStudentAuthSwitch();

    Observable<PaintAuthResult> getObservableOfStudentPaintSwitch();

    void requestMirrorModeSwitchAll(boolean horizon, boolean vertical);

    Observable<UserInMessage> getObservableOfUserActiveAddDeny();

    Observable<GiftResult> getObservableOfLiveGiftRes();

    Observable<SessionMessage> getObservableOfMediaPublishRes();

    Observable<StubRecord> getObservableOfClassStart();

    Observable<MediaModel> getObservableOfStudyRoomTutorGroup();

    /**
     * The other requestClassStart overload lacks the leading useMasterRoute flag; in both,
     * definition is an untyped map.
     */
    void requestClassStart(boolean useMasterRoute, int cameraRatio, int cameraQuality, Map<String, Object> definition);

    void requestMediaPublish(MediaStreamModel media);

    void requestStudyRoomTutorApply(String from, String to);

    void requestShapeUpdate(ShapeUpdate shape);

    void requestQuestionPull(app.classroom.model.ViewerStats request);

    /**
     * Pulls one page of questions, ten to a page.
     */
    void loadQuestions(int page);

    Flowable<PageStepMessage> getFlowableOfPageChange();

    void requestSurveyPrev(String number);

    /**
     * One of three requestNoticeChange overloads: a list of Record, content plus link, or group
     * plus content plus link.
     */
    void requestNoticeChange(List<Record> list);

    /**
     * hasAppend is an int, not a boolean; the overload that adds isSync keeps the same int.
     */
    void requestShapeAdd(DocPageState pageState, int hasAppend);

    void requestForbidList();

    Observable<MediaModel> getObservableOfBlockedUserFree();

    /**
     * Each emission carries the whole list of quiz items, not one item at a time.
     */
    Observable<List<QuizItem>> getObservableOfParentRoomQuiz();

    void requestMediaRemoteControl(SpeakerMessage message);

    /**
     * One of three raw senders: this one and sendJsonWithIdentity take a String, while sendJson
     * takes a Gson JsonObject; none of them returns a result.
     */
    void sendJsonString(String request);

    void requestStudyRoomTutorGroup();

    void requestShapeDelete(ShapeRef shape);

    Observable<LinkSwitchMessage> getObservableOfLinkTypeChange();

    void requestAttentionDetectionStart(long timeout);

    void requestBlockedUserList();

    void requestNoticeChange(int group, String content, String link);

    Observable<BaseMessage> getObservableOfPresenterClear();

    Observable<ClassTarget> getObservableOfClassSwitch();

    void requestRollCall(long duration);

    Observable<RollCallMessage> getObservableOfRollCall();

    /**
     * Same parameters as sendBroadcast; value may be any Gson JsonElement, and cache and all are
     * independent flags.
     */
    void sendCustomBroadcast(String key, JsonElement value, boolean cache, boolean all);

    void requestCloudRecordStart();

    void requestQuizSolution(String quizId, Map<String, Object> solution);

    void requestPageChange(String docId, int page);

    /**
     * Shows another document, from its first page.
     */
    void requestDocChange(String docId);

    void removeCachedMessage(String key);

    void requestUserState(String userNumber);

    /**
     * The cache flag comes before the payload here, as it does in requestStudentPaintSwitch and
     * requestStudentAuthSwitch.
     */
    void requestClassInfo(boolean cache, app.model2.ClassInfoRequest request);

    void requestInitialState();

    void requestRoomStatus(String roomId);

    void requestSync(String roomId, String userId);

    void requestSyncAll();

    Observable<app.model2.SyncResult> getObservableOfSyncResult();

    Observable<app.model2.StatusMessage> getObservableOfStatusMessage();

    Observable<app.model2.NotifyMessage> getObservableOfNotifyMessage();

    Observable<app.classroom.model.LiveStateModel> getObservableOfLiveState();

    Observable<HomeworkListResponse> getObservableOfHomeworkAll();

    void requestUserActiveRemove(UserModel user);

    Observable<MediaModel> getObservableOfH5RecordsAll();

    void requestLotteryState();

    Observable<MediaModel> getObservableOfStudyRoomActiveUserStatus();

    void requestQuiz(String userNumber);

    void requestQuizResult(String quizId);

    /**
     * Short form of requestShapeAll; the long form adds a layer String and an isSync flag.
     */
    void requestShapeAll(String docId, int page);

    Observable<GroupNotice> getObservableOfAwardGroup();

    void requestBdsRepaint(RepaintRequest request);

    Observable<SurveyListMessage> getObservableOfSurveyAnswerCount();

    void requestStudyRoomActiveUserStatus();

    void requestShapeUpdate(DocPageState pageState, boolean isSync);

    Observable<RollCallResult> getObservableOfRollCallResult();

    Flowable<MediaStreamModel> getFlowableOfMediaRepublishExt();

    Observable<LotteryResult> getObservableOfLotteryAbort();

    void requestShapeDelete(ShapeRef shape, boolean isSync);

    Flowable<UserOutMessage> getObservableOfUserOut();

    Observable<MediaModel> getObservableOfH5RecordsAdd();

    Observable<SpeakerMessage> getObservableOfMediaRemoteControl();

    void requestH5RecordsAll(String docId);

    Observable<DocPageSync> getObservableOfDocAll();

    Observable<QuizStatus> getObservableOfAnswerSheetUpdate();

    Observable<app.classroom.model.AnswerSubmitMessage> getObservableOfAnswerSubmit();

    Observable<app.classroom.model.AnswerStats> getObservableOfAnswerStats();

    Flowable<DocPageState> getFlowableOfShapeLaser();

    Observable<MediaModel> getObservableOfStudyRoomHangUp();

    Observable<SelectUserMessage> getObservableOfRandomSelect();

    void requestGroupInfo();

    Observable<MediaStreamModel> getObservableOfMediaPublishMix();

    Observable<MediaStreamModel> getObservableOfMediaPublishExtDeny();

    /**
     * A PublishSubject: subscribers receive only messages emitted after they subscribe, and any
     * holder can call onNext to inject a raw String.
     */
    PublishSubject<String> getObservableOfRawMessage();

    /**
     * Returns the address the room server connection currently uses.
     */
    String getCurrentUrl();

    Observable<FromUserMessage> getObservableOfSpeakInviteReq();

    Observable<SurveyMedals> getObservableOfSurveyPrev();

    Observable<SendListResult> getObservableOfLiveGiftBroadcast();

    Observable<GroupListMessage> getObservableOfGroupInfoUpdate();

    void requestNotice();

    void sendQuestion(String content);

    Observable<LotteryResult> getObservableOfStandardLotteryEnd();

    void requestShapeAppend(DocPageState pageState, boolean isSync);

    void requestStudyRoomChange(LiveConstants.StudyRoomStatus status);

    Observable<ListStatsModel> getObservableOfQuestionPullResponse();

    void requestAnswerStart(QuizStatus answer);

    void requestQuizEnd(String quizId);

    void requestRollCallFinish();

    Observable<TotalCountResult> getObservableOfLiveLike();

    void sendCommand(LinkInfoCommand command, String from, String to);

    /**
     * No-argument form; the other requestClassEnd takes useMasterRoute and directEnd.
     */
    void requestClassEnd();

    Observable<ContentMessage> getObservableOfNoticeChange();

    Observable<SwitchModel> getObservableOfQuestionForbid();

    Observable<ReceivedCommand> getObservableOfCommand();

    void requestStudentPaintSwitch(boolean cache, PaintAuthResult auth);

    Observable<MediaModel> getObservableOfQuizStart();

    void requestUserActiveAdd(UserModel user);

    Observable<WebRtcEvent> getObservableOfRoomReload();

    Observable<app.model2.RoomStateMessage> getObservableOfLoginRes();

    Observable<UserInMessage> getObservableOfUserActiveRemove();

    Observable<MirrorUserLists> getObservableOfMirrorModeList();

    void requestShapeAppend(DocPageState pageState);

    Observable<RoomPageModel> getObservableOfQuestionSendResponse();

    Observable<AttentionEndMessage> getObservableOfAttentionDetectionEnd();

    void sendJson(JsonObject json);

    void requestDocAll();

    void requestHomeworkDel(String homeworkId, LiveConstants.UserRole role);

    void sendCommand(LocalLogCommand command, String from, String to);

    Flowable<DocIdMessage> getFlowableOfDocDel();

    void requestMediaPublishExt(MediaStreamModel media);

    Observable<MirrorConfig> getObservableOfMirrorModeSwitch();

    Observable<TimedRevokeMessage> getObservableOfAnswerSheetEnd();

    Flowable<MediaModel> getObservableOfCustomBroadcastReceive();

    Observable<SpeakApplyMessage> getObservableOfSpeakApply();

    void requestBlockedUserFreeAll();

    /**
     * Takes three String ids in the order class, user, session; the compiler cannot catch a swap.
     */
    void requestMediaUnpublish(String classId, String userId, String sessionId);

    void requestPageAdd();

    Observable<QuizStatus> getObservableOfAnswerSheetStart();

    void requestShapeLaser(DocPageState pageState, boolean isSync);

    /**
     * classId is a long here, while requestMediaUnpublish and requestUserMediaUpdate take it as a
     * String, so convert it when passing it between them.
     */
    void requestMixScreenChange(long classId, String mainScreenUid, String mainScreenMediaId, UserModel user);

    Observable<SpeakApplyMessage> getObservableOfSpeakApplyDeny();

    Observable<SpeakRequest> getObservableOfForbidChatAll();

    void requestParentRoomQuiz();

    Observable<UpdateKeysMessage> getObservableOfUserUpdate();

    Flowable<DocPayload> getFlowableOfDocAdd();

    void requestMediaSubscribe(PlayRequestMessage request);

    void requestStudentAuthSwitch(boolean cache, StudentAuthMessage auth);

    void sendSpeakApplyResponse(UserModel user, boolean accept);

    /**
     * audioState and videoState share the DeviceState type, so the compiler will not catch them
     * passed in the wrong order.
     */
    void requestUserMediaUpdate(String classId, String userNumber, LiveConstants.DeviceState audioState, LiveConstants.DeviceState videoState);

    Observable<CategoryListModel> getObservableOfQuestionPub();

    Observable<MediaModel> getObservableOfAnswerPullRes();

    Observable<MediaModel> getObservableOfHomeworkSyncNotice();

    void requestQuizSubmitToSuper(String quizId, String userNumber, String userName, Map<String, Object> solution);

    Observable<BoolResult> getObservableOfBdsRepaint();

    void requestDocAdd(Document document);

    Observable<MediaModel> getObservableOfQuizEnd();

    Observable<MediaModel> getObservableOfStudyRoomTutorEnd();

    void requestTransferClassBegin(String relationClass);

    Observable<MediaStreamModel> getObservableOfMediaPublishDeny();

    void requestSpeakInvite(FromUserMessage invite);

    Flowable<DocPageMessage> getFlowableOfPageDel();

    void requestQuestionPub(ContactModel request);

    void requestDocDelete(String docId);

    void requestBlockedUserFree(String userNumber);

    void requestClassTypeChange(boolean classType, long classId);

    /**
     * duration is a long here but an int in requestForbidAllChat.
     */
    void requestForbidChat(UserModel from, UserModel to, long duration);

    Observable<PresenterMessage> getObservableOfPresenterChange();

    Observable<BasicRecord> getObservableOfClassEnd();

    Observable<app.model2.ClassEndCountdown> getObservableOfClassEndCountdown();

    void cancelClassEnd();

    /**
     * goBack and block are two independent booleans that follow the target user id.
     */
    void sendKickOutCommand(String to, boolean goBack, boolean block);

    void sendMediaRemoteControlResponse(String userId, boolean audioOn, boolean videoOn);

    /**
     * Turns one of a user's devices on or off for the room: the audio one when audio is true,
     * otherwise the video one.
     */
    void updateMuteState(String userId, boolean audio, boolean muted);

    /**
     * Tells the room the page and zoom the local user shows (broadcast user_page_info).
     */
    void sendUserPageInfo(app.model2.UserPageInfo info);

    Flowable<DocPageMessage> getFlowableOfPageAdd();

    void requestCloudRecord(LiveConstants.RecordState status, LiveConstants.UserRole role, Map<String, Object> data);

    Flowable<MediaModel> getObservableOfBroadcastCache();

    Flowable<UserInMessage> getObservableOfUserIn();

    void requestClassEnd(boolean useMasterRoute, boolean directEnd);

    Observable<MediaStreamModel> getObservableOfMediaRepublishDeny();

    Observable<DefinitionsMessage> getObservableOfVideoResolutionChange();

    Observable<MediaModel> getObservableOfH5SnapshotUpdate();

    Flowable<MediaStreamModel> getFlowableOfMediaPublishExt();

    Observable<LotteryInfo> getObservableOfLottery();

    void requestPageDelete(int pageId);

    Observable<Void> getObservableOfSurveyClose();

    void requestStudyRoomStatus();

    void requestMirrorModeList();

    Observable<MediaModel> getObservableOfStudyRoomChange();

    void requestShapeUpdate(DocPageState pageState);

    Flowable<HomeworkDetailResponse> getFlowableOfHomeworkAdd();

    Observable<MediaModel> getObservableOfStudyRoomStatus();

    /**
     * A BehaviorSubject: each new subscriber first receives the latest RoomType, and getValue
     * reads it without subscribing; sendRoomMode takes the same type.
     */
    BehaviorSubject<LiveConstants.RoomType> observeRoomType();

    void sendRoomMode(LiveConstants.RoomType mode);

    /**
     * Each emission carries the whole participant list, not one participant at a time.
     */
    Observable<List<app.classroom.model.ParticipantInfo>> observeParticipants();

    Observable<app.classroom.model.AnswerSubmit> observeAnswerSubmits();

    Observable<SpeakerMessage> getObservableOfSpeakApplyRes();

    /**
     * A BehaviorSubject, so a late subscriber still receives the last RoomStateMessage;
     * getObservableOfLoginRes emits the same type as a plain Observable.
     */
    BehaviorSubject<RoomStateMessage> getObservableOfRoomState();

    /**
     * Also a BehaviorSubject, which replays the current DocPlayMode to each new subscriber.
     */
    BehaviorSubject<app.model2.DocPlayMode> getDocPlayModeSubject();

    Flowable<MediaStreamModel> getObservableOfMediaRepublish();

    Flowable<MediaStreamModel> getObservableOfMediaPublish();

    void requestUserActive();

    Observable<BaseMessage> getObservableOfBlockedUserFreeAll();

    void requestTransferClassStatus();

    Observable<MediaRecordMessage> getObservableOfForbidChat();

    Observable<MediaStreamModel> getObservableOfMediaRepublishExtDeny();

    /**
     * confirm is an int, unlike the boolean accept of sendSpeakApplyResponse, so its type does not
     * fix which values are allowed.
     */
    void sendSpeakInviteResponse(int confirm);

    void submitNameCount(app.classroom.model.NameCountModel invite);

    void sendCommand(RuntimeInfoCommand command, String from, String to);

    void requestCheckSupport();

    void requestDocUpdate(DocExtraMessage docExtra);

    Observable<MediaModel> getObservableOfQuizSolution();

    Flowable<DocPageState> getFlowableOfShapeAdd();

    Observable<WebRtcEvent> getObservableOfWebRtcTypeChange();

    void requestStudyRoomTutorStart(String from, String to);

    Observable<UserStateMessage> getObservableOfUserState();

    Observable<BlockedUserMessage> getObservableOfBlockedUser();

    /**
     * Takes three Strings in the order class id, current number, replacement number; passing a
     * pair swapped still compiles.
     */
    void requestUserNumberReplace(String classId, String userNumber, String replaceNumber);

    void requestUpdateDisplayName(String classId, String userNumber, String name);

    Observable<app.model2.DataMessage> getObservableOfRefreshRequest();

    Observable<MixStreamMessage> getObservableOfUserActive();

    void requestNoticeChange(String content, String link);

    Observable<GroupMembers> getObservableOfGroupMemberUpdate();

    Observable<SpeakerMessage> getObservableOfSpeakApplyResult();

    Observable<MessageStatus> getObservableOfTransferClassStatus();

    /**
     * Width and height are ints, in that order, for the given user id.
     */
    void requestCloudRecordResolution(String userId, int width, int height);

    void requestNotice(int group);

    void requestRollCallResponse();

    Observable<PlayStreamMessage> getObservableOfMediaSubscribe();

    void requestStudyRoomTutorEnd(String tutorId);

    void requestShapeAdd(DocPageState pageState, int hasAppend, boolean isSync);

    Observable<ShapeUpdate> getObservableOfShapeAll();

    /**
     * Same signature as sendCustomBroadcast; only the method chosen tells the two kinds apart.
     */
    void sendBroadcast(String key, JsonElement value, boolean cache, boolean all);

    /**
     * Broadcasts a room switch under its key as {open: 1|0}.
     */
    void sendSwitch(String key, boolean open, boolean notify);

    void sendTeacherCommand();

    /**
     * Sends the session's live code with every later request.
     */
    void applyLiveCode();

    Observable<SurveyMessage> getObservableOfSurveyReceive();

    /**
     * group and duration are both ints, so the compiler will not catch them swapped.
     */
    void requestForbidAllChat(UserModel from, int group, int duration);

    void requestMirrorModeSwitch(String from, String to, boolean horizon, boolean vertical);

    Observable<ScoreMessage> getObservableOfAwardGroupInfo();

    void sendJsonWithIdentity(String request);

    /**
     * Like requestQuizSubmitToSuper, but with an int userGroup between userName and solution.
     */
    void requestQuizSubmit(String quizId, String userNumber, String userName, int userGroup, Map<String, Object> solution);

    void requestMediaRepublish(MediaStreamModel media);

    void sendMediaPublishRequest(MediaPublishRequest request);

    /**
     * isRevoke and delay are independent arguments.
     */
    void requestAnswerEnd(boolean isRevoke, long delay);

    void requestShapeLaser(DocPageState pageState);

    void requestRollCallResult(String classId);

    void sendAttentionAlert(LowAttentionReport report);

    /**
     * Long form of requestShapeAll, which adds a String layer and an isSync flag.
     */
    void requestShapeAll(String docId, int page, String layer, boolean isSync);

    Flowable<ShapeRef> getFlowableOfShapeDel();

    Observable<UserListMessage> getObservableOfForbidList();

    Observable<DurationMessage> getObservableOfForbidChatAllRes();

    Observable<GiftListResult> getObservableOfLiveGiftTeacherMsg();

    void requestSurveyAnswer(SurveyAnswerList answers);

    Observable<GroupCountMessage> getObservableOfUserCountChange();

    void requestAwardGroup(int group, String groupName);

    Flowable<MediaModel> getObservableOfBroadcastReceive();

    Observable<MediaModel> getObservableOfStudyRoomTutorApplyRes();

    Flowable<DocPageState> getFlowableOfShapeAppend();

    void requestRecordShapeClean(String classId, String userId);

    /**
     * Short requestClassStart; the other overload adds useMasterRoute in front.
     */
    void requestClassStart(int cameraRatio, int cameraQuality, Map<String, Object> definition);
}
