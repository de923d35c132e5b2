/*
 * Holds the state of one live classroom session: the entered room and its config, the local and
 * remote users, and the sub-components built on demand (speak queue, online users, cloud files, AV
 * link handler, room and chat socket clients). Entry runs as a TaskQueue chain: a network check,
 * an enter-room HTTP call by partner code or by sign token, a master server login, then a room
 * server login. Chat login runs as its own one-task chain. The enter response goes through
 * parseRoomConfig and then processEnterRoom. The master server reply fills userInfo and replaces
 * localUser; the room server task reads both to pick URLs and log in, and on success it sets up
 * the link handler and buffer and marks the room ready. Listener callbacks are forwarded to the
 * error, primary and secondary listeners, and release, releaseAndStopTasks and onDestroy tear the
 * components down.
 */
package app.core2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import app.R;
import app.bridge.ChatSocketApi;
import app.bridge.RoomApiClient;
import app.bridge.ViewBridge;

import app.classroom.ClassroomViewModel;
import app.classroom.CloudFilePresenter;
import app.classroom.DebugCommandHandler;
import app.classroom.OnlineUsersViewModel;
import app.classroom.SpeakQueueViewModel;
import app.classroom.StreamPresenter;

import app.classroom.model.ChatServer;
import app.classroom.model.ClientInfo;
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
import app.player.AvManagerImpl;
import app.player.RtcRecorderImpl;
import app.publish.MediaServerInfo;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.PushConfig;
import app.room.RoomListener;
import app.room.RoomSession;
import app.room.RoomSwitchInfo;
import app.room.SessionEventListener;

import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.TaskQueue;
import app.util.ViewUtils;

import com.baijiayun.livecore.models.launch.LPRoomInfo;

import launch.FeatureFlags;
import launch.RewardConfig;
import launch.RoomEnterConfig;

import listener.PrimaryListener;
import listener.SecondaryListener;

import logging.LogReporter;

import model2.Attachment;
import model2.Item;

import websocket.WebSocketClient;

import partner.PartnerSettings;

import prefs.PreferenceStore;

import presenter.PresenterManager;
import presenter.VideoPresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.disposables.Disposable;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.bumptech.glide.request.target.SimpleTarget;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.transition.Transition;

/**
 * Most getters below create their component on first call, and the teardown methods null those
 * fields, so a later getter call builds a fresh instance rather than returning a stopped one.
 */
public class RoomController implements RoomSession {
    /**
     * The room currently joined. It is set from the enter response, by updateRoomInfo, and on a
     * class switch to the parent room's info. Many methods read it with no null check, so they
     * need a room set or entered first.
     */
    private LPRoomInfo roomInfo;
    /**
     * Its code indexes LiveConstants.sTags in getStreamClient, and isDebug treats every value but
     * Product as debug.
     */
    private LiveConstants.Environment envType;
    private RoomEnterConfig enterRoomData;
    private String clientId;
    private String signToken;
    private String partnerId;
    /**
     * Token sent with the room server login. It comes from the enter response, or from the parent
     * room user's token after a class switch.
     */
    private String roomKey;
    /**
     * Seeded by initLocalUser, filled by processEnterRoom, then replaced as a whole by the user
     * object the master server returns.
     */
    private UserModel localUser;
    private UserModel remoteUser;
    private Context context;
    private TaskQueue taskChain;
    private PrimaryListener primaryListener;
    private SecondaryListener secondaryListener;
    /**
     * Preference file created on first need by pickUserNumber; its name includes the current
     * user's type code.
     */
    private PreferenceStore userNumberStore;
    /**
     * Extra label sent with the sign-token enter call; initLocalUser sets it only when the given
     * text is non-empty.
     */
    private String entryLabel = "";
    /**
     * Extra buffer added on top of baseBuffer by updateBuffer in the TCP-pull, UDP-push case; set
     * by initBuffer.
     */
    private float udpBuffer;
    private float baseBuffer;
    private LiveConstants.TransportProtocol pullProtocol;
    private LiveConstants.TransportProtocol pushProtocol;
    /**
     * Value getBufferSize returns unless the speak session is joined, which overwrites it with the
     * speaking buffer.
     */
    private float bufferSize;

    private MediaStreamModel pollingInfo;
    /**
     * URL of the master server socket, recorded when MasterServerTask connects and split by
     * parseServerAddress.
     */
    private String serverAddress;

    private MessageData chatLoginInfo;
    private SessionControl masterTaskChannel;
    private MemberControl roomTaskChannel;
    private PageControl liveStatusChannel;
    /**
     * The AV link handler from getLinkHandler (an AvManagerImpl). It is null until the first call
     * and after a teardown.
     */
    private PresenterManager isReady;
    /**
     * Chat socket client used by ChatServerTask, created by ensureSignalServer.
     */
    private ChatClient signalServer;
    private StreamPresenter chatManager;
    private ClassroomViewModel rtcManager;
    /**
     * Room server socket client, created by ensureChatServer and returned by getViewBridge and
     * getRoomServer.
     */
    private LPRoomServerClient chatServer;
    /**
     * Answers the remote debug commands that reach this user through the room server; one per
     * room server client.
     */
    private DebugCommandHandler debugCommandHandler;
    private RoomApiClient streamClient;

    /**
     * Subscriptions to the player presenter's status streams, replaced each time
     * subscribeLinkEvents runs.
     */
    private Disposable linkDisposable;
    private Disposable roomInfoDisposable;
    /**
     * Subscription to the room server client's connect errors. It is disposed before each new room
     * server attempt, so errors from an old attempt stop reaching the task.
     */
    private Disposable chatDisposable;
    /**
     * Holds the master server alias. It is only set when the room config carries a server host,
     * and MasterServerTask fails with -6 without it.
     */
    private ChatServer mediaInfo;
    /**
     * Turned true at the end of a successful room server login.
     */
    private boolean ready;
    private String versionName;
    private boolean reconnecting = false;
    private ClientInfo signalInfo;
    private RoomListener errorListener;
    private String sessionToken;
    private RoomEnterConfig.ParentRoomEnterInfo parentRoomData;
    /**
     * Master server login result, which holds the socket aliases, proxies and webrtc data that
     * RoomServerTask and ChatServerTask need.
     */
    private RoomConfig userInfo;
    private RoomStateMessage roomLoginState;
    private RoomEnterConfig.LiveRoomConfig roomConfig;
    /**
     * Tri-state cache for the "dualTeacher" manifest flag: -1 means not read yet, after which
     * isDualTeacherMode stores 0 or the read value.
     */
    private int dualTeacherMode = -1;
    private String customInfo = "";
    private final PushConfig pushConfig = new PushConfig();
    private String liveCode;
    /**
     * True when the joined room id differs from the entered room's id; RoomServerTask recomputes
     * it after each connect.
     */
    private boolean simpleRoom = false;
    /**
     * Class-switch pause flag, written by the room server login reply and by the switch setters.
     */
    private boolean paused = false;
    /**
     * Synchronized, so log lines can be added from socket callbacks while getLogList copies it.
     */
    private List<String> logs;
    private HashMap<String, Integer> eventCounts;
    private boolean audioOn = true;
    private boolean publishing;

    /**
     * initServerUrls is static and rewrites the global LiveConstants.sTags table from the current
     * RoomJoiner settings. That table must be in place before getStreamClient picks its base URL.
     */
    public RoomController(Context context, LiveConstants.Environment serverType) {
        this.context = context;
        this.envType = serverType;
        this.logs = Collections.synchronizedList(new ArrayList<String>());
        eventCounts = new HashMap<>();
        initServerUrls();
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    /**
     * Only rooms with webrtcType 0 track protocols this way. The old subscriptions are disposed
     * first, so repeated initBuffer calls leave exactly one pair active.
     */
    private void subscribeLinkEvents() {
        if (getCurrentRoom().webrtcType != 0) {
            return;
        }
        PresenterManager linkTypeSwitcher = getLinkHandler();
        final VideoPresenter playerHandler = linkTypeSwitcher.getPlayerPresenter();
        LivePlayerLog.logMessage("lpLinkType=" + playerHandler.getTransportProtocol());
        pullProtocol = playerHandler.getTransportProtocol();
        ViewUtils.disposeIfActive(roomInfoDisposable);
        ViewUtils.disposeIfActive(linkDisposable);
        roomInfoDisposable = playerHandler
                .observeVideoStatus()
                .subscribe(transportProtocol -> onPullProtocolChanged(playerHandler, transportProtocol));

        linkDisposable = playerHandler
                .observeVideoInfo()
                .subscribe(videoInfo -> onPushProtocolChanged(videoInfo));
    }

    /**
     * Fed by observeVideoInfo; it stores the value as the push protocol and recomputes the buffer.
     */
    private void onPushProtocolChanged(LiveConstants.TransportProtocol video_info) {
        pushProtocol = video_info;
        updateBuffer();
    }

    private void onPullProtocolChanged(VideoPresenter playerHandler, LiveConstants.TransportProtocol transportProtocol) {
        pullProtocol = playerHandler.getTransportProtocol();
        updateBuffer();
    }

    /**
     * With baseBuffer 1.0 and udpBuffer 0.5, TCP pull with UDP push gives 1.5. Every other pair,
     * including a push protocol that is still null, gives 1.0.
     */
    private void updateBuffer() {
        if (pullProtocol == LiveConstants.TransportProtocol.TCP && pushProtocol == LiveConstants.TransportProtocol.UDP) {
            bufferSize = baseBuffer + udpBuffer;
            LivePlayerLog.logMessage("tcp pull, udp push. new buffer=" + bufferSize);
        } else {
            bufferSize = baseBuffer;
            LivePlayerLog.logMessage("pull=" + pullProtocol + ", push=" + pushProtocol + ", buffer=" + bufferSize);
        }
    }

    private static void logRoomError(LiveError error) {
        Log.e("LiveRoomError", "code:" + error.getCode() + " message:" + error.getMessage());
    }

    /**
     * Works only when RoomJoiner.customized is set, and a null array loads nothing. Each entry
     * starts two Glide loads, one for the picture and one for the logo; each result is stored
     * under the entry's key with its drawable kind.
     */
    private void loadRoomPictures(RewardConfig[] pictures) {
        if (RoomJoiner.customized) {
            if (pictures != null) {

                for (RewardConfig picture : pictures) {

                    Glide.with(context)
                            .asBitmap()
                            .load(picture.picture)
                            .into(new TileBitmapTarget(context, picture, LiveConstants.DrawableKind.Picture));


                    Glide.with(context)
                            .asBitmap()
                            .load(picture.logo)
                            .into(new TileBitmapTarget(context, picture, LiveConstants.DrawableKind.Logo));

                }
            }
        }
    }

    /**
     * A number that is non-empty and not "0" is returned as is. Otherwise the number saved for
     * this user type is reused. If none is saved, a new one is made as currentTimeMillis times
     * 1000 plus a random 0 to 999 (millis 5 and random 7 give "5007") and saved, so later entries
     * reuse it. localUser must be set for the store's name.
     */
    private String pickUserNumber(String userNumberStr) {
        if (!TextUtils.isEmpty(userNumberStr) && !userNumberStr.equals("0")) {
            return userNumberStr;
        } else {
            if (userNumberStore == null) {
                userNumberStore = new PreferenceStore(context, "liveplayer_sp_usernumber" + getCurrentUser().getType().getCode());
            }

            userNumberStr = userNumberStore.getString("userNumber", "");

            if (TextUtils.isEmpty(userNumberStr)) {
                userNumberStr = String.valueOf(System.currentTimeMillis() * 1000 + new Random().nextInt(1000));
                userNumberStore.putString("userNumber", userNumberStr);
            }

            return userNumberStr;
        }
    }


    // Builds the test, beta and production API base URLs.
    private static void initServerUrls() {
        String rootDomain;
        // An empty RoomJoiner.rootDomain falls back to the built-in domain.
        if (TextUtils.isEmpty(RoomJoiner.rootDomain)) {
            rootDomain = "live-platform.example";
        } else {
            rootDomain = RoomJoiner.rootDomain;
        }

        // The three slots are test, beta and production, chosen by envType's code in
        // getStreamClient. With a private prefix, only domainPrefix "at" gets distinct test and
        // beta hosts; any other prefix puts the same host in all three.
        if (!TextUtils.isEmpty(RoomJoiner.privateDomainPrefix)) {
            if ("at".equals(RoomJoiner.domainPrefix))
                LiveConstants.sTags = new String[]{
                        "https://".concat(RoomJoiner.privateDomainPrefix).concat(".test-").concat(RoomJoiner.domainPrefix).concat(".").concat(rootDomain).concat("/"),
                        "https://".concat(RoomJoiner.privateDomainPrefix).concat(".beta-").concat(RoomJoiner.domainPrefix).concat(".").concat(rootDomain).concat("/"),
                        "https://".concat(RoomJoiner.privateDomainPrefix).concat(".").concat(RoomJoiner.domainPrefix).concat(".").concat(rootDomain).concat("/")
                };
            else
                LiveConstants.sTags = new String[]{
                        "https://".concat(RoomJoiner.privateDomainPrefix).concat(".").concat(RoomJoiner.domainPrefix).concat(".").concat(rootDomain).concat("/"),
                        "https://".concat(RoomJoiner.privateDomainPrefix).concat(".").concat(RoomJoiner.domainPrefix).concat(".").concat(rootDomain).concat("/"),
                        "https://".concat(RoomJoiner.privateDomainPrefix).concat(".").concat(RoomJoiner.domainPrefix).concat(".").concat(rootDomain).concat("/")
                };
        } else {
            if ("www".equals(RoomJoiner.apiPrefix))
                LiveConstants.sTags = new String[]{
                        "https://".concat("test-").concat(RoomJoiner.apiPrefix).concat(".").concat(rootDomain).concat("/"),
                        "https://".concat("beta-").concat(RoomJoiner.apiPrefix).concat(".").concat(rootDomain).concat("/"),
                        "https://".concat(RoomJoiner.apiPrefix).concat(".").concat(rootDomain).concat("/")
                };
            else
                LiveConstants.sTags = new String[]{
                        "https://".concat(RoomJoiner.apiPrefix).concat(".").concat(rootDomain).concat("/"),
                        "https://".concat(RoomJoiner.apiPrefix).concat(".").concat(rootDomain).concat("/"),
                        "https://".concat(RoomJoiner.apiPrefix).concat(".").concat(rootDomain).concat("/")
                };
        }
    }

    private StatsReporter realTime;

    /**
     * Created once and kept until onDestroy, which sends a heartbeat and releases it.
     */
    @Override
    public StatsReporter getTimeReporter() {
        if (realTime == null) {
            realTime = new StatsReporter(context, this);
        }
        return realTime;
    }

    @Override
    public boolean canLeaveRoom() {
        // A NewSmallGroup room and a main-room teacher or assistant can never leave. Everyone else
        // may leave only when liveType is 0.
        if (getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            return false;
        }
        if (isLocalHost()) {
            return false;
        }
        return roomInfo.liveType == 0;
    }

    /**
     * Null or empty keys are ignored. For key "a", the first call stores 1 and the next stores 2.
     */
    @Override
    public void countEvent(String onWhiteboard) {
        if (TextUtils.isEmpty(onWhiteboard)) {
            return;
        }

        if (eventCounts.containsKey(onWhiteboard)) {
            int value = eventCounts.get(onWhiteboard);
            eventCounts.put(onWhiteboard, value + 1);
        } else {
            eventCounts.put(onWhiteboard, 1);
        }
    }

    @Override
    public UserModel getCurrentUser() {
        return localUser;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public RoomEnterConfig.LiveRoomConfig getRoomConfigInfo() {
        return roomConfig;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean isReconnecting() {
        return reconnecting;
    }

    @Override
    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    @Override
    public float getBufferSize() {
        // While the speak session is joined, this overwrites bufferSize with the speaking buffer,
        // and the value stays until updateBuffer writes it again.
        if (isMasterConnected())
            bufferSize = getRoomConfigInfo().av.bufferSpeaking;
        return bufferSize;
    }

    @Override
    public int getGroupId() {
        return localUser.groupId;
    }

    @Override
    public void setGroupId(int group) {
        localUser.groupId = group;
    }

    @Override
    public SessionControl getSessionControl() {
        // Created on first call, so after this it is never null until a teardown.
        if (masterTaskChannel == null)
            masterTaskChannel = new SpeakQueueViewModel(this);
        return masterTaskChannel;
    }

    @Override
    public void setSessionToken(String token) {
        sessionToken = token;
    }

    @Override
    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public PageControl getLiveStatusChannel() {
        if (liveStatusChannel == null) {
            liveStatusChannel = new CloudFilePresenter(this);
        }
        return liveStatusChannel;
    }

    @Override
    public ClassroomViewModel getRtcManager() {
        if (rtcManager == null) {
            rtcManager = new ClassroomViewModel(this);
        }
        return rtcManager;
    }

    @Override
    public MemberControl getMemberControl() {
        // Creating the member list also creates the RTC view model it depends on.
        if (roomTaskChannel == null) {
            roomTaskChannel = new OnlineUsersViewModel(this, getRtcManager());
        }
        return roomTaskChannel;
    }

    @Override
    public LiveConstants.TransportProtocol getPullProtocol() {
        return pullProtocol;
    }

    @Override
    public RoomEnterConfig getEnterRoomInfo() {
        return enterRoomData;
    }

    @Override
    public MessageData getChatLoginInfo() {
        if (chatLoginInfo == null) {
            chatLoginInfo = new MessageData();
        }
        return chatLoginInfo;
    }

    @Override
    public RoomStateMessage getRoomLoginState() {
        if (roomLoginState == null) {
            roomLoginState = new RoomStateMessage();
        }
        return roomLoginState;
    }

    @Override
    public FeatureFlags getRoomFeatures() {
        return enterRoomData.featureConfig;
    }

    @Override
    public boolean isRecordingOn() {
        // Reads roomConfig with no null check, so it is only usable after processEnterRoom.
        return roomConfig.cloudRecordType == 1;
    }

    @Override
    public boolean isPlaybackEnabled() {
        return roomConfig != null && roomConfig.generatePlaybackAfterClass;
    }

    @Override
    public boolean isAudioOnlyRoom() {
        return enterRoomData.roomInfo.audioOnly;
    }

    @Override
    public boolean isLargeRoom() {
        return enterRoomData.roomInfo.largeRoom;
    }

    @Override
    public boolean isSpecialRoom() {
        return roomInfo.mixType != 0 || roomInfo.shiftType != 0;
    }

    /**
     * NewSmallGroup always returns true, and a non-zero mixType returns false. Shift types 1 and 2
     * follow isVideoMain == 1, and any other shift returns false; for example, shift 2 with
     * isVideoMain 1 gives true.
     */
    @Override
    public boolean isTeacherStreamEnabled() {
        if (roomInfo.roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            return true;
        }

        if (roomInfo.mixType != 0) {
            return false;
        }
        int shift = roomInfo.shiftType;
        if (shift == 2 || shift == 1) {
            return roomConfig.isVideoMain == 1;
        }

        return false;
    }

    public boolean isMixedShift() {
        return roomInfo.shiftType == 2;
    }

    @Override
    public String[] getPresenterNames() {
        return new String[]{roomConfig.auditionEndTip, roomConfig.auditionEndLink};
    }

    /**
     * Picks the teacher or student speaker volume by role and clamps it: 120 becomes 100, -5
     * becomes 0. With no local user it returns 100.
     */
    @Override
    public float getProgressPercent() {
        UserModel currentUser = getCurrentUser();
        if (currentUser == null) {
            return 100.0F;
        }
        float percent = getCurrentUser().getType() == LiveConstants.UserRole.Teacher ? roomConfig.liveTeacherSpeakerCustomVolume : roomConfig.liveStudentSpeakerCustomVolume;
        if (percent < 0.0F) {
            return 0.0F;
        } else if (percent > 100.0F) {
            return 100.0F;
        } else {
            return percent;
        }
    }

    /**
     * With no session id the remote user is returned. Otherwise the speak-queue users are searched
     * for a display name equal to the id, then the online member list is asked for that name.
     */
    @Override
    public Attachment getPresenterUser() {
        if (getSessionControl() == null) {
            return getRemoteUser();
        }
        if (TextUtils.isEmpty(getSessionControl().getSessionId())) {
            return getRemoteUser();
        }
        for (Item item : getSessionControl().getSessionUsers()) {
            if (item.getItem().getDisplayName().equals(getSessionControl().getSessionId())) {
                return item.getItem();
            }
        }
        return getMemberControl().findMemberByName(getSessionControl().getSessionId());
    }

    @Override
    public boolean isLocalUserInQueue() {
        return getSessionControl().isSessionUser(localUser);
    }

    @Override
    public UserModel getRemoteUser() {
        return remoteUser;
    }

    @Override
    public void setRemoteUser(UserModel remoteUser) {
        this.remoteUser = remoteUser;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Returns null on success or the first LiveError hit. The room, user and token fields change
     * only after every rejection check has passed, so a rejected enter leaves them as they were;
     * roomConfig and the global settings are already updated by then.
     */
    private LiveError processEnterRoom(JsonObject jsonObject) {
        RoomEnterConfig enterRoom = enterRoomData;
        // && binds tighter than ||, so this rejects a NewSmallGroup room when either the special
        // environment is "www" or webrtcType is 0.
        if (enterRoom.roomInfo.roomType == LiveConstants.RoomLayout.NewSmallGroup
                && (!TextUtils.isEmpty(enterRoom.specialEnvironment) && enterRoomData.specialEnvironment.equalsIgnoreCase("www")
                || enterRoomData.roomInfo.webrtcType == 0)) {
            return new LiveError(-23, "请使用pc客户端进入该课程");
        }
        try {
            JsonElement partnerConfig = jsonObject.getAsJsonObject("partner_config");
            // A partner_config that fails JSON parsing is only printed, and entry goes on.
            PartnerSettings.update(new JSONObject(partnerConfig.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // enterRoomData.partnerConfig is the object parseRoomConfig has already merged with the
        // mobile, Android and class data overrides.
        roomConfig = GsonUtils.fromJsonElement(enterRoomData.partnerConfig, RoomEnterConfig.LiveRoomConfig.class);
        loadRoomPictures(roomConfig.awardConfig);
        LogReporter.getInstance().configure(roomConfig.aliLogUrl, roomConfig.aliLogLevel, isDualTeacherMode());
        List<Integer> forbiddenPlatforms = enterRoomData.roomInfo.forbiddenPlatforms;
        if (forbiddenPlatforms != null) {
            for (Integer platform : forbiddenPlatforms) {
                // Any entry matching the Android platform code rejects entry with -24.
                if (platform.intValue() == LiveConstants.ClientPlatform.Android.getCode()) {
                    Log.e("ENTER_ROOM_FORBIDDEN", "前方自爆，请非战斗人员撤离");
                    return new LiveError(-24, "禁止进入教室");
                }
            }
        }
        RoomEnterConfig enterConfig = enterRoomData;
        LPRoomInfo enterRoomInfo = enterConfig.roomInfo;
        if (enterRoomInfo.webrtcType == 2) {
            return new LiveError(-65, "不支持此webrtc类型");
        }
        roomInfo = enterRoomInfo;
        parentRoomData = enterConfig.parentRoomInfo;
        clientId = enterConfig.partnerId;
        RoomEnterConfig.RoomUserInfo userData = enterConfig.user;
        localUser.avatar = userData.userAvatar;
        localUser.name = userData.userName;
        localUser.groupId = userData.groupId;
        localUser.type = userData.userRole;
        // Passes through pickUserNumber, so an empty or "0" number from the server becomes the
        // stored or generated one.
        localUser.number = pickUserNumber(userData.userNumber);
        RoomEnterConfig.RoomUserInfo enterUserData = enterRoomData.user;
        if (enterUserData.invisible == 1) {
            localUser.invisibleLogin = true;
            localUser.status = LiveConstants.PresenceState.Invisible;
        }
        localUser.customStatus = enterUserData.customStatus;
        localUser.attachInfo = enterUserData.extInfo;
        roomKey = enterRoomData.token;
        // The master server address is only prepared when a host is configured; it takes the
        // config's url field as its alias.
        if (roomConfig != null && roomConfig.serverConfig != null && !TextUtils.isEmpty(roomConfig.serverConfig.host)) {
            mediaInfo = new ChatServer();
            mediaInfo.alias = roomConfig.serverConfig.url;
        }
        applyRoomConfigName();
        // These are global statics, so every player and publisher reads the options of the most
        // recently entered room.
        LiveConstants.sPlayerOption = roomConfig.av;
        LiveConstants.sPublishOption = roomConfig.liveDefinition;
        return null;
    }

    /**
     * Building the room server client also replaces the debug command handler, stopping any old
     * one. Received messages are logged through logTimedEvent, which reads getCurrentRoom().
     */
    public LPRoomServerClient ensureChatServer() {
        if (chatServer == null) {
            chatServer = new LPRoomServerClient(this);
            chatServer.setMessageReceivedListener(s -> logTimedEvent(s));
            if (debugCommandHandler != null) {
                debugCommandHandler.stop();
            }
            debugCommandHandler = new DebugCommandHandler(this);
        }
        return chatServer;
    }

    public ChatClient ensureSignalServer() {
        if (signalServer == null) {
            signalServer = new ChatClient(this);
        }
        return signalServer;
    }

    @Override
    public PushConfig getPushConfig() {
        return pushConfig;
    }

    @Override
    public Object getCustomPusher() {
        return pushConfig.getCustomPusher();
    }

    @Override
    public StreamPresenter getStreamPresenter() {
        if (chatManager == null) {
            chatManager = new StreamPresenter(this);
        }
        return chatManager;
    }

    private void applyRoomConfigName() {
        if (!TextUtils.isEmpty(roomConfig.livePptWebviewUrlV3)) {
            LiveConstants.WHITEBOARD_URL = roomConfig.livePptWebviewUrlV3;
        }
    }

    @Override
    public ViewBridge getViewBridge() {
        return ensureChatServer();
    }

    @Override
    public ChatSocketApi getChatSocketApi() {
        return ensureSignalServer();
    }

    @Override
    public RoomApiClient getStreamClient() {
        if (this.streamClient == null) {
            // The base URL and dual-teacher flag are fixed when the client is first built; later
            // changes to sTags do not reach it.
            this.streamClient = RoomApiClient.create(context, LiveConstants.sTags[envType.getCode()], getVersion());
            this.streamClient.setDualTeacher(isDualTeacherMode());
        }
        return streamClient;
    }

    @Override
    public RoomConfig getUserInfoRecord() {
        return userInfo;
    }

    @Override
    public MediaStreamModel getPollingInfo() {
        if (pollingInfo == null) {
            this.pollingInfo = new MediaStreamModel();
        }
        return pollingInfo;
    }

    @Override
    public List<LocalizedItem> getOnlineUsers() {
        // Returns roomConfig.customExpression, or a new empty list while no config has been
        // parsed.
        return roomConfig == null ? new ArrayList<LocalizedItem>() : roomConfig.customExpression;
    }

    @Override
    public boolean isDualTeacherMode() {
        // The manifest is read only once. Any exception, such as missing meta-data or a value that
        // is not an Integer, caches 0, so the mode is off.
        if (dualTeacherMode < 0) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object value = info.metaData.get("dualTeacher");
                dualTeacherMode = (int) value;
            } catch (Exception e) {
                e.printStackTrace();
                dualTeacherMode = 0;
            }
        }
        return dualTeacherMode == 1;
    }

    @Override
    public boolean isTokenEnabled() {
        // Only the exact string "0" turns tokens off; null or any other value leaves them on.
        // roomConfig must already exist.
        if ("0".equals(roomConfig.tokenSwitch)) {
            return false;
        }
        return true;
    }

    /**
     * Stops the session components and nulls them so their getters build new ones. Unlike
     * onDestroy, it leaves the task chain, listeners, logs, event counts and stats reporter as
     * they are.
     */
    public void release() {
        ViewUtils.disposeIfActive(chatDisposable);
        if (chatLoginInfo != null) {
            chatLoginInfo = null;
        }
        if (masterTaskChannel != null) {
            masterTaskChannel.release();
            masterTaskChannel = null;
        }
        if (roomTaskChannel != null) {
            roomTaskChannel.release();
            roomTaskChannel = null;
        }
        if (chatManager != null) {
            chatManager.stop();
            chatManager = null;
        }
        if (rtcManager != null) {
            rtcManager.destroy();
            rtcManager = null;
        }
        if (chatServer != null) {
            chatServer.close();
            chatServer = null;
        }
        if (signalServer != null) {
            signalServer.close();
            signalServer = null;
        }
        if (isReady != null) {
            isReady.release();
            isReady = null;
        }
    }

    public void releaseAndStopTasks() {
        // A chain still in its Initial state is left alone; only one that has started is cleared.
        if (taskChain != null && taskChain.getState() != TaskQueue.State.Initial) {
            taskChain.clear();
        }
        ViewUtils.disposeIfActive(chatDisposable);
        if (masterTaskChannel != null) {
            masterTaskChannel.release();
            masterTaskChannel = null;
        }
        if (roomTaskChannel != null) {
            roomTaskChannel.release();
            roomTaskChannel = null;
        }
        if (isReady != null) {
            isReady.release();
            isReady = null;
        }
        if (rtcManager != null) {
            rtcManager.destroy();
            rtcManager = null;
        }
        if (chatManager != null) {
            chatManager.stop();
            chatManager = null;
        }
        if (chatServer != null) {
            chatServer.close();
            chatServer = null;
        }
        if (signalServer != null) {
            signalServer.close();
            signalServer = null;
        }
        if (chatLoginInfo != null) {
            chatLoginInfo = null;
        }
    }

    @Override
    public String getVersion() {
        // An empty cache triggers a new read, so after a failed lookup the next call tries again.
        if (TextUtils.isEmpty(versionName)) {
            PackageManager manager = context.getPackageManager();
            try {
                ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                versionName = info.metaData.getString("BJHLLivePlayerCoreVersion");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    @Override
    public String getRoomTitle() {
        return roomInfo.loginKey;
    }

    /**
     * Renames the class; the room server login sends it as class_name.
     */
    @Override
    public void setClassName(String name) {
        roomInfo.loginKey = name;
    }

    @Override
    public List<String> getRoomTags() {
        return roomConfig.tags;
    }

    @Override
    public LPRoomInfo getCurrentRoom() {
        return roomInfo;
    }

    @Override
    public ChatServer parseServerAddress() {
        // Splits on ":". Three parts use parts 1 and 2 ("a:b:9" gives ip "b", port 9), two parts
        // use parts 0 and 1, and any other count returns an empty server. A port that is not a
        // number throws.
        ChatServer server = new ChatServer();
        if (!TextUtils.isEmpty(serverAddress)) {
            String[] contents = serverAddress.split(":");
            if (contents.length == 3) {
                server.ip = contents[1];
                server.port = Integer.parseInt(contents[2]);
            } else if (contents.length == 2) {
                server.ip = contents[0];
                server.port = Integer.parseInt(contents[1]);
            }
        }
        return server;
    }

    @Override
    public ArrayList<String> getLogList() {
        List<String> list = this.logs;
        // Returns a copy, so callers can iterate while sockets keep adding lines.
        return new ArrayList<>(list);
    }

    @Override
    public void addLog(String log) {
        List<String> list = logs;
        if (list != null) {
            list.add(log);
        }
    }

    @Override
    public String getCustomInfo() {
        return customInfo;
    }

    @Override
    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    @Override
    public String getRoomCode() {
        return roomKey;
    }

    @Override
    public void setLiveCode(String liveCode) {
        this.liveCode = liveCode;
    }

    @Override
    public String getLiveCode() {
        return liveCode;
    }

    /**
     * The current room's id as text, or "" before entry.
     */
    @Override
    public String getRoomId() {
        return roomInfo == null ? "" : String.valueOf(roomInfo.roomId);
    }

    @Override
    public HashMap<String, Integer> getEventCounts() {
        return eventCounts;
    }

    @Override
    public void setErrorListener(RoomListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public RoomListener getErrorListener() {
        if (errorListener == null) {
            // With no listener set, errors are written to the Android log.
            errorListener = error -> logRoomError(error);
        }
        return errorListener;
    }

    @Override
    public void setPrimaryListener(PrimaryListener primaryListener) {
        this.primaryListener = primaryListener;
    }

    @Override
    public void setSecondaryListener(SecondaryListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    @Override
    public void onBufferProgress(int bufferPercent, int l) {
        if (primaryListener != null) {
            primaryListener.onBufferProgress(bufferPercent, l);
        }
        if (secondaryListener != null) {
            secondaryListener.onBufferProgress(bufferPercent, l);
        }
    }

    @Override
    public void onError(LiveError error) {
        // The room's error listener (RoomJoiner.setRoomListener, RoomController.setErrorListener) hears it too.
        if (errorListener != null) {
            errorListener.onError(error);
        }
        if (primaryListener != null) {
            primaryListener.onError(error);
        }
        if (secondaryListener != null) {
            secondaryListener.onError(error);
        }
    }

    @Override
    public void onMessageReceived(SessionEventListener event) {
        if (primaryListener != null) {
            primaryListener.onMessageReceived(event);
        }
        if (secondaryListener != null) {
            secondaryListener.onMessageReceived(event);
        }
        // Every forwarded event clears the global video flag, whether or not a listener is set.
        LiveConstants.sVideoEnabled = false;
    }

    public TaskQueue createRoomTaskChain(TaskQueue.Callback callback) {
        // Kept in taskChain so releaseAndStopTasks and onDestroy can clear it.
        taskChain = new TaskQueue(callback);
        taskChain.insertTask(new NetCheckTask(null));
        taskChain.insertTask(new MasterServerTask(null));
        taskChain.insertTask(new RoomServerTask(null));
        return taskChain;
    }

    @Override
    public TaskQueue createReconnectTaskChain(TaskQueue.Callback callback) {
        // Skips the network check and the enter call, reusing the existing enter data; this chain
        // is not stored in taskChain.
        TaskQueue taskQueue = new TaskQueue(callback);
        taskQueue.insertTask(new MasterServerTask(null));
        taskQueue.insertTask(new RoomServerTask(null));
        return taskQueue;
    }

    @Override
    public TaskQueue createSingleTaskChain(TaskQueue.Callback callback) {
        TaskQueue taskQueue = new TaskQueue(callback);
        // Chat login only; it needs userInfo from an earlier master server login.
        taskQueue.insertTask(new ChatServerTask(null));
        return taskQueue;
    }

    @Override
    public TaskQueue createEnterTaskChain(TaskQueue.Callback callback) {
        taskChain = new TaskQueue(callback);
        taskChain.insertTask(new NetCheckTask(null));
        // A partner id selects the code-based enter. Otherwise the sign-token enter runs, which
        // needs roomInfo from updateRoomInfo and the user from initLocalUser.
        if (!TextUtils.isEmpty(partnerId)) {
            taskChain.insertTask(new EnterRoomWithCodeTask(null));
        } else {
            taskChain.insertTask(new EnterRoomWithSignTask(null));
        }
        taskChain.insertTask(new MasterServerTask(null));
        taskChain.insertTask(new RoomServerTask(null));
        return taskChain;
    }

    @Override
    public LiveConstants.UserRole getUserRole() {
        return getCurrentUser().type;
    }

    @Override
    public LiveConstants.Environment getEnvType() {
        return envType;
    }

    @Override
    public boolean isInvisibleLogin() {
        return localUser.invisibleLogin;
    }

    @Override
    public boolean isLocalHost() {
        if (localUser == null) {
            return false;
        }
        // Group id 0 marks the main room. A teacher or assistant there is the host; with a
        // non-zero group, isGroupHost holds instead.
        return (localUser.getType() == LiveConstants.UserRole.Teacher || localUser.getType() == LiveConstants.UserRole.Assistant) && localUser.groupId == 0;
    }

    @Override
    public boolean isGroupHost() {
        if (localUser == null) {
            return false;
        }
        return (localUser.getType() == LiveConstants.UserRole.Teacher || localUser.getType() == LiveConstants.UserRole.Assistant) && localUser.groupId != 0;
    }

    @Override
    public boolean isLocalAssistant() {
        if (localUser == null) {
            return false;
        }
        return localUser.getType() == LiveConstants.UserRole.Assistant && localUser.groupId == 0;
    }

    @Override
    public boolean isLocalTeacher() {
        if (localUser == null) {
            return false;
        }
        return localUser.getType() == LiveConstants.UserRole.Teacher && localUser.groupId == 0;
    }

    @Override
    public boolean isMasterConnected() {
        // False until the speak session control exists, so this never creates it.
        if (masterTaskChannel == null) {
            return false;
        }
        return masterTaskChannel.isSessionJoined();
    }

    @Override
    public PresenterManager getLinkHandler() {
        if (isReady == null) {
            isReady = new AvManagerImpl(this);
        }
        return isReady;
    }

    @Override
    public void onDestroy() {
        eventCounts.clear();
        // A chain that has started is cleared before the components its tasks use are released.
        if (taskChain != null && taskChain.getState() != TaskQueue.State.Initial) {
            taskChain.clear();
        }

        if (masterTaskChannel != null) {
            masterTaskChannel.release();
            masterTaskChannel = null;
        }

        if (roomTaskChannel != null) {
            roomTaskChannel.release();
            roomTaskChannel = null;
        }

        if (chatManager != null) {
            chatManager.stop();
            chatManager = null;
        }

        if (rtcManager != null) {
            rtcManager.destroy();
            rtcManager = null;
        }
        if (chatServer != null) {
            chatServer.close();
            chatServer = null;
        }
        if (debugCommandHandler != null) {
            debugCommandHandler.stop();
            debugCommandHandler = null;
        }

        ViewUtils.disposeIfActive(chatDisposable);

        if (signalServer != null) {
            signalServer.close();
            signalServer = null;
        }

        if (logs != null) {
            logs.clear();
        }

        userInfo = null;
        roomLoginState = null;
        if (realTime != null) {
            // A last heartbeat is sent before the reporter is released.
            realTime.reportHeartbeat();
            realTime.release();
            realTime = null;
        }

        if (isReady != null) {
            isReady.release();
            isReady = null;
        }

        // Only the secondary listener is asked to release. Both listeners are then dropped, so
        // later callbacks reach only the error listener.
        if (secondaryListener != null) {
            secondaryListener.release();
        }
        secondaryListener = null;
        primaryListener = null;
        ViewUtils.disposeIfActive(roomInfoDisposable);
        ViewUtils.disposeIfActive(linkDisposable);
    }

    // Merges the mobile and Android overrides into the class data, partner config and feature config.
    public void parseRoomConfig(JsonObject jsonObject) {
        // partner_config, class_data and feature_config are each used with no null check, so all
        // three must be present. Android entries overwrite same-named mobile entries. Each mobile
        // entry is then added to partner_config, and to class_data only if class_data already has
        // that key. For example, mobile {x:1} with android {x:2} writes x=2.
        JsonObject partnerConfig = jsonObject.getAsJsonObject("partner_config");
        JsonObject mobileConfig;
        if (partnerConfig.has("mobile_config")) {
            mobileConfig = partnerConfig.getAsJsonObject("mobile_config");
            if (partnerConfig.has("android_config")) {
                for (Map.Entry<String, JsonElement> entry : partnerConfig.getAsJsonObject("android_config").entrySet()) {
                    mobileConfig.add(entry.getKey(), entry.getValue());
                }
            }
        } else {
            mobileConfig = null;
        }
        JsonObject classData = jsonObject.getAsJsonObject("class_data");
        if (mobileConfig != null) {
            for (Map.Entry<String, JsonElement> entry : mobileConfig.entrySet()) {
                if (classData.has(entry.getKey())) {
                    classData.add(entry.getKey(), entry.getValue());
                }
                partnerConfig.add(entry.getKey(), entry.getValue());
            }
        }
        // roomInfo is read after the mobile overrides but before class data is copied into
        // partner_config.
        enterRoomData.roomInfo = GsonUtils.fromJsonElement(classData, LPRoomInfo.class);
        // Class data wins over partner_config for keys they share, and partner_config then wins
        // over feature_config for keys those share.
        for (Map.Entry<String, JsonElement> entry : classData.entrySet()) {
            if (partnerConfig.has(entry.getKey())) {
                partnerConfig.add(entry.getKey(), entry.getValue());
            }
        }
        enterRoomData.partnerConfig = partnerConfig;
        JsonObject featureConfig = jsonObject.getAsJsonObject("feature_config");
        for (Map.Entry<String, JsonElement> entry : partnerConfig.entrySet()) {
            if (featureConfig.has(entry.getKey())) {
                featureConfig.add(entry.getKey(), entry.getValue());
            }
        }
        enterRoomData.featureConfig = GsonUtils.fromJsonElement(featureConfig, FeatureFlags.class);
    }

    public void restoreUserData() {
        // When the joined room is not the entered one, this restores the entered room's user and
        // room. Otherwise it moves to the parent room's user, room and token. remoteUser is
        // cleared either way.
        if (simpleRoom) {
            localUser.groupId = getEnterRoomInfo().user.groupId;
            localUser.name = getEnterRoomInfo().user.userName;
            localUser.avatar = getEnterRoomInfo().user.userAvatar;
            localUser.type = getEnterRoomInfo().user.userRole;
            localUser.number = pickUserNumber(getEnterRoomInfo().user.userNumber);
            roomInfo = getEnterRoomInfo().roomInfo;
            roomKey = getEnterRoomInfo().token;
        } else {
            localUser.groupId = getEnterRoomInfo().parentRoomInfo.user.groupId;
            localUser.type = getEnterRoomInfo().parentRoomInfo.user.userRole;
            // A parent number that is empty or "0" keeps the current local number, which
            // pickUserNumber checks again.
            localUser.number = pickUserNumber(!TextUtils.isEmpty(getEnterRoomInfo().parentRoomInfo.user.userNumber)
                    && !"0".equals(getEnterRoomInfo().parentRoomInfo.user.userNumber)
                    ? getEnterRoomInfo().parentRoomInfo.user.userNumber : localUser.number);
            localUser.avatar = getEnterRoomInfo().parentRoomInfo.user.userAvatar;
            localUser.name = getEnterRoomInfo().parentRoomInfo.user.userName;
            roomInfo = getEnterRoomInfo().parentRoomInfo.roomInfo;
            roomKey = getEnterRoomInfo().parentRoomInfo.user.token;
        }
        remoteUser = null;
    }

    public boolean isPaused() {
        return paused;
    }

    public RoomEnterConfig.ParentRoomEnterInfo getParentRoomData() {
        return parentRoomData;
    }

    public boolean isSimpleRoom() {
        return simpleRoom;
    }

    /**
     * An empty array stands in for a missing award list; roomConfig itself must exist.
     */
    public RewardConfig[] getRoomImages() {
        RewardConfig[] images = roomConfig.awardConfig;
        return images == null ? new RewardConfig[0] : images;
    }

    public LiveConstants.TemplateType getRoomMode() {
        return roomConfig.templateName;
    }

    public void togglePaused() {
        // XOR with true flips the flag.
        paused ^= true;
    }

    /**
     * Pauses the room for a class switch (true) or lets it run (false).
     */
    public void applySwitch(boolean paused) {
        this.paused = paused;
    }

    /**
     * Clears a class switch, so the room runs again.
     */
    public void resetSwitch() {
        paused = false;
    }

    @Override
    public RoomSwitchInfo getRoomSwitchInfo() {
        RoomSwitchInfo info = new RoomSwitchInfo();
        info.currentRoom = roomInfo;
        if (hasRelationClass()) {
            // The target is the other room of the pair: the entered room while in the parent, the
            // parent otherwise.
            info.targetRoom = isParentRoom() ? enterRoomData.roomInfo : parentRoomData.roomInfo;
        }
        return info;
    }

    public long getParentRoomId() {
        RoomEnterConfig.ParentRoomEnterInfo parentRoom = parentRoomData;
        if (parentRoom == null) {
            // -1 means no parent room is known.
            return -1L;
        }
        return parentRoom.roomInfo.roomId;
    }

    public class EnterRoomWithSignTask extends TaskQueue.TaskItem<RoomEnterConfig> {
        private Disposable subscription;

        public EnterRoomWithSignTask(TaskQueue.ItemListener itemListener) {
            super(itemListener);
        }

        private void onSignEnterError(Throwable throwable) throws Exception {
            // The failure line is logged only once a room is known. The task fails in its queue
            // first, then the room-wide listeners are told.
            if (getCurrentRoom() != null) {
                logs.add(System.currentTimeMillis() + "#连接教室失败");
            }
            fail(LiveError.from(throwable));
            RoomController.this.onError(LiveError.from(throwable));

        }

        private void onSignEnterSuccess(JsonObject jsonObject) throws Exception {
            // The whole JSON is deserialized before parseRoomConfig merges it, so only roomInfo,
            // partnerConfig and featureConfig reflect the overrides.
            enterRoomData = GsonUtils.fromJsonElement(jsonObject, RoomEnterConfig.class);
            parseRoomConfig(jsonObject);
            LiveError error = processEnterRoom(jsonObject);
            if (error != null) {
                RoomController.this.onError(error);
                fail(error);
            } else {
                complete(enterRoomData);
            }
        }

        @Override
        public void execute() {
            // Uses the preset room id and the local user's fields; an invisible status asks to
            // enter hidden.
            Disposable disposable = getStreamClient().enterRoom(roomInfo.roomId,
                    localUser.groupId,
                    localUser.number,
                    localUser.name,
                    localUser.type,
                    localUser.avatar,
                    signToken,
                    localUser.status == LiveConstants.PresenceState.Invisible,
                    entryLabel,
                    localUser.customParams)
                    .subscribe(
                            jsonObject -> onSignEnterSuccess(jsonObject),
                            throwable -> onSignEnterError(throwable)
                    );
            subscription = disposable;
        }

        @Override
        public void onRemoved() {
            // Disposing cancels a pending enter call, so a removed task never completes or fails
            // later.
            ViewUtils.disposeIfActive(subscription);
        }

        @Override
        public String getTitle() {
            return "EnterRoomWithSignTask";
        }
    }

    public class EnterRoomWithCodeTask extends TaskQueue.TaskItem<RoomEnterConfig> {
        private Disposable subscription;

        public EnterRoomWithCodeTask(TaskQueue.ItemListener itemListener) {
            super(itemListener);
        }

        private void onEnterError(Throwable throwable) throws Exception {
            logs.add(System.currentTimeMillis() + "#连接教室失败");
            fail(LiveError.from(throwable));
            RoomController.this.onError(LiveError.from(throwable));
        }

        private void onEnterSuccess(JsonObject jsonObject) throws Exception {
            enterRoomData = GsonUtils.fromJsonElement(jsonObject, RoomEnterConfig.class);
            parseRoomConfig(jsonObject);
            LiveError error = processEnterRoom(jsonObject);
            if (error != null) {
                RoomController.this.onError(error);
                fail(error);
            } else {
                complete(enterRoomData);
            }
        }

        @Override
        public void execute() {
            // Only the partner id, name, avatar and custom params are sent; the room comes back in
            // the response.
            Disposable disposable = getStreamClient().quickEnterRoom(partnerId, localUser.name,
                    localUser.avatar,
                    localUser.customParams)
                    .subscribe(
                            jsonObject -> onEnterSuccess(jsonObject),
                            throwable -> onEnterError(throwable)
                    );
            subscription = disposable;
        }

        @Override
        public void onRemoved() {
            ViewUtils.disposeIfActive(subscription);
        }

        @Override
        public String getTitle() {
            return "EnterRoomWithCodeTask";
        }
    }

    public class NetCheckTask extends TaskQueue.TaskItem<Boolean> {
        private Disposable subscription;

        public NetCheckTask(TaskQueue.ItemListener itemListener) {
            super(itemListener);
        }

        @Override
        public void execute() {
            // The subscription keeps reporting until onRemoved. Disconnected or unknown fails the
            // task, connected completes it, and other states such as connecting are ignored while
            // it waits.
            subscription = ReactiveNetwork.observeNetworkConnectivity(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(networkChangeEvent -> onNetworkState(networkChangeEvent));
        }

        @Override
        public void onRemoved() {
            ViewUtils.disposeIfActive(subscription);
        }

        @Override
        public String getTitle() {
            return "TaskItemNetCheck";
        }

        private void onNetworkState(Connectivity networkChangeEvent) throws Exception {
            if (networkChangeEvent.state() == NetworkInfo.State.DISCONNECTED || networkChangeEvent.state() == NetworkInfo.State.UNKNOWN) {
                if (logs != null) {
                    logs.add(System.currentTimeMillis() + "#离开教室，原因： 网络错误");
                }
                fail(LiveError.ofMessage(-1, context.getString(R.string.network_error_type, networkChangeEvent.typeName())));
            } else if (networkChangeEvent.state() == NetworkInfo.State.CONNECTED) {
                complete(true);
            }
        }
    }

    public class MasterServerTask extends TaskQueue.TaskItem<RoomConfig> {
        private MasterServerClient masterClient;
        private Disposable subscription;
        private Disposable retrySubscription;

        public MasterServerTask(TaskQueue.ItemListener itemListener) {
            super(itemListener);
        }

        /**
         * Any emission of the client's result subject fails the task with -49.
         */
        private void onMasterDisconnected(WebSocketClient client) throws Exception {
            fail(LiveError.ofMessage(-49, "ms 服务已断开，请确认网络连接，并尝试重连"));
        }

        /**
         * Replaces localUser with the server's user and copies in id, webrtc data and the enter
         * call's extra info; a teacher also becomes the remote user. The socket is closed after
         * completing, so it serves only this login exchange.
         */
        private void onMasterConnected(RoomConfig userConfig) throws Exception {
            getTimeReporter().putParam("time_ms_connect", String.valueOf(System.currentTimeMillis()));
            userInfo = userConfig;
            localUser = userConfig.user;
            localUser.userId = String.valueOf(userConfig.id);
            localUser.webrtcInfo = userConfig.webrtcInfo;
            localUser.attachInfo = enterRoomData.user.extInfo;
            if (localUser.type == LiveConstants.UserRole.Teacher) {
                setRemoteUser(localUser);
            }
            complete(userConfig);
            if (getCurrentRoom() != null) {
                logs.add(System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-MasterServer连接成功");
            }
            masterClient.close();
        }

        /**
         * The client is built once per task instance from mediaInfo.alias and reused by later runs.
         * An already connected socket is closed before reconnecting.
         */
        @Override
        public void execute() {
            if (masterClient == null) {
                if (mediaInfo == null) {
                    fail(new LiveError(-6, "master server is null"));
                    return;
                } else {
                    // Proxy servers come from roomConfig.serverConfig, which processEnterRoom
                    // already checked has a host.
                    masterClient = new MasterServerClient(mediaInfo.alias, roomConfig.serverConfig.servers);
                    Disposable disposable = masterClient.getResultSubject()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(client -> onMasterDisconnected(client));
                    retrySubscription = disposable;
                }
            }

            if (masterClient.getSocketState() == WebSocketClient.State.Connected) {
                masterClient.close();
            }
            try {
                // A connect that throws closes the client and fails with -48.
                masterClient.connect();
            } catch (Exception e) {
                masterClient.close();
                fail(LiveError.ofCode(-48));
                e.printStackTrace();
                return;
            }

            if (getCurrentRoom() != null) {
                logs.add(System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-尝试连接MasterServer");
            }
            // Recorded for parseServerAddress before the login is sent.
            serverAddress = masterClient.getCurrentUrl();
            Disposable info = masterClient.getResponseObservable()
                    .subscribe(userConfig -> onMasterConnected(userConfig));
            subscription = info;
            // A missing room type defaults to Multi, since sendLogin reads its code next.
            if (roomInfo.roomType == null) {
                roomInfo.roomType = LiveConstants.RoomLayout.Multi;
            }
            // The parent room id is sent when one exists, otherwise an empty string.
            if (parentRoomData != null && parentRoomData.roomInfo != null) {
                masterClient.sendLogin(String.valueOf(roomInfo.roomId),
                        String.valueOf(parentRoomData.roomInfo.roomId),
                        roomInfo.roomType.getCode(),
                        roomInfo.roomSubType,
                        roomConfig.liveUdpForeignProxy,
                        roomConfig.liveTcpForeignProxy,
                        roomInfo.roomSource,
                        roomInfo.webrtcType,
                        roomConfig.msConfig,
                        clientId,
                        localUser
                );
            } else {
                masterClient.sendLogin(String.valueOf(roomInfo.roomId),
                        "",
                        roomInfo.roomType.getCode(),
                        roomInfo.roomSubType,
                        roomConfig.liveUdpForeignProxy,
                        roomConfig.liveTcpForeignProxy,
                        roomInfo.roomSource,
                        roomInfo.webrtcType,
                        roomConfig.msConfig,
                        clientId,
                        localUser
                );
            }
        }

        @Override
        public void onRemoved() {
            // Nulling the client makes a later execute on this instance build a new one from
            // mediaInfo.
            if (masterClient != null) {
                masterClient.close();
                masterClient = null;
            }
            ViewUtils.disposeIfActive(subscription);
            ViewUtils.disposeIfActive(retrySubscription);
        }

        @Override
        public String getTitle() {
            return "TaskItemMasterServer";
        }
    }

    public class RoomServerTask extends TaskQueue.TaskItem<RoomStateMessage> {
        private Disposable subscription;

        public RoomServerTask(TaskQueue.ItemListener itemListener) {
            super(itemListener);
        }

        /**
         * roomState 0 is success. Otherwise state 2 fails with -10, 3 with -21, 5 with -40
         * carrying the audition tip and link, 6 with -52, and any other state with -7. State 4
         * only reports -39 to a teacher and neither completes nor fails the task.
         */
        private void onRoomServerResponse(LPRoomServerClient client, RoomStateMessage roomLoginState) throws Exception {
            if (roomLoginState.roomState == 0) {
                if (getCurrentRoom() != null) {
                    if (localUser.getDisplayName() != null) {
                        logs.add(System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + localUser.getDisplayName() + "-RoomServer连接成功");
                    } else {
                        logs.add(System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-RoomServer连接成功");
                    }
                }

                paused = roomLoginState.classSwitch == 1;

                // A class switch outside a simple room drops this task's subscription and moves
                // the user and room to the parent. It then closes the room server client, rebuilds
                // the RTC subscriptions and queues fresh master and room server tasks. It returns
                // without completing; if any step throws, the reply is handled as a normal login.
                if (roomLoginState.classSwitch == 1) {
                    if (!simpleRoom) {
                        onRemoved();
                        try {
                            RoomEnterConfig.ParentUserData userData = getEnterRoomInfo().parentRoomInfo.user;

                            localUser.groupId = userData.groupId;
                            localUser.name = userData.userName;
                            localUser.type = userData.userRole;
                            localUser.number = pickUserNumber(TextUtils.isEmpty(userData.userNumber) || "0".equals(userData.userNumber) ? localUser.number : userData.userNumber);
                            localUser.avatar = userData.userAvatar;

                            roomInfo = getEnterRoomInfo().parentRoomInfo.roomInfo;
                            roomKey = getEnterRoomInfo().parentRoomInfo.user.token;
                            ViewUtils.disposeIfActive(chatDisposable);
                            chatServer.close();
                            getRtcManager().destroy();
                            chatServer = null;
                            getRtcManager().initSubscriptions();

                            // Pausing keeps the queue from starting the first new task before both
                            // are added.
                            getQueue().pause();
                            getQueue().addTask(new MasterServerTask(null));
                            getQueue().addTask(new RoomServerTask(null));
                            getQueue().resume();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                RoomController.this.roomLoginState = roomLoginState;
                getTimeReporter().putParam("time_rs_login", String.valueOf(System.currentTimeMillis()));
                MediaServerInfo messageData = new MediaServerInfo();
                messageData.roomId = roomInfo.roomId;
                messageData.webrtcType = roomInfo.webrtcType;
                messageData.webrtcInfo = userInfo.webrtcInfo;
                messageData.webrtcSignalUri = userInfo.webrtcSignalUri;
                messageData.cdnDomains = userInfo.cdnDomains;
                // With consistency 1, both directions use the link type the server returned.
                // Otherwise a teacher or assistant publishes with the teacher preference and a
                // student with the student preference, and everyone subscribes with the teacher
                // preference.
                if (roomConfig.liveLinkTypeConsistency == 1) {
                    messageData.publisher = roomLoginState.linkType;
                    messageData.subscriber = messageData.publisher;
                } else {
                    if (localUser.getType() == LiveConstants.UserRole.Teacher || localUser.getType() == LiveConstants.UserRole.Assistant) {
                        messageData.publisher = roomConfig.liveTeacherPreferredLinkType;
                    } else {
                        messageData.publisher = roomConfig.liveStudentPreferredLinkType;
                    }
                    messageData.subscriber = roomConfig.liveTeacherPreferredLinkType;
                }
                messageData.uplinkServers = userInfo.uplinkServers;

                // The user id is cast to int here, so an id beyond the int range wraps.
                getLinkHandler().notifyMessage((int) userInfo.id, messageData);
                // The group from the login reply replaces the one from the master server.
                localUser.groupId = roomLoginState.userGroup;
                getSessionControl().start();
                if (getLinkHandler().getCameraPresenter() instanceof RtcRecorderImpl) {
                    ((RtcRecorderImpl) getLinkHandler().getCameraPresenter()).subscribeMirrorChanges();
                }
                client.setPartnerConfig(getRoomConfigInfo());
                // The buffer is set up before ready turns true, so readers of isLiveRunning see a
                // configured buffer.
                initBuffer();
                ready = true;

                complete(roomLoginState);
            } else {
                LogReporter.getInstance().warn("RoomServer进房间失败，错误码： " + roomLoginState.roomState);
                String loginLog = "";
                if (roomLoginState.roomState == 2) {
                    if (getCurrentRoom() != null) {
                        if (localUser.getDisplayName() != null) {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + localUser.getDisplayName() + "-" + "RoomServer连接失败， 房间人数超过限制";
                        } else {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + "RoomServer连接失败， 房间人数超过限制";
                        }
                    }


                    LiveError error = LiveError.ofMessage(-10, "房间人数超过限制");
                    fail(error);
                    RoomController.this.onError(error);
                } else if (roomLoginState.roomState == 3) {
                    if (getCurrentRoom() != null) {
                        if (localUser.getDisplayName() != null) {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + localUser.getDisplayName() + "-" + "RoomServer连接失败， 您已被踢出房间";
                        } else {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + "RoomServer连接失败， 您已被踢出房间";
                        }
                    }
                    LiveError error = LiveError.ofMessage(-21, context.getString(R.string.room_kicked_out));
                    fail(error);
                    RoomController.this.onError(error);
                } else if (roomLoginState.roomState == 4) {
                    if (localUser != null && localUser.type == LiveConstants.UserRole.Teacher) {
                        RoomController.this.onError(LiveError.ofCode(-39));
                    }
                } else if (roomLoginState.roomState == 5) {
                    if (getCurrentRoom() != null) {
                        if (localUser.getDisplayName() != null) {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + localUser.getDisplayName() + "-" + "RoomServer连接失败， 试听参加码过期";
                        } else {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + "RoomServer连接失败， 试听参加码过期";
                        }
                    }
                    LiveError error = LiveError.ofDetail(-40,
                            roomConfig.auditionEndTip,
                            roomConfig.auditionEndLink);
                    fail(error);
                    RoomController.this.onError(error);
                } else if (roomLoginState.roomState == 6) {
                    LiveError error = LiveError.ofMessage(-52, context.getString(R.string.room_login_rejected));
                    fail(error);
                    RoomController.this.onError(error);
                } else {
                    if (getCurrentRoom() != null) {
                        if (localUser.getDisplayName() != null) {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + localUser.getDisplayName() + "-" + "roomserver登录失败";
                        } else {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + "roomserver登录失败";
                        }
                    }
                    LiveError error = LiveError.ofMessage(-7, "roomserver登录失败");
                    fail(error);
                    RoomController.this.onError(error);
                }
                // States with no specific message (4, 6, or no current room) get the generic line,
                // which is logged only when a room is known.
                if (TextUtils.isEmpty(loginLog)) {
                    if (getCurrentRoom() != null) {
                        if (localUser.getDisplayName() != null) {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + localUser.getDisplayName() + "-" + "RoomServer连接失败";
                        } else {
                            loginLog = System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + "RoomServer连接失败";
                        }
                        logs.add(loginLog);
                    }
                } else {
                    logs.add(loginLog);
                }

            }
        }

        private void onRoomServerError(Throwable throwable) throws Exception {
            LiveError error = LiveError.from(throwable);
            // Any IOException is reported as -11, the room server disconnect error.
            if (throwable instanceof IOException) {
                error = new LiveError(-11, "rs服务已断开，请确认网络连接，并尝试重连");
            }
            LogReporter.getInstance().warn("roomServer 连接失败：" + error.getCode() + "回调到外层：" + (getQueue() == null));
            // With no queue owning this task, the error listener is called directly, then the task
            // fails.
            if (getQueue() == null) {
                RoomController.this.getErrorListener().onError(error);
            }

            fail(error);
        }

        @Override
        public void onRemoved() {
            ViewUtils.disposeIfActive(subscription);
        }

        @Override
        public void execute() {
            // An open socket is closed and its connection state reset before the new attempt. The
            // error subscription is replaced so only this attempt reports.
            LPRoomServerClient client = ensureChatServer();
            if (client.getSocketState() == WebSocketClient.State.Connected) {
                client.close();
            }

            client.resetConnectionState();
            ViewUtils.disposeIfActive(chatDisposable);
            chatDisposable = ensureChatServer().getConnectErrorSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(throwable -> onRoomServerError(throwable));
            try {
                // In the parent room a non-empty parent room server alias is used. Any exception
                // here, such as a parent with no room info, falls back to the regular alias.
                if (getEnterRoomInfo().parentRoomInfo != null && roomInfo != null && roomInfo.roomId == getEnterRoomInfo().parentRoomInfo.roomInfo.roomId) {
                    if (userInfo.parentRoomServer != null && !TextUtils.isEmpty(userInfo.parentRoomServer.alias)) {
                        client.setUrl(userInfo.parentRoomServer.alias);
                    } else {
                        client.setUrl(userInfo.roomServer.alias);
                    }
                } else {
                    client.setUrl(userInfo.roomServer.alias);
                }
            } catch (Exception e) {
                client.setUrl(userInfo.roomServer.alias);
            }
            client.setEndpoints(userInfo.proxyRoomServers);
            signalInfo = new ClientInfo();
            signalInfo.deviceId = String.valueOf(userInfo.id);
            signalInfo.groupId = localUser.groupId;
            signalInfo.deviceNumber = localUser.number;
            signalInfo.deviceType = localUser.type;
            // The class id, user id and a JSON sender block are attached as extra connection
            // parameters.
            HashMap<String, Object> signalMap = new HashMap<>();
            signalMap.put("class_id", String.valueOf(roomInfo.roomId));
            signalMap.put("user_id", String.valueOf(userInfo.id));
            signalMap.put("signal_send_by", GsonUtils.toJsonObject(signalInfo));
            client.setExtraParams(signalMap);
            try {
                client.connect();
            } catch (Exception e) {
                client.close();
                fail(LiveError.ofCode(-48));
                e.printStackTrace();
                return;
            }
            // Computed after connecting: true when the joined room is not the one entered.
            simpleRoom = roomInfo.roomId != enterRoomData.roomInfo.roomId;
            // Multi rooms log in with speaking limited, other layouts as free.
            LiveConstants.LimitType liveMode = roomInfo.roomType == LiveConstants.RoomLayout.Multi ? LiveConstants.LimitType.Limit : LiveConstants.LimitType.Free;
            getTimeReporter().putParam("time_rs_connect", String.valueOf(System.currentTimeMillis()));
            // Ensures the RTC view model exists before the login reply arrives.
            getRtcManager();
            ViewUtils.disposeIfActive(subscription);
            subscription = client.getObservableOfLoginRes().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(messageData -> onRoomServerResponse(client, messageData));
            // Non-teachers clear the global auto-join flag before it is sent with the login.
            if (localUser != null && localUser.type != LiveConstants.UserRole.Teacher) {
                RoomJoiner.autoJoin = false;
            }
            client.requestLogin(roomInfo.loginKey,
                    liveMode,
                    localUser,
                    roomKey,
                    roomConfig.liveTeacherPreferredLinkType.getCode(),
                    roomConfig.liveLinkTypeConsistency,
                    clientId,
                    RoomJoiner.autoJoin,
                    getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup);
        }

        @Override
        public String getTitle() {
            return "TaskItemRoomServer";
        }
    }

    public class ChatServerTask extends TaskQueue.TaskItem<MessageData> {
        private Disposable subscription;

        public ChatServerTask(TaskQueue.ItemListener itemListener) {
            super(itemListener);
        }

        /**
         * Login replies that arrive after the context is gone are dropped.
         */
        private boolean isContextReady(MessageData loginInfo) throws Exception {
            return context != null;
        }

        private void onLoginResult(MessageData loginInfo) throws Exception {
            getTimeReporter().putParam("time_cs_login", String.valueOf(System.currentTimeMillis()));
            if (signalServer != null) {
                // A successful login resets the chat client's reconnect delay.
                signalServer.resetReconnectDelay();
            }
            chatLoginInfo = loginInfo;
            complete(loginInfo);
        }

        @Override
        public void execute() {
            signalServer = ensureSignalServer();
            if (signalServer.getSocketState() == WebSocketClient.State.Connected) {
                signalServer.close();
            }
            try {
                // Same alias choice as the room server: the parent chat server in the parent room
                // if it has an alias, otherwise the regular one.
                if (getEnterRoomInfo().parentRoomInfo != null && roomInfo != null && roomInfo.roomId == getEnterRoomInfo().parentRoomInfo.roomInfo.roomId) {
                    if (userInfo.parentChatServer != null && !TextUtils.isEmpty(userInfo.parentChatServer.alias)) {
                        signalServer.setUrl(userInfo.parentChatServer.alias);
                    } else {
                        signalServer.setUrl(userInfo.chatServer.alias);
                    }
                } else {
                    signalServer.setUrl(userInfo.chatServer.alias);
                }
            } catch (Exception e) {
                e.printStackTrace();
                signalServer.setUrl(userInfo.chatServer.alias);
            }
            signalServer.setEndpoints(userInfo.proxyChatServers);
            signalServer.connect();
            getTimeReporter().putParam("time_cs_connect", String.valueOf(System.currentTimeMillis()));
            subscription = signalServer.getLoginResponse()
                    .filter(messageData -> isContextReady(messageData))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginInfo -> onLoginResult(loginInfo));
            String tempRoomId = String.valueOf(roomInfo.roomId);
            // The login goes out after the reply subscription is in place, so the response is not
            // missed.
            signalServer.sendLogin(tempRoomId, localUser, clientId);
        }

        @Override
        public void onRemoved() {
            ViewUtils.disposeIfActive(subscription);
        }

        @Override
        public String getTitle() {
            return "TaskItemChatServer";
        }
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void updateRoomInfo(LPRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public void setPausedFlag(boolean paused1) {
        paused = paused1;
    }

    /**
     * Wraps a loaded bitmap in a drawable tiled in both directions and stores it in LiveConstants
     * under the config's key and kind.
     */
    public static class TileBitmapTarget extends SimpleTarget<Bitmap> {
        private Context context;
        private RewardConfig roomImage;
        private LiveConstants.DrawableKind imageType;

        public TileBitmapTarget(Context context, RewardConfig roomImage, LiveConstants.DrawableKind imageType) {
            this.context = context;
            this.roomImage = roomImage;
            this.imageType = imageType;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), resource);
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            LiveConstants.putDrawable(roomImage.key, bitmapDrawable, imageType);
        }
    }

    public void initLocalUser(UserModel userModel, String roomInfo) {
        // Marks the user as an Android client created now, and invisible when an invisible code is
        // present. A non-empty string argument becomes entryLabel, which the sign-token enter
        // sends.
        this.localUser = userModel;
        this.localUser.endType = LiveConstants.ClientPlatform.Android;
        this.localUser.createdAt = new Date();
        if (!TextUtils.isEmpty(userModel.invisibleCode)) {
            this.localUser.status = LiveConstants.PresenceState.Invisible;
        } else {
            this.localUser.status = LiveConstants.PresenceState.Online;
        }
        if (!TextUtils.isEmpty(roomInfo)) {
            this.entryLabel = roomInfo;
        }
    }

    private void logTimedEvent(String s) {
        // Lines take the form millis#roomId-text; a room must be set.
        addLog(System.currentTimeMillis() + "#" + getCurrentRoom().roomId + "-" + s);
    }

    public void initBuffer() {
        // Both the base and current buffer start at the TCP default, with the UDP default as the
        // extra amount; subscribeLinkEvents may then raise it via updateBuffer.
        bufferSize = baseBuffer = getRoomConfigInfo().av.bufferTcpDefault;
        udpBuffer = getRoomConfigInfo().av.bufferUdpDefault;
        subscribeLinkEvents();
    }

    @Override
    public ViewBridge getRoomServer() {
        return ensureChatServer();
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return localUser != null && (localUser.getType() == LiveConstants.UserRole.Teacher || localUser.getType() == LiveConstants.UserRole.Assistant);
    }

    @Override
    public boolean isAudition() {
        return localUser != null && localUser.audition;
    }

    @Override
    public boolean isObserver() {
        return localUser != null && localUser.getType() == LiveConstants.UserRole.Visitor;
    }

    /**
     * Students of a large room watch the delayed CDN stream, so room signals wait for it.
     */
    @Override
    public boolean needsSignalDelay() {
        return roomInfo != null && roomInfo.largeRoom && !isTeacherOrAssistant();
    }

    /**
     * The lag of the TCP stream behind the live link: webrtc rooms use the webrtc delay, the
     * others the UDP one.
     */
    @Override
    public float getSignalDelaySeconds() {
        if (roomConfig == null) {
            return 0.0F;
        }
        return roomInfo != null && roomInfo.webrtcType != 0 ? roomConfig.webrtc2tcpDelay : roomConfig.udp2tcpDelay;
    }

    @Override
    public boolean hasRelationClass() {
        return parentRoomData != null && parentRoomData.roomInfo != null;
    }

    /**
     * In the parent room the relation is the entered class, anywhere else the parent class.
     */
    @Override
    public String getRelationClassId() {
        if (isParentRoom()) {
            return String.valueOf(enterRoomData.roomInfo.roomId);
        }
        return String.valueOf(getParentRoomId());
    }

    @Override
    public boolean isClassStarted() {
        // False before the RTC view model exists, so this never creates it.
        return rtcManager != null && rtcManager.isClassStarted();
    }

    @Override
    public boolean isClassOn() {
        return isClassStarted() && !paused;
    }

    @Override
    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    @Override
    public boolean isAudioMuted() {
        return !audioOn;
    }

    @Override
    public void setMirror(boolean mirror) {
        // Ignored unless the link handler exists and its camera presenter is an RtcRecorderImpl.
        if (isReady != null && isReady.getCameraPresenter() instanceof RtcRecorderImpl) {
            ((RtcRecorderImpl) isReady.getCameraPresenter()).setMirrorEnabled(mirror);
        }
    }

    /**
     * Entered and logged in, and not paused by a class switch.
     */
    @Override
    public boolean isLiveRunning() {
        return ready && !paused;
    }

    @Override
    public boolean isRoomActive() {
        // True only after a room server login reply with state 0 for a known room.
        return roomInfo != null && roomLoginState != null && roomLoginState.roomState == 0;
    }

    @Override
    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isStudent() {
        return localUser != null && localUser.getType() == LiveConstants.UserRole.Student;
    }

    @Override
    public boolean isDebug() {
        return envType != LiveConstants.Environment.Product;
    }

    /**
     * A visible, non-visitor user can speak and send to the room.
     */
    @Override
    public boolean isInteractive() {
        return !isInvisibleLogin() && !isObserver();
    }

    @Override
    public boolean isBackgroundPlay() {
        return RoomJoiner.playbackMode;
    }

    /**
     * A user in the speak queue publishes its own stream.
     */
    @Override
    public boolean isUploading() {
        return isLocalUserInQueue();
    }

    @Override
    public boolean isGroupRoom() {
        return roomInfo != null && roomInfo.roomType == LiveConstants.RoomLayout.NewSmallGroup;
    }

    /**
     * A room that has groups lists its users by group.
     */
    @Override
    public boolean isGroupListMode() {
        return roomInfo != null && roomInfo.maxGroups > 0;
    }

    @Override
    public boolean isInGroup() {
        return localUser != null && localUser.groupId != 0;
    }

    @Override
    public boolean isSubRoom() {
        return hasRelationClass() && !isParentRoom();
    }

    @Override
    public boolean isSpeechMode() {
        // Null until the room server login sets the state.
        return roomLoginState != null && roomLoginState.speakState == LiveConstants.LimitType.Limit;
    }

    @Override
    public boolean isPublishing() {
        return publishing;
    }

    @Override
    public void setPublishingState(boolean publishing) {
        this.publishing = publishing;
    }

    /**
     * True while the current room is the parent room of the entered one.
     */
    public boolean isParentRoom() {
        return parentRoomData != null && parentRoomData.roomInfo != null && roomInfo != null && roomInfo.roomId == parentRoomData.roomInfo.roomId;
    }

    public RoomEnterConfig.ParentRoomEnterInfo getParentRoom() {
        return getParentRoomData();
    }

    public long getParentClassId() {
        return getParentRoomId();
    }

}
