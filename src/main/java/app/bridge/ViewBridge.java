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

import pv.b0_2;
import pv.l_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Members come in two shapes: accessors returning a b0_2 or l_2 of a model type, and void
 * commands. Many accessors share a payload type, so the method, not the payload, tells events
 * apart.
 */
public interface ViewBridge {
    /**
     * RoomStatus is also the payload of observeRoomReady and observeRoomStatusChanged.
     */
    b0_2<RoomStatus> observeRoomStatus();

    void sendChatText(String text);

    l_2<HomeworkInfo> homeworkInfoUpdates();

    /**
     * startTime and duration are both long, so swapping them compiles.
     */
    void initPlayer(long startTime, long duration);

    void refreshRoom();

    b0_2<ContactModel> observeContact();

    b0_2<SpeakRequest> observeSpeakRequest();

    b0_2<BaseMessage> observeRoomClosed();

    /**
     * Both arguments are int; only their order tells user index from state.
     */
    void updateMicrophone(int userIndex, int state);

    void inviteToStage(LinkUser user);

    b0_2<BaseMessage> observeKickedOut();

    l_2<CustomMessage> customMessageUpdates();

    /**
     * The flag comes first here, but last in setStageUserCamera and setStageUserMic.
     */
    void setUserCamera(boolean open, LinkUser user);

    /**
     * position and duration are both long; keep the order.
     */
    void reportPlayback(boolean playing, long position, int speed, long duration);

    l_2<ShapeUpdate> shapeUpdates();

    b0_2<HandUpInfo> observeHandUp();

    b0_2<BaseMessage> observeClassStarted();

    b0_2<RoomStatus> observeRoomReady();

    void leaveRoom(String reason);

    /**
     * Same shape as sendFile, sendLocalLog, sendDeviceCommand and sendRuntimeInfo: from and to are
     * both String.
     */
    void sendLinkInfo(LinkInfoCommand command, String from, String to);

    void setChatEnabled(boolean enabled, String userId);

    void sendNotice(String text);

    b0_2<KickMessage> observeKick();

    /**
     * observeDocOpened, observeDocClosed and observeDocUpdated carry the same DocPage type.
     */
    b0_2<DocPage> observeDocPage();

    void searchHomework(HomeworkSearchRequest request);

    void kickUser(String userId);

    void sendTextCmd(String command, String content, boolean toAll);

    void sendFile(FileMessage file, String from, String to);

    void updateShape(ShapeUpdate shape, boolean local);

    void closeDocument();

    void switchPage(int page);

    b0_2<ReplyMessage> observeReply();

    void rtcUserPlay(boolean play, LiveConstants.UserRole role, Map<String, Object> extra);

    b0_2<ClassSchedule> observeSchedule();

    void deleteMessage(String messageId);

    void setHandUp(boolean raised);

    l_2<HomeworkDetailResponse> homeworkDetailUpdates();

    b0_2<RoomUserList> observeOnlineUsers();

    b0_2<BaseMessage> observeClassEnded();

    b0_2<AnswerResult> observeAnswerResult();

    /**
     * Declared as HashMap, not Map, so a caller holding another Map type has to copy it into a
     * HashMap first.
     */
    void startQuiz(String quizId, String title, String content, HashMap<String, AwardItem> awards);

    b0_2<BrushMessage> observeBrush();

    b0_2<BaseMessage> observeChatEnabled();

    b0_2<MessageStatus> observeMessageStatus();

    b0_2<BaseMessage> observeChatDisabled();

    void sendPrivateMessage(String userId, String text);

    void addHomeworkAttachment(HomeworkAttachment attachment);

    l_2<BaseMessage> roomMessageUpdates();

    void setUserMuted(String userId, boolean muted);

    void sendBarrage(String text);

    b0_2<MicRequest> observeMicRequest();

    b0_2<CameraRequest> observeCameraRequest();

    /**
     * Order is camera, then microphone; setRemoteMedia takes video, then audio.
     */
    void setLocalMedia(boolean camera, boolean microphone);

    b0_2<RoomUserList> observeStageUsers();

    b0_2<HistoryMessages> observeHistory();

    b0_2<CountdownMessage> observeCountdown();

    b0_2<ForbidChatMessage> observeForbidChat();

    b0_2<BaseMessage> observeCameraOpened();

    void rtcEngineHasLocal(boolean hasLocal, int width, int height, Map<String, Object> extra);

    void playMedia(MediaModel media);

    void renameUser(String userId, String name);

    void removeShape(ShapeUpdate shape);

    void reportNetworkQuality(NetworkQuality quality);

    l_2<UserLeaveMessage> userLeaveUpdates();

    void joinGroup(String groupId);

    void initRecords(List<Record> records);

    void moveStageUser(StageUser user, int position);

    void startRecording();

    b0_2<BaseMessage> observeCameraClosed();

    b0_2<List<QuizItem>> observeQuizItems();

    void showDocPage(DocPage page);

    void openDocument(String docId);

    void stopRecording();

    void updateSeat(SeatMessage seat);

    b0_2<SwitchModel> observeSwitch();

    void seekTo(long position);

    /**
     * The only member that returns a plain value.
     */
    String getRoomId();

    void clearChat();

    void showSignFinish(int count, String title, String content);

    b0_2<LowAttentionReport> observeLowAttention();

    b0_2<QuestionMessage> observeQuestion();

    void syncServerTime(long time);

    b0_2<StageChange> observeStageChange();

    /**
     * ko.l_2 is a different type from the imported pv.l_2, despite the same simple name.
     */
    void sendWeb(String command, ko.l_2 data, boolean toAll, boolean save);

    void reconnect();

    void sendCmd(String command, Map<String, Object> data);

    void setUserScore(String userId, int score);

    void quizEnd(String quizId);

    b0_2<HomeworkListResponse> observeHomeworkList();

    void addAttachment(Attachment attachment);

    b0_2<BaseMessage> observeMicOpened();

    void refreshUsers();

    b0_2<BaseMessage> observeMicClosed();

    void blockUser(String userId);

    void setUserState(String userId, int state);

    b0_2<LessonInfo> observeLesson();

    void requestMute(MuteRequest request);

    b0_2<SignInInfo> observeSignIn();

    void lockScreen();

    void setStageUserCamera(StageUser user, boolean open);

    b0_2<PlaybackInfo> observePlayback();

    l_2<MediaModel> mediaUpdates();

    b0_2<PageInfo> observePageInfo();

    void setSeatLocked(SeatMessage seat, boolean locked);

    l_2<NoticeMessage> noticeUpdates();

    b0_2<BaseMessage> observeHandRaised();

    b0_2<DocPage> observeDocOpened();

    void sendAnswer(String answer);

    b0_2<VideoWallMessage> observeVideoWall();

    b0_2<RoomConfig> observeRoomConfig();

    l_2<StageUser> stageUserUpdates();

    b0_2<BaseMessage> observeHandLowered();

    b0_2<RoomSettings> observeRoomSettings();

    void pausePlayback();

    b0_2<MediaModel> observeMediaAdded();

    b0_2<MediaModel> observeMediaRemoved();

    /**
     * Uses vw.e_2, unlike the b0_2 and l_2 used elsewhere; messageRecordSubject uses vw.b_2.
     */
    vw.e_2<String> textSubject();

    b0_2<TimerInfo> observeTimer();

    b0_2<ClassEndMessage> observeClassEnd();

    b0_2<LayoutMessage> observeLayout();

    /**
     * Carries the same KickMessage type as observeKick.
     */
    b0_2<KickMessage> observeKickConfirm();

    void resumePlayback();

    void setNickname(String name);

    b0_2<PageInfo> observePageChanged();

    void setStageUserMic(StageUser user, boolean open);

    void setRoomType(LiveConstants.RoomType type);

    b0_2<LoginResult> observeLogin();

    void applyRoomConfig(RoomConfig config);

    void sendLike(String userId);

    void startClass();

    b0_2<RollCallInfo> observeRollCall();

    void sendLocalLog(LocalLogCommand command, String from, String to);

    void endClass();

    /**
     * Carries the same SpeakRequest type as observeSpeakRequest, so only the method tells a
     * request from a cancel.
     */
    b0_2<SpeakRequest> observeSpeakCancel();

    b0_2<VoteInfo> observeVote();

    b0_2<RtcStatsMessage> observeRtcStats();

    void answerCameraRequest(boolean accept, CameraRequest request);

    b0_2<BaseMessage> observeStageUp();

    void removeAttachment(Attachment attachment);

    b0_2<ResponderMessage> observeResponderStart();

    b0_2<RoomUserList> observeHandUpUsers();

    b0_2<AttendanceInfo> observeAttendance();

    void removeFromStage(StageUser user);

    b0_2<EnterRoomResult> observeEnterRoom();

    b0_2<ChatConfig> observeChatConfig();

    void sendSignData(ko.n_2 data);

    void leaveStage();

    void changeUserRole(String userId, LiveConstants.UserRole role);

    void sendDeviceCommand(DeviceCommand command, String from, String to);

    l_2<ChatMessage> chatMessageUpdates();

    void stopMedia(MediaModel media);

    b0_2<ScreenShareInfo> observeScreenShare();

    b0_2<AnnouncementInfo> observeAnnouncement();

    l_2<BaseMessage> systemMessageUpdates();

    b0_2<PraiseMessage> observePraise();

    void openCamera();

    /**
     * Three String parameters, in the order group, user, text; a swap compiles.
     */
    void sendGroupMessage(String groupId, String userId, String text);

    void closeCamera();

    /**
     * Carries the same RoomConfig type as observeRoomConfig.
     */
    b0_2<RoomConfig> observeRoomConfigChanged();

    void setStageUserAuthorized(StageUser user, boolean authorized);

    void signStart(long duration, String title, String content, LinkUser user);

    /**
     * Carries the same PraiseMessage type as observePraise.
     */
    b0_2<PraiseMessage> observePraiseList();

    b0_2<CourseInfo> observeCourse();

    void openMicrophone();

    b0_2<ScoreResult> observeScore();

    l_2<BarrageMessage> barrageUpdates();

    void sendReport(ReportRequest request);

    void answerMicRequest(boolean accept, MicRequest request);

    void setLinkUserMic(LinkUser user, boolean open);

    /**
     * camera and microphone share the DeviceState type, so swapping them compiles.
     */
    void rtcEngineType(String userId, String streamId, LiveConstants.DeviceState camera, LiveConstants.DeviceState microphone);

    b0_2<RewardInfo> observeReward();

    b0_2<BaseMessage> observeStageDown();

    b0_2<BaseMessage> observeWhiteboardCleared();

    void sendRtcMessage(String command, String from, String to, Map<String, Object> data);

    b0_2<PenAuthMessage> observePenAuth();

    void applyStageLayout(StageLayout layout);

    b0_2<BaseMessage> observeScreenShareStarted();

    b0_2<BaseMessage> observeScreenShareStopped();

    void reportError(String message);

    /**
     * observeMediaAdded, Removed, Changed, Playing and Stopped all carry MediaModel.
     */
    b0_2<MediaModel> observeMediaChanged();

    void startTimer(TimerInfo timer);

    l_2<DrawMessage> drawUpdates();

    void reportDevice(DeviceReport report);

    void setAnnouncement(String text);

    void unblockUser(String userId);

    void setClassClosing(boolean closing, long delay);

    /**
     * from and to are both LinkUser; their order matters.
     */
    void swapLinkUsers(LinkUser from, LinkUser to, long time);

    b0_2<MemberInfo> observeMember();

    b0_2<ClassBeginMessage> observeClassBegin();

    void setUserMedia(String userId, boolean camera, boolean microphone);

    void setUserStage(String userId, boolean onStage, boolean notify);

    /**
     * Carries the same DrawMessage type as drawUpdates.
     */
    l_2<DrawMessage> drawHistoryUpdates();

    void rtcEngineRecord(LiveConstants.RecordState recordState, LiveConstants.UserRole role, Map<String, Object> extra);

    l_2<BaseMessage> broadcastMessageUpdates();

    l_2<RoomUserList> roomUserListUpdates();

    void setRemoteMedia(boolean video, boolean audio);

    b0_2<MediaModel> observeMediaPlaying();

    b0_2<TrophyMessage> observeTrophy();

    b0_2<BaseMessage> observeReconnected();

    /**
     * Same MediaModel payload as observeMediaAdded, but in an l_2 rather than a b0_2.
     */
    l_2<MediaModel> mediaAddedUpdates();

    /**
     * Carries the same HandUpInfo type as observeHandUp.
     */
    b0_2<HandUpInfo> observeHandUpCancel();

    void setVolume(int volume);

    /**
     * The payload is Void, so any value delivered can only be null.
     */
    b0_2<Void> observeDisconnected();

    void startScreenShare();

    void stopScreenShare();

    b0_2<BaseMessage> observeTeacherJoined();

    void addToStage(StageUser user);

    l_2<HomeworkIdResponse> homeworkIdUpdates();

    b0_2<BaseMessage> observeTeacherLeft();

    b0_2<DocPage> observeDocClosed();

    vw.b_2<MessageRecord> messageRecordSubject();

    l_2<MediaModel> mediaRemovedUpdates();

    l_2<MediaModel> mediaChangedUpdates();

    void clearWhiteboard();

    /**
     * Carries the same LowAttentionReport type as observeLowAttention.
     */
    b0_2<LowAttentionReport> observeAttentionReport();

    void release();

    b0_2<TeacherState> observeTeacherState();

    b0_2<MediaModel> observeMediaStopped();

    void setRoomState(int state);

    void sendRuntimeInfo(RuntimeInfoCommand command, String from, String to);

    void loadHistory();

    void sendCustomMessage(CustomMessage message);

    b0_2<BaseMessage> observeSignInStarted();

    /**
     * stageJoinUpdates, stageLeaveUpdates and stageUserUpdates all carry StageUser.
     */
    l_2<StageUser> stageJoinUpdates();

    b0_2<ResponderMessage> observeResponderResult();

    void sendReply(String messageId, String text);

    b0_2<BlockedList> observeBlockedList();

    b0_2<UserJoinMessage> observeUserJoin();

    /**
     * Three String parameters, in the order room, user, message; a swap compiles.
     */
    void sendInvite(String roomId, String userId, String message);

    b0_2<EvaluateMessage> observeEvaluate();

    void sendLogCmd(String tag, String message);

    b0_2<GiftMessage> observeGift();

    b0_2<DocPage> observeDocUpdated();

    b0_2<RoomStatus> observeRoomStatusChanged();

    /**
     * count and price are both int; keep the order.
     */
    void sendGift(String giftId, int count, int price);

    void setLayoutMode(int mode);

    void requestStage();

    b0_2<PollResult> observePoll();

    void searchUser(String keyword);

    void updateStageUser(StageUser user, int position, boolean animate);

    b0_2<ShapeUpdate> observeShape();

    /**
     * Takes exactly the same parameters as sendWeb.
     */
    void broadcastWeb(String command, ko.l_2 data, boolean toAll, boolean save);

    b0_2<ExamResult> observeExam();

    /**
     * volume and level are both int; keep the order.
     */
    void setLinkUserVolume(LinkUser user, int volume, int level);

    /**
     * The two booleans come in the order isPrivate, then save.
     */
    void sendTextMessage(String userId, String text, boolean isPrivate, boolean save);

    b0_2<GroupInfo> observeGroup();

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

    l_2<SeatMessage> seatUpdates();

    b0_2<LikeMessage> observeLike();

    b0_2<MirrorState> observeMirror();

    b0_2<MediaRecordMessage> observeMediaRecord();

    void applyWhiteboardAction(WhiteboardAction action);

    b0_2<RankList> observeRank();

    void sendCommand(int type, String content);

    l_2<BaseMessage> privateMessageUpdates();

    b0_2<BaseMessage> observeMuteAll();

    l_2<StageUser> stageLeaveUpdates();

    /**
     * Both ids are String, so from and to must not be swapped.
     */
    void transferHost(String fromUserId, String toUserId);

    void sendRtcState(int state, int code, Map<String, Object> extra);
}
