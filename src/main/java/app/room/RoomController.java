package app.room;

import app.classroom.PptEventCallback;
import app.classroom.model.ActionBatch;
import app.classroom.model.ApiResponse;
import app.classroom.model.AssistantSwitches;
import app.classroom.model.AwardItem;
import app.classroom.model.ErrorResponse;
import app.classroom.model.FlagPair;
import app.classroom.model.GroupsModel;
import app.classroom.model.InteractionAwardModel;
import app.classroom.model.KeyValuePair;
import app.classroom.model.LocalizedItem;
import app.classroom.model.LongTermInfo;
import app.classroom.model.MediaUserEvent;
import app.classroom.model.MessageStatus;
import app.classroom.model.ModeSwitch;
import app.classroom.model.NameCountModel;
import app.classroom.model.RankBoard;
import app.classroom.model.RecordModel;
import app.classroom.model.ReportModel;
import app.classroom.model.SelectUserMessage;
import app.classroom.model.SpeechSegment;
import app.classroom.model.StatusModel;
import app.classroom.model.UserModel;
import app.classroom.model.ViewStateModel;
import app.contract.AudioControl;
import app.contract.ChatControl;
import app.contract.ClassroomPresenter;
import app.contract.DeviceControl;
import app.contract.LessonControl;
import app.contract.MemberControl;
import app.contract.PageControl;
import app.contract.ReplayControl;
import app.contract.RoomControl;
import app.contract.SessionControl;
import app.contract.TaskControl;
import app.contract.ToolbarControl;
import app.model2.DataMessage;
import app.model2.MessageRecord;
import app.model2.StatusResult;
import app.model2.TaskIdResult;
import app.model2.TextHolder;
import app.model2.UserListMessage;
import app.model2.WebRtcEvent;

import com.baijiayun.livecore.models.launch.LPRoomInfo;

import app.callback.RoomCallback;

import app.classroom.model.MediaModel;
import app.classroom.model.MediaStreamModel;
import app.classroom.model.QuizStatus;

import androidx.annotation.Nullable;

import launch.FeatureFlags;
import launch.RewardConfig;
import launch.RoomEnterConfig;
import launch.ShareInfo;

import model.SubtitleStyle;

import model2.Attachment;
import model2.Checkpoint;
import model2.Document;
import model2.Playable;
import model2.Styled;

import bjy.rtc.RtcConstants;

import presenter.CameraPresenter;
import presenter.VideoPresenter;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.subjects.BehaviorSubject;
import app.classroom.model.QuizUpdate;
import app.classroom.model.TimedRevokeMessage;
import app.classroom.model.TimerMessage;
import app.classroom.model.VideoVisibility;
import app.model2.ClassTarget;
import app.model2.ContentMessage;
import app.model2.EndTypeMessage;
import app.model2.FromUserMessage;
import app.model2.GroupListMessage;
import app.model2.RollCallMessage;
import app.model2.UserInMessage;
import app.model2.UserStateMessage;
import callback.Callback;
import com.google.gson.JsonElement;

/**
 * Several observe methods share an element type. MediaStreamModel, RankBoard, GroupListMessage and
 * Boolean each appear more than once, so picking the wrong stream still compiles. Choose by name,
 * not by type.
 */
public interface RoomController {
    /**
     * getObservableOfMedia, getObservableOfMediaRepublish and getObservableOfMediaPublish carry MediaStreamModel.
     */
    Observable<MediaStreamModel> getObservableOfMedia();

    Observable<LongTermInfo> requestRoomExtra();

    /**
     * switchClass takes the same kind of listener; each hears only its own attempt.
     */
    void reconnect(RoomCallback listener);

    AssistantSwitches getAdminAuth();

    boolean isClassStarted();

    Observable<String> requestSignedUrl(String url);

    LiveConstants.ViewMode getPlayMode();

    LiveError forbidChat(Attachment user, long duration);

    AudioControl getRecorderVM();

    Observable<ClassTarget> getObservableOfClassSwitch();

    String getRoomTitle();

    void updateExtraData(Map<String, String> data);

    Observable<MediaStreamModel> getObservableOfMediaRepublish();

    Observable<Boolean> getObservableOfAllMuted();

    DeviceControl getStudyRoomVM();

    LiveConstants.RoomLayout getRoomType();

    boolean isAVActive();

    ChatControl getSurveyVM();

    boolean isAudioOnly();

    Observable<String> requestShareUrl();

    boolean isForbidden(LiveConstants.ScopeType scope);

    int getMaxUserCount();

    Observable<StatusModel> requestRoomSettings();

    Observable<FromUserMessage> getObservableOfSpeakInvite();

    @Nullable
    LiveError sendMessage(String content);

    boolean isMixedStream();

    Observable<VideoVisibility> getObservableOfVideoLock();

    boolean isSwitchClassAvailable();

    void setMediaStatusListener(RtcConstants.VideoStreamType listener);

    boolean isAllMuted();

    Observable<AssistantSwitches> getObservableOfAdminAuth();

    RoomControl getChatVM();

    void setPlayerStatusListener(int playerId, Callback listener);

    ToolbarControl getToolBoxVM();

    LiveConstants.ClassMode getTemplate();

    boolean isTeacherAutoPublish();

    LiveConstants.MediaKind getMediaMode();

    /**
     * The two String parameters share a type, so swapping them compiles. Keep the declared order.
     */
    void sendDocPageChange(int page, String docId, String pageId);

    void requestSwitchClass();

    @Nullable
    LiveError sendBroadcast(String key, Object value, boolean cache);

    void sendRemark(String remark);

    Observable<Integer> getObservableOfOnlineCount();

    boolean isStudentAutoPublish();

    Observable<SpeechSegment> getObservableOfRedPacketStart();

    boolean isChatForbidden();

    void requestClassEnd();

    Observable<List<ReportModel>> requestQuestionList();

    void setRoomStatusListener(RoomCallback listener);

    void requestRefresh();

    Observable<InteractionAwardModel> getObservableOfAward();

    TaskControl getAnswererVM();

    Attachment getTeacherUser();

    boolean isAutoRecord();

    boolean isDocEditable();

    /**
     * content and toUserId are both Strings, so a swapped pair compiles silently.
     */
    void sendMessageWithExtras(String content, String toUserId, HashMap<String, AwardItem> extras);

    /**
     * getObservableOfScreenLock, isMockLive and requestRedPacketRank are deprecated. Calls still compile, with a
     * warning.
     */
    @Deprecated
    Observable<Boolean> getObservableOfScreenLock();

    String getCoverUrl();

    Observable<Integer> getObservableOfQuestionCount();

    Observable<LiveError> getObservableOfKickOut();

    QuizUpdate getCurrentQuiz();

    Observable<ContentMessage> getObservableOfAnnouncement();

    void requestClassStart();

    Observable<TaskIdResult> requestRoomDetail();

    RewardConfig[] getFeatureList();

    /**
     * The room's bonus-point settings, empty (all off) when the partner config has none.
     */
    RoomEnterConfig.BonusPointsConfig getBonusPointsConfig();

    /**
     * The bonus-point settings group classes read.
     */
    default RoomEnterConfig.BonusPointsConfig getGroupConfig() {
        return getBonusPointsConfig();
    }

    default boolean isBonusPointsAllowed() {
        return getBonusPointsConfig().enable == 1;
    }

    default boolean isGroupBonusPointsAllowed() {
        return getBonusPointsConfig().groupEnable == 1;
    }

    default boolean isBonusPointsForced() {
        return getBonusPointsConfig().force == 1;
    }

    default boolean isBonusPointsLimited() {
        return getBonusPointsConfig().limit == 1;
    }

    /**
     * Bonus points need a partner config that has them; audition users get none.
     */
    default boolean isBonusPointsSupported() {
        return getPartnerConfig() != null && getPartnerConfig().bonusPointsConfig != null && !isAudition();
    }

    int getMaxGroupCount();

    FeatureFlags getWhiteboardConfig();

    void requestStateSync();

    Observable<Integer> getObservableOfLikeCount();

    LPRoomInfo getRoomInfo();

    Observable<ApiResponse> requestRedPacketRecords();

    Observable<StatusResult> requestEmotionReport();

    PageControl getPPTVM();

    void setHandUpEnabled(boolean enabled);

    Observable<Integer> getObservableOfLayout();

    void sendRedPacketRankingList(JsonElement rankingList);

    Observable<LiveConstants.ViewMode> getObservableOfPlayMode();

    Observable<MediaModel> getObservableOfEvent();

    long getStartTime();

    void switchClass(RoomCallback listener);

    Observable<TimerMessage> getObservableOfTimer();

    /**
     * Two Strings followed by two booleans. Swapping either pair compiles without complaint.
     */
    void requestSpeakControl(String userId, String mediaId, boolean audioOn, boolean videoOn);

    Observable<String> getObservableOfRedPacketEnd();

    ReplayControl getQuizVM();

    Observable<Boolean> requestReportUserInfo(Map<String, String> extras);

    Attachment getCurrentUser();

    SpeechSegment getCurrentRedPacket(String redPacketId);

    void setPlayMode(LiveConstants.ViewMode mode);

    void requestEnterGroup();

    long getEndTime();

    String[] getBackupHosts();

    long getRoomId();

    LessonControl getShapeVM();

    /**
     * getObservableOfPraiseEnd carries the same RankBoard type.
     */
    Observable<RankBoard> getObservableOfPraise();

    Observable<Boolean> getObservableOfDocLock();

    String getCustomInfo();

    boolean isInteractionEnabled();

    /**
     * getObservableOfVideoOn carries the same Boolean type.
     */
    Observable<Boolean> getObservableOfHandUp();

    /**
     * Carries the user_state replies of the room server.
     */
    Observable<UserStateMessage> getSubjectOfUserState();

    /**
     * Three int parameters in a row. The compiler cannot catch them in the wrong order.
     */
    Observable<ApiResponse> requestCreateRedPacket(int minCount, int maxCount, int duration);

    String getAVDescription();

    List<LocalizedItem> getGroupList();

    Map<String, String> getExtraData();

    LiveError sendDocCommand(String docId, String command);

    boolean isGroupForbidden();

    Attachment getPresenterUser();

    /**
     * Two booleans, so a swapped pair goes unnoticed by the compiler.
     */
    void requestSpeakAll(boolean audioOn, boolean videoOn);

    void setSpeakConfig(GroupsModel config);

    /**
     * getObservableOfGroupSwitchResult carries the same GroupListMessage type.
     */
    Observable<GroupListMessage> getObservableOfGroupSwitch();

    ClassroomPresenter getDocListVM();

    MemberControl getOnlineUserVM();

    void setMicLocked(boolean locked);

    void setAudioOnly(boolean audioOnly);

    boolean isTeacher();

    /**
     * Whether the local user is the teacher or an assistant.
     */
    boolean isTeacherOrAssistant();

    /**
     * Whether the room has the cloud disk on.
     */
    boolean isCloudReady();

    Observable<UserModel> getObservableOfUserIn();

    String getServicePhone();

    @Deprecated
    boolean isMockLive();

    boolean isHandUpEnabled();

    RoomEnterConfig.LiveRoomConfig getPartnerConfig();

    void setErrorListener(RoomListener listener);

    String getHelpUrl();

    void setCameraLocked(boolean locked);

    VideoPresenter getPlayer();

    boolean isSubRoomMode();

    void requestSetLayout(int layout);

    boolean isQuit();

    boolean isOnline();

    void sendMessageWithData(String content, HashMap<String, AwardItem> extras);

    Observable<Boolean> getObservableOfAudioOnly();

    void requestLock(boolean locked);

    Observable<Integer> getObservableOfPageIndex();

    void setVideoLocked(boolean locked);

    boolean isForbidPrivateChat();

    void sendRedPacket(SpeechSegment redPacket);

    Observable<GroupListMessage> getObservableOfGroupSwitchResult();

    Observable<UserInMessage> getObservableOfPresence();

    /**
     * Seven Strings and three ints in one positional list. A misordered argument within either
     * type compiles, so follow the declared order exactly.
     */
    Observable<ErrorResponse> requestUploadInfo(String roomIdText, String userNumber, String userName, String fileName, String fileUrl, String md5, int width, int height, int size, String extra);

    Observable<Boolean> getObservableOfCameraOn();

    boolean isQuestionEnabled();

    boolean isGroupSettingEnabled();

    void switchDoc(String docId, boolean sync);

    void switchDocAndSync(String docId);

    boolean isLikeEnabled();

    SessionControl getSpeakQueueVM();

    boolean isParentRoom();

    void setLikeEnabled(boolean enabled);

    Observable<RankBoard> getObservableOfPraiseEnd();

    boolean isPlaybackEnabled();

    boolean isSpeakersFull();

    void requestForbidAllChat(boolean forbid);

    Observable<QuizUpdate> getObservableOfQuiz();

    void quitRoom();

    Observable<RollCallMessage> getObservableOfRollCall();

    Observable<app.classroom.model.DocViewUpdate> getObservableOfDocUpdate();

    Observable<ApiResponse> requestGrabRedPacket(int redPacketId);

    Observable<QuizStatus> getObservableOfAnswerSheet();

    boolean isPushLive();

    Observable<MediaStreamModel> getObservableOfScreenShare();

    Observable<List<app.upload.VideoMedia>> getObservableOfMediaList();

    Observable<Integer> requestOnlineCount(String roomIdText);

    void requestExitGroup();

    Observable<app.model2.SpeakerMessage> getObservableOfSpeakApply();

    /**
     * Same parameter and return types as requestGrabRedPacket.
     */
    @Deprecated
    Observable<ApiResponse> requestRedPacketRank(int redPacketId);

    boolean isMixStreamEnabled();

    Observable<Long> getObservableOfServerTime();

    CameraPresenter getRecorder();

    Observable<MediaStreamModel> getObservableOfMediaPublish();

    Observable<app.classroom.model.ScoreMessage> getObservableOfBonus();

    LiveError setSpeakState(LiveConstants.RecordState state);

    Observable<Boolean> getObservableOfMicOn();

    LiveConstants.TemplateType getRoomCategory();

    void requestSync();

    Observable<EndTypeMessage> getObservableOfLoginConflict();

    Observable<TimedRevokeMessage> getObservableOfAnswerResult();

    /**
     * The chat-forbid state as it changes: enabled is whether chat is forbidden, mode whether for
     * the whole room (TYPE_ALL) or the group (TYPE_GROUP).
     */
    Observable<ModeSwitch> getAudioEvents();

    boolean isGroupLiveMode();

    boolean isGroupLive();

    launch.ShareInfo getRoomExtension();

    QuizUpdate getAnswerSheet();

    Observable<Map<String, String>> getObservableOfExtraData();

    Observable<RecordModel.RecordOptions> getObservableOfSignStatus();

    boolean isCloudRecordEnabled();

    RecordModel.RecordOptions getSignStatus();

    Observable<ContentMessage> getObservableOfNotice();

    PptEventCallback getWhiteboardVM(PptEventCallback.Listener listener);

    Observable<Boolean> getObservableOfVideoOn();

    boolean isOneOnOneRecordEnabled();

    boolean isRollCallEnabled();

    /** Answers the teacher's roll call (roll_call_res). */
    void requestRollCallResponse();

    boolean isLargeClass();

    boolean isSmallClass();

    void setTimer(TimerMessage timer);

    /**
     * Whether the local user is an assistant.
     */
    boolean isAssistant();

    /**
     * Whether the local user is an audition (trial) user.
     */
    boolean isAudition();

    /**
     * Whether the local user may publish a red packet: a teacher, with red packets enabled for
     * the partner.
     */
    boolean canPublishRedPacket();

    /**
     * true while students are forbidden to ask questions.
     */
    Observable<Boolean> getObservableOfQuestionForbid();

    /**
     * Changes the notice of a group (0 for the whole room) to the given text and link.
     */
    void saveHomeworkLink(int group, String content, String link);

    /**
     * Asks for the notice of a group (0 for the whole room); it arrives on
     * getObservableOfAnnouncement.
     */
    void fetchHomework(int group);

    /**
     * The room server's class_end: the class has ended.
     */
    Observable<app.model2.BasicRecord> getObservableOfClassEnd();

    /**
     * Screen sharing of the local user.
     */
    ScreenShareClient getRoomClient();

    /**
     * Shares the screen through the RTC engine; the share's audio is the local microphone.
     */
    interface ScreenShareClient {
        /**
         * Asks the engine to capture the screen, with an optional view floating over other apps.
         * true only means the request was taken; the capture reports START on
         * lifecycleStateObservable.
         */
        boolean startScreenShare(@Nullable android.view.View floatingView);

        void stopScreenShare();

        void startScreenShareAudio();

        void stopScreenShareAudio();

        boolean isScreenShareAudioOn();

        /**
         * START, PAUSE, RESUME, STOP or ERROR of the screen capture.
         */
        Observable<LiveConstants.LifecycleState> lifecycleStateObservable();

        Observable<Boolean> audioStateObservable();
    }
}
