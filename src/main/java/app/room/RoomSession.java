package app.room;

import android.content.Context;

import app.bridge.ChatSocketApi;
import app.bridge.RoomApiClient;
import app.bridge.RoomServerApi;
import app.classroom.ClassroomViewModel;
import app.classroom.StreamPresenter;
import app.classroom.model.ChatServer;
import app.classroom.model.LocalizedItem;
import app.classroom.model.MediaModel2;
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

import listener.RoomCallback;
import listener.RoomObserver;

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
     * The callback passed here receives onStarted, onCompleted and shouldPause. In TaskQueue, a
     * true shouldPause after an item leaves the queue Paused until resume(). The same applies to
     * createChildQueue and createRootQueue.
     */
    TaskQueue createTaskQueue(TaskQueue.Callback callback);

    ChatServer getChatServer();

    MessageData getMessageData();

    RoomStateMessage getRoomState();

    boolean isLiveRunning();

    ArrayList<String> getUserIds();

    boolean isNetworkReady();

    void setSource(String source);

    String getAppId();

    boolean isLandscape();

    void setPlayerId(String playerId);

    /**
     * RoomListener has a single onError method, so a lambda taking a LiveError fits here.
     */
    void addRoomListener(RoomListener roomListener);

    HashMap<String, Integer> getCounters();

    String[] getPermissions();

    void setCallback(RoomCallback roomCallback);

    float getScale();

    Attachment getAttachment();

    float getRatio();

    List<String> getLabels();

    void setCurrentUser(UserModel userModel);

    RoomServerApi getViewBridge();

    RoomConfig getRoomConfig();

    String getRoomTitle();

    boolean isSpeaking();

    ClassroomViewModel getClassroomViewModel();

    void setAudioOn(boolean audioOn);

    FeatureFlags getFeatureFlags();

    RoomApiClient getRoomApiClient();

    LPRoomInfo getRoomInfo();

    boolean isVideoOn();

    PageControl getPageControl();

    TaskQueue createChildQueue(TaskQueue.Callback callback);

    void setPageIndex(int index);

    PresenterManager getPresenterManager();

    StatsReporter getStatsReporter();

    boolean isRecordingEnabled();

    UserModel getTeacher();

    LiveConstants.Environment2 getEnvironment();

    String getRoomId();

    RoomEnterConfig getEnterConfig();

    boolean isRoomActive();

    boolean isReady();

    /**
     * This interface has no matching remove. RoomController pairs its addObserver with
     * removeObserver.
     */
    void addObserver(RoomObserver roomObserver);

    List<LocalizedItem> getLocalizedItems();

    void setMirror(boolean mirror);

    UserModel getUser();

    boolean isStudent();

    Context getContext();

    int getGroupId();

    String getVersion();

    MemberControl getMemberControl();

    RoomListener getRoomListener();

    MediaModel2 getMediaModel();

    /**
     * setRoomToken, setSource, setPlayerId and setRoomLabel all take one String, so a call to the
     * wrong setter still compiles.
     */
    void setRoomToken(String token);

    RoomEnterConfig.LiveRoomConfig getLiveConfig();

    TaskQueue createRootQueue(TaskQueue.Callback callback);

    boolean isClassOn();

    LiveConstants.UserRole getUserRole();

    LiveConstants.TransportProtocol getTransportProtocol();

    void setRoomLabel(String label);

    String getVideoUrl();

    boolean isDebug();

    boolean isInteractive();

    void onDestroy();

    SessionControl getSessionControl();

    String getSessionKey();

    boolean isBackgroundPlay();

    ChatSocketApi getChatSocketApi();

    boolean isUploading();

    UserModel getCurrentUser();

    /**
     * The room server client of this session.
     */
    RoomServerApi getRoomServer();

    /**
     * True for an invisible login, whose user sends nothing to the room.
     */
    boolean isReadOnly();

    boolean isTeacherOrAssistant();

    boolean isAudition();

    boolean isObserver();

    LiveConstants.TransportProtocol getLinkType();
}
