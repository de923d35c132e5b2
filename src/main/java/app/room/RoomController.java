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

/**
 * Several observe methods share an element type. MessageStatus, WebRtcEvent, KeyValuePair and
 * Boolean each appear more than once, so picking the wrong stream still compiles. Choose by name,
 * not by type.
 */
public interface RoomController {
    /**
     * observeMessageStatus, observeSendStatus and observeStatus all carry MessageStatus.
     */
    Observable<MessageStatus> observeMessageStatus();

    Observable<LongTermInfo> observeLongTermInfo();

    /**
     * Has a counterpart removeObserver, unlike the addObserver in RoomSession.
     */
    void addObserver(RoomObserver roomObserver);

    AssistantSwitches getAssistantSwitches();

    boolean isOpen();

    Observable<String> observeTitle(String key);

    LiveConstants.ViewMode getViewMode();

    LiveError createAttachmentError(Attachment attachment, long value);

    AudioControl getAudioControl();

    Observable<Boolean> observeReady();

    String getCourseName();

    void setExtraParams(Map<String, String> params);

    Observable<MessageStatus> observeSendStatus();

    Observable<Boolean> observeMuted();

    DeviceControl getDeviceControl();

    LiveConstants.RoomLayout getRoomLayout();

    boolean isPlaying();

    ChatControl getChatControl();

    boolean isFullscreen();

    Observable<String> observeRoomId();

    boolean isScopeAllowed(LiveConstants.ScopeType scopeType);

    int getPlayerCount();

    Observable<StatusModel> observeStatusModel();

    Observable<ViewStateModel> observeViewState();

    @Nullable
    LiveError getError(String code);

    boolean isScreenShared();

    Observable<Boolean> observeRecording();

    boolean isConnecting();

    void setVideoStreamType(RtcConstants.VideoStreamType videoStreamType);

    boolean isMicOn();

    Observable<AssistantSwitches> observeAssistantSwitches();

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

    @Nullable
    LiveError createError(String code, Object data, boolean flag);

    void setPrefix(String prefix);

    Observable<Integer> observeCount();

    boolean isSelfPresenter();

    Observable<SpeechSegment> observeSpeech();

    boolean isMuted();

    void stopAll();

    Observable<List<ReportModel>> observeReports();

    void setCallback(RoomCallback roomCallback);

    void clearCache();

    Observable<InteractionAwardModel> observeAwards();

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
    Observable<Boolean> observeFlag();

    String getPlayerUrl();

    Observable<Integer> observeLevel();

    Observable<LiveError> observeErrors();

    FlagPair getFlagPair();

    Observable<TextHolder> observeText();

    void startPresenting();

    Observable<TaskIdResult> observeTaskId();

    RewardConfig[] getRewardConfigs();

    int getTaskCount();

    FeatureFlags getFeatureFlags();

    void resetState();

    Observable<Integer> observeVersion();

    LPRoomInfo getRoomInfo();

    Observable<ApiResponse> observeApiResponse();

    Observable<StatusResult> observeStatusResult();

    PageControl getPageControl();

    void setPresenting(boolean presenting);

    Observable<GroupsModel> observeGroups();

    void setJsonValue(json.JsonValue jsonValue);

    Observable<LiveConstants.ViewMode> observeViewMode();

    Observable<SelectUserMessage> observeSelectUser();

    long getStartTime();

    void removeObserver(RoomObserver roomObserver);

    Observable<NameCountModel> observeNameCounts();

    /**
     * Two Strings followed by two booleans. Swapping either pair compiles without complaint.
     */
    void setRoomParams(String first, String second, boolean firstFlag, boolean secondFlag);

    Observable<String> observeSessionId();

    ReplayControl getReplayControl();

    Observable<Boolean> checkParams(Map<String, String> params);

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
    Observable<WebRtcEvent> observeWebRtcEvent();

    Observable<Boolean> observeOpen();

    String getSessionName();

    boolean isEnabled();

    /**
     * observeEnabledFlag carries the same Boolean type.
     */
    Observable<Boolean> observeEnabled();

    /**
     * Returns BehaviorSubject rather than Observable like the other observe methods.
     */
    BehaviorSubject<MessageRecord> observeMessageRecords();

    /**
     * Three int parameters in a row. The compiler cannot catch them in the wrong order.
     */
    Observable<ApiResponse> fetchApiResponse(int first, int second, int third);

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
    Observable<KeyValuePair> observeKeyValues();

    ClassroomPresenter getDocListVM();

    MemberControl getMemberControl();

    void setSpeaking(boolean speaking);

    void setAudioMuted(boolean muted);

    boolean isTeacher();

    Observable<UserModel> observeUser();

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

    Observable<Boolean> observeLoading();

    void setLoading(boolean loading);

    Observable<Integer> observeIndex();

    void setPlaying(boolean playing);

    boolean isDisconnected();

    void setSpeechSegment(SpeechSegment speechSegment);

    Observable<KeyValuePair> observeKeyValue();

    Observable<Checkpoint> observeCheckpoint();

    /**
     * Seven Strings and three ints in one positional list. A misordered argument within either
     * type compiles, so follow the declared order exactly.
     */
    Observable<ErrorResponse> sendReport(String first, String second, String third, String fourth, String fifth, String sixth, int firstNumber, int secondNumber, int thirdNumber, String seventh);

    Observable<Boolean> observeSuccess();

    boolean isSpeechAllowed();

    boolean isGuest();

    void setMicState(String id, boolean enabled);

    void setSessionKey(String sessionKey);

    boolean isCameraOn();

    SessionControl getSessionControl();

    boolean isConnected();

    void setConnected(boolean connected);

    Observable<WebRtcEvent> observeWebRtc();

    boolean isLoaded();

    boolean isStopped();

    void setStopped(boolean stopped);

    Observable<FlagPair> observeFlagPair();

    void destroy();

    Observable<Playable> observePlayables();

    Observable<DataUpdate> observeDataMessage();

    Observable<ApiResponse> fetchResponse(int value);

    Observable<ActionBatch> observeActionBatch();

    boolean isReplay();

    Observable<Document> observeDocument();

    Observable<List<SubtitleStyle>> observeSubtitleStyles();

    Observable<Integer> observeCountOf(String key);

    void stopSubtitle();

    Observable<DataMessage> observeDataMessages();

    /**
     * Same parameter and return types as fetchResponse.
     */
    @Deprecated
    Observable<ApiResponse> fetchLegacyResponse(int value);

    boolean isMirrored();

    Observable<Long> observeTime();

    <T extends CameraPresenter> T getPresenter();

    Observable<MessageStatus> observeStatus();

    Observable<RankBoard> observeRankBoard();

    LiveError createRecordError(LiveConstants.RecordState recordState);

    Observable<Boolean> observeAudioOn();

    LiveConstants.TemplateType getTemplateType();

    void resetAll();

    Observable<Styled> observeStyled();

    Observable<ModeSwitch> observeModeSwitch();

    boolean isPresenting();

    boolean isLive();

    ShareInfo getShareInfo();

    InteractionAwardModel getInteractionAward();

    Observable<Map<String, String>> observeParams();

    Observable<RecordModel.RecordOptions> observeRecordOptions();

    boolean isVideoOn();

    RecordModel.RecordOptions getRecordOptions();

    Observable<UserListMessage> observeUserList();

    PptEventCallback createPptEventCallback(PptEventCallback.Listener listener);

    Observable<Boolean> observeEnabledFlag();

    boolean isMirrorMode();

    boolean isDestroyed();

    boolean isAudioReady();

    boolean isVideoReady();

    void handleMediaEvent(MediaUserEvent mediaUserEvent);
}
