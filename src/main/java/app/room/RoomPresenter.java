/*
 * Acts as the room facade that a UI drives. It owns one app.core2.RoomController session and
 * passes many getters, observables and requests straight to that session's RTC manager, room
 * server, stream client or link handler, gating some of them on role and assistant switches.
 * Entering runs a session task chain with a chat-server login appended: enterRoom retries failed
 * steps with growing delays, while reconnect and switchClass first release the old session state.
 * Progress, success and errors fan out to the per-attempt enterRoomListener and the standing
 * roomStatusListener. View models are built lazily by their getters and released together, so
 * after a reconnect, switch or quit the getters build fresh ones.
 */
package app.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import app.bridge.RoomApiClient;
import app.callback.RoomCallback;
import app.classroom.ChatPresenter;
import app.classroom.DocumentPresenter;
import app.classroom.LiveInteractPresenter;

import presenter.VideoPresenter;
import presenter.CameraPresenter;

import app.classroom.ParticipantsPresenter;
import app.classroom.PptPagePresenter;
import app.classroom.PptPresenter;

import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.launch.LPRoomInfo;

import app.classroom.QuizPresenter;
import app.classroom.RoomEventBridge;
import app.classroom.StarFeedbackPresenter;
import app.classroom.WhiteboardPresenter;

import app.classroom.BluetoothManager;
import app.classroom.CloudFilePresenter;
import app.classroom.PptEventCallback;
import app.classroom.StreamPresenter;
import app.classroom.model.AnswerSheet;
import app.classroom.model.ApiResponse;
import app.classroom.model.AssistantSwitches;
import app.classroom.model.ErrorResponse;
import app.model2.FromUserMessage;
import app.classroom.model.LocalizedItem;
import app.classroom.model.LongTermInfo;

import app.classroom.model.MediaModel;
import app.model2.RollCallMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.core2.RoomJoiner;
import app.core2.RoomController.ChatServerTask;
import app.R;

import logging.LogReporter;

import app.core2.RoomController.EnterRoomWithCodeTask;

import app.core2.RoomController.EnterRoomWithSignTask;
import app.core2.RoomController.MasterServerTask;
import app.core2.RoomController.NetCheckTask;
import app.core2.RoomController.RoomServerTask;
import app.classroom.model.SerializableModel;
import app.classroom.model.RankBoard;
import app.classroom.model.AwardItem;
import app.classroom.model.AwardSummary;
import app.classroom.model.ReportModel;
import app.classroom.model.MediaStreamModel;
import app.classroom.model.GroupsModel;
import app.classroom.model.InteractionAwardModel;
import app.classroom.model.StatusModel;
import app.classroom.model.QuizUpdate;
import app.classroom.model.QuizStatus;
import app.classroom.model.SpeechSegment;
import app.classroom.model.TimedRevokeMessage;
import app.classroom.model.TimerMessage;
import app.model2.UserInMessage;
import app.classroom.model.RecordModel;
import app.classroom.model.VideoVisibility;
import app.classroom.model.MemberRecord;
import app.model2.ClassTarget;
import app.model2.ContentMessage;
import app.model2.EndTypeMessage;
import app.model2.StatusResult;
import app.model2.TaskIdResult;
import app.classroom.model.UserModel;

import app.player.RtcRecorderImpl;

import app.livestats.StatsReporter;

import app.util.LiveUserAgent;
import app.util.GsonUtils;
import app.contract.ClassroomPresenter;
import app.util.RxUtils;
import app.util.TaskQueue;

import app.contract.TaskControl;
import app.contract.RoomControl;
import app.contract.ClassroomPresenter;
import app.contract.MemberControl;
import app.contract.PageControl;
import app.contract.ReplayControl;
import app.contract.AudioControl;
import app.contract.LessonControl;
import app.contract.SessionControl;
import app.contract.DeviceControl;
import app.contract.ChatControl;
import app.contract.ToolbarControl;

import bjy.rtc.RtcConstants;
import launch.FeatureFlags;
import launch.RewardConfig;
import launch.RoomEnterConfig;
import callback.Callback;
import model2.Attachment;
import com.google.gson.JsonPrimitive;
import app.model2.GroupListMessage;
import app.model2.UserStateMessage;
import io.reactivex.Flowable;
import app.core2.RoomController.MasterServerTask;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import app.model2.MessageRecord;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.JsonElement;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;
import com.google.gson.JsonObject;

/**
 * Implements RoomController on top of the session, a core2.RoomController. Chat, documents,
 * whiteboard and several other view models are created lazily and owned here. The recorder,
 * speak-queue and online-user view models come from the session.
 */
public class RoomPresenter implements RoomController {
    /**
     * Lazily built view models, each created by its getter on first use. Every one except surveyVM
     * is released and nulled by destroyViewModels, so the next getter call binds a new instance to
     * the current session.
     */
    private RoomControl chatVM;
    private ClassroomPresenter docListVM;
    private ReplayControl quizVM;
    private PptEventCallback whiteboardVM;
    private ToolbarControl toolBoxVM;
    private LessonControl shapeVM;
    private PageControl pptVM;
    private TaskControl answererVM;
    private DeviceControl studyRoomVM;
    private ChatControl surveyVM;
    /**
     * Receives the role and class-state errors raised by requestClassStart and requestClassEnd.
     * setErrorListener also hands it to the session, and quitRoom clears it.
     */
    private RoomListener errorListener;
    /**
     * The single subscription to the session's kick-out stream. It is replaced on each successful
     * enter, reconnect or switch and disposed by quitRoom.
     */
    private Disposable kickOutDisposable;
    /**
     * The chain started by enterRoom, kept so the delayed retry can call cancel on it.
     */
    private TaskQueue enterQueue;
    /**
     * The pending delayed retry of enterRoom, disposed when an attempt gives up.
     */
    private Disposable retryDisposable;
    /**
     * Set by quitRoom and reported by isQuit; the constructor leaves it false.
     */
    private boolean quit = false;
    /**
     * Counts consecutive failed steps in enterRoom. Any successful step resets it to 0, and its
     * current value is also the retry delay in seconds.
     */
    private int retryCount = 0;
    /**
     * Supplies the draw that requestGrabRedPacket compares against a packet's sensitivity.
     */
    private final Random random = new Random();
    /**
     * The session every call delegates to. It is created in the constructor and kept across
     * reconnects and class switches; quitRoom destroys it but does not null the field.
     */
    private app.core2.RoomController roomContext;
    /**
     * Hears the current enter, reconnect or switch; cleared once that attempt has ended.
     */
    private RoomCallback enterRoomListener;
    /**
     * Hears every enter, reconnect and switch of this room, set through setRoomStatusListener.
     */
    private RoomCallback roomStatusListener;

    /**
     * Builds the session for the current product and seeds its time reporter with the page-open
     * time in epoch milliseconds. It then adds a user-agent tag made from the package name and
     * version name; if the package can't be looked up, only the stack trace is printed and no tag
     * is added.
     */
    @SuppressLint("WrongConstant")
    public RoomPresenter(Context context) {
        // The field is still null while the constructor runs, so each instance makes its own
        // session here.
        if (roomContext == null) {
            roomContext = new app.core2.RoomController(context, RoomJoiner.getProduct());
            quit = false;
        }
        StatsReporter stats = roomContext.getTimeReporter();
        stats.setSession(this);
        stats.putParam("time_page_open", String.valueOf(System.currentTimeMillis()));
        LogReporter.getInstance().setSource("\u76f4\u64ad");
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The tag joins its parts with underscores: a package p with version v gives APP_p_v.
            LiveUserAgent.addVersionTag("APP".concat("_").concat(packageInfo.packageName).concat("_").concat(packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves resources through the session's context; used to build the localized messages sent
     * to errorListener.
     */
    private Resources getResources() {
        return roomContext.getContext().getResources();
    }

    /**
     * Starts the enter chain with the chat login appended and keeps the listener for this attempt
     * only. Every step passes through shouldPause: a success reports progress and resets the
     * failure streak. A failure schedules a delayed retry until a fourth consecutive failure or an
     * unrecoverable code ends the attempt.
     */
    private void enterRoom(RoomCallback listener) {
        enterRoomListener = listener;
        (enterQueue = withChatServer(roomContext.createEnterTaskChain(new TaskQueue.Callback() {
            @Override
            public void onCompleted(TaskQueue queue) {
                // Clears the finished chain before the post-enter steps run.
                queue.clear();
                roomContext.getTimeReporter().putParam("time_client_ready", String.valueOf(System.currentTimeMillis()));
                roomContext.getTimeReporter().reportStart();
                // Called only for its effect on the session; the returned view model is not kept.
                RoomPresenter.this.getOnlineUserVM();
                roomContext.getRtcManager().onLoginSuccess();
                // The listeners are told before enterRoomListener is cleared, so this attempt's
                // listener still receives onRoomReady.
                notifyEnterSuccess(RoomPresenter.this);
                enterRoomListener = null;
                roomContext.getRtcManager().requestRoomData();
                // From here on, a kick-out from the room makes this presenter call quitRoom.
                subscribeKickOut();
                LogReporter.getInstance().setRoom(String.valueOf(roomContext.getCurrentRoom().roomId), roomContext.getCurrentUser());
                LogReporter.getInstance().info("\u8fdb\u623f\u95f4\u6210\u529f");
            }

            @Override
            public void onStarted(TaskQueue queue) {
                roomContext.addLog(System.currentTimeMillis() + "#\u5c1d\u8bd5\u8fdb\u5165\u6559\u5ba4");
            }

            @Override
            public boolean shouldPause(TaskQueue queue, TaskQueue.TaskItem task) {
                // A step counts as failed only when it carries an error.
                boolean hasError;
                if (task.getError() != null) {
                    hasError = true;
                } else {
                    hasError = false;
                }
                LogReporter.getInstance()
                        .info("\u5f53\u524d\u4efb\u52a1=" + task.getTitle() + ". \u8fdb\u5ea6 " + queue.countAncestors(task) + "/" + queue.getSize()
                        + ", \u662f\u5426\u51fa\u9519=" + hasError);
                if (hasError) {
                    retryCount++;
                    // Failure categories are reported only once the streak passes 3. Category 0
                    // covers the sign or code entry, network check and room-server steps; 1 the
                    // chat server; 2 the master server. Any other step type reports nothing.
                    if (retryCount > 3) {
                        if (!(task instanceof EnterRoomWithSignTask || task instanceof EnterRoomWithCodeTask) && !(task instanceof NetCheckTask) && !(task instanceof RoomServerTask)) {
                            if (task instanceof ChatServerTask) {
                                roomContext.getTimeReporter().reportFailure(1);
                            } else if (task instanceof MasterServerTask) {
                                roomContext.getTimeReporter().reportFailure(2);
                            }
                        } else {
                            roomContext.getTimeReporter().reportFailure(0);
                        }
                    }
                    LogReporter.getInstance()
                            .warn("\u91cd\u8fde\u6b21\u6570\uff1a" + retryCount + ". \u5f53\u524d\u4efb\u52a1="
                            + task.getTitle() + ", \u9519\u8bef\u7801=" + task.getError().getCode() + ", \u9519\u8bef\u4fe1\u606f=" + task.getError().getMessage());
                    // The attempt ends on the fourth consecutive failure or on an unrecoverable
                    // code. Example: failures on the first three tries schedule retries after 1, 2
                    // and 3 seconds. A fourth failure makes retryCount 4, so the error is
                    // reported, the listener dropped and the queue cleared.
                    if (retryCount > 3 || isUnrecoverableError(task.getError())) {
                        // Drops any retry still waiting, so no delayed cancel reaches the queue
                        // after it is cleared here.
                        RxUtils.dispose(retryDisposable);
                        notifyEnterError(task.getError());
                        enterRoomListener = null;
                        queue.clear();
                        return true;
                    }
                    // retry the queue after a delay that grows with each attempt
                    retryDisposable = Observable.timer(retryCount, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                        // Runs on the main thread once retryCount seconds have passed, logs the
                        // attempt number and calls cancel on the stored chain.
                        LogReporter.getInstance().warn("\u961f\u5217\u91cd\u8bd5, \u7b2c " + retryCount + "\u6b21");
                        enterQueue.cancel();
                    });
                    roomContext.addLog(System.currentTimeMillis() + "#\u8fdb\u5165\u6559\u5ba4\u51fa\u9519");
                } else {
                    // Progress is reported as countAncestors of this step over the chain size.
                    notifyEnterProgress(queue.countAncestors(task), queue.getSize());
                    // Resetting here means only an unbroken run of failures can reach the limit of
                    // 3.
                    retryCount = 0;
                }
                // A true result asks the queue to pause on this failed step; on the give-up path
                // the queue has already been cleared.
                return hasError;
            }
        }))).start();
    }

    /**
     * Appends the chat server login to a session chain, so entering also logs in to chat.
     */
    private TaskQueue withChatServer(TaskQueue queue) {
        // The chat task is created as an inner-class instance of the session, with a null
        // argument.
        queue.addTask(roomContext.new ChatServerTask(null));
        return queue;
    }

    /**
     * Sends progress to the attempt listener and to the standing room-status listener, calling a
     * listener once when both fields hold the same object. notifyEnterSuccess and notifyEnterError
     * follow the same rule.
     */
    private void notifyEnterProgress(int current, int total) {
        if (enterRoomListener != null) {
            enterRoomListener.onProgress(current, total);
        }
        if (roomStatusListener != null && roomStatusListener != enterRoomListener) {
            roomStatusListener.onProgress(current, total);
        }
    }

    private void notifyEnterSuccess(RoomController room) {
        if (enterRoomListener != null) {
            enterRoomListener.onRoomReady(room);
        }
        if (roomStatusListener != null && roomStatusListener != enterRoomListener) {
            roomStatusListener.onRoomReady(room);
        }
    }

    private void notifyEnterError(LiveError error) {
        if (enterRoomListener != null) {
            enterRoomListener.onError(error);
        }
        if (roomStatusListener != null && roomStatusListener != enterRoomListener) {
            roomStatusListener.onError(error);
        }
    }

    /**
     * Disposing the previous subscription first keeps one kick-out handler across repeated enters,
     * reconnects and switches. The handler logs the error code and message on the main thread,
     * then leaves through quitRoom.
     */
    private void subscribeKickOut() {
        RxUtils.dispose(kickOutDisposable);
        kickOutDisposable = getObservableOfKickOut().observeOn(AndroidSchedulers.mainThread()).subscribe(error -> {
            LogReporter.getInstance()
                    .info("\u88ab\u8e22\u51fa\u623f\u95f4\uff0c\u9519\u8bef\u7801=" + error.getCode() + ", \u9519\u8bef\u4fe1\u606f="
                    + error.getMessage());
            quitRoom();
        });
    }

    /**
     * Releases each owned view model and nulls its field, reading the field into a local first.
     * Reconnect, switchClass and quitRoom call it so the lazy getters create models for the next
     * session; surveyVM is not touched here.
     */
    private void destroyViewModels() {
        RoomControl chatVM = this.chatVM;
        if (chatVM != null) {
            chatVM.release();
            this.chatVM = null;
        }
        ClassroomPresenter docListVM = this.docListVM;
        if (docListVM != null) {
            docListVM.destroy();
            this.docListVM = null;
        }
        ReplayControl quizVM = this.quizVM;
        if (quizVM != null) {
            quizVM.release();
            this.quizVM = null;
        }
        ToolbarControl toolBoxVM = this.toolBoxVM;
        if (toolBoxVM != null) {
            toolBoxVM.release();
            this.toolBoxVM = null;
        }
        LessonControl shapeVM = this.shapeVM;
        if (shapeVM != null) {
            shapeVM.release();
            this.shapeVM = null;
        }
        PageControl pptVM = this.pptVM;
        if (pptVM != null) {
            pptVM.release();
            this.pptVM = null;
        }
        TaskControl answererVM = this.answererVM;
        if (answererVM != null) {
            answererVM.release();
            this.answererVM = null;
        }
        DeviceControl studyRoomVM = this.studyRoomVM;
        if (studyRoomVM != null) {
            studyRoomVM.release();
            this.studyRoomVM = null;
        }
        PptEventCallback whiteboardVM = this.whiteboardVM;
        if (whiteboardVM != null) {
            whiteboardVM.release();
            this.whiteboardVM = null;
        }
    }

    /**
     * True when the current room does not disable switching, the client is in a parent room or has
     * one, and the room is a large or a small class.
     */
    private boolean isSubRoomSwitchable() {
        return !roomContext.getCurrentRoom().switchDisabled && (isParentRoom() || roomContext.getParentRoom() != null) && (isLargeClass() || isSmallClass());
    }

    // errors that make retrying the enter queue pointless
    private boolean isUnrecoverableError(LiveError error) {
        // The codes are compared as longs; any other code, negative or positive, is retried.
        return error.getCode() == -41L || error.getCode() == -65L || error.getCode() == -24L || error.getCode() == -23L;
    }

    @Override
    public Observable<MediaStreamModel> getObservableOfMedia() {
        return roomContext.getRtcManager().getMediaPublishSubject();
    }

    @Override
    public Observable<LongTermInfo> requestRoomExtra() {
        return roomContext.getStreamClient().getPlaybackStatus(String.valueOf(roomContext.getCurrentRoom().roomId));
    }

    /**
     * Rebuilds the connection on the same session: view models are destroyed and the session
     * released before the reconnect chain, with the chat login appended, starts. There is no retry
     * here. The first failed step reports its failure category, its error goes to the given
     * listener, and the queue is cleared.
     */
    @Override
    public void reconnect(RoomCallback listener) {
        destroyViewModels();
        this.roomContext.release();
        this.enterRoomListener = listener;
        LogReporter.getInstance().info("\u91cd\u8fde\uff0c\u91cd\u8fdb\u623f\u95f4");
        withChatServer(this.roomContext.createReconnectTaskChain(new TaskQueue.Callback() {
            @Override
            public void onCompleted(TaskQueue queue) {
                queue.clear();
                roomContext.getTimeReporter().putParam("time_client_ready", String.valueOf(System.currentTimeMillis()));
                roomContext.getTimeReporter().reportStart();
                RoomPresenter.this.getOnlineUserVM();
                roomContext.getRtcManager().onLoginSuccess();
                notifyEnterSuccess(RoomPresenter.this);
                enterRoomListener = null;
                roomContext.getRtcManager().requestRoomData();
                subscribeKickOut();
                LogReporter.getInstance().setRoom(String.valueOf(roomContext.getCurrentRoom().roomId), roomContext.getCurrentUser());
                LogReporter.getInstance().info("\u91cd\u8fde\u6210\u529f");
            }

            @Override
            public void onStarted(TaskQueue queue) {
                roomContext.addLog(System.currentTimeMillis() + "#\u5c1d\u8bd5\u8fdb\u5165\u6559\u5ba4");
            }

            @Override
            public boolean shouldPause(TaskQueue queue, TaskQueue.TaskItem task) {
                LogReporter.getInstance().info("\u5f53\u524d\u4efb\u52a1=" + task.getTitle() + ". \u8fdb\u5ea6 " + queue.countAncestors(task) + "/" + queue.getSize());
                boolean hasError;
                if (task.getError() != null) {
                    hasError = true;
                } else {
                    hasError = false;
                }
                if (hasError) {
                    if (!(task instanceof EnterRoomWithSignTask || task instanceof EnterRoomWithCodeTask) && !(task instanceof NetCheckTask) && !(task instanceof RoomServerTask)) {
                        if (task instanceof ChatServerTask) {
                            roomContext.getTimeReporter().reportFailure(1);
                        } else if (task instanceof MasterServerTask) {
                            roomContext.getTimeReporter().reportFailure(2);
                        }
                    } else {
                        roomContext.getTimeReporter().reportFailure(0);
                    }
                    LogReporter.getInstance()
                            .warn("\u5f53\u524d\u4efb\u52a1=" + task.getTitle() + ", \u9519\u8bef\u7801=" + task.getError().getCode()
                            + ", \u9519\u8bef\u4fe1\u606f=" + task.getError().getMessage());
                    // The error goes only to the listener passed in, not through notifyEnterError,
                    // so roomStatusListener hears no reconnect error. With a null listener the
                    // queue is not cleared on this path.
                    RoomCallback enterListener = listener;
                    if (enterListener != null) {
                        enterListener.onError(task.getError());
                        enterRoomListener = null;
                        queue.clear();
                    }
                } else {
                    // retryCount is neither read nor changed by the reconnect chain.
                    notifyEnterProgress(queue.countAncestors(task), queue.getSize());
                }
                return hasError;
            }
        })).start();
    }

    @Override
    public AssistantSwitches getAdminAuth() {
        return roomContext.getRtcManager().getAssistantSwitches();
    }

    @Override
    public boolean isAudioOnly() {
        return roomContext.isAudioOnlyRoom();
    }

    public RoomEnterConfig.NetworkBufferConfig getStreamConfig() {
        return roomContext.getRoomConfigInfo().av;
    }

    /**
     * Inside a sub-room, the parent room's id and its user's token are used; otherwise the current
     * room id and the session's room code are used. Both go to the stream client's questionnaire
     * request together with the url.
     */
    @Override
    public Observable<String> requestSignedUrl(String url) {
        String roomIdText;
        String token;
        if (roomContext.getParentRoom() == null) {
            roomIdText = String.valueOf(roomContext.getCurrentRoom().roomId);
            token = roomContext.getRoomCode();
        } else {
            roomIdText = String.valueOf(roomContext.getParentRoomId());
            token = roomContext.getParentRoom().user.token;
        }
        return roomContext.getStreamClient().getQuestionnaireUrl(roomIdText, url, token);
    }

    @Override
    public LiveConstants.ViewMode getPlayMode() {
        return roomContext.getRtcManager().getRoomLayout();
    }

    /**
     * An assistant whose loaded switches turn forbidding off gets error -13, and nothing is sent.
     * With switches not loaded (null), or for any other role, the request goes through and null is
     * returned.
     */
    @Override
    public LiveError forbidChat(Attachment user, long duration) {
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().forbidEnabled) {
            return LiveError.ofCode(-13);
        }
        roomContext.getRtcManager().forbidChat(user, duration);
        return null;
    }

    @Override
    public AudioControl getRecorderVM() {
        return roomContext.getStreamPresenter();
    }

    @Override
    public Observable<ClassTarget> getObservableOfClassSwitch() {
        return roomContext.getRoomServer().getObservableOfClassSwitch().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getRoomTitle() {
        return roomContext.getCurrentRoom().loginKey;
    }

    @Override
    public void updateExtraData(Map<String, String> data) {
        roomContext.getRtcManager().sendPaintColor(data);
    }

    @Override
    public Observable<MediaStreamModel> getObservableOfMediaRepublish() {
        return roomContext.getRoomServer().getObservableOfMediaRepublish().toObservable();
    }

    @Override
    public Observable<Boolean> getObservableOfAudioOnly() {
        return roomContext.getRtcManager().getObservableOfSpeechLayout();
    }

    @Override
    public TaskControl getAnswererVM() {
        if (answererVM == null) {
            answererVM = new LiveInteractPresenter(roomContext);
        }
        return answererVM;
    }

    @Override
    public LiveConstants.RoomLayout getRoomType() {
        return roomContext.getCurrentRoom().roomType;
    }

    public boolean isAssistant() {
        return roomContext.getCurrentUser().getType() == LiveConstants.UserRole.Assistant;
    }

    /**
     * Audition and observer clients can't interact. The same check filters speak invites and
     * cloud-record status, and it gates setSpeakState.
     */
    @Override
    public boolean isInteractionEnabled() {
        return !roomContext.isAudition() && !roomContext.isObserver();
    }

    @Override
    public ChatControl getSurveyVM() {
        if (surveyVM == null) {
            surveyVM = new StarFeedbackPresenter(roomContext);
        }
        return surveyVM;
    }

    /**
     * Each call builds a new page model that shares the lazily created document list model; the
     * page model is neither stored nor released here.
     */
    public PptPresenter createPageViewVM(PptPresenter.PptViewListener listener) {
        return new PptPagePresenter(listener, roomContext, getDocListVM());
    }

    @Override
    public boolean isGroupSettingEnabled() {
        // Only the config value 1 keeps groups across a class switch; any other value turns it
        // off.
        return roomContext.getRoomConfigInfo().liveClassSwitchKeepGroup == 1;
    }

    @Override
    public Observable<String> requestShareUrl() {
        return roomContext.getStreamClient().createStudentReport(roomContext.getRoomCode(), String.valueOf(roomContext.getCurrentRoom().roomId));
    }

    @Override
    public boolean isForbidden(LiveConstants.ScopeType scope) {
        return roomContext.getRtcManager().isChatForbidden(scope);
    }

    @Override
    public int getMaxUserCount() {
        return roomContext.getCurrentRoom().maxUsers;
    }

    @Override
    public Observable<StatusModel> requestRoomSettings() {
        return roomContext.getStreamClient().checkRecordStatus(String.valueOf(roomContext.getCurrentRoom().roomId));
    }

    @Override
    public Observable<UserInMessage> getObservableOfPresence() {
        return roomContext.getRoomServer().getObservableOfUserActiveAdd();
    }

    @Override
    public LiveError sendMessage(String content) {
        return roomContext.getRtcManager().sendMessage(content);
    }

    @Override
    public boolean isParentRoom() {
        return roomContext.isParentRoom();
    }

    @Override
    public Observable<Boolean> getObservableOfScreenLock() {
        return roomContext.getRtcManager().getObservableOfShareDesktop();
    }

    @Override
    public boolean isMockLive() {
        return roomContext.isSpecialRoom();
    }

    @Override
    public void setMediaStatusListener(RtcConstants.VideoStreamType listener) {
        roomContext.getLinkHandler().setPlayerCallback(listener);
    }

    /**
     * Needs both the room's like flag and the partner config's enableLike to equal 1.
     */
    @Override
    public boolean isLikeEnabled() {
        return roomContext.getCurrentRoom().likeEnabled == 1 && roomContext.getRoomConfigInfo().enableLike == 1;
    }

    @Override
    public Observable<AssistantSwitches> getObservableOfAdminAuth() {
        return roomContext.getRtcManager().getObservableOfAssistantSwitches();
    }

    @Override
    public RoomControl getChatVM() {
        if (chatVM == null) {
            chatVM = new ChatPresenter(roomContext);
        }
        return chatVM;
    }

    @Override
    public void setPlayerStatusListener(int playerId, Callback listener) {
        roomContext.getLinkHandler().notifyEvent(playerId, listener);
    }

    @Override
    public DeviceControl getStudyRoomVM() {
        if (studyRoomVM == null) {
            studyRoomVM = new ParticipantsPresenter(roomContext);
        }
        return studyRoomVM;
    }

    @Override
    public LiveConstants.ClassMode getTemplate() {
        // Falls back to DEFAULT when room info or its template field is null.
        if (roomContext.getCurrentRoom() != null && roomContext.getCurrentRoom().template != null) {
            return roomContext.getCurrentRoom().template;
        }
        return LiveConstants.ClassMode.DEFAULT;
    }

    @Override
    public boolean isPushLive() {
        return roomContext.isTeacherStreamEnabled();
    }

    @Override
    public LiveConstants.TemplateType getRoomCategory() {
        return roomContext.getRoomMode();
    }

    @Override
    public void sendDocPageChange(int page, String docId, String pageId) {
        if (!isAssistant() || getAdminAuth() == null || getAdminAuth().docControlEnabled) {
            roomContext.getRoomServer().requestPageChange(docId, page);
        }
    }

    /**
     * Marks the room quit, then releases the view models before the session is torn down. A leave
     * entry with the room id and user number is logged when room info exists, otherwise a plain
     * entry. Afterwards the kick-out subscription is disposed, the recorder's filter levels are
     * reset and the log reporter is stopped.
     */
    @Override
    public void quitRoom() {
        quit = true;
        destroyViewModels();
        app.core2.RoomController context = roomContext;
        if (context != null) {
            // The error listener is detached from the session before onDestroy. The local copy is
            // cleared below.
            context.setErrorListener(null);
            if (roomContext.getCurrentRoom() != null) {
                roomContext.addLog(System.currentTimeMillis() + "#" + roomContext.getCurrentRoom().roomId + "-" + roomContext.getCurrentUser().getNumber() + "-\u79bb\u5f00\u6559\u5ba4");
            } else {
                roomContext.addLog(System.currentTimeMillis() + "#\u79bb\u5f00\u6559\u5ba4");
            }
            roomContext.onDestroy();
        }
        errorListener = null;
        RxUtils.dispose(kickOutDisposable);
        // These levels are static, so resetting them keeps the next room from starting with this
        // room's beauty and whitening values.
        RtcRecorderImpl.beautyLevel = 0.0F;
        RtcRecorderImpl.whiteningLevel = 0.0F;
        LogReporter.getInstance().info("\u79bb\u5f00\u623f\u95f4");
        LogReporter.getInstance().stop();
        LiveConstants.clearDrawables();
    }

    @Override
    public LiveError sendBroadcast(String key, Object value, boolean cache) {
        return roomContext.getRtcManager().sendCustomBroadcast(key, value, cache);
    }

    @Override
    public void sendRemark(String remark) {
        roomContext.getRoomServer().sendQuestion(remark);
    }

    @Override
    public Observable<Integer> getObservableOfPageIndex() {
        // Only the page number of each page change is passed on.
        return roomContext.getRoomServer().getFlowableOfPageChange().toObservable().map(change -> change.page);
    }

    @Override
    public boolean isRollCallEnabled() {
        // Returns false while the room config is not loaded.
        return roomContext.getRoomConfigInfo() != null && roomContext.getRoomConfigInfo().enableSignIn;
    }

    @Override
    public Observable<SpeechSegment> getObservableOfRedPacketStart() {
        // cast ends the stream with an error if an item is not a SpeechSegment. Each packet is
        // logged as JSON before it is delivered.
        return roomContext.getRtcManager().getObservableOfRedPacket().cast(SpeechSegment.class)
                .doOnNext(redPacket -> LogReporter.getInstance().debug("\u7ea2\u5305\u96e8\u5f00\u59cb\uff1a" + GsonUtils.toJsonString(redPacket)));
    }

    /**
     * Large classes, small classes and NewSmallGroup rooms use only the all-scope forbid state.
     * Any other room type is also forbidden when the partner config sets forbidChatByDefault to 1.
     */
    @Override
    public boolean isChatForbidden() {
        if (!isLargeClass() && !isSmallClass()) {
            if (roomContext.getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
                return roomContext.getRtcManager().isChatForbidden(LiveConstants.ScopeType.TYPE_ALL);
            }
            return roomContext.getRtcManager().isChatForbidden(LiveConstants.ScopeType.TYPE_ALL) || roomContext.getRoomConfigInfo().forbidChatByDefault == 1;
        }
        return roomContext.getRtcManager().isChatForbidden(LiveConstants.ScopeType.TYPE_ALL);
    }

    /**
     * If the class has already started, errorListener gets -15 with a localized state message and
     * nothing is sent. Otherwise the recorder resolution maps to a definition code: LOW 0, HIGH 2,
     * _720 4, _1080 6, and any other resolution -1. Example: a recorder at _720 sends code 4.
     */
    @Override
    public void requestClassStart() {
        if (roomContext.getRtcManager().isClassStarted()) {
            RoomListener listener = errorListener;
            if (listener != null) {
                listener.onError(LiveError.ofMessage(-15, getResources().getString(R.string.live_error_class_state, getResources().getString(R.string.live_class_started))));
            }
            return;
        }
        int definitionCode = -1;
        LiveConstants.Resolution definition = getRecorder().getResolution();
        switch (definition) {
            case LOW:
                definitionCode = 0;
                break;
            case HIGH:
                definitionCode = 2;
                break;
            case _720:
                definitionCode = 4;
                break;
            case _1080:
                definitionCode = 6;
                break;
            default:
                break;
        }
        // The first flag is true only in a parent room that is not in sub-room mode. The partner
        // config's large-class definition is sent along.
        roomContext.getRoomServer().requestClassStart(roomContext.isParentRoom() && !isSubRoomMode(), 0, definitionCode, roomContext.getRoomConfigInfo().largeClassDefinition);
        // After the start request, the current epoch milliseconds go out as start_time in the
        // classroom_real_start_time broadcast.
        JsonObject startTime = new JsonObject();
        startTime.addProperty("start_time", System.currentTimeMillis());
        roomContext.getRoomServer().sendBroadcast("classroom_real_start_time", startTime, true, true);
    }

    @Override
    public Observable<List<ReportModel>> requestQuestionList() {
        return roomContext.getStreamClient().getStudyReportList(String.valueOf(roomContext.getCurrentRoom().roomId), roomContext.getRoomCode());
    }

    /**
     * Unlike enterRoomListener, this one stays set across enters, reconnects and switches until it
     * is replaced; switchClass success does not reach it.
     */
    @Override
    public void setRoomStatusListener(RoomCallback listener) {
        roomStatusListener = listener;
    }

    @Override
    public void requestStateSync() {
        roomContext.getRoomServer().requestTransferClassStatus();
    }

    @Override
    public Observable<QuizUpdate> getObservableOfQuiz() {
        return roomContext.getRtcManager().getObservableOfQuizCache();
    }

    @Override
    public PageControl getPPTVM() {
        if (pptVM == null) {
            pptVM = new CloudFilePresenter(roomContext);
        }
        return pptVM;
    }

    @Override
    public Attachment getTeacherUser() {
        return roomContext.getRemoteUser();
    }

    @Override
    public boolean isTeacher() {
        return roomContext.isLocalTeacher();
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return roomContext.isTeacherOrAssistant();
    }

    @Override
    public boolean isCloudReady() {
        return roomContext.getRoomFeatures().enableNetDisk;
    }

    /**
     * The room server's answer to this client's login (login_res), as the animated PPT page asks
     * for it.
     */
    public app.model2.RoomStateMessage getLoginInfo() {
        return roomContext.getRoomLoginState();
    }

    /**
     * The master server's answer (server_info_res: room and chat servers ...).
     */
    public app.classroom.model.RoomConfig getServerInfo() {
        return roomContext.getUserInfoRecord();
    }

    /**
     * Sends a room-server request the animated PPT page made, given as JSON text.
     */
    public void forwardPptMessage(String json) {
        roomContext.getRoomServer().sendJsonString(json);
    }

    /**
     * Raw text of the room server's doc, page and user messages, in arrival order.
     */
    public Observable<String> getChatMessageFlow() {
        return roomContext.getRoomServer().getObservableOfRawMessage();
    }

    /**
     * The h5_doc_play_mode broadcasts: the documents of the room with the play mode of each, the
     * latest one first to a new subscriber.
     */
    public Observable<MessageRecord> getDocListChangeObservable() {
        return roomContext.getRoomServer().getDocPlayModeSubject().cast(MessageRecord.class);
    }

    /**
     * Sub-room mode is the value 2 of the room's subRoomMode; any other value means it is off.
     */
    @Override
    public boolean isSubRoomMode() {
        return roomContext.getCurrentRoom().subRoomMode == 2;
    }

    /**
     * The receiver id both addresses the award and keys its single record.
     */
    @Override
    public void sendMessageWithExtras(String content, String toUserId, HashMap<String, AwardItem> extras) {
        roomContext.getRoomServer().sendInteractionAward(roomContext.getCurrentUser().getUserId(), toUserId, content, toAwardRecords(toUserId, extras));
    }

    @Override
    public Observable<Boolean> getObservableOfVideoOn() {
        return roomContext.getRtcManager().getObservableOfPlayMedia();
    }

    @Override
    public String getAVDescription() {
        return roomContext.getVersion();
    }

    /**
     * Goes through getOnlineUserVM, which returns null when there is no session.
     */
    @Override
    public Observable<Integer> getObservableOfOnlineCount() {
        return getOnlineUserVM().observeMemberCount();
    }

    @Override
    public Observable<LiveError> getObservableOfKickOut() {
        return roomContext.getRtcManager().getObservableOfKickOut();
    }

    @Override
    public QuizUpdate getAnswerSheet() {
        return roomContext.getRtcManager().getQuizCache();
    }

    /**
     * Invites are dropped while interaction is off. The check runs for each invite, so a later
     * change in role state takes effect.
     */
    @Override
    public Observable<FromUserMessage> getObservableOfSpeakInvite() {
        return roomContext.getRoomServer().getObservableOfSpeakInviteReq().filter(invite -> isInteractionEnabled());
    }

    @Override
    public void requestEnterGroup() {
        roomContext.getRoomServer().requestGroupInfo();
    }

    @Override
    public Observable<TaskIdResult> requestRoomDetail() {
        return roomContext.getStreamClient().getExpReportTask(getRoomId(), roomContext.getRoomCode());
    }

    @Override
    public RewardConfig[] getFeatureList() {
        return roomContext.getRoomImages();
    }

    /**
     * Falls back to a new default config when the partner config or its bonus-points section is
     * missing.
     */
    @Override
    public RoomEnterConfig.BonusPointsConfig getBonusPointsConfig() {
        RoomEnterConfig.LiveRoomConfig config = getPartnerConfig();
        return config == null || config.bonusPointsConfig == null ? new RoomEnterConfig.BonusPointsConfig() : config.bonusPointsConfig;
    }

    @Override
    public int getMaxGroupCount() {
        return roomContext.getCurrentRoom().maxGroups;
    }

    @Override
    public FeatureFlags getWhiteboardConfig() {
        return roomContext.getRoomFeatures();
    }

    /**
     * In a large class inside a sub-room, it switches back with flag false, using the parent room
     * id, group id and current room id. In a large class without a parent room, it requests a
     * class-type change with the host flag. Outside a large class, it switches with flag true,
     * using the parent class id, group id and parent room id.
     */
    @Override
    public void requestSwitchClass() {
        if (isLargeClass()) {
            if (roomContext.getParentRoom() != null) {
                roomContext.getRoomServer().requestClassSwitch(false, roomContext.getParentRoomId(), roomContext.getGroupId(), roomContext.getCurrentRoom().roomId);
            } else {
                roomContext.getRoomServer().requestClassTypeChange(roomContext.isLocalHost(), roomContext.getCurrentRoom().roomId);
            }
        } else {
            roomContext.getRoomServer().requestClassSwitch(true, roomContext.getParentClassId(), roomContext.getGroupId(), roomContext.getParentRoomId());
        }
    }

    @Override
    public Observable<Integer> getObservableOfLikeCount() {
        // Only the total count of each like event is passed on.
        return roomContext.getRoomServer().getObservableOfLiveLike().map(like -> like.getTotalCount());
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return roomContext.getCurrentRoom();
    }

    @Override
    public Observable<ApiResponse> requestRedPacketRecords() {
        return roomContext.getStreamClient().exportStudentScore(roomContext.getCurrentRoom().roomId, roomContext.getRoomCode(), roomContext.getCurrentUser().number, roomContext.getClientId());
    }

    /**
     * When a report has status 1, its message is replaced by a report-page URL: the product's
     * entry of LiveConstants.sTags, then the path with the room id and room code as query
     * parameters. Reports with any other status pass through unchanged.
     */
    @Override
    public Observable<StatusResult> requestEmotionReport() {
        return roomContext.getStreamClient().getExpReportProgress(getRoomId(), roomContext.getRoomCode()).map(report -> {
            if (report.status == 1) {
                report.message = LiveConstants.sTags[RoomJoiner.getProduct().getCode()].concat("web/room/emotionReport?room_id=" + getRoomId() + "&token=" + roomContext.getRoomCode());
            }
            return report;
        });
    }

    /**
     * The same lazy creation as the other view-model getters, done in one expression.
     */
    @Override
    public ReplayControl getQuizVM() {
        return quizVM == null ? (quizVM = new QuizPresenter(roomContext)) : quizVM;
    }

    public String getToken() {
        return roomContext.getRoomCode();
    }

    @Override
    public void requestLock(boolean locked) {
        roomContext.getRtcManager().sendPptChangeForbid(locked);
    }

    @Override
    public Observable<TimerMessage> getObservableOfTimer() {
        return roomContext.getRtcManager().getTimerStartSubject().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Enters with a code. The trimmed key becomes the session's partner id and the log code, room
     * info starts empty, and the local user is built from the model's value, description and kind
     * with an empty second argument. A teacher is also set as the remote user. The log reporter is
     * initialized before the chain starts.
     */
    public void enterRoomWithCode(SerializableModel enterModel, RoomCallback listener) {
        String code = enterModel.key.trim();
        LPRoomInfo info = new LPRoomInfo();
        roomContext.updateRoomInfo(info);
        UserModel user = new UserModel(enterModel.value, enterModel.description, enterModel.kind);
        user.customParams = enterModel.note;
        roomContext.initLocalUser(user, "");
        roomContext.setPartnerId(code);
        if (enterModel.kind == LiveConstants.UserRole.Teacher) {
            app.core2.RoomController context = roomContext;
            context.setRemoteUser(context.getCurrentUser());
        }
        LogReporter.getInstance().init(roomContext.getContext(), roomContext.isDualTeacherMode());
        LogReporter.getInstance()
                .info("\u53c2\u52a0\u7801\u8fdb\u623f\u95f4\uff1a" + code + ", \u7528\u6237\u4fe1\u606f\uff1a"
                + roomContext.getCurrentUser().toString());
        LogReporter.getInstance().setCode(code);
        enterRoom(listener);
    }

    @Override
    public void sendRedPacketRankingList(JsonElement rankingList) {
        // Passes false for both flags, while the start-time, layout, video-lock and like
        // broadcasts in this class pass true for both.
        roomContext.getRoomServer().sendBroadcast("interaction_red_packet_ranking_list", rankingList, false, false);
    }

    @Override
    public Observable<LiveConstants.ViewMode> getObservableOfPlayMode() {
        return roomContext.getRtcManager().getObservableOfRoomLayout();
    }

    @Override
    public Observable<RollCallMessage> getObservableOfRollCall() {
        return roomContext.getRoomServer().getObservableOfRollCall();
    }

    @Override
    public void requestRollCallResponse() {
        roomContext.getRoomServer().requestRollCallResponse();
    }

    public PublishSubject<String> getSubjectOfCustomCast() {
        return roomContext.getRoomServer().getObservableOfRawMessage();
    }

    @Override
    public long getEndTime() {
        return roomContext.getCurrentRoom().endTime;
    }

    /**
     * Moves between classes on the same session. View models are destroyed and the session
     * released with its tasks stopped, then the room chain with the chat login runs. Success calls
     * the given listener directly, without notifyEnterSuccess. Each step reviewed by shouldPause
     * writes a log line. A failed step reports its category and returns true, with no listener
     * notified.
     */
    @Override
    public void switchClass(RoomCallback listener) {
        LogReporter.getInstance().info("\u5927\u5c0f\u73ed\u5207\u6362");
        destroyViewModels();
        this.roomContext.releaseAndStopTasks();
        this.enterRoomListener = listener;
        withChatServer(this.roomContext.createRoomTaskChain(new TaskQueue.Callback() {
            @Override
            public void onCompleted(TaskQueue queue) {
                queue.clear();
                roomContext.getTimeReporter().putParam("time_client_ready", String.valueOf(System.currentTimeMillis()));
                roomContext.getTimeReporter().reportStart();
                RoomPresenter.this.getOnlineUserVM();
                roomContext.getRtcManager().onLoginSuccess();
                // listener is called here without a null check, so callers must pass one.
                listener.onRoomReady(RoomPresenter.this);
                enterRoomListener = null;
                if (roomContext.getCurrentRoom() != null) {
                    roomContext
                            .addLog(System.currentTimeMillis() + "#" + roomContext.getCurrentRoom().roomId + "-" + roomContext.getCurrentUser().getNumber()
                            + "-\u5207\u6362\u6559\u5ba4\u6210\u529f");
                } else {
                    roomContext.addLog(System.currentTimeMillis() + "#\u5207\u6362\u6559\u5ba4\u6210\u529f");
                }
                roomContext.getRtcManager().requestRoomData();
                subscribeKickOut();
                LogReporter.getInstance().setRoom(String.valueOf(roomContext.getCurrentRoom().roomId), roomContext.getCurrentUser());
                LogReporter.getInstance().info("\u5207\u6362\u6559\u5ba4\u6210\u529f");
            }

            @Override
            public boolean shouldPause(TaskQueue queue, TaskQueue.TaskItem task) {
                if (roomContext.getCurrentRoom() != null) {
                    roomContext
                            .addLog(System.currentTimeMillis() + "#" + roomContext.getCurrentRoom().roomId + "-" + roomContext.getCurrentUser().getNumber()
                            + "-\u5207\u6362\u6559\u5ba4\u5931\u8d25");
                    LogReporter.getInstance()
                            .info(roomContext.getCurrentRoom().roomId + "-" + roomContext.getCurrentUser().getNumber()
                            + "-\u5207\u6362\u6559\u5ba4\u5931\u8d25");
                } else {
                    roomContext.addLog(System.currentTimeMillis() + "#\u5207\u6362\u6559\u5ba4\u5931\u8d25");
                    LogReporter.getInstance().warn("\u5207\u6362\u6559\u5ba4\u5931\u8d25");
                }
                boolean hasError;
                if (task.getError() != null) {
                    hasError = true;
                } else {
                    hasError = false;
                }
                if (hasError) {
                    if (!(task instanceof EnterRoomWithSignTask || task instanceof EnterRoomWithCodeTask) && !(task instanceof NetCheckTask) && !(task instanceof RoomServerTask)) {
                        if (task instanceof ChatServerTask) {
                            roomContext.getTimeReporter().reportFailure(1);
                        } else if (task instanceof MasterServerTask) {
                            roomContext.getTimeReporter().reportFailure(2);
                        }
                    } else {
                        roomContext.getTimeReporter().reportFailure(0);
                    }
                }
                return hasError;
            }

            @Override
            public void onStarted(TaskQueue queue) {}
        })).start();
    }

    @Override
    public Observable<InteractionAwardModel> getObservableOfAward() {
        return roomContext.getRtcManager().getAwardSubject();
    }

    @Override
    public void requestSpeakControl(String userId, String mediaId, boolean audioOn, boolean videoOn) {
        roomContext.getSessionControl().configureSession(userId, mediaId, audioOn, videoOn);
    }

    @Override
    public Observable<String> getObservableOfRedPacketEnd() {
        return roomContext.getRtcManager().getObservableOfRedPacketFinish()
                .doOnNext(redPacketId -> LogReporter.getInstance().debug("\u7ea2\u5305\u96e8\u7ed3\u675f\uff1a" + redPacketId));
    }

    /**
     * Enters with a signature. The room id comes from joinTime and the sign token from tag. The
     * user is built from name, organization and role; number, group, avatar (from organization)
     * and custom params (from avatar) are then set, and extra goes to initLocalUser. A teacher
     * also becomes the remote user.
     */
    public void enterRoomWithSign(MemberRecord enterModel, RoomCallback listener) {
        LPRoomInfo info = new LPRoomInfo();
        info.roomId = enterModel.joinTime;
        roomContext.updateRoomInfo(info);
        roomContext.setSignToken(enterModel.tag);
        UserModel user = new UserModel(enterModel.name, enterModel.organization, enterModel.role);
        user.number = enterModel.number;
        user.groupId = enterModel.group;
        user.avatar = enterModel.organization;
        user.customParams = enterModel.avatar;
        roomContext.initLocalUser(user, enterModel.extra);
        if (enterModel.role == LiveConstants.UserRole.Teacher) {
            app.core2.RoomController context = roomContext;
            context.setRemoteUser(context.getCurrentUser());
        }
        LogReporter.getInstance().init(roomContext.getContext(), roomContext.isDualTeacherMode());
        LogReporter.getInstance().setRoomWithSign(String.valueOf(enterModel.joinTime), enterModel.tag, roomContext.getCurrentUser());
        LogReporter.getInstance()
                .info("\u7b7e\u540d\u8fdb\u623f\u95f4\uff1a" + enterModel.joinTime + ", \u7528\u6237\u4fe1\u606f\uff1a"
                + roomContext.getCurrentUser().toString());
        enterRoom(listener);
    }

    public RoomEnterConfig.BroadcastSignalConfig getCustomConfig() {
        return roomContext.getRoomConfigInfo().liveCustomBroadcastSignal;
    }

    @Override
    public ToolbarControl getToolBoxVM() {
        if (toolBoxVM == null) {
            toolBoxVM = new BluetoothManager(roomContext);
        }
        return toolBoxVM;
    }

    /**
     * The role is sent as its numeric code in text form, next to the room id, room code, user
     * number and name.
     */
    @Override
    public Observable<Boolean> requestReportUserInfo(Map<String, String> extras) {
        return roomContext.getStreamClient().saveDeviceInfo(String.valueOf(roomContext.getCurrentRoom().roomId), roomContext.getRoomCode(), roomContext.getCurrentUser().number, roomContext.getCurrentUser().name, String.valueOf(roomContext.getCurrentUser().type.getCode()), extras);
    }

    @Override
    public Attachment getCurrentUser() {
        return roomContext.getCurrentUser();
    }

    /**
     * Returns the session's current packet only when its segment id matches; TextUtils.equals
     * treats two nulls as equal, so a null id matches a packet whose segmentId is null.
     */
    @Override
    public SpeechSegment getCurrentRedPacket(String redPacketId) {
        SpeechSegment redPacket = roomContext.getRtcManager().getRedPacket();
        return redPacket == null || !TextUtils.equals(redPacket.segmentId, redPacketId) ? null : redPacket;
    }

    @Override
    public void setPlayMode(LiveConstants.ViewMode mode) {
        roomContext.getRtcManager().sendRoomLayout(mode);
    }

    /**
     * A one-on-one room with directEnd ends at once with flags false and true, skipping the role
     * checks. Otherwise anyone but a teacher or assistant gets -13 with a role message, and an
     * assistant whose loaded switches disable class on/off gets -13 without a request. Teachers
     * and permitted assistants send the end with the parent-room flag and directEnd.
     */
    @Override
    public void requestClassEnd() {
        if (getTemplate() == LiveConstants.ClassMode.ONEONONE && roomContext.getCurrentRoom().directEnd) {
            roomContext.getRoomServer().requestClassEnd(false, true);
        } else if (roomContext.getCurrentUser().type != LiveConstants.UserRole.Teacher && roomContext.getCurrentUser().type != LiveConstants.UserRole.Assistant) {
            RoomListener listener = errorListener;
            if (listener != null) {
                listener.onError(new LiveError(-13,
                        getResources().getString(R.string.live_error_role_required, getResources().getString(R.string.live_role_teacher), getResources().getString(R.string.live_role_assistant))));
            }
        } else {
            if (roomContext.getCurrentUser().type == LiveConstants.UserRole.Assistant && getAdminAuth() != null && !getAdminAuth().classOnOffEnabled) {
                RoomListener listener = errorListener;
                if (listener != null) {
                    listener.onError(LiveError.ofMessage(-13, getResources().getString(R.string.live_error_no_permission)));
                }
                return;
            }
            roomContext.getRoomServer().requestClassEnd(roomContext.isParentRoom(), roomContext.getCurrentRoom().directEnd);
        }
    }

    @Override
    public long getStartTime() {
        return roomContext.getCurrentRoom().startTime;
    }

    @Override
    public String[] getBackupHosts() {
        return roomContext.getPresenterNames();
    }

    @Override
    public long getRoomId() {
        return roomContext.getCurrentRoom().roomId;
    }

    @Override
    public LessonControl getShapeVM() {
        if (shapeVM == null) {
            shapeVM = new RoomEventBridge(roomContext);
        }
        return shapeVM;
    }

    @Override
    public Observable<GroupListMessage> getObservableOfGroupSwitch() {
        return roomContext.getRoomServer().getObservableOfGroupInfoUpdate();
    }

    @Override
    public Observable<Boolean> getObservableOfMicOn() {
        return roomContext.getRtcManager().getObservableOfMicForbid();
    }

    @Override
    public String getHelpUrl() {
        return roomContext.getRoomConfigInfo().customerSupportMessage;
    }

    @Override
    public boolean isLargeClass() {
        return roomContext.isLargeRoom();
    }

    @Override
    public Observable<VideoVisibility> getObservableOfVideoLock() {
        return roomContext.getRtcManager().getObservableOfVideoVisibility();
    }

    @Override
    public Observable<UserStateMessage> getSubjectOfUserState() {
        return roomContext.getRoomServer().getObservableOfUserState();
    }

    /**
     * The checks run in order: teacher role (else -28), then minCount at least 0, maxCount at
     * least minCount and duration at least 0 (else -6), then the partner's enableRedPacket flag
     * (else -13). Example: min 5 and max 3 fail with -6 before the feature flag is read. Failures
     * come back as Observable.error, not as thrown exceptions.
     */
    @Override
    public Observable<ApiResponse> requestCreateRedPacket(int minCount, int maxCount, int duration) {
        if (!isTeacher()) {
            return Observable.error(new LPException(-28, "\u4ec5\u8001\u5e08\u53ef\u53d1\u5e03\u7ea2\u5305\u96e8"));
        }
        if (minCount >= 0 && maxCount >= minCount && duration >= 0) {
            if (getPartnerConfig().enableRedPacket != 1) {
                return Observable.error(new LPException(-13, "\u672a\u542f\u7528\u529f\u80fd"));
            }
            // The creator is described by id, number, name and role code, the same shape that
            // requestGrabRedPacket sends.
            JsonObject userJson = new JsonObject();
            userJson.addProperty("id", roomContext.getCurrentUser().userId);
            userJson.addProperty("number", roomContext.getCurrentUser().number);
            userJson.addProperty("name", roomContext.getCurrentUser().name);
            userJson.addProperty("type", roomContext.getCurrentUser().getType().getCode());
            return roomContext.getStreamClient().createRedPackage(roomContext.getCurrentRoom().roomId, minCount, maxCount, roomContext.getClientId(), duration, roomContext.getRoomCode(), userJson);
        }
        return Observable.error(new LPException(-6, "\u53c2\u6570\u9519\u8bef"));
    }

    @Override
    public String getCoverUrl() {
        return roomContext.getCurrentRoom().cover;
    }

    @Override
    public List<LocalizedItem> getGroupList() {
        return roomContext.getOnlineUsers();
    }

    @Override
    public Map<String, String> getExtraData() {
        return roomContext.getRtcManager().getPaintColor();
    }

    /**
     * Uses the same assistant gate as forbidChat, with docControlEnabled in place of
     * forbidEnabled. The command is sent as an h5_records_add frame, and null means it was sent.
     */
    @Override
    public LiveError sendDocCommand(String docId, String command) {
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().docControlEnabled) {
            return LiveError.ofCode(-13);
        }
        roomContext.getRoomServer().sendJson(docCommandJson(docId, command));
        return null;
    }

    @Override
    public boolean isQuit() {
        return quit;
    }

    @Override
    public Attachment getPresenterUser() {
        return roomContext.getPresenterUser();
    }

    @Override
    public void requestSpeakAll(boolean audioOn, boolean videoOn) {
        roomContext.getSessionControl().setSessionFlags(audioOn, videoOn);
    }

    @Override
    public void setTimer(TimerMessage timer) {
        roomContext.getRtcManager().sendTimerStart(timer);
    }

    @Override
    public Observable<RankBoard> getObservableOfPraise() {
        return roomContext.getRtcManager().getObservableOfRankBoard();
    }

    @Override
    public ClassroomPresenter getDocListVM() {
        if (docListVM == null) {
            docListVM = new DocumentPresenter(roomContext);
        }
        return docListVM;
    }

    @Override
    public MemberControl getOnlineUserVM() {
        // Returns null when there is no session, which the completion paths rely on only for the
        // call's effect.
        app.core2.RoomController context = roomContext;
        if (context == null) {
            return null;
        }
        return context.getMemberControl();
    }

    @Override
    public void setCameraLocked(boolean locked) {
        roomContext.getRtcManager().sendVideoInMain(locked);
    }

    /**
     * An assistant without forbidEnabled is ignored silently; no error is returned.
     */
    @Override
    public void requestForbidAllChat(boolean forbid) {
        if (!isAssistant() || getAdminAuth() == null || getAdminAuth().forbidEnabled) {
            roomContext.getRtcManager().sendForbidAll(forbid);
        }
    }

    /**
     * Outside large classes, and in a large class inside a sub-room, it follows isGroupLive. In a
     * large class with no parent room, it follows whether this client is the host.
     */
    @Override
    public boolean isGroupLiveMode() {
        if (isLargeClass()) {
            if (roomContext.getParentRoom() != null) {
                return isGroupLive();
            }
            return roomContext.isLocalHost();
        }
        return isGroupLive();
    }

    @Override
    public Observable<UserModel> getObservableOfUserIn() {
        return getOnlineUserVM().observeMemberInfo();
    }

    @Override
    public String getServicePhone() {
        return roomContext.getRoomConfigInfo().appKefuQq;
    }

    @Override
    public boolean isStudentAutoPublish() {
        // Needs the room flag 1 and a local user of type Student; isTeacherAutoPublish is the
        // teacher counterpart.
        return roomContext.getCurrentRoom().studentAutoPublish == 1 && roomContext.getCurrentUser().getType() == LiveConstants.UserRole.Student;
    }

    /**
     * The session's Boolean may be null before the state arrives, and null counts as not muted.
     */
    @Override
    public boolean isAllMuted() {
        Boolean muted = roomContext.getRtcManager().isMicForbidden();
        return muted != null && muted;
    }

    @Override
    public RoomEnterConfig.LiveRoomConfig getPartnerConfig() {
        return roomContext.getRoomConfigInfo();
    }

    /**
     * Kept here for the role and class-state errors and also given to the session for its own
     * errors.
     */
    @Override
    public void setErrorListener(RoomListener listener) {
        errorListener = listener;
        roomContext.setErrorListener(listener);
    }

    @Override
    public String getCustomInfo() {
        return roomContext.getCustomInfo();
    }

    @Override
    public void setMicLocked(boolean locked) {
        roomContext.getRtcManager().sendMicForbid(locked);
    }

    @Override
    public VideoPresenter getPlayer() {
        return roomContext.getLinkHandler().getPlayerPresenter();
    }

    @Override
    public boolean isClassStarted() {
        return roomContext.getRtcManager().isClassStarted();
    }

    /**
     * The int is converted with ViewMode.fromCode before it is sent.
     */
    @Override
    public void requestSetLayout(int layout) {
        roomContext.getRtcManager().sendRoomLayout(LiveConstants.ViewMode.fromCode(layout));
    }

    /**
     * mixType 0 or 1 rules it out; any other value also needs the config's dual-stream flag.
     */
    @Override
    public boolean isMixStreamEnabled() {
        return roomContext.getCurrentRoom().mixType != 0 && roomContext.getCurrentRoom().mixType != 1 && roomContext.getRoomConfigInfo().enableUseDualStream;
    }

    @Override
    public boolean isAVActive() {
        return roomContext.getLinkHandler().isInitialized();
    }

    @Override
    public void sendMessageWithData(String content, HashMap<String, AwardItem> extras) {
        roomContext.getRoomServer().sendInteractionAward(roomContext.getCurrentUser().getUserId(), null, content, toAwardRecords(content, extras));
    }

    @Override
    public Observable<Boolean> getObservableOfHandUp() {
        return roomContext.getRtcManager().getObservableOfRaiseHandForbid().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sent as the switch_speech_layout broadcast with isSpeech set to the argument.
     */
    @Override
    public void setAudioOnly(boolean audioOnly) {
        roomContext.getRoomServer().sendBroadcast("switch_speech_layout", speechLayoutValue(audioOnly), true, true);
    }

    @Override
    public Observable<Integer> getObservableOfQuestionCount() {
        return roomContext.getRoomServer().getObservableOfQuestionPub().map(questions -> questions.count);
    }

    /**
     * Sent as disable_other_student_video with 1 when locked and 0 otherwise.
     */
    @Override
    public void setVideoLocked(boolean locked) {
        roomContext.getRoomServer().sendBroadcast("disable_other_student_video", videoLockValue(locked), true, true);
    }

    /**
     * Needs the ONEONONE template and playback generation enabled in the partner config.
     */
    @Override
    public boolean isOneOnOneRecordEnabled() {
        return getTemplate() == LiveConstants.ClassMode.ONEONONE && getPartnerConfig().generatePlaybackAfterClass;
    }

    /**
     * Only a teacher with a non-null packet sends; other calls are ignored silently.
     */
    @Override
    public void sendRedPacket(SpeechSegment redPacket) {
        if (isTeacher() && redPacket != null) {
            roomContext.getRtcManager().sendRedPacket(redPacket);
        }
    }

    /**
     * Only boards whose ranks are non-null pass.
     */
    @Override
    public Observable<RankBoard> getObservableOfPraiseEnd() {
        return roomContext.getRtcManager().getObservableOfRankBoard().filter(rankBoard -> rankBoard.ranks != null);
    }

    @Override
    public Observable<TimedRevokeMessage> getObservableOfAnswerResult() {
        // widen to the public model type
        return roomContext.getRoomServer().getObservableOfAnswerSheetEnd().map(result -> result);
    }

    @Override
    public Observable<ErrorResponse> requestUploadInfo(String roomIdText, String userNumber, String userName, String fileName, String fileUrl,
            String md5, int width, int height, int size, String extra) {
        return roomContext.getStreamClient().uploadScreenshot(roomIdText, userNumber, userName, fileName, fileUrl, md5, width, height, size, extra);
    }

    @Override
    public Observable<Boolean> getObservableOfCameraOn() {
        return roomContext.getRtcManager().getObservableOfVideoInMain();
    }

    /**
     * Returns false unless isSubRoomSwitchable holds. In sub-room mode it needs a parent room;
     * outside sub-room mode it needs no parent room. Example: a switchable large parent room not
     * in sub-room mode with no parent returns true, while the same room in sub-room mode returns
     * false.
     */
    @Override
    public boolean isSwitchClassAvailable() {
        boolean switchable = isSubRoomSwitchable();
        boolean available = false;
        if (switchable) {
            if (isSubRoomMode()) {
                return roomContext.getParentRoom() != null ? true : available;
            }
            if (roomContext.getParentRoom() == null) {
                available = true;
            }
        }
        return available;
    }

    @Override
    public boolean isOnline() {
        return roomContext.isMasterConnected();
    }

    @Override
    public void switchDoc(String docId, boolean sync) {
        roomContext.getRoomServer().requestPageChange(docId, 0);
    }

    @Override
    public void switchDocAndSync(String docId) {
        roomContext.getRoomServer().requestPageChange(docId, 0);
    }

    @Override
    public boolean isTeacherAutoPublish() {
        return roomContext.getCurrentRoom().teacherAutoPublish == 1 && roomContext.getCurrentUser().getType() == LiveConstants.UserRole.Teacher;
    }

    @Override
    public SessionControl getSpeakQueueVM() {
        app.core2.RoomController context = roomContext;
        if (context == null) {
            return null;
        }
        return context.getSessionControl();
    }

    @Override
    public boolean isAutoRecord() {
        return roomContext.getCurrentRoom().autoRecord;
    }

    /**
     * The stored flag is a forbid state, so the argument is inverted; isHandUpEnabled inverts it
     * back.
     */
    @Override
    public void setHandUpEnabled(boolean enabled) {
        roomContext.getRtcManager().sendRaiseHandForbid(!enabled);
    }

    @Override
    public Observable<GroupListMessage> getObservableOfGroupSwitchResult() {
        return roomContext.getRoomServer().getObservableOfGroupInfo();
    }

    @Override
    public boolean isHandUpEnabled() {
        return !roomContext.getRtcManager().isRaiseHandForbidden();
    }

    @Override
    public boolean isGroupLive() {
        return roomContext.isGroupHost();
    }

    @Override
    public void setLikeEnabled(boolean enabled) {
        roomContext.getRoomServer().sendBroadcast("like_enable", new JsonPrimitive(enabled), true, true);
    }

    @Override
    public Observable<QuizStatus> getObservableOfAnswerSheet() {
        return roomContext.getRtcManager().getObservableOfAnswerSheetStart();
    }

    @Override
    public void requestRefresh() {
        roomContext.getRoomServer().requestDocAll();
    }

    @Override
    public Observable<app.classroom.model.DocViewUpdate> getObservableOfDocUpdate() {
        // widen to the public model type
        return roomContext.getRtcManager().getDocViewUpdateSubject().map(update -> update);
    }

    @Override
    public Observable<MediaModel> getObservableOfEvent() {
        return roomContext.getRoomServer().getObservableOfBroadcastReceive().toObservable();
    }

    /**
     * When the id matches the session's current packet, a uniform draw in [0, 1) above the
     * packet's sensitivity rejects the grab with -61 before any request. Example: at sensitivity
     * 0.3, a draw of 0.2 goes through and 0.8 is rejected, so about 70% of draws are rejected.
     * With no packet or a different id, the request is sent directly.
     */
    @Override
    public Observable<ApiResponse> requestGrabRedPacket(int redPacketId) {
        SpeechSegment redPacket = roomContext.getRtcManager().getRedPacket();
        if (redPacket != null && redPacket.segmentId.equals(String.valueOf(redPacketId)) && random.nextFloat() > redPacket.sensitivity) {
            return Observable.error(new LPException(-61, "\u5927\u4e8e\u8001\u5e08\u7684\u7ea2\u5305\u7075\u654f\u5ea6"));
        }
        JsonObject userJson = new JsonObject();
        userJson.addProperty("id", roomContext.getCurrentUser().userId);
        userJson.addProperty("number", roomContext.getCurrentUser().number);
        userJson.addProperty("name", roomContext.getCurrentUser().name);
        userJson.addProperty("type", roomContext.getCurrentUser().getType().getCode());
        return roomContext.getStreamClient().addPackageRecord(roomContext.getCurrentRoom().roomId, roomContext.getRoomCode(), redPacketId, userJson);
    }

    @Override
    public Observable<app.classroom.model.ScoreMessage> getObservableOfBonus() {
        return roomContext.getRoomServer().getObservableOfAwardGroupInfo();
    }

    @Override
    public boolean isMixedStream() {
        return roomContext.isMixedShift();
    }

    @Override
    public Observable<ContentMessage> getObservableOfAnnouncement() {
        return roomContext.getRoomServer().getObservableOfNoticeRes()
                .doOnNext(announcement -> LogReporter.getInstance().info("\u516c\u544a\uff1a" + announcement.getContent() + "---" + announcement.getUrl()));
    }

    @Override
    public Observable<List<app.upload.VideoMedia>> getObservableOfMediaList() {
        return roomContext.getRtcManager().getObservableOfDocuments();
    }

    @Override
    public Observable<Integer> requestOnlineCount(String roomIdText) {
        return roomContext.getStreamClient().getTaskState(roomIdText);
    }

    @Override
    public void requestExitGroup() {
        roomContext.getRoomServer().requestGroupInfo();
    }

    @Override
    public Observable<app.model2.SpeakerMessage> getObservableOfSpeakApply() {
        return roomContext.getRoomServer().getObservableOfSpeakApplyRes();
    }

    @Override
    public Observable<ApiResponse> requestRedPacketRank(int redPacketId) {
        return roomContext.getStreamClient().getPackageRankList(roomContext.getCurrentRoom().roomId, roomContext.getRoomCode(), redPacketId, roomContext.getClientId());
    }

    @Override
    public boolean isSpeakersFull() {
        return roomContext.getSessionControl().isSessionLocked();
    }

    @Override
    public Observable<Long> getObservableOfServerTime() {
        return roomContext.getRtcManager().getObservableOfRealStartTime();
    }

    @Override
    public CameraPresenter getRecorder() {
        return roomContext.getLinkHandler().getCameraPresenter();
    }

    @Override
    public Observable<MediaStreamModel> getObservableOfMediaPublish() {
        // Drops publish events that have both video and audio off.
        return roomContext.getRoomServer().getObservableOfMediaPublish().toObservable().filter(media -> media.videoOn || media.audioOn);
    }

    @Override
    public Observable<MediaStreamModel> getObservableOfScreenShare() {
        // Screen shares are the RTC manager's media publishes flagged screenSharing.
        return roomContext.getRtcManager().getMediaPublishSubject().filter(media -> media.screenSharing);
    }

    /**
     * Interaction must be enabled, and an assistant needs cloudRecordEnabled when switches are
     * loaded. Either failure returns -13 without a request; null means the cloud-record request
     * was sent.
     */
    @Override
    public LiveError setSpeakState(LiveConstants.RecordState state) {
        if (!isInteractionEnabled()) {
            return LiveError.ofCode(-13);
        }
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().cloudRecordEnabled) {
            return LiveError.ofCode(-13);
        }
        roomContext.getRtcManager().requestCloudRecord(state);
        return null;
    }

    @Override
    public Observable<Boolean> getObservableOfDocLock() {
        return roomContext.getRtcManager().getObservableOfPptChangeAllowed();
    }

    /**
     * Audio-only rooms report Audio; every other room reports Video.
     */
    @Override
    public LiveConstants.MediaKind getMediaMode() {
        return roomContext.isAudioOnlyRoom() ? LiveConstants.MediaKind.Audio : LiveConstants.MediaKind.Video;
    }

    @Override
    public void requestSync() {
        roomContext.getRoomServer().requestUserActive();
    }

    @Override
    public Observable<EndTypeMessage> getObservableOfLoginConflict() {
        // The log entry is written inside map, so it repeats for every conflict and for every
        // subscriber.
        return roomContext.getRtcManager().getLoginConflictSubject().map(conflict -> {
            roomContext.addLog(System.currentTimeMillis() + "#\u767b\u5f55\u51b2\u7a81");
            return conflict;
        });
    }

    @Override
    public Observable<ContentMessage> getObservableOfNotice() {
        return roomContext.getRoomServer().getObservableOfNoticeChange();
    }

    @Override
    public boolean isQuestionEnabled() {
        return roomContext.getCurrentRoom().questionEnabled == 1;
    }

    @Override
    public boolean isSmallClass() {
        return roomContext.getCurrentRoom().roomType == LiveConstants.RoomLayout.SmallGroup;
    }

    @Override
    public launch.ShareInfo getRoomExtension() {
        return roomContext.getCurrentRoom().extension;
    }

    @Override
    public QuizUpdate getCurrentQuiz() {
        return roomContext.getRtcManager().getQuizCache();
    }

    @Override
    public Observable<Map<String, String>> getObservableOfExtraData() {
        return roomContext.getRtcManager().getObservableOfPaintColor();
    }

    public List<String> getDomainList() {
        return roomContext.getRoomTags();
    }

    @Override
    public Observable<RecordModel.RecordOptions> getObservableOfSignStatus() {
        // Record-status items are dropped while interaction is off.
        return roomContext.getRtcManager().getObservableOfCloudRecord().filter(status -> isInteractionEnabled());
    }

    @Override
    public boolean isPlaybackEnabled() {
        return roomContext.isPlaybackEnabled();
    }

    /**
     * Without a session or RTC manager, it returns a new RecordOptions built with false instead of
     * null.
     */
    @Override
    public RecordModel.RecordOptions getSignStatus() {
        app.core2.RoomController context = roomContext;
        if (context != null && context.getRtcManager() != null) {
            return roomContext.getRtcManager().getCloudRecord();
        }
        return new RecordModel.RecordOptions(false);
    }

    @Override
    public Observable<Integer> getObservableOfLayout() {
        return roomContext.getRtcManager().getObservableOfGalleryLayoutBlocks();
    }

    public String getLiveTag() {
        return roomContext.getEnvType().name();
    }

    /**
     * The first call builds the whiteboard with this listener. Later calls keep the same model and
     * swap its primary listener, so the latest caller's listener is primary. The cast holds
     * because this field is only ever assigned a WhiteboardPresenter.
     */
    @Override
    public PptEventCallback getWhiteboardVM(PptEventCallback.Listener listener) {
        PptEventCallback whiteboardVM = this.whiteboardVM;
        if (whiteboardVM == null) {
            this.whiteboardVM = new WhiteboardPresenter(roomContext, listener);
        } else {
            ((WhiteboardPresenter) whiteboardVM).setPrimaryListener(listener);
        }
        return this.whiteboardVM;
    }

    @Override
    public Observable<Boolean> getObservableOfAllMuted() {
        return roomContext.getRtcManager().getObservableOfMuteAll();
    }

    @Override
    public boolean isCloudRecordEnabled() {
        return roomContext.isRecordingOn();
    }

    @Override
    public boolean isForbidPrivateChat() {
        return roomContext.getRoomConfigInfo().liveCanWhisper == 0;
    }

    public PublishSubject<String> getSubjectOfRemark() {
        return roomContext.getRtcManager().getObservableOfExtensionNotice();
    }

    @Override
    public boolean isGroupForbidden() {
        return roomContext.getRtcManager().isChatForbidden(LiveConstants.ScopeType.TYPE_GROUP);
    }

    /**
     * mixType 0 allows editing whatever docEditable says.
     */
    @Override
    public boolean isDocEditable() {
        return roomContext.getCurrentRoom().mixType == 0 || roomContext.getCurrentRoom().docEditable;
    }

    @Override
    public void setSpeakConfig(GroupsModel config) {
        roomContext.getRtcManager().sendGroups(config);
    }

    /**
     * Wraps the awards of one receiver into the record map of an interaction award.
     */
    private HashMap<String, AwardSummary> toAwardRecords(String key, HashMap<String, AwardItem> awards) {
        AwardSummary summary = new AwardSummary();
        summary.awards = awards;
        HashMap<String, AwardSummary> records = new HashMap<>();
        // The map holds this single entry, keyed by the given key.
        records.put(key, summary);
        return records;
    }

    /**
     * An h5_records_add frame carrying a document command for the other clients.
     */
    private JsonObject docCommandJson(String docId, String command) {
        JsonObject json = new JsonObject();
        json.addProperty("message_type", "h5_records_add");
        json.addProperty("doc_id", docId);
        json.addProperty("command", command);
        return json;
    }

    /**
     * The value of the switch_speech_layout broadcast: speech layout on or off.
     */
    private JsonObject speechLayoutValue(boolean isSpeech) {
        JsonObject value = new JsonObject();
        value.addProperty("isSpeech", isSpeech);
        return value;
    }

    /**
     * The value of the disable_other_student_video broadcast: 1 hides the other students' video.
     */
    private JsonObject videoLockValue(boolean disable) {
        JsonObject value = new JsonObject();
        value.addProperty("disable", disable ? 1 : 0);
        return value;
    }

    @Override
    public boolean isAudition() {
        return roomContext.isAudition();
    }

    @Override
    public boolean canPublishRedPacket() {
        // The same gates as requestCreateRedPacket: the teacher role and the partner flag.
        return isTeacher() && getPartnerConfig().enableRedPacket == 1;
    }

    @Override
    public Observable<Boolean> getObservableOfQuestionForbid() {
        return roomContext.getRtcManager().getObservableOfQuestionForbid();
    }

    @Override
    public void saveHomeworkLink(int group, String content, String link) {
        roomContext.getRoomServer().requestNoticeChange(group, content, link);
    }

    @Override
    public void fetchHomework(int group) {
        roomContext.getRoomServer().requestNotice(group);
    }

    @Override
    public Observable<app.model2.BasicRecord> getObservableOfClassEnd() {
        return roomContext.getRoomServer().getObservableOfClassEnd();
    }

    @Override
    public Observable<app.classroom.model.ModeSwitch> getAudioEvents() {
        // Maps each forbid state to a ModeSwitch: forbid becomes enabled and the scope type
        // becomes mode.
        return roomContext.getRtcManager().getObservableOfForbidChatState().map(state -> {
            app.classroom.model.ModeSwitch modeSwitch = new app.classroom.model.ModeSwitch();
            modeSwitch.enabled = state.forbid;
            modeSwitch.mode = state.type;
            return modeSwitch;
        });
    }

    /**
     * Returns a new wrapper on each call; it holds no state and looks up the recorder on every
     * call.
     */
    @Override
    public ScreenShareClient getRoomClient() {
        return new RecorderScreenShare();
    }

    /**
     * Screen sharing through the local recorder. Its view attach has the RTC adapter capture the
     * screen (startScreenCapture), stopRecording stops the capture, and the adapter's capture
     * callbacks drive the recorder's lifecycle (observeCameraFrames). The share's audio is the
     * recorder's microphone: closeCamera opens it, startCamera closes it, isCameraOn and
     * observeCameraOn report it.
     */
    private class RecorderScreenShare implements ScreenShareClient {
        @Override
        public boolean startScreenShare(android.view.View floatingView) {
            // Returns whatever isViewAttached reports for the floating view.
            return getRecorder().isViewAttached(floatingView);
        }

        @Override
        public void stopScreenShare() {
            getRecorder().stopRecording();
        }

        @Override
        public void startScreenShareAudio() {
            getRecorder().closeCamera();
        }

        @Override
        public void stopScreenShareAudio() {
            getRecorder().startCamera();
        }

        @Override
        public boolean isScreenShareAudioOn() {
            return getRecorder().isCameraOn();
        }

        @Override
        public Observable<LiveConstants.LifecycleState> lifecycleStateObservable() {
            return getRecorder().observeCameraFrames();
        }

        @Override
        public Observable<Boolean> audioStateObservable() {
            return getRecorder().observeCameraOn().toObservable();
        }
    }
}
