package app.bridge;

import android.text.TextUtils;
import app.classroom.model.AttentionEndMessage;
import app.classroom.model.AwardRecord;
import app.classroom.model.AwardSummary;
import app.classroom.model.BaseModel;
import app.classroom.model.CategoryListModel;
import app.classroom.model.Document;
import app.model2.FromUserMessage;
import app.classroom.model.GroupNotice;
import app.classroom.model.InteractionAwardModel;
import app.classroom.model.ListStatsModel;
import app.classroom.model.LotteryInfo;
import app.classroom.model.LotteryResult;
import app.classroom.model.LowAttentionReport;
import app.classroom.model.MediaModel;
import app.classroom.model.MediaModel2;
import app.classroom.model.MediaPublishRequest;
import app.classroom.model.MessageStatus;
import app.classroom.model.MirrorConfig;
import app.classroom.model.MirrorUserLists;
import app.classroom.model.PresenterMessage;
import app.classroom.model.QuestionPubRequest;
import app.classroom.model.QuestionPullRequest;
import app.classroom.model.QuizItem;
import app.classroom.model.QuizStatus;
import app.classroom.model.RecordBroadcastModel;
import app.classroom.model.RollCallResult;
import app.classroom.model.RoomPageModel;
import app.classroom.model.ScoreMessage;
import app.classroom.model.SelectUserMessage;
import app.classroom.model.ServerAddress;
import app.classroom.model.SpeakRequest;
import app.classroom.model.SurveyAnswerList;
import app.classroom.model.SwitchModel;
import app.classroom.model.TimedRevokeMessage;
import app.classroom.model.UserModel;
import app.classroom.model.ViewStateModel;
import app.model2.BaseMessage;
import app.model2.BasicRecord;
import app.model2.BlockedUserListMessage;
import app.model2.BlockedUserMessage;
import app.model2.BoolResult;
import app.model2.CallServiceResult;
import app.model2.ClassTarget;
import app.model2.CommandMessage;
import app.model2.ContentMessage;
import app.model2.DefinitionsMessage;
import app.model2.DocExtraMessage;
import app.model2.DocIdMessage;
import app.model2.DocListMessage;
import app.model2.DocPageMessage;
import app.model2.DocPageState;
import app.model2.DocPageSync;
import app.model2.DocPayload;
import app.model2.DurationMessage;
import app.model2.EndTypeMessage;
import app.model2.ErrorCode;
import app.model2.GiftListResult;
import app.model2.GiftMessage;
import app.model2.GiftResult;
import app.model2.GroupCountMessage;
import app.model2.GroupListMessage;
import app.model2.GroupMembers;
import app.model2.LinkSwitchMessage;
import app.model2.RoomStateMessage;
import app.model2.MediaPublishResult;
import app.model2.MediaRecordMessage;
import app.model2.MediaSubscribeRequest;
import app.model2.MyGiftResult;
import app.model2.NoticeChangeRequest;
import app.model2.PageStepMessage;
import app.model2.PaintAuthResult;
import app.model2.PlayStreamMessage;
import app.model2.RepaintRequest;
import app.model2.ResponseCode;
import app.model2.RollCallMessage;
import app.model2.RoomStateMessage;
import app.model2.SendListResult;
import app.model2.ShapeRef;
import app.model2.ShapeUpdate;
import app.model2.SpeakApplyMessage;
import app.model2.SpeakerMessage;
import app.model2.StubRecord;
import app.model2.StudentAuthMessage;
import app.model2.SurveyListMessage;
import app.model2.SurveyMedals;
import app.model2.SurveyMessage;
import app.model2.TextHolder;
import app.model2.TotalCountResult;
import app.model2.UpdateKeysMessage;
import app.model2.UserActiveResult;
import app.model2.UserInMessage;
import app.model2.UserListMessage;
import app.model2.UserListPage;
import app.model2.UserOutMessage;
import app.model2.UserStateMessage;
import app.model2.WebRtcEvent;
import app.room.LiveConstants;
import app.room.RoomSession;
import app.util2.FlowableUtils;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.MessageFlowableSource;
import app.util.MessageObservableSource;
import app.util.ObservableUtils;
import app.util.RxUtils;
import command.CommandArgs;
import command.CommandBody;
import command.CommandData;
import command.CommandParams;
import command.ReceivedCommand;
import homework.data.HomeworkAttachment;
import homework.data.HomeworkDetailResponse;
import homework.data.HomeworkIdResponse;
import homework.data.HomeworkListResponse;
import homework.data.HomeworkSearchRequest;
import id.HomeworkInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import launch.RoomEnterConfig;
import listener.MessageTypeListener;
import logging.LogReporter;
import models.IUserModel;
import models.NoticeItem;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import com.google.gson.reflect.TypeToken;
import io.reactivex.disposables.Disposable;
import websocket.WebSocketClient;
import websocket.WebSocketMessage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * What the room server client offers the session: one stream per incoming message type and one
 * request per outgoing one. RoomSession.getViewBridge hands it out.
 */
public interface RoomServerApi {
    Observable<MessageStatus> getObservableOfTransferClassBegin();

    void requestLotteryHit(String number);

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

    void requestClassSwitch(boolean withTarget, long targetClassId, int groupId, long switchTargetClassId);

    Flowable<ShapeUpdate> getFlowableOfShapeUpdate();

    Observable<LotteryInfo> getObservableOfLotteryStatus();

    Observable<MediaModel> getObservableOfQuizRes();

    Observable<MessageStatus> getObservableOfTransferClassEnd();

    void requestTransferClassEnd(String relationClass);

    void sendCommand(CommandData command, String from, String to);

    void requestStudyRoomHangUp(boolean hangUp, String userNumber);

    void requestPresenterChange(String presenterId);

    Observable<GroupListMessage> getObservableOfGroupInfo();

    Observable<SpeakerMessage> getObservableOfMediaRemoteControlDeny();

    void requestHomeworkAdd(HomeworkAttachment homework);

    void requestAnswerPull(String id);

    void sendStudyRoomTutorApplyRes(String from, String to, boolean accept);

    void sendCommand(CommandMessage command, String from, String to);

    void requestShapeUpdate(ShapeUpdate shape, boolean isSync);

    void requestAwardGroupInfo();

    void requestForbidChatAll(int group);

    Observable<TextHolder> getObservableOfCloudRecordCommandAccept();

    void requestCloudRecordSwitch(boolean start, LiveConstants.UserRole role, Map<String, Object> data);

    Observable<ViewStateModel> getObservableOfSpeakInviteRes();

    void requestBroadcastCache(String key);

    void requestNotice(boolean isSticky);

    Flowable<HomeworkIdResponse> getFlowableOfHomeworkDel();

    Observable<UserInMessage> getObservableOfUserActiveAdd();

    Observable<MediaModel> getObservableOfAttentionDetectionStart();

    Observable<UserListPage> getObservableOfUserMore();

    void sendInteractionAward(String from, String to, String ext, HashMap<String, AwardSummary> awards);

    Observable<EndTypeMessage> getObservableOfLoginConflict();

    Observable<MediaModel> getObservableOfStudyRoomTutorStart();

    Observable<BlockedUserListMessage> getObservableOfBlockedUserList();

    Observable<MediaModel> getObservableOfStudyRoomPrivateRoomClose();

    void sendThrowScreenStop(String from, String to);

    void requestHomeworkAll(HomeworkSearchRequest request);

    Flowable<MediaModel> getObservableOfCustomBroadcastCache();

    void requestQuizStart(String quizId, boolean forceJoin);

    void requestCustomBroadcastCache(String key);

    Observable<StudentAuthMessage> getObservableOfStudentAuthSwitch();

    Observable<PaintAuthResult> getObservableOfStudentPaintSwitch();

    void requestMirrorModeSwitchAll(boolean horizon, boolean vertical);

    Observable<UserInMessage> getObservableOfUserActiveAddDeny();

    Observable<GiftResult> getObservableOfLiveGiftRes();

    Observable<MediaPublishResult> getObservableOfMediaPublishRes();

    Observable<StubRecord> getObservableOfClassStart();

    Observable<MediaModel> getObservableOfStudyRoomTutorGroup();

    void requestClassStart(boolean useMasterRoute, int cameraRatio, int cameraQuality, Map<String, Object> definition);

    void requestMediaPublish(MediaModel2 media);

    void requestStudyRoomTutorApply(String from, String to);

    void requestShapeUpdate(ShapeUpdate shape);

    void requestQuestionPull(QuestionPullRequest request);

    Flowable<PageStepMessage> getFlowableOfPageChange();

    void requestSurveyPrev(String number);

    void requestNoticeChange(List<NoticeItem> list);

    void requestShapeAdd(DocPageState pageState, int hasAppend);

    void requestForbidList();

    Observable<MediaModel> getObservableOfBlockedUserFree();

    Observable<List<QuizItem>> getObservableOfParentRoomQuiz();

    void requestMediaRemoteControl(SpeakerMessage message);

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

    void sendCustomBroadcast(String key, JsonElement value, boolean cache, boolean all);

    void requestCloudRecordStart();

    void requestQuizSolution(String quizId, Map<String, Object> solution);

    void requestPageChange(String docId, int page);

    void requestUserState(String userNumber);

    Observable<HomeworkListResponse> getObservableOfHomeworkAll();

    void requestUserActiveRemove(IUserModel user);

    Observable<MediaModel> getObservableOfH5RecordsAll();

    void requestLotteryStatus();

    Observable<MediaModel> getObservableOfStudyRoomActiveUserStatus();

    void requestQuiz(String userNumber);

    void requestShapeAll(String docId, int page);

    Observable<GroupNotice> getObservableOfAwardGroup();

    void requestBdsRepaint(RepaintRequest request);

    Observable<SurveyListMessage> getObservableOfSurveyAnswerCount();

    void requestStudyRoomActiveUserStatus();

    void requestShapeUpdate(DocPageState pageState, boolean isSync);

    Observable<RollCallResult> getObservableOfRollCallResult();

    Flowable<MediaModel2> getFlowableOfMediaRepublishExt();

    Observable<LotteryResult> getObservableOfLotteryAbort();

    void requestShapeDelete(ShapeRef shape, boolean isSync);

    Flowable<UserOutMessage> getObservableOfUserOut();

    Observable<MediaModel> getObservableOfH5RecordsAdd();

    Observable<SpeakerMessage> getObservableOfMediaRemoteControl();

    void requestH5RecordsAll(String docId);

    Observable<DocPageSync> getObservableOfDocAll();

    Observable<QuizStatus> getObservableOfAnswerUpdate();

    Flowable<DocPageState> getFlowableOfShapeLaser();

    Observable<MediaModel> getObservableOfStudyRoomHangUp();

    Observable<SelectUserMessage> getObservableOfRandomSelect();

    void requestGroupInfo();

    Observable<MediaModel2> getObservableOfMediaPublishMix();

    Observable<MediaModel2> getObservableOfMediaPublishExtDeny();

    PublishSubject<String> getObservableOfRawMessage();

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

    void sendCommand(CommandArgs command, String from, String to);

    void requestClassEnd();

    Observable<ContentMessage> getObservableOfNoticeChange();

    Observable<SwitchModel> getObservableOfQuestionForbid();

    Observable<ReceivedCommand> getObservableOfCommandReceive();

    void requestStudentPaintSwitch(boolean cache, PaintAuthResult auth);

    Observable<MediaModel> getObservableOfQuizStart();

    void requestUserActiveAdd(IUserModel user);

    Observable<WebRtcEvent> getObservableOfRoomReload();

    Observable<UserInMessage> getObservableOfUserActiveRemove();

    Observable<MirrorUserLists> getObservableOfMirrorModeList();

    void requestShapeAppend(DocPageState pageState);

    Observable<RoomPageModel> getObservableOfQuestionSendResponse();

    Observable<AttentionEndMessage> getObservableOfAttentionDetectionEnd();

    void sendJson(JsonObject json);

    void requestDocAll();

    void requestHomeworkDel(String homeworkId, LiveConstants.UserRole role);

    void sendCommand(CommandBody command, String from, String to);

    Flowable<DocIdMessage> getFlowableOfDocDel();

    void requestMediaPublishExt(MediaModel2 media);

    Observable<MirrorConfig> getObservableOfMirrorModeSwitch();

    Observable<TimedRevokeMessage> getObservableOfAnswerEnd();

    Flowable<MediaModel> getObservableOfCustomBroadcastReceive();

    Observable<SpeakApplyMessage> getObservableOfSpeakApply();

    void requestBlockedUserFreeAll();

    void requestMediaUnpublish(String classId, String userId, String sessionId);

    void requestPageAdd();

    Observable<QuizStatus> getObservableOfAnswerStart();

    void requestShapeLaser(DocPageState pageState, boolean isSync);

    void requestMixScreenChange(long classId, String mainScreenUid, String mainScreenMediaId, UserModel user);

    Observable<SpeakRequest> getObservableOfForbidChatAll();

    void requestParentRoomQuiz();

    Observable<UpdateKeysMessage> getObservableOfUserUpdate();

    Flowable<DocPayload> getFlowableOfDocAdd();

    void requestMediaSubscribe(MediaSubscribeRequest request);

    void requestStudentAuthSwitch(boolean cache, StudentAuthMessage auth);

    void sendSpeakApplyResponse(UserModel user, boolean accept);

    void requestUserMediaUpdate(String classId, String userNumber, LiveConstants.MediaState audioState, LiveConstants.MediaState videoState);

    Observable<CategoryListModel> getObservableOfQuestionPub();

    Observable<MediaModel> getObservableOfAnswerPullRes();

    Observable<MediaModel> getObservableOfHomeworkSyncNotice();

    void requestQuizSubmitToSuper(String quizId, String userNumber, String userName, Map<String, Object> solution);

    Observable<BoolResult> getObservableOfBdsRepaint();

    void requestDocAdd(Document document);

    Observable<MediaModel> getObservableOfQuizEnd();

    Observable<MediaModel> getObservableOfStudyRoomTutorEnd();

    void requestTransferClassBegin(String relationClass);

    Observable<MediaModel2> getObservableOfMediaPublishDeny();

    void requestSpeakInvite(FromUserMessage invite);

    Flowable<DocPageMessage> getFlowableOfPageDel();

    void requestQuestionPub(QuestionPubRequest request);

    void requestDocDelete(String docId);

    void requestBlockedUserFree(String userNumber);

    void requestClassTypeChange(boolean classType, long classId);

    void requestForbidChat(UserModel from, UserModel to, long duration);

    Observable<PresenterMessage> getObservableOfPresenterChange();

    Observable<BasicRecord> getObservableOfClassEnd();

    void sendKickOutCommand(String to, boolean goBack, boolean block);

    void sendMediaRemoteControlResponse(String userId, boolean audioOn, boolean videoOn);

    Flowable<DocPageMessage> getFlowableOfPageAdd();

    void requestCloudRecord(LiveConstants.RecordState status, LiveConstants.UserRole role, Map<String, Object> data);

    Flowable<MediaModel> getObservableOfBroadcastCache();

    Flowable<UserInMessage> getObservableOfUserIn();

    void requestClassEnd(boolean useMasterRoute, boolean directEnd);

    Observable<MediaModel2> getObservableOfMediaRepublishDeny();

    Observable<DefinitionsMessage> getObservableOfVideoResolutionChange();

    Observable<MediaModel> getObservableOfH5SnapshotUpdate();

    Flowable<MediaModel2> getFlowableOfMediaPublishExt();

    Observable<LotteryInfo> getObservableOfLotteryBegin();

    void requestPageDelete(int pageId);

    Observable<Void> getObservableOfSurveyClose();

    void requestStudyRoomStatus();

    void requestMirrorModeList();

    Observable<MediaModel> getObservableOfStudyRoomChange();

    void requestShapeUpdate(DocPageState pageState);

    Flowable<HomeworkDetailResponse> getFlowableOfHomeworkAdd();

    Observable<MediaModel> getObservableOfStudyRoomStatus();

    Observable<SpeakerMessage> getObservableOfSpeakApplyRes();

    BehaviorSubject<RoomStateMessage> getObservableOfRoomState();

    Flowable<MediaModel2> getObservableOfMediaRepublish();

    Flowable<MediaModel2> getObservableOfMediaPublish();

    void requestUserActive();

    Observable<BaseMessage> getObservableOfBlockedUserFreeAll();

    void requestTransferClassStatus();

    Observable<MediaRecordMessage> getObservableOfForbidChat();

    Observable<MediaModel2> getObservableOfMediaRepublishExtDeny();

    void sendSpeakInviteResponse(int confirm);

    void sendCommand(CommandParams command, String from, String to);

    void requestCheckSupport();

    void requestDocUpdate(DocExtraMessage docExtra);

    Observable<MediaModel> getObservableOfQuizSolution();

    Flowable<DocPageState> getFlowableOfShapeAdd();

    Observable<WebRtcEvent> getObservableOfWebRtcTypeChange();

    void requestStudyRoomTutorStart(String from, String to);

    Observable<UserStateMessage> getObservableOfUserState();

    Observable<BlockedUserMessage> getObservableOfBlockedUser();

    void requestUserNumberReplace(String classId, String userNumber, String replaceNumber);

    Observable<UserActiveResult> getObservableOfUserActive();

    void requestNoticeChange(String content, String link);

    Observable<GroupMembers> getObservableOfGroupMemberUpdate();

    Observable<SpeakerMessage> getObservableOfSpeakApplyResult();

    Observable<MessageStatus> getObservableOfTransferClassStatus();

    void requestCloudRecordResolution(String userId, int width, int height);

    void requestNotice(int group);

    void requestRollCallResponse();

    Observable<PlayStreamMessage> getObservableOfMediaSubscribe();

    void requestStudyRoomTutorEnd(String tutorId);

    void requestShapeAdd(DocPageState pageState, int hasAppend, boolean isSync);

    Observable<ShapeUpdate> getObservableOfShapeAll();

    void sendBroadcast(String key, JsonElement value, boolean cache, boolean all);

    Observable<SurveyMessage> getObservableOfSurveyReceive();

    void requestForbidAllChat(UserModel from, int group, int duration);

    void requestMirrorModeSwitch(String from, String to, boolean horizon, boolean vertical);

    Observable<ScoreMessage> getObservableOfAwardGroupInfo();

    void sendJsonWithIdentity(String request);

    void requestQuizSubmit(String quizId, String userNumber, String userName, int userGroup, Map<String, Object> solution);

    void requestMediaRepublish(MediaModel2 media);

    void sendMediaPublishRequest(MediaPublishRequest request);

    void requestAnswerEnd(boolean isRevoke, long delay);

    void requestShapeLaser(DocPageState pageState);

    void requestRollCallResult(String classId);

    void sendAttentionAlert(LowAttentionReport report);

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

    void requestClassStart(int cameraRatio, int cameraQuality, Map<String, Object> definition);
}
