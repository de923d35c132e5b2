package app.bridge;

import app.room.LiveConstants;

import app.classroom.model.AnnouncementInfo;
import app.classroom.model.AttendanceInfo;
import app.classroom.model.AwardItem;
import app.model2.BaseMessage;
import app.classroom.model.ChatConfig;
import app.classroom.model.ClassSchedule;
import app.classroom.model.ContactModel;
import app.classroom.model.CourseInfo;
import app.classroom.model.DeviceReport;
import app.classroom.model.DocumentInfo;
import app.classroom.model.EnterRoomResult;
import app.classroom.model.GroupInfo;
import app.classroom.model.HandUpInfo;
import app.classroom.model.LessonInfo;
import app.classroom.model.LinkUser;
import app.classroom.model.LoginResult;
import app.classroom.model.MediaModel;
import app.classroom.model.MemberInfo;
import app.classroom.model.NetworkQuality;
import app.classroom.model.PageInfo;
import app.classroom.model.PlaybackInfo;
import app.classroom.model.QuizItem;
import app.classroom.model.RewardInfo;
import app.classroom.model.RoomConfig;
import app.classroom.model.RoomSettings;
import app.classroom.model.RoomStatus;
import app.classroom.model.ScreenShareInfo;
import app.classroom.model.StageLayout;
import app.classroom.model.TimerInfo;
import app.classroom.model.VoteInfo;
import app.classroom.model.WhiteboardAction;

import app.model2.AnswerResult;
import app.model2.BarrageMessage;
import app.model2.BlockedList;
import app.model2.BrushMessage;
import app.model2.CameraRequest;
import app.model2.ChatMessage;
import app.model2.ClassBeginMessage;
import app.model2.ClassEndMessage;
import app.model2.CountdownMessage;
import app.model2.CustomMessage;
import app.model2.DocPage;
import app.model2.DrawMessage;
import app.model2.EvaluateMessage;
import app.model2.ExamResult;
import app.model2.FileMessage;
import app.model2.ForbidChatMessage;
import app.model2.GiftMessage;
import app.model2.HistoryMessages;
import app.model2.KickMessage;
import app.model2.LayoutMessage;
import app.model2.LikeMessage;
import app.classroom.model.LowAttentionReport;
import app.model2.MediaRecordMessage;
import app.model2.MessageRecord;
import app.classroom.model.MessageStatus;
import app.model2.MicRequest;
import app.model2.MirrorState;
import app.model2.MuteRequest;
import app.model2.NoticeMessage;
import app.model2.PenAuthMessage;
import app.model2.PollResult;
import app.model2.PraiseMessage;
import app.model2.QuestionMessage;
import app.model2.RankList;
import app.model2.ReplyMessage;
import app.model2.ReportRequest;
import app.model2.ResponderMessage;
import app.model2.RollCallInfo;
import app.model2.RoomUserList;
import app.model2.ScoreResult;
import app.model2.SeatMessage;
import app.model2.ShapeUpdate;
import app.model2.SignInInfo;
import app.classroom.model.SpeakRequest;
import app.model2.StageChange;
import app.model2.StageUser;
import app.classroom.model.SwitchModel;
import app.model2.TeacherState;
import app.model2.TrophyMessage;
import app.model2.UserJoinMessage;
import app.model2.UserLeaveMessage;
import app.model2.VideoWallMessage;

import app.rtc.message.DeviceCommand;
import app.rtc.message.LinkInfoCommand;
import app.rtc.message.LocalLogCommand;
import app.rtc.message.RtcStatsMessage;
import app.rtc.message.RuntimeInfoCommand;

import homework.data.HomeworkAttachment;
import homework.data.HomeworkDetailResponse;
import homework.data.HomeworkIdResponse;
import homework.data.HomeworkListResponse;
import homework.data.HomeworkSearchRequest;

import model2.Attachment;
import model2.Record;

import id.HomeworkInfo;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.gson.JsonElement;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;
import com.google.gson.JsonObject;

/**
 * Members come in two shapes: accessors returning a Observable or Flowable of a model type, and void
 * commands. Many accessors share a payload type, so the method, not the payload, tells events
 * apart.
 */
public interface ViewBridge {
    /**
     * RoomStatus is also the payload of observeRoomReady and observeRoomStatusChanged.
     */
    Observable<RoomStatus> observeRoomStatus();

    void sendChatText(String text);

    Flowable<HomeworkInfo> homeworkInfoUpdates();

    /**
     * startTime and duration are both long, so swapping them compiles.
     */
    void initPlayer(long startTime, long duration);

    void refreshRoom();

    Observable<ContactModel> observeContact();

    Observable<SpeakRequest> observeSpeakRequest();

    Observable<BaseMessage> observeRoomClosed();

    /**
     * Both arguments are int; only their order tells user index from state.
     */
    void updateMicrophone(int userIndex, int state);

    void inviteToStage(LinkUser user);

    Observable<BaseMessage> observeKickedOut();

    Flowable<CustomMessage> customMessageUpdates();

    /**
     * The flag comes first here, but last in setStageUserCamera and setStageUserMic.
     */
    void setUserCamera(boolean open, LinkUser user);

    /**
     * position and duration are both long; keep the order.
     */
    void reportPlayback(boolean playing, long position, int speed, long duration);

    Flowable<ShapeUpdate> shapeUpdates();

    Observable<HandUpInfo> observeHandUp();

    Observable<BaseMessage> observeClassStarted();

    Observable<RoomStatus> observeRoomReady();

    void leaveRoom(String reason);

    /**
     * Same shape as sendFile, sendLocalLog, sendDeviceCommand and sendRuntimeInfo: from and to are
     * both String.
     */
    void sendLinkInfo(LinkInfoCommand command, String from, String to);

    void setChatEnabled(boolean enabled, String userId);

    void sendNotice(String text);

    Observable<KickMessage> observeKick();

    /**
     * observeDocOpened, observeDocClosed and observeDocUpdated carry the same DocPage type.
     */
    Observable<DocPage> observeDocPage();

    void searchHomework(HomeworkSearchRequest request);

    void kickUser(String userId);

    void sendTextCmd(String command, String content, boolean toAll);

    void sendFile(FileMessage file, String from, String to);

    void updateShape(ShapeUpdate shape, boolean local);

    void closeDocument();

    void switchPage(int page);

    Observable<ReplyMessage> observeReply();

    void rtcUserPlay(boolean play, LiveConstants.UserRole role, Map<String, Object> extra);

    Observable<ClassSchedule> observeSchedule();

    void deleteMessage(String messageId);

    void setHandUp(boolean raised);

    Flowable<HomeworkDetailResponse> homeworkDetailUpdates();

    Observable<RoomUserList> observeOnlineUsers();

    Observable<BaseMessage> observeClassEnded();

    Observable<AnswerResult> observeAnswerResult();

    /**
     * Declared as HashMap, not Map, so a caller holding another Map type has to copy it into a
     * HashMap first.
     */
    void startQuiz(String quizId, String title, String content, HashMap<String, AwardItem> awards);

    Observable<BrushMessage> observeBrush();

    Observable<BaseMessage> observeChatEnabled();

    Observable<MessageStatus> observeMessageStatus();

    Observable<BaseMessage> observeChatDisabled();

    void sendPrivateMessage(String userId, String text);

    void addHomeworkAttachment(HomeworkAttachment attachment);

    Flowable<BaseMessage> roomMessageUpdates();

    void setUserMuted(String userId, boolean muted);

    void sendBarrage(String text);

    Observable<MicRequest> observeMicRequest();

    Observable<CameraRequest> observeCameraRequest();

    /**
     * Order is camera, then microphone; setRemoteMedia takes video, then audio.
     */
    void setLocalMedia(boolean camera, boolean microphone);

    Observable<RoomUserList> observeStageUsers();

    Observable<HistoryMessages> observeHistory();

    Observable<CountdownMessage> observeCountdown();

    Observable<ForbidChatMessage> observeForbidChat();

    Observable<BaseMessage> observeCameraOpened();

    void rtcEngineHasLocal(boolean hasLocal, int width, int height, Map<String, Object> extra);

    void playMedia(MediaModel media);

    void renameUser(String userId, String name);

    void removeShape(ShapeUpdate shape);

    void reportNetworkQuality(NetworkQuality quality);

    Flowable<UserLeaveMessage> userLeaveUpdates();

    void joinGroup(String groupId);

    void initRecords(List<Record> records);

    void moveStageUser(StageUser user, int position);

    void startRecording();

    Observable<BaseMessage> observeCameraClosed();

    Observable<List<QuizItem>> observeQuizItems();

    void showDocPage(DocPage page);

    void openDocument(String docId);

    void stopRecording();

    void updateSeat(SeatMessage seat);

    Observable<SwitchModel> observeSwitch();

    void seekTo(long position);

    /**
     * The only member that returns a plain value.
     */
    String getRoomId();

    void clearChat();

    void showSignFinish(int count, String title, String content);

    Observable<LowAttentionReport> observeLowAttention();

    Observable<QuestionMessage> observeQuestion();

    void syncServerTime(long time);

    Observable<StageChange> observeStageChange();

    /**
     * JsonElement is a different type from the imported Flowable, despite the same simple name.
     */
    void sendWeb(String command, JsonElement data, boolean toAll, boolean save);

    void reconnect();

    void sendCmd(String command, Map<String, Object> data);

    void setUserScore(String userId, int score);

    void quizEnd(String quizId);

    Observable<HomeworkListResponse> observeHomeworkList();

    void addAttachment(Attachment attachment);

    Observable<BaseMessage> observeMicOpened();

    void refreshUsers();

    Observable<BaseMessage> observeMicClosed();

    void blockUser(String userId);

    void setUserState(String userId, int state);

    Observable<LessonInfo> observeLesson();

    void requestMute(MuteRequest request);

    Observable<SignInInfo> observeSignIn();

    void lockScreen();

    void setStageUserCamera(StageUser user, boolean open);

    Observable<PlaybackInfo> observePlayback();

    Flowable<MediaModel> mediaUpdates();

    Observable<PageInfo> observePageInfo();

    void setSeatLocked(SeatMessage seat, boolean locked);

    Flowable<NoticeMessage> noticeUpdates();

    Observable<BaseMessage> observeHandRaised();

    Observable<DocPage> observeDocOpened();

    void sendAnswer(String answer);

    Observable<VideoWallMessage> observeVideoWall();

    Observable<RoomConfig> observeRoomConfig();

    Flowable<StageUser> stageUserUpdates();

    Observable<BaseMessage> observeHandLowered();

    Observable<RoomSettings> observeRoomSettings();

    void pausePlayback();

    Observable<MediaModel> observeMediaAdded();

    Observable<MediaModel> observeMediaRemoved();

    /**
     * Uses PublishSubject, unlike the Observable and Flowable used elsewhere; messageRecordSubject uses BehaviorSubject.
     */
    PublishSubject<String> textSubject();

    Observable<TimerInfo> observeTimer();

    Observable<ClassEndMessage> observeClassEnd();

    Observable<LayoutMessage> observeLayout();

    /**
     * Carries the same KickMessage type as observeKick.
     */
    Observable<KickMessage> observeKickConfirm();

    void resumePlayback();

    void setNickname(String name);

    Observable<PageInfo> observePageChanged();

    void setStageUserMic(StageUser user, boolean open);

    void setRoomType(LiveConstants.RoomType type);

    Observable<LoginResult> observeLogin();

    void applyRoomConfig(RoomConfig config);

    void sendLike(String userId);

    void startClass();

    Observable<RollCallInfo> observeRollCall();

    void sendLocalLog(LocalLogCommand command, String from, String to);

    void endClass();

    /**
     * Carries the same SpeakRequest type as observeSpeakRequest, so only the method tells a
     * request from a cancel.
     */
    Observable<SpeakRequest> observeSpeakCancel();

    Observable<VoteInfo> observeVote();

    Observable<RtcStatsMessage> observeRtcStats();

    void answerCameraRequest(boolean accept, CameraRequest request);

    Observable<BaseMessage> observeStageUp();

    void removeAttachment(Attachment attachment);

    Observable<ResponderMessage> observeResponderStart();

    Observable<RoomUserList> observeHandUpUsers();

    Observable<AttendanceInfo> observeAttendance();

    void removeFromStage(StageUser user);

    Observable<EnterRoomResult> observeEnterRoom();

    Observable<ChatConfig> observeChatConfig();

    void sendSignData(JsonObject data);

    void leaveStage();

    void changeUserRole(String userId, LiveConstants.UserRole role);

    void sendDeviceCommand(DeviceCommand command, String from, String to);

    Flowable<ChatMessage> chatMessageUpdates();

    void stopMedia(MediaModel media);

    Observable<ScreenShareInfo> observeScreenShare();

    Observable<AnnouncementInfo> observeAnnouncement();

    Flowable<BaseMessage> systemMessageUpdates();

    Observable<PraiseMessage> observePraise();

    void openCamera();

    /**
     * Three String parameters, in the order group, user, text; a swap compiles.
     */
    void sendGroupMessage(String groupId, String userId, String text);

    void closeCamera();

    /**
     * Carries the same RoomConfig type as observeRoomConfig.
     */
    Observable<RoomConfig> observeRoomConfigChanged();

    void setStageUserAuthorized(StageUser user, boolean authorized);

    void signStart(long duration, String title, String content, LinkUser user);

    /**
     * Carries the same PraiseMessage type as observePraise.
     */
    Observable<PraiseMessage> observePraiseList();

    Observable<CourseInfo> observeCourse();

    void openMicrophone();

    Observable<ScoreResult> observeScore();

    Flowable<BarrageMessage> barrageUpdates();

    void sendReport(ReportRequest request);

    void answerMicRequest(boolean accept, MicRequest request);

    void setLinkUserMic(LinkUser user, boolean open);

    /**
     * camera and microphone share the DeviceState type, so swapping them compiles.
     */
    void rtcEngineType(String userId, String streamId, LiveConstants.DeviceState camera, LiveConstants.DeviceState microphone);

    Observable<RewardInfo> observeReward();

    Observable<BaseMessage> observeStageDown();

    Observable<BaseMessage> observeWhiteboardCleared();

    void sendRtcMessage(String command, String from, String to, Map<String, Object> data);

    Observable<PenAuthMessage> observePenAuth();

    void applyStageLayout(StageLayout layout);

    Observable<BaseMessage> observeScreenShareStarted();

    Observable<BaseMessage> observeScreenShareStopped();

    void reportError(String message);

    /**
     * observeMediaAdded, Removed, Changed, Playing and Stopped all carry MediaModel.
     */
    Observable<MediaModel> observeMediaChanged();

    void startTimer(TimerInfo timer);

    Flowable<DrawMessage> drawUpdates();

    void reportDevice(DeviceReport report);

    void setAnnouncement(String text);

    void unblockUser(String userId);

    void setClassClosing(boolean closing, long delay);

    /**
     * from and to are both LinkUser; their order matters.
     */
    void swapLinkUsers(LinkUser from, LinkUser to, long time);

    Observable<MemberInfo> observeMember();

    Observable<ClassBeginMessage> observeClassBegin();

    void setUserMedia(String userId, boolean camera, boolean microphone);

    void setUserStage(String userId, boolean onStage, boolean notify);

    /**
     * Carries the same DrawMessage type as drawUpdates.
     */
    Flowable<DrawMessage> drawHistoryUpdates();

    void rtcEngineRecord(LiveConstants.RecordState recordState, LiveConstants.UserRole role, Map<String, Object> extra);

    Flowable<BaseMessage> broadcastMessageUpdates();

    Flowable<RoomUserList> roomUserListUpdates();

    void setRemoteMedia(boolean video, boolean audio);

    Observable<MediaModel> observeMediaPlaying();

    Observable<TrophyMessage> observeTrophy();

    Observable<BaseMessage> observeReconnected();

    /**
     * Same MediaModel payload as observeMediaAdded, but in an Flowable rather than a Observable.
     */
    Flowable<MediaModel> mediaAddedUpdates();

    /**
     * Carries the same HandUpInfo type as observeHandUp.
     */
    Observable<HandUpInfo> observeHandUpCancel();

    void setVolume(int volume);

    /**
     * The payload is Void, so any value delivered can only be null.
     */
    Observable<Void> observeDisconnected();

    void startScreenShare();

    void stopScreenShare();

    Observable<BaseMessage> observeTeacherJoined();

    void addToStage(StageUser user);

    Flowable<HomeworkIdResponse> homeworkIdUpdates();

    Observable<BaseMessage> observeTeacherLeft();

    Observable<DocPage> observeDocClosed();

    BehaviorSubject<MessageRecord> messageRecordSubject();

    Flowable<MediaModel> mediaRemovedUpdates();

    Flowable<MediaModel> mediaChangedUpdates();

    void clearWhiteboard();

    /**
     * Carries the same LowAttentionReport type as observeLowAttention.
     */
    Observable<LowAttentionReport> observeAttentionReport();

    void release();

    Observable<TeacherState> observeTeacherState();

    Observable<MediaModel> observeMediaStopped();

    void setRoomState(int state);

    void sendRuntimeInfo(RuntimeInfoCommand command, String from, String to);

    void loadHistory();

    void sendCustomMessage(CustomMessage message);

    Observable<BaseMessage> observeSignInStarted();

    /**
     * stageJoinUpdates, stageLeaveUpdates and stageUserUpdates all carry StageUser.
     */
    Flowable<StageUser> stageJoinUpdates();

    Observable<ResponderMessage> observeResponderResult();

    void sendReply(String messageId, String text);

    Observable<BlockedList> observeBlockedList();

    Observable<UserJoinMessage> observeUserJoin();

    /**
     * Three String parameters, in the order room, user, message; a swap compiles.
     */
    void sendInvite(String roomId, String userId, String message);

    Observable<EvaluateMessage> observeEvaluate();

    void sendLogCmd(String tag, String message);

    Observable<GiftMessage> observeGift();

    Observable<DocPage> observeDocUpdated();

    Observable<RoomStatus> observeRoomStatusChanged();

    /**
     * count and price are both int; keep the order.
     */
    void sendGift(String giftId, int count, int price);

    void setLayoutMode(int mode);

    void requestStage();

    Observable<PollResult> observePoll();

    void searchUser(String keyword);

    void updateStageUser(StageUser user, int position, boolean animate);

    Observable<ShapeUpdate> observeShape();

    /**
     * Takes exactly the same parameters as sendWeb.
     */
    void broadcastWeb(String command, JsonElement data, boolean toAll, boolean save);

    Observable<ExamResult> observeExam();

    /**
     * volume and level are both int; keep the order.
     */
    void setLinkUserVolume(LinkUser user, int volume, int level);

    /**
     * The two booleans come in the order isPrivate, then save.
     */
    void sendTextMessage(String userId, String text, boolean isPrivate, boolean save);

    Observable<GroupInfo> observeGroup();

    void setRoomTitle(String title);

    void rtcEnginePlay(String userId, String streamId, String url, int type, Map<String, Object> extra);

    void pauseMedia(MediaModel media);

    void addDocument(DocumentInfo document);

    void setAutoPlay(boolean enabled, long delay);

    void resetStageUser(StageUser user);

    void switchLine(String lineId);

    void addContact(ContactModel contact);

    /**
     * submit comes last, after index and answer.
     */
    void sendQuizAnswer(String quizId, int index, String answer, boolean submit);

    Flowable<SeatMessage> seatUpdates();

    Observable<LikeMessage> observeLike();

    Observable<MirrorState> observeMirror();

    Observable<MediaRecordMessage> observeMediaRecord();

    void applyWhiteboardAction(WhiteboardAction action);

    Observable<RankList> observeRank();

    void sendCommand(int type, String content);

    Flowable<BaseMessage> privateMessageUpdates();

    Observable<BaseMessage> observeMuteAll();

    Flowable<StageUser> stageLeaveUpdates();

    /**
     * Both ids are String, so from and to must not be swapped.
     */
    void transferHost(String fromUserId, String toUserId);

    void sendRtcState(int state, int code, Map<String, Object> extra);
}
