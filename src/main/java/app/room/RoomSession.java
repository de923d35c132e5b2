package app.room;

import android.content.Context;

import app.bridge.ChatSocketApi;
import app.bridge.RoomApiClient;
import app.bridge.ViewBridge;
import app.classroom.ClassroomViewModel;
import app.classroom.StreamPresenter;
import app.classroom.model.ChatServer;
import app.classroom.model.LocalizedItem;
import app.classroom.model.MediaStreamModel;
import app.classroom.model.RoomConfig;
import app.classroom.model.UserModel;
import app.contract.MemberControl;
import app.contract.PageControl;
import app.contract.SessionControl;
import app.livestats.StatsReporter;
import app.message.MessageData;
import app.model2.RoomStateMessage;
import app.util.TaskQueue;

import com.baijiayun.livecore.models.launch.LPRoomInfo;

import listener.PrimaryListener;
import listener.RoomObserver;
import listener.SecondaryListener;

import launch.FeatureFlags;
import launch.RoomEnterConfig;

import model2.Attachment;

import presenter.PresenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A session is itself a RoomObserver, so it can be passed to addObserver on a RoomController or on
 * another session.
 */
public interface RoomSession extends RoomObserver {
    boolean isClassStarted();

    boolean isAudioMuted();

    StreamPresenter getStreamPresenter();

    /**
     * How the local user publishes; custom push hands publishing to an outside pusher.
     */
    PushConfig getPushConfig();

    Object getCustomPusher();

    /**
     * The callback passed here receives onStarted, onCompleted and shouldPause. In TaskQueue, a
     * true shouldPause after an item leaves the queue Paused until resume(). The same applies to
     * createReconnectTaskChain and createEnterTaskChain.
     */
    TaskQueue createSingleTaskChain(TaskQueue.Callback callback);

    ChatServer parseServerAddress();

    MessageData getChatLoginInfo();

    RoomStateMessage getRoomLoginState();

    boolean isLiveRunning();

    ArrayList<String> getLogList();

    boolean isMasterConnected();

    void addLog(String log);

    String getClientId();

    boolean isLandscape();

    void countEvent(String event);

    /**
     * RoomListener has a single onError method, so a lambda taking a LiveError fits here.
     */
    void setErrorListener(RoomListener errorListener);

    HashMap<String, Integer> getEventCounts();

    String[] getPresenterNames();

    void setPrimaryListener(PrimaryListener primaryListener);

    float getBufferSize();

    Attachment getPresenterUser();

    float getProgressPercent();

    List<String> getRoomTags();

    void setRemoteUser(UserModel userModel);

    ViewBridge getViewBridge();

    RoomConfig getUserInfoRecord();

    String getRoomTitle();

    void setClassName(String name);

    boolean isLocalUserInQueue();

    ClassroomViewModel getRtcManager();

    void setAudioOn(boolean audioOn);

    FeatureFlags getRoomFeatures();

    RoomApiClient getStreamClient();

    LPRoomInfo getCurrentRoom();

    boolean isTeacherStreamEnabled();

    PageControl getLiveStatusChannel();

    TaskQueue createReconnectTaskChain(TaskQueue.Callback callback);

    void setGroupId(int group);

    PresenterManager getLinkHandler();

    StatsReporter getTimeReporter();

    boolean isRecordingOn();

    UserModel getRemoteUser();

    LiveConstants.Environment getEnvType();

    String getRoomId();

    RoomEnterConfig getEnterRoomInfo();

    boolean isRoomActive();

    boolean isReady();

    /**
     * This interface has no matching remove; a later listener replaces the earlier one, and
     * onDestroy releases it.
     */
    void setSecondaryListener(SecondaryListener secondaryListener);

    List<LocalizedItem> getOnlineUsers();

    void setMirror(boolean mirror);

    UserModel getCurrentUser();

    boolean isStudent();

    Context getContext();

    int getGroupId();

    String getVersion();

    MemberControl getMemberControl();

    RoomListener getErrorListener();

    MediaStreamModel getPollingInfo();

    /**
     * setSessionToken, addLog, countEvent and setCustomInfo all take one String, so a call to the
     * wrong setter still compiles.
     */
    void setSessionToken(String token);

    RoomEnterConfig.LiveRoomConfig getRoomConfigInfo();

    TaskQueue createEnterTaskChain(TaskQueue.Callback callback);

    boolean isClassOn();

    LiveConstants.UserRole getUserRole();

    LiveConstants.TransportProtocol getPullProtocol();

    void setCustomInfo(String customInfo);

    String getCustomInfo();

    boolean isDebug();

    boolean isInteractive();

    void onDestroy();

    SessionControl getSessionControl();

    String getSessionToken();

    boolean isBackgroundPlay();

    ChatSocketApi getChatSocketApi();

    boolean isUploading();

    /**
     * The room server client of this session.
     */
    ViewBridge getRoomServer();

    boolean isTeacherOrAssistant();

    boolean isAudition();

    boolean isObserver();

    boolean canLeaveRoom();

    void setReady(boolean ready);

    boolean isReconnecting();

    void setReconnecting(boolean reconnecting);

    boolean isPlaybackEnabled();

    boolean isAudioOnlyRoom();

    boolean isLargeRoom();

    boolean isSpecialRoom();

    boolean isDualTeacherMode();

    boolean isTokenEnabled();

    /**
     * True for an invisible login, whose user sends nothing to the room.
     */
    boolean isInvisibleLogin();

    boolean isLocalHost();

    boolean isGroupHost();

    /**
     * True while room signals must wait for the delayed stream the user watches.
     */
    boolean needsSignalDelay();

    /**
     * How long, in seconds, delayed room signals are held.
     */
    float getSignalDelaySeconds();

    /**
     * True when the room is tied to a parent or child class whose id goes with class-wide requests.
     */
    boolean hasRelationClass();

    String getRelationClassId();

    /**
     * The room key given at entry, sent as the room server token.
     */
    String getRoomCode();

    /**
     * The live code: the id of the room whose broadcast this room relays, set after login; null
     * when there is none.
     */
    void setLiveCode(String liveCode);

    String getLiveCode();

    /**
     * The current room and the room a class switch leads to.
     */
    RoomSwitchInfo getRoomSwitchInfo();

    boolean isLocalTeacher();

    boolean isLocalAssistant();

    /**
     * True in a room split into groups.
     */
    boolean isGroupRoom();

    /**
     * True when the user list is shown by groups.
     */
    boolean isGroupListMode();

    /**
     * True while the local user sits in a group rather than the main room.
     */
    boolean isInGroup();

    /**
     * True in a class that has a parent room, while it is not itself in the parent room.
     */
    boolean isSubRoom();

    /**
     * True when only approved users may speak, as the room server login reported.
     */
    boolean isSpeechMode();

    boolean isPublishing();

    void setPublishingState(boolean publishing);
}
