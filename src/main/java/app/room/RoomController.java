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

import data.DataUpdate;

import listener.Callback;
import listener.RoomCallback;
import listener.RoomObserver;

import g0.q0_2;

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

import pv.b0_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several observe methods share an element type. MessageStatus, WebRtcEvent, KeyValuePair and
 * Boolean each appear more than once, so picking the wrong stream still compiles. Choose by name,
 * not by type.
 */
public interface RoomController {
    /**
     * observeMessageStatus, observeSendStatus and observeStatus all carry MessageStatus.
     */
    b0_2<MessageStatus> observeMessageStatus();

    b0_2<LongTermInfo> observeLongTermInfo();

    /**
     * Has a counterpart removeObserver, unlike the addObserver in RoomSession.
     */
    void addObserver(RoomObserver roomObserver);

    AssistantSwitches getAssistantSwitches();

    boolean isOpen();

    b0_2<String> observeTitle(String key);

    LiveConstants.ViewMode getViewMode();

    LiveError createAttachmentError(Attachment attachment, long value);

    AudioControl getAudioControl();

    b0_2<Boolean> observeReady();

    String getCourseName();

    void setExtraParams(Map<String, String> params);

    b0_2<MessageStatus> observeSendStatus();

    b0_2<Boolean> observeMuted();

    DeviceControl getDeviceControl();

    LiveConstants.RoomLayout getRoomLayout();

    boolean isPlaying();

    ChatControl getChatControl();

    boolean isFullscreen();

    b0_2<String> observeRoomId();

    boolean isScopeAllowed(LiveConstants.ScopeType scopeType);

    int getPlayerCount();

    b0_2<StatusModel> observeStatusModel();

    b0_2<ViewStateModel> observeViewState();

    @q0_2
    LiveError getError(String code);

    boolean isScreenShared();

    b0_2<Boolean> observeRecording();

    boolean isConnecting();

    void setVideoStreamType(RtcConstants.VideoStreamType videoStreamType);

    boolean isMicOn();

    b0_2<AssistantSwitches> observeAssistantSwitches();

    RoomControl getRoomControl();

    void notifyEvent(int type, Callback callback);

    ToolbarControl getToolbarControl();

    LiveConstants.ClassMode getClassMode();

    boolean isPublishing();

    LiveConstants.MediaKind getMediaKind();

    /**
     * The two String parameters share a type, so swapping them compiles. Keep the declared order.
     */
    void setUserInfo(int code, String first, String second);

    void reset();

    @q0_2
    LiveError createError(String code, Object data, boolean flag);

    void setPrefix(String prefix);

    b0_2<Integer> observeCount();

    boolean isSelfPresenter();

    b0_2<SpeechSegment> observeSpeech();

    boolean isMuted();

    void stopAll();

    b0_2<List<ReportModel>> observeReports();

    void setCallback(RoomCallback roomCallback);

    void clearCache();

    b0_2<InteractionAwardModel> observeAwards();

    TaskControl getTaskControl();

    Attachment getAttachment();

    boolean isAutoPlay();

    boolean isPptPlaying();

    /**
     * first and second are both Strings, so a swapped pair compiles silently.
     */
    void setAwardItems(String first, String second, HashMap<String, AwardItem> awards);

    /**
     * observeFlag, isInClass and fetchLegacyResponse are deprecated. Calls still compile, with a
     * warning.
     */
    @Deprecated
    b0_2<Boolean> observeFlag();

    String getPlayerUrl();

    b0_2<Integer> observeLevel();

    b0_2<LiveError> observeErrors();

    FlagPair getFlagPair();

    b0_2<TextHolder> observeText();

    void startPresenting();

    b0_2<TaskIdResult> observeTaskId();

    RewardConfig[] getRewardConfigs();

    int getTaskCount();

    FeatureFlags getFeatureFlags();

    void resetState();

    b0_2<Integer> observeVersion();

    LPRoomInfo getRoomInfo();

    b0_2<ApiResponse> observeApiResponse();

    b0_2<StatusResult> observeStatusResult();

    PageControl getPageControl();

    void setPresenting(boolean presenting);

    b0_2<GroupsModel> observeGroups();

    void setJsonValue(json.JsonValue jsonValue);

    b0_2<LiveConstants.ViewMode> observeViewMode();

    b0_2<SelectUserMessage> observeSelectUser();

    long getStartTime();

    void removeObserver(RoomObserver roomObserver);

    b0_2<NameCountModel> observeNameCounts();

    /**
     * Two Strings followed by two booleans. Swapping either pair compiles without complaint.
     */
    void setRoomParams(String first, String second, boolean firstFlag, boolean secondFlag);

    b0_2<String> observeSessionId();

    ReplayControl getReplayControl();

    b0_2<Boolean> checkParams(Map<String, String> params);

    Attachment getCurrentAttachment();

    SpeechSegment getSpeechSegment(String id);

    void setViewMode(LiveConstants.ViewMode viewMode);

    void init();

    long getDuration();

    String[] getNames();

    long getTimestamp();

    LessonControl getLessonControl();

    /**
     * observeWebRtc carries the same WebRtcEvent type.
     */
    b0_2<WebRtcEvent> observeWebRtcEvent();

    b0_2<Boolean> observeOpen();

    String getSessionName();

    boolean isEnabled();

    /**
     * observeEnabledFlag carries the same Boolean type.
     */
    b0_2<Boolean> observeEnabled();

    /**
     * Returns vw.b_2 rather than b0_2 like the other observe methods.
     */
    vw.b_2<MessageRecord> observeMessageRecords();

    /**
     * Three int parameters in a row. The compiler cannot catch them in the wrong order.
     */
    b0_2<ApiResponse> fetchApiResponse(int first, int second, int third);

    String getSessionKey();

    List<LocalizedItem> getLocalizedItems();

    Map<String, String> getParams();

    LiveError createDetailedError(String code, String message);

    boolean isBlocked();

    Attachment getLastAttachment();

    /**
     * Two booleans, so a swapped pair goes unnoticed by the compiler.
     */
    void setFlags(boolean first, boolean second);

    void setGroups(GroupsModel groupsModel);

    /**
     * observeKeyValue carries the same KeyValuePair type.
     */
    b0_2<KeyValuePair> observeKeyValues();

    ClassroomPresenter getDocListVM();

    MemberControl getMemberControl();

    void setSpeaking(boolean speaking);

    void setAudioMuted(boolean muted);

    boolean isTeacher();

    b0_2<UserModel> observeUser();

    String getUserName();

    @Deprecated
    boolean isInClass();

    boolean isAudioOn();

    RoomEnterConfig.LiveRoomConfig getLiveConfig();

    void addRoomListener(RoomListener roomListener);

    String getUserId();

    void setRecording(boolean recording);

    VideoPresenter getVideoPresenter();

    boolean isReconnecting();

    void setSpeakerCount(int count);

    boolean isClassEnded();

    boolean isRunning();

    void setAwards(String key, HashMap<String, AwardItem> awards);

    b0_2<Boolean> observeLoading();

    void setLoading(boolean loading);

    b0_2<Integer> observeIndex();

    void setPlaying(boolean playing);

    boolean isDisconnected();

    void setSpeechSegment(SpeechSegment speechSegment);

    b0_2<KeyValuePair> observeKeyValue();

    b0_2<Checkpoint> observeCheckpoint();

    /**
     * Seven Strings and three ints in one positional list. A misordered argument within either
     * type compiles, so follow the declared order exactly.
     */
    b0_2<ErrorResponse> sendReport(String first, String second, String third, String fourth, String fifth, String sixth, int firstNumber, int secondNumber, int thirdNumber, String seventh);

    b0_2<Boolean> observeSuccess();

    boolean isSpeechAllowed();

    boolean isGuest();

    void setMicState(String id, boolean enabled);

    void setSessionKey(String sessionKey);

    boolean isCameraOn();

    SessionControl getSessionControl();

    boolean isConnected();

    void setConnected(boolean connected);

    b0_2<WebRtcEvent> observeWebRtc();

    boolean isLoaded();

    boolean isStopped();

    void setStopped(boolean stopped);

    b0_2<FlagPair> observeFlagPair();

    void destroy();

    b0_2<Playable> observePlayables();

    b0_2<DataUpdate> observeDataMessage();

    b0_2<ApiResponse> fetchResponse(int value);

    b0_2<ActionBatch> observeActionBatch();

    boolean isReplay();

    b0_2<Document> observeDocument();

    b0_2<List<SubtitleStyle>> observeSubtitleStyles();

    b0_2<Integer> observeCountOf(String key);

    void stopSubtitle();

    b0_2<DataMessage> observeDataMessages();

    /**
     * Same parameter and return types as fetchResponse.
     */
    @Deprecated
    b0_2<ApiResponse> fetchLegacyResponse(int value);

    boolean isMirrored();

    b0_2<Long> observeTime();

    <T extends CameraPresenter> T getPresenter();

    b0_2<MessageStatus> observeStatus();

    b0_2<RankBoard> observeRankBoard();

    LiveError createRecordError(LiveConstants.RecordState recordState);

    b0_2<Boolean> observeAudioOn();

    LiveConstants.TemplateType getTemplateType();

    void resetAll();

    b0_2<Styled> observeStyled();

    b0_2<ModeSwitch> observeModeSwitch();

    boolean isPresenting();

    boolean isLive();

    ShareInfo getShareInfo();

    InteractionAwardModel getInteractionAward();

    b0_2<Map<String, String>> observeParams();

    b0_2<RecordModel.RecordOptions> observeRecordOptions();

    boolean isVideoOn();

    RecordModel.RecordOptions getRecordOptions();

    b0_2<UserListMessage> observeUserList();

    PptEventCallback createPptEventCallback(PptEventCallback.Listener listener);

    b0_2<Boolean> observeEnabledFlag();

    boolean isMirrorMode();

    boolean isDestroyed();

    boolean isAudioReady();

    boolean isVideoReady();

    void handleMediaEvent(MediaUserEvent mediaUserEvent);
}
