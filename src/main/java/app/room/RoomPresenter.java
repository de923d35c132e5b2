package app.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import api.Announcement;
import api.AnswerResultModel;
import api.DocUpdateModel;
import api.LoginConflictModel;
import api.UserInfo;

import av.Player;
import av.Recorder;

import callback.EnterRoomListener;
import callback.PlayerStatusListener;
import callback.RoomStatusListener;

import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.launch.LPRoomInfo;

import config.FeatureModel;
import config.RoomConfigs;
import config.RoomExtension;
import config.WhiteboardConfig;

import data.AnswerResultData;
import data.DocUpdateData;
import data.EmotionReportData;
import data.GroupSwitchData;
import data.LayoutData;
import data.LoginConflictData;
import data.RoomDetailData;
import data.SpeakApplyData;
import data.SpeakInviteData;
import data.StreamConfigData;
import data.UserStateData;

import event.EventModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import live.LiveRoomContext;
import live.LiveSDK;
import app.R;

import log.LiveLogger;

import media.MediaItem;

import model.AdminAuthModel;
import model.AnswerSheetModel;
import model.AwardModel;
import model.BonusModel;
import model.CodeEnterModel;
import model.CustomConfigModel;
import model.ExtraValue;
import model.GroupModel;
import model.MediaModel;
import model.NoticeModel;
import model.PraiseModel;
import model.PresenceModel;
import model.QuestionModel;
import model.QuizModel;
import model.RedPacketModel;
import model.RedPacketResponse;
import model.RollCallModel;
import model.RoomExtraModel;
import model.RoomSettingsModel;
import model.ScreenShareModel;
import model.SignEnterModel;
import model.SignModel;
import model.SpeakConfigModel;
import model.StartTimeModel;
import model.TimerModel;
import model.UploadResultModel;
import app.classroom.model.UserModel;

import render.VideoRenderer;

import stats.EnterRoomStats;

import util.AppInfoUtils;
import util.JsonUtils;
import util.ResourceCache;
import util.RxUtils;
import app.util.TaskQueue;

import viewmodel.AnswererVM;
import viewmodel.ChatVM;
import viewmodel.DocListVM;
import viewmodel.OnlineUserVM;
import viewmodel.PPTVM;
import viewmodel.QuizVM;
import viewmodel.RecorderVM;
import viewmodel.ShapeVM;
import viewmodel.SpeakQueueVM;
import viewmodel.StudyRoomVM;
import viewmodel.SurveyVM;
import viewmodel.ToolBoxVM;

import viewmodelimpl.AnswererViewModel;
import viewmodelimpl.ChatViewModel;
import viewmodelimpl.DocListViewModel;
import viewmodelimpl.PPTViewModel;
import viewmodelimpl.PageViewVM;
import viewmodelimpl.PageViewViewModel;
import viewmodelimpl.ShapeViewModel;
import viewmodelimpl.StudyRoomViewModel;
import viewmodelimpl.SurveyViewModel;
import viewmodelimpl.ToolBoxViewModel;
import viewmodelimpl.WhiteboardVM;
import viewmodelimpl.WhiteboardViewModel;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.JsonElement;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;
import com.google.gson.JsonObject;

/**
 * Implements LiveRoom on top of LiveRoomContext. Chat, documents, whiteboard and several other
 * view models are created lazily and owned here. The quiz, recorder, speak-queue and online-user
 * view models come from the context.
 */
public class RoomPresenter implements LiveRoom {
    private ChatVM chatVM;
    private DocListVM docListVM;
    private QuizVM quizVM;
    private WhiteboardVM whiteboardVM;
    private ToolBoxVM toolBoxVM;
    private ShapeVM shapeVM;
    private PPTVM pptVM;
    private AnswererVM answererVM;
    private StudyRoomVM studyRoomVM;
    private SurveyVM surveyVM;
    private ErrorListener errorListener;
    private Disposable kickOutDisposable;
    private TaskQueue enterQueue;
    private Disposable retryDisposable;
    /**
     * This becomes true in quitRoom and is never set back on this instance.
     */
    private boolean quit = false;
    /**
     * Counts consecutive failed tasks during entry. Any successful task resets it to zero.
     */
    private int retryCount = 0;
    /**
     * Used only for the local red-packet sensitivity gate.
     */
    private final Random random = new Random();
    private LiveRoomContext roomContext;

    @SuppressLint("WrongConstant")
    public RoomPresenter(Context context) {
        // A new instance never has a context yet, so one is always created here, bound to the SDK
        // deploy type.
        if (roomContext == null) {
            roomContext = new LiveRoomContext(context, LiveSDK.getDeployType());
            quit = false;
        }
        EnterRoomStats stats = roomContext.getEnterRoomStats();
        // Stats are bound to this presenter and stamped with the page-open time before any entry
        // starts.
        stats.bind(this);
        stats.record("time_page_open", String.valueOf(System.currentTimeMillis()));
        LiveLogger.getInstance().setModule("\u76f4\u64ad");
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Builds "APP_<package>_<versionName>", for example "APP_com.example.app_2.3.0". If
            // the package lookup fails, the app info is left unset and construction goes on.
            AppInfoUtils.setAppInfo("APP".concat("_").concat(packageInfo.packageName).concat("_").concat(packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Resources getResources() {
        return roomContext.getContext().getResources();
    }

    private void enterRoom(EnterRoomListener listener) {
        roomContext.setEnterRoomListener(listener);
        (enterQueue = roomContext.createEnterRoomQueue(new TaskQueue.Listener() {
            @Override
            public void onComplete(TaskQueue queue) {
                // This completion order is the same in reconnect and switchClass. Stats are
                // reported first. getOnlineUserVM is called only for its effect, with the result
                // discarded, before the global VM is initialised. Success is notified before the
                // enter listener is cleared. Global and kick-out subscriptions are made only after
                // that.
                queue.stop();
                roomContext.getEnterRoomStats().record("time_client_ready", String.valueOf(System.currentTimeMillis()));
                roomContext.getEnterRoomStats().report();
                RoomPresenter.this.getOnlineUserVM();
                roomContext.getGlobalVM().init();
                roomContext.notifyEnterSuccess(RoomPresenter.this);
                // Success has already been delivered, so clearing the enter listener here stops
                // later enter events from reaching it.
                roomContext.setEnterRoomListener(null);
                roomContext.getGlobalVM().subscribeAll();
                // Each completion path calls this, and it disposes any previous subscription
                // first, so reconnects and switches keep at most one kick-out handler.
                subscribeKickOut();
                LiveLogger.getInstance().setRoomInfo(String.valueOf(roomContext.getRoomInfo().a), roomContext.getCurrentUser());
                LiveLogger.getInstance().info("\u8fdb\u623f\u95f4\u6210\u529f");
            }

            @Override
            public void onStart(TaskQueue queue) {
                roomContext.addTrace(System.currentTimeMillis() + "#\u5c1d\u8bd5\u8fdb\u5165\u6559\u5ba4");
            }

            @Override
            public boolean onTaskFinished(TaskQueue queue, TaskQueue.Task task) {
                boolean hasError;
                if (task.getError() != null) {
                    hasError = true;
                } else {
                    hasError = false;
                }
                LiveLogger.getInstance()
                        .info("\u5f53\u524d\u4efb\u52a1=" + task.getName() + ". \u8fdb\u5ea6 " + queue.indexOf(task) + "/" + queue.size()
                        + ", \u662f\u5426\u51fa\u9519=" + hasError);
                if (hasError) {
                    retryCount++;
                    // retryCount counts consecutive failures only, because any task that succeeds
                    // resets it to zero. The fourth failure in a row is the first to pass this
                    // check. The failed stage is recorded only at that point, when retries are
                    // used up.
                    if (retryCount > 3) {
                        // Login, config and room-server failures are stage 0, chat server is 1 and
                        // media server is 2. Any other task type leaves the stage as it was.
                        if (!(task instanceof LiveRoomContext.LoginTask) && !(task instanceof LiveRoomContext.ConfigTask) && !(task instanceof LiveRoomContext.RoomServerTask)) {
                            if (task instanceof LiveRoomContext.ChatServerTask) {
                                roomContext.getEnterRoomStats().setFailedStage(1);
                            } else if (task instanceof LiveRoomContext.MediaServerTask) {
                                roomContext.getEnterRoomStats().setFailedStage(2);
                            }
                        } else {
                            roomContext.getEnterRoomStats().setFailedStage(0);
                        }
                    }
                    LiveLogger.getInstance()
                            .warn("\u91cd\u8fde\u6b21\u6570\uff1a" + retryCount + ". \u5f53\u524d\u4efb\u52a1="
                            + task.getName() + ", \u9519\u8bef\u7801=" + task.getError().getCode() + ", \u9519\u8bef\u4fe1\u606f=" + task.getError().getMessage());
                    // Listed error codes end the queue even on the first failure, whatever
                    // retryCount is. Either way the pending retry is disposed before the error is
                    // reported, so a retry can't restart a queue that has already failed.
                    if (retryCount > 3 || isUnrecoverableError(task.getError())) {
                        RxUtils.dispose(retryDisposable);
                        roomContext.notifyEnterError(task.getError());
                        roomContext.setEnterRoomListener(null);
                        queue.stop();
                        return true;
                    }
                    // retry the queue after a delay that grows with each attempt
                    retryDisposable = Observable.timer(retryCount, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                        LiveLogger.getInstance().warn("\u961f\u5217\u91cd\u8bd5, \u7b2c " + retryCount + "\u6b21");
                        enterQueue.retry();
                    });
                    roomContext.addTrace(System.currentTimeMillis() + "#\u8fdb\u5165\u6559\u5ba4\u51fa\u9519");
                } else {
                    roomContext.notifyEnterProgress(queue.indexOf(task), queue.size());
                    retryCount = 0;
                }
                // Returns true exactly when the task carries an error. Success also reports
                // progress as the task's index against the queue size.
                return hasError;
            }
        })).start();
    }

    private void subscribeKickOut() {
        // A kick-out ends in quitRoom, which disposes this same subscription.
        RxUtils.dispose(kickOutDisposable);
        kickOutDisposable = getObservableOfKickOut().d4(AndroidSchedulers.mainThread()).G5(error -> {
            LiveLogger.getInstance()
                    .info("\u88ab\u8e22\u51fa\u623f\u95f4\uff0c\u9519\u8bef\u7801=" + error.getCode() + ", \u9519\u8bef\u4fe1\u606f="
                    + error.getMessage());
            quitRoom();
        });
    }

    /**
     * Each view model is destroyed and then nulled, so the next getter call creates a new
     * instance. Only the fields held here are touched.
     */
    private void destroyViewModels() {
        ChatVM chatVM = this.chatVM;
        if (chatVM != null) {
            chatVM.destroy();
            this.chatVM = null;
        }
        DocListVM docListVM = this.docListVM;
        if (docListVM != null) {
            docListVM.destroy();
            this.docListVM = null;
        }
        QuizVM quizVM = this.quizVM;
        if (quizVM != null) {
            quizVM.destroy();
            this.quizVM = null;
        }
        ToolBoxVM toolBoxVM = this.toolBoxVM;
        if (toolBoxVM != null) {
            toolBoxVM.destroy();
            this.toolBoxVM = null;
        }
        ShapeVM shapeVM = this.shapeVM;
        if (shapeVM != null) {
            shapeVM.destroy();
            this.shapeVM = null;
        }
        PPTVM pptVM = this.pptVM;
        if (pptVM != null) {
            pptVM.destroy();
            this.pptVM = null;
        }
        AnswererVM answererVM = this.answererVM;
        if (answererVM != null) {
            answererVM.destroy();
            this.answererVM = null;
        }
        StudyRoomVM studyRoomVM = this.studyRoomVM;
        if (studyRoomVM != null) {
            studyRoomVM.destroy();
            this.studyRoomVM = null;
        }
        WhiteboardVM whiteboardVM = this.whiteboardVM;
        if (whiteboardVM != null) {
            whiteboardVM.destroy();
            this.whiteboardVM = null;
        }
    }

    private boolean isSubRoomSwitchable() {
        // Switching needs L3 to be false, and the room must be a parent room or have one. It also
        // has to be a large or small class. Other room types never qualify.
        return !roomContext.getRoomInfo().L3 && (isParentRoom() || roomContext.getParentRoom() != null) && (isLargeClass() || isSmallClass());
    }

    // errors that make retrying the enter queue pointless
    private boolean isUnrecoverableError(RoomError error) {
        return error.getCode() == -41L || error.getCode() == -65L || error.getCode() == -24L || error.getCode() == -23L;
    }

    @Override
    public Observable<MediaModel> getObservableOfMedia() {
        return roomContext.getRoomServer().getObservableOfMedia();
    }

    @Override
    public Observable<RoomExtraModel> requestRoomExtra() {
        return roomContext.getWebServer().requestRoomExtra(String.valueOf(roomContext.getRoomInfo().a));
    }

    @Override
    public void reconnect(EnterRoomListener listener) {
        // View models are destroyed and their fields nulled before the context resets, so the lazy
        // getters build fresh ones against the reset context.
        destroyViewModels();
        this.roomContext.resetForReconnect();
        this.roomContext.setEnterRoomListener(listener);
        LiveLogger.getInstance().info("\u91cd\u8fde\uff0c\u91cd\u8fdb\u623f\u95f4");
        this.roomContext.createReconnectQueue(new TaskQueue.Listener() {
            @Override
            public void onComplete(TaskQueue queue) {
                queue.stop();
                roomContext.getEnterRoomStats().record("time_client_ready", String.valueOf(System.currentTimeMillis()));
                roomContext.getEnterRoomStats().report();
                RoomPresenter.this.getOnlineUserVM();
                roomContext.getGlobalVM().init();
                roomContext.notifyEnterSuccess(RoomPresenter.this);
                roomContext.setEnterRoomListener(null);
                roomContext.getGlobalVM().subscribeAll();
                subscribeKickOut();
                LiveLogger.getInstance().setRoomInfo(String.valueOf(roomContext.getRoomInfo().a), roomContext.getCurrentUser());
                LiveLogger.getInstance().info("\u91cd\u8fde\u6210\u529f");
            }

            @Override
            public void onStart(TaskQueue queue) {
                roomContext.addTrace(System.currentTimeMillis() + "#\u5c1d\u8bd5\u8fdb\u5165\u6559\u5ba4");
            }

            @Override
            public boolean onTaskFinished(TaskQueue queue, TaskQueue.Task task) {
                LiveLogger.getInstance().info("\u5f53\u524d\u4efb\u52a1=" + task.getName() + ". \u8fdb\u5ea6 " + queue.indexOf(task) + "/" + queue.size());
                boolean hasError;
                if (task.getError() != null) {
                    hasError = true;
                } else {
                    hasError = false;
                }
                // On reconnect there is no retry counting or delay, and the failed stage is
                // recorded on every failure. The error goes to the listener passed in, not through
                // notifyEnterError. The queue is stopped only when that listener is non-null.
                if (hasError) {
                    if (!(task instanceof LiveRoomContext.LoginTask) && !(task instanceof LiveRoomContext.ConfigTask) && !(task instanceof LiveRoomContext.RoomServerTask)) {
                        if (task instanceof LiveRoomContext.ChatServerTask) {
                            roomContext.getEnterRoomStats().setFailedStage(1);
                        } else if (task instanceof LiveRoomContext.MediaServerTask) {
                            roomContext.getEnterRoomStats().setFailedStage(2);
                        }
                    } else {
                        roomContext.getEnterRoomStats().setFailedStage(0);
                    }
                    LiveLogger.getInstance()
                            .warn("\u5f53\u524d\u4efb\u52a1=" + task.getName() + ", \u9519\u8bef\u7801=" + task.getError().getCode()
                            + ", \u9519\u8bef\u4fe1\u606f=" + task.getError().getMessage());
                    EnterRoomListener enterListener = listener;
                    if (enterListener != null) {
                        enterListener.onError(task.getError());
                        roomContext.setEnterRoomListener(null);
                        queue.stop();
                    }
                } else {
                    roomContext.notifyEnterProgress(queue.indexOf(task), queue.size());
                }
                return hasError;
            }
        }).start();
    }

    @Override
    public AdminAuthModel getAdminAuth() {
        return roomContext.getGlobalVM().getAdminAuth();
    }

    @Override
    public boolean isAudioOnly() {
        return roomContext.isAudioOnly();
    }

    public StreamConfigData getStreamConfig() {
        return roomContext.getStreamConfig();
    }

    @Override
    public Observable<String> requestSignedUrl(String url) {
        String roomIdText;
        String token;
        // A child room signs with the parent room's id and the parent's enter token. Other rooms
        // use their own id and token.
        if (roomContext.getParentRoom() == null) {
            roomIdText = String.valueOf(roomContext.getRoomInfo().a);
            token = roomContext.getToken();
        } else {
            roomIdText = String.valueOf(roomContext.getParentRoomId());
            token = roomContext.getParentRoom().enterModel.token;
        }
        return roomContext.getWebServer().requestSignedUrl(roomIdText, url, token);
    }

    @Override
    public Constants.PlayMode getPlayMode() {
        return roomContext.getGlobalVM().getPlayMode();
    }

    @Override
    public RoomError forbidChat(UserInfo user, long duration) {
        // An assistant needs forbidChatAuth, but only when admin auth has loaded. It returns null
        // on success and -13 when refused, the same code requestClassEnd pairs with the
        // no-permission message.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().forbidChatAuth) {
            return RoomError.ofCode(-13);
        }
        roomContext.getGlobalVM().forbidChat(user, duration);
        return null;
    }

    @Override
    public RecorderVM getRecorderVM() {
        return roomContext.getRecorderVM();
    }

    @Override
    public Observable<Boolean> getObservableOfClassSwitch() {
        return roomContext.getGlobalVM().getObservableOfClassSwitch().d4(AndroidSchedulers.mainThread());
    }

    @Override
    public String getRoomTitle() {
        return roomContext.getRoomInfo().b;
    }

    @Override
    public void updateExtraData(Map<String, String> data) {
        roomContext.getGlobalVM().updateExtraData(data);
    }

    @Override
    public Observable<MediaModel> getObservableOfMediaRepublish() {
        return roomContext.getRoomServer().getObservableOfMediaRepublish();
    }

    @Override
    public Observable<Boolean> getObservableOfAudioOnly() {
        return roomContext.getGlobalVM().getObservableOfAudioOnly();
    }

    @Override
    public AnswererVM getAnswererVM() {
        if (answererVM == null) {
            answererVM = new AnswererViewModel(roomContext);
        }
        return answererVM;
    }

    @Override
    public Constants.RoomType getRoomType() {
        return roomContext.getRoomInfo().g;
    }

    public boolean isAssistant() {
        return roomContext.getCurrentUser().getType() == Constants.UserType.Assistant;
    }

    @Override
    public boolean isInteractionEnabled() {
        return roomContext.getGlobalVM().isInteractionEnabled();
    }

    @Override
    public SurveyVM getSurveyVM() {
        if (surveyVM == null) {
            surveyVM = new SurveyViewModel(roomContext);
        }
        return surveyVM;
    }

    public PageViewVM createPageViewVM(PageViewVM.Listener listener) {
        return new PageViewViewModel(listener, roomContext, getDocListVM());
    }

    @Override
    public boolean isGroupSettingEnabled() {
        return roomContext.getRoomConfig().groupSetting.enabled;
    }

    @Override
    public Observable<String> requestShareUrl() {
        return roomContext.getWebServer().requestShareUrl(roomContext.getToken(), String.valueOf(roomContext.getRoomInfo().a));
    }

    @Override
    public boolean isForbidden(Constants.ForbidScope scope) {
        return roomContext.getGlobalVM().isForbidden(scope);
    }

    @Override
    public int getMaxUserCount() {
        return roomContext.getRoomInfo().f3;
    }

    @Override
    public Observable<RoomSettingsModel> requestRoomSettings() {
        return roomContext.getWebServer().requestRoomSettings(String.valueOf(roomContext.getRoomInfo().a));
    }

    @Override
    public Observable<PresenceModel> getObservableOfPresence() {
        return roomContext.getRoomServer().getObservableOfPresence();
    }

    @Override
    public RoomError sendMessage(String content) {
        return roomContext.getGlobalVM().sendMessage(content);
    }

    @Override
    public boolean isParentRoom() {
        return roomContext.isParentRoom();
    }

    @Override
    public Observable<Boolean> getObservableOfScreenLock() {
        return roomContext.getGlobalVM().getObservableOfScreenLock();
    }

    @Override
    public boolean isMockLive() {
        return roomContext.isMockLive();
    }

    @Override
    public void setMediaStatusListener(s9.c_2.f_2 listener) {
        roomContext.getAVManager().setMediaStatusListener(listener);
    }

    @Override
    public boolean isLikeEnabled() {
        // Both the room's o3 and the partner's enableLike must be 1.
        return roomContext.getRoomInfo().o3 == 1 && roomContext.getPartnerConfig().enableLike == 1;
    }

    @Override
    public Observable<AdminAuthModel> getObservableOfAdminAuth() {
        return roomContext.getGlobalVM().getObservableOfAdminAuth();
    }

    @Override
    public ChatVM getChatVM() {
        if (chatVM == null) {
            chatVM = new ChatViewModel(roomContext);
        }
        return chatVM;
    }

    @Override
    public void setPlayerStatusListener(int playerId, PlayerStatusListener listener) {
        roomContext.getAVManager().setPlayerStatusListener(playerId, listener);
    }

    @Override
    public StudyRoomVM getStudyRoomVM() {
        if (studyRoomVM == null) {
            studyRoomVM = new StudyRoomViewModel(roomContext);
        }
        return studyRoomVM;
    }

    @Override
    public Constants.RoomTemplate getTemplate() {
        // Falls back to DEFAULT when room info or its k3 field is null.
        if (roomContext.getRoomInfo() != null && roomContext.getRoomInfo().k3 != null) {
            return roomContext.getRoomInfo().k3;
        }
        return Constants.RoomTemplate.DEFAULT;
    }

    @Override
    public boolean isPushLive() {
        return roomContext.isPushLive();
    }

    @Override
    public Constants.RoomCategory getRoomCategory() {
        return roomContext.getRoomInfo().c;
    }

    @Override
    public void sendDocPageChange(int page, String docId, String pageId) {
        // Refused page changes are dropped silently. Unlike sendDocCommand, no error is returned.
        if (!isAssistant() || getAdminAuth() == null || getAdminAuth().documentAuth) {
            roomContext.getRoomServer().sendDocPageChange(page, docId, pageId);
        }
    }

    @Override
    public void quitRoom() {
        // quit is set first, so isQuit already answers true while teardown runs.
        quit = true;
        destroyViewModels();
        LiveRoomContext context = roomContext;
        if (context != null) {
            // The error listener is detached from the context before onDestroy. The local copy is
            // cleared below.
            context.setErrorListener(null);
            // The trace includes room id and identity only when room info exists.
            if (roomContext.getRoomInfo() != null) {
                roomContext.addTrace(System.currentTimeMillis() + "#" + roomContext.getRoomInfo().a + "-" + roomContext.getCurrentUser().getIdentity() + "-\u79bb\u5f00\u6559\u5ba4");
            } else {
                roomContext.addTrace(System.currentTimeMillis() + "#\u79bb\u5f00\u6559\u5ba4");
            }
            roomContext.onDestroy();
        }
        errorListener = null;
        RxUtils.dispose(kickOutDisposable);
        // These scale values are static, so they are reset to zero on every quit.
        VideoRenderer.scaleX = 0.0F;
        VideoRenderer.scaleY = 0.0F;
        // This final line has to be logged before the logger is released.
        LiveLogger.getInstance().info("\u79bb\u5f00\u623f\u95f4");
        LiveLogger.getInstance().release();
        ResourceCache.getInstance().clear();
    }

    @Override
    public RoomError sendBroadcast(String key, Object value, boolean cache) {
        return roomContext.getGlobalVM().sendBroadcast(key, value, cache);
    }

    @Override
    public void sendRemark(String remark) {
        roomContext.getRoomServer().sendRemark(remark);
    }

    @Override
    public Observable<Integer> getObservableOfPageIndex() {
        return roomContext.getGlobalVM().getObservableOfPageIndex();
    }

    @Override
    public boolean isRollCallEnabled() {
        return roomContext.getPartnerConfig() != null && roomContext.getPartnerConfig().enableRollCall == 1;
    }

    @Override
    public Observable<RedPacketModel> getObservableOfRedPacketStart() {
        return roomContext.getGlobalVM().getObservableOfRedPacketStart()
                .a2(redPacket -> LiveLogger.getInstance().debug("\u7ea2\u5305\u96e8\u5f00\u59cb\uff1a" + JsonUtils.toJson(redPacket)));
    }

    @Override
    public boolean isChatForbidden() {
        // Outside large and small classes, the partner's default chat ban also applies, except in
        // NewSmallGroup rooms.
        if (!isLargeClass() && !isSmallClass()) {
            if (roomContext.getRoomInfo().g == Constants.RoomType.NewSmallGroup) {
                return roomContext.getGlobalVM().isChatForbidden();
            }
            return roomContext.getGlobalVM().isChatForbidden() || roomContext.getPartnerConfig().forbidChatByDefault == 1;
        }
        return roomContext.getGlobalVM().isChatForbidden();
    }

    @Override
    public void requestClassStart() {
        // If the class has already started, the call reports -15 to the error listener, when one
        // is set, and sends nothing.
        if (roomContext.getGlobalVM().isClassStarted()) {
            ErrorListener listener = errorListener;
            if (listener != null) {
                listener.onError(RoomError.of(-15, getResources().getString(R.string.live_error_class_state, getResources().getString(R.string.live_class_started))));
            }
            return;
        }
        int definitionCode = -1;
        Constants.VideoDefinition definition = getRecorder().getVideoDefinition();
        // Maps the recorder definition to a code: LOW→0, HIGH→2, _720→4, _1080→6. Any other value
        // sends -1.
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
        // The first argument is true only in a parent room that is not in sub-room mode.
        roomContext.getRoomServer().requestClassStart(roomContext.isParentRoom() && !isSubRoomMode(), 0, definitionCode, roomContext.getPartnerConfig().mixStreamType);
        StartTimeModel startTime = new StartTimeModel();
        startTime.time = System.currentTimeMillis();
        // The start time is broadcast only after the class-start request, as client milliseconds.
        roomContext.getRoomServer().requestBroadcastSend("classroom_real_start_time", JsonUtils.toJsonTree(startTime), true, true);
    }

    @Override
    public Observable<List<QuestionModel>> requestQuestionList() {
        return roomContext.getWebServer().requestQuestionList(String.valueOf(roomContext.getRoomInfo().a), roomContext.getToken());
    }

    @Override
    public void setRoomStatusListener(RoomStatusListener listener) {
        roomContext.setRoomStatusListener(listener);
    }

    @Override
    public void requestStateSync() {
        roomContext.getGlobalVM().requestStateSync();
    }

    @Override
    public Observable<QuizModel> getObservableOfQuiz() {
        return roomContext.getGlobalVM().getObservableOfQuiz();
    }

    @Override
    public PPTVM getPPTVM() {
        if (pptVM == null) {
            pptVM = new PPTViewModel(roomContext);
        }
        return pptVM;
    }

    @Override
    public UserInfo getTeacherUser() {
        return roomContext.getTeacherUser();
    }

    @Override
    public boolean isTeacher() {
        return roomContext.isTeacher();
    }

    @Override
    public boolean isSubRoomMode() {
        // Only the value 2 counts as sub-room mode.
        return roomContext.getRoomInfo().K3 == 2;
    }

    @Override
    public void sendMessageWithExtras(String content, String toUserId, HashMap<String, ExtraValue> extras) {
        roomContext.getRoomServer().sendCustomMessage(getCurrentUser().getUserId(), content, toUserId, extras);
    }

    @Override
    public Observable<Boolean> getObservableOfVideoOn() {
        return roomContext.getGlobalVM().getObservableOfVideoOn();
    }

    @Override
    public String getAVDescription() {
        return roomContext.getAVManager().getMediaStats().getDescription();
    }

    @Override
    public Observable<Integer> getObservableOfOnlineCount() {
        return roomContext.getGlobalVM().getObservableOfOnlineCount();
    }

    @Override
    public Observable<RoomError> getObservableOfKickOut() {
        return roomContext.getGlobalVM().getObservableOfKickOut();
    }

    @Override
    public AnswerSheetModel getAnswerSheet() {
        return roomContext.getGlobalVM().getAnswerSheet();
    }

    @Override
    public Observable<SpeakInviteData> getObservableOfSpeakInvite() {
        return roomContext.getGlobalVM().getObservableOfSpeakInvite().j2(invite -> isInteractionEnabled());
    }

    @Override
    public void requestEnterGroup() {
        roomContext.getRoomServer().requestEnterGroup(roomContext.getGroupInfo());
    }

    @Override
    public Observable<RoomDetailData> requestRoomDetail() {
        return roomContext.getWebServer().requestRoomDetail(getRoomId(), roomContext.getToken());
    }

    @Override
    public FeatureModel[] getFeatureList() {
        return roomContext.getFeatureList();
    }

    @Override
    public int getMaxGroupCount() {
        return roomContext.getRoomInfo().g3;
    }

    @Override
    public WhiteboardConfig getWhiteboardConfig() {
        return roomContext.getWhiteboardConfig();
    }

    @Override
    public void requestSwitchClass() {
        // A large class has two cases. A child room switches back with false plus the parent and
        // group ids, and the main room uses the main-class request. Any other class switches with
        // true, using the configured main room and the parent room id.
        if (isLargeClass()) {
            if (roomContext.getParentRoom() != null) {
                roomContext.getRoomServer().requestSwitchClass(false, roomContext.getParentRoomId(), roomContext.getGroupId(), roomContext.getRoomInfo().a);
            } else {
                roomContext.getRoomServer().requestSwitchMainClass(roomContext.isMainLive(), roomContext.getRoomInfo().a);
            }
        } else {
            roomContext.getRoomServer().requestSwitchClass(true, roomContext.getRoomConfig().mainRoom.roomId, roomContext.getGroupId(), roomContext.getParentRoomId());
        }
    }

    @Override
    public Observable<Integer> getObservableOfLikeCount() {
        return roomContext.getGlobalVM().getObservableOfLikeCount();
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return roomContext.getRoomInfo();
    }

    @Override
    public Observable<RedPacketResponse> requestRedPacketRecords() {
        return roomContext.getWebServer().requestRedPacketRecords(roomContext.getRoomInfo().a, roomContext.getToken(), roomContext.getCurrentUser().number, roomContext.getSessionKey());
    }

    @Override
    public Observable<EmotionReportData> requestEmotionReport() {
        return roomContext.getWebServer().requestEmotionReport(getRoomId(), roomContext.getToken()).C3(report -> {
            // The report URL is filled in only when status is 1. Its base is picked by deploy
            // type, and it carries the room id and token as query parameters.
            if (report.status == 1) {
                report.url = Constants.BASE_URLS[LiveSDK.getDeployType().getIndex()].concat("web/room/emotionReport?room_id=" + getRoomId() + "&token=" + roomContext.getToken());
            }
            return report;
        });
    }

    @Override
    public QuizVM getQuizVM() {
        return roomContext.getQuizVM();
    }

    public String getToken() {
        return roomContext.getToken();
    }

    @Override
    public void requestLock(boolean locked) {
        roomContext.getRoomServer().requestLock(locked);
    }

    @Override
    public Observable<TimerModel> getObservableOfTimer() {
        return roomContext.getGlobalVM().getObservableOfTimer().d4(AndroidSchedulers.mainThread());
    }

    public void enterRoomWithCode(CodeEnterModel enterModel, EnterRoomListener listener) {
        // The join code is trimmed before it is stored or logged. The user key is empty for code
        // entry.
        String code = enterModel.code.trim();
        LPRoomInfo info = new LPRoomInfo();
        // A new, empty room info replaces any earlier one before the queue runs.
        roomContext.setRoomInfo(info);
        UserModel user = new UserModel(enterModel.userId, enterModel.userName, enterModel.userType);
        user.customInfo = enterModel.customInfo;
        roomContext.setCurrentUser(user, "");
        roomContext.setJoinCode(code);
        if (enterModel.userType == Constants.UserType.Teacher) {
            LiveRoomContext context = roomContext;
            context.setTeacher(context.getCurrentUser());
        }
        // The logger must be initialised before the first log line below, and the queue starts
        // only after user, code and teacher are set.
        LiveLogger.getInstance().init(roomContext.getContext(), roomContext.getPartnerId());
        LiveLogger.getInstance()
                .info("\u53c2\u52a0\u7801\u8fdb\u623f\u95f4\uff1a" + code + ", \u7528\u6237\u4fe1\u606f\uff1a"
                + roomContext.getCurrentUser().toString());
        LiveLogger.getInstance().setJoinCode(code);
        enterRoom(listener);
    }

    @Override
    public void sendRedPacketRankingList(JsonElement rankingList) {
        roomContext.getRoomServer().requestBroadcastSend("interaction_red_packet_ranking_list", rankingList, false, false);
    }

    @Override
    public Observable<Constants.PlayMode> getObservableOfPlayMode() {
        return roomContext.getGlobalVM().getObservableOfPlayMode();
    }

    @Override
    public Observable<RollCallModel> getObservableOfRollCall() {
        return roomContext.getRoomServer().getObservableOfRollCall();
    }

    public PublishSubject<String> getSubjectOfCustomCast() {
        return roomContext.getRoomServer().getSubjectOfCustomCast();
    }

    @Override
    public long getEndTime() {
        return roomContext.getRoomInfo().e;
    }

    @Override
    public void switchClass(EnterRoomListener listener) {
        LiveLogger.getInstance().info("\u5927\u5c0f\u73ed\u5207\u6362");
        // This follows the same order as reconnect: destroy view models, reset the context, then
        // register the listener before the queue starts.
        destroyViewModels();
        this.roomContext.resetForSwitchRoom();
        this.roomContext.setEnterRoomListener(listener);
        this.roomContext.createSwitchRoomQueue(new TaskQueue.Listener() {
            @Override
            public void onComplete(TaskQueue queue) {
                queue.stop();
                roomContext.getEnterRoomStats().record("time_client_ready", String.valueOf(System.currentTimeMillis()));
                roomContext.getEnterRoomStats().report();
                RoomPresenter.this.getOnlineUserVM();
                roomContext.getGlobalVM().init();
                // The switch listener is called directly, so switchClass needs a non-null
                // listener.
                listener.onSuccess(RoomPresenter.this);
                roomContext.setEnterRoomListener(null);
                if (roomContext.getRoomInfo() != null) {
                    roomContext
                            .addTrace(System.currentTimeMillis() + "#" + roomContext.getRoomInfo().a + "-" + roomContext.getCurrentUser().getIdentity()
                            + "-\u5207\u6362\u6559\u5ba4\u6210\u529f");
                } else {
                    roomContext.addTrace(System.currentTimeMillis() + "#\u5207\u6362\u6559\u5ba4\u6210\u529f");
                }
                roomContext.getGlobalVM().subscribeAll();
                subscribeKickOut();
                LiveLogger.getInstance().setRoomInfo(String.valueOf(roomContext.getRoomInfo().a), roomContext.getCurrentUser());
                LiveLogger.getInstance().info("\u5207\u6362\u6559\u5ba4\u6210\u529f");
            }

            @Override
            public boolean onTaskFinished(TaskQueue queue, TaskQueue.Task task) {
                // This trace and log entry are written for every finished task, whether or not it
                // carries an error.
                if (roomContext.getRoomInfo() != null) {
                    roomContext
                            .addTrace(System.currentTimeMillis() + "#" + roomContext.getRoomInfo().a + "-" + roomContext.getCurrentUser().getIdentity()
                            + "-\u5207\u6362\u6559\u5ba4\u5931\u8d25");
                    LiveLogger.getInstance()
                            .info(roomContext.getRoomInfo().a + "-" + roomContext.getCurrentUser().getIdentity()
                            + "-\u5207\u6362\u6559\u5ba4\u5931\u8d25");
                } else {
                    roomContext.addTrace(System.currentTimeMillis() + "#\u5207\u6362\u6559\u5ba4\u5931\u8d25");
                    LiveLogger.getInstance().warn("\u5207\u6362\u6559\u5ba4\u5931\u8d25");
                }
                boolean hasError;
                if (task.getError() != null) {
                    hasError = true;
                } else {
                    hasError = false;
                }
                // On a switch, an error only records the failed stage. This listener neither stops
                // the queue nor reports the error to the enter listener.
                if (hasError) {
                    if (!(task instanceof LiveRoomContext.LoginTask) && !(task instanceof LiveRoomContext.ConfigTask) && !(task instanceof LiveRoomContext.RoomServerTask)) {
                        if (task instanceof LiveRoomContext.ChatServerTask) {
                            roomContext.getEnterRoomStats().setFailedStage(1);
                        } else if (task instanceof LiveRoomContext.MediaServerTask) {
                            roomContext.getEnterRoomStats().setFailedStage(2);
                        }
                    } else {
                        roomContext.getEnterRoomStats().setFailedStage(0);
                    }
                }
                return hasError;
            }

            @Override
            public void onStart(TaskQueue queue) {}
        }).start();
    }

    @Override
    public Observable<AwardModel> getObservableOfAward() {
        return roomContext.getGlobalVM().getObservableOfAward();
    }

    @Override
    public void requestSpeakControl(String userId, String mediaId, boolean audioOn, boolean videoOn) {
        roomContext.getSpeakQueueVM().requestSpeakControl(userId, mediaId, audioOn, videoOn);
    }

    @Override
    public Observable<String> getObservableOfRedPacketEnd() {
        return roomContext.getGlobalVM().getObservableOfRedPacketEnd()
                .a2(redPacketId -> LiveLogger.getInstance().debug("\u7ea2\u5305\u96e8\u7ed3\u675f\uff1a" + redPacketId));
    }

    public void enterRoomWithSign(SignEnterModel enterModel, EnterRoomListener listener) {
        LPRoomInfo info = new LPRoomInfo();
        // Sign entry knows the room id up front. Code entry leaves it for the queue.
        info.a = enterModel.roomId;
        roomContext.setRoomInfo(info);
        roomContext.setSign(enterModel.sign);
        UserModel user = new UserModel(enterModel.userId, enterModel.userName, enterModel.userType);
        user.number = enterModel.userNumber;
        user.groupId = enterModel.groupId;
        user.avatar = enterModel.avatar;
        user.customInfo = enterModel.customInfo;
        // The user key comes from the model here, while code entry passes an empty one.
        roomContext.setCurrentUser(user, enterModel.userKey);
        if (enterModel.userType == Constants.UserType.Teacher) {
            LiveRoomContext context = roomContext;
            context.setTeacher(context.getCurrentUser());
        }
        // As with code entry, the logger is initialised and the sign info set before logging.
        // enterRoom runs last.
        LiveLogger.getInstance().init(roomContext.getContext(), roomContext.getPartnerId());
        LiveLogger.getInstance().setSignInfo(String.valueOf(enterModel.roomId), enterModel.sign, roomContext.getCurrentUser());
        LiveLogger.getInstance()
                .info("\u7b7e\u540d\u8fdb\u623f\u95f4\uff1a" + enterModel.roomId + ", \u7528\u6237\u4fe1\u606f\uff1a"
                + roomContext.getCurrentUser().toString());
        enterRoom(listener);
    }

    public CustomConfigModel getCustomConfig() {
        return roomContext.getCustomConfig();
    }

    @Override
    public ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) {
            toolBoxVM = new ToolBoxViewModel(roomContext);
        }
        return toolBoxVM;
    }

    @Override
    public Observable<Boolean> requestReportUserInfo(Map<String, String> extras) {
        return roomContext.getWebServer().requestReportUserInfo(String.valueOf(roomContext.getRoomInfo().a), roomContext.getToken(), roomContext.getCurrentUser().number, roomContext.getCurrentUser().name, String.valueOf(roomContext.getCurrentUser().type.getValue()), extras);
    }

    @Override
    public UserInfo getCurrentUser() {
        return roomContext.getCurrentUser();
    }

    @Override
    public RedPacketModel getCurrentRedPacket(String redPacketId) {
        RedPacketModel redPacket = roomContext.getGlobalVM().getCurrentRedPacket();
        // The current packet is returned only when its id equals the requested one. A different or
        // missing packet gives null.
        return redPacket == null || !TextUtils.equals(redPacket.id, redPacketId) ? null : redPacket;
    }

    @Override
    public void setPlayMode(Constants.PlayMode mode) {
        roomContext.getGlobalVM().setPlayMode(mode);
    }

    @Override
    public void requestClassEnd() {
        // A one-on-one room with C3 set ends directly, whatever the user's role. Otherwise only a
        // teacher or an assistant may end the class.
        if (getTemplate() == Constants.RoomTemplate.ONEONONE && roomContext.getRoomInfo().C3) {
            roomContext.getRoomServer().requestClassEndDirect();
        } else if (roomContext.getCurrentUser().type != Constants.UserType.Teacher && roomContext.getCurrentUser().type != Constants.UserType.Assistant) {
            // Errors here reach only the error listener, so with no listener set a refused request
            // is silent.
            ErrorListener listener = errorListener;
            if (listener != null) {
                listener.onError(new RoomError(-13,
                        getResources().getString(R.string.live_error_role_required, getResources().getString(R.string.live_role_teacher), getResources().getString(R.string.live_role_assistant))));
            }
        } else {
            // An assistant is blocked only when admin auth is loaded and lacks classAuth. A null
            // auth lets the request through.
            if (roomContext.getCurrentUser().type == Constants.UserType.Assistant && getAdminAuth() != null && !getAdminAuth().classAuth) {
                ErrorListener listener = errorListener;
                if (listener != null) {
                    listener.onError(RoomError.of(-13, getResources().getString(R.string.live_error_no_permission)));
                }
                return;
            }
            roomContext.getRoomServer().requestClassEnd(roomContext.isParentRoom(), roomContext.getRoomInfo().J3);
        }
    }

    @Override
    public long getStartTime() {
        return roomContext.getRoomInfo().d;
    }

    @Override
    public String[] getBackupHosts() {
        return roomContext.getBackupHosts();
    }

    @Override
    public long getRoomId() {
        return roomContext.getRoomInfo().a;
    }

    @Override
    public ShapeVM getShapeVM() {
        if (shapeVM == null) {
            shapeVM = new ShapeViewModel(roomContext);
        }
        return shapeVM;
    }

    @Override
    public Observable<GroupSwitchData> getObservableOfGroupSwitch() {
        return roomContext.getRoomServer().getObservableOfGroupSwitch();
    }

    @Override
    public Observable<Boolean> getObservableOfMicOn() {
        return roomContext.getGlobalVM().getObservableOfMicOn();
    }

    @Override
    public String getHelpUrl() {
        return roomContext.getPartnerConfig().helpUrl;
    }

    @Override
    public boolean isLargeClass() {
        return roomContext.isLargeClass();
    }

    @Override
    public Observable<Boolean> getObservableOfVideoLock() {
        return roomContext.getGlobalVM().getObservableOfVideoLock();
    }

    @Override
    public BehaviorSubject<UserStateData> getSubjectOfUserState() {
        return roomContext.getRoomServer().getSubjectOfUserState();
    }

    @Override
    public Observable<RedPacketResponse> requestCreateRedPacket(int minCount, int maxCount, int duration) {
        if (!isTeacher()) {
            return Observable.error(new LPException(-28, "\u4ec5\u8001\u5e08\u53ef\u53d1\u5e03\u7ea2\u5305\u96e8"));
        }
        // Checks run in this order: teacher role (-28), then arguments (-6), then the partner flag
        // (-13). So bad arguments report -6 even when the feature is off. For example, minCount 5
        // with maxCount 3 fails with -6.
        if (minCount >= 0 && maxCount >= minCount && duration >= 0) {
            if (getPartnerConfig().enableRedPacket != 1) {
                return Observable.error(new LPException(-13, "\u672a\u542f\u7528\u529f\u80fd"));
            }
            JsonObject userJson = new JsonObject();
            userJson.E("id", roomContext.getCurrentUser().userId);
            userJson.E("number", roomContext.getCurrentUser().number);
            userJson.E("name", roomContext.getCurrentUser().name);
            userJson.D("type", roomContext.getCurrentUser().getType().getValue());
            return roomContext.getWebServer().requestCreateRedPacket(roomContext.getRoomInfo().a, minCount, maxCount, roomContext.getSessionKey(), duration, roomContext.getToken(), userJson);
        }
        return Observable.error(new LPException(-6, "\u53c2\u6570\u9519\u8bef"));
    }

    @Override
    public String getCoverUrl() {
        return roomContext.getRoomInfo().h3;
    }

    @Override
    public List<GroupModel> getGroupList() {
        return roomContext.getGroupList();
    }

    @Override
    public Map<String, String> getExtraData() {
        return roomContext.getGlobalVM().getExtraData();
    }

    @Override
    public RoomError sendDocCommand(String docId, String command) {
        // This uses the same documentAuth rule as sendDocPageChange, but reports -13 instead of
        // dropping the command.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().documentAuth) {
            return RoomError.ofCode(-13);
        }
        roomContext.getRoomServer().sendDocCommand(docId, command);
        return null;
    }

    @Override
    public boolean isQuit() {
        return quit;
    }

    @Override
    public UserInfo getPresenterUser() {
        return roomContext.getPresenterUser();
    }

    @Override
    public void requestSpeakAll(boolean audioOn, boolean videoOn) {
        roomContext.getSpeakQueueVM().requestSpeakAll(audioOn, videoOn);
    }

    @Override
    public void setTimer(TimerModel timer) {
        roomContext.getGlobalVM().setTimer(timer);
    }

    @Override
    public Observable<PraiseModel> getObservableOfPraise() {
        return roomContext.getGlobalVM().getObservableOfPraise();
    }

    @Override
    public DocListVM getDocListVM() {
        if (docListVM == null) {
            docListVM = new DocListViewModel(roomContext);
        }
        return docListVM;
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        // Returns null when there is no context, which the completion paths rely on only for the
        // call's effect.
        LiveRoomContext context = roomContext;
        if (context == null) {
            return null;
        }
        return context.getOnlineUserVM();
    }

    @Override
    public void setCameraLocked(boolean locked) {
        roomContext.getGlobalVM().setCameraLocked(locked);
    }

    @Override
    public void requestForbidAllChat(boolean forbid) {
        // An assistant without forbidChatAuth is ignored silently here. forbidChat returns an
        // error in the same case.
        if (!isAssistant() || getAdminAuth() == null || getAdminAuth().forbidChatAuth) {
            roomContext.getGlobalVM().forbidAllChat(forbid);
        }
    }

    @Override
    public boolean isGroupLiveMode() {
        // In a large class, the main room answers from isMainLive and a child room from
        // isGroupLive. Every other class type uses isGroupLive.
        if (isLargeClass()) {
            if (roomContext.getParentRoom() != null) {
                return isGroupLive();
            }
            return roomContext.isMainLive();
        }
        return isGroupLive();
    }

    @Override
    public Observable<UserModel> getObservableOfUserIn() {
        return getOnlineUserVM().getObservableOfUserIn();
    }

    @Override
    public String getServicePhone() {
        return roomContext.getPartnerConfig().servicePhone;
    }

    @Override
    public boolean isStudentAutoPublish() {
        // Applies only to students, and only when r3 is 1.
        return roomContext.getRoomInfo().r3 == 1 && roomContext.getCurrentUser().getType() == Constants.UserType.Student;
    }

    @Override
    public boolean isAllMuted() {
        // A null value from the subject counts as not muted.
        Boolean muted = (Boolean) roomContext.getGlobalVM().getSubjectOfAllMuted().s8();
        return muted != null && muted;
    }

    @Override
    public RoomConfigs.PartnerConfig getPartnerConfig() {
        return roomContext.getPartnerConfig();
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        // The listener is also kept here because requestClassStart and requestClassEnd report
        // through this field. quitRoom clears both copies.
        errorListener = listener;
        roomContext.setErrorListener(listener);
    }

    @Override
    public String getCustomInfo() {
        return roomContext.getRoomInfo().i3;
    }

    @Override
    public void setMicLocked(boolean locked) {
        roomContext.getGlobalVM().setMicLocked(locked);
    }

    @Override
    public Player getPlayer() {
        return roomContext.getAVManager().getPlayer();
    }

    @Override
    public boolean isClassStarted() {
        return roomContext.getGlobalVM().isClassStarted();
    }

    @Override
    public void requestSetLayout(int layout) {
        roomContext.getRoomServer().requestSetLayout(layout);
    }

    @Override
    public boolean isMixStreamEnabled() {
        // d3 values 0 and 1 both rule out mixing, and 0 is also the value that makes documents
        // editable in isDocEditable.
        return roomContext.getRoomInfo().d3 != 0 && roomContext.getRoomInfo().d3 != 1 && roomContext.getPartnerConfig().enableMixStream;
    }

    @Override
    public boolean isAVActive() {
        return roomContext.getAVManager().isActive();
    }

    @Override
    public void sendMessageWithData(String content, HashMap<String, ExtraValue> extras) {
        roomContext.getRoomServer().sendCustomMessage(getCurrentUser().getUserId(), content, null, extras);
    }

    @Override
    public Observable<Boolean> getObservableOfHandUp() {
        return roomContext.getGlobalVM().getObservableOfHandUp().d4(AndroidSchedulers.mainThread());
    }

    @Override
    public void setAudioOnly(boolean audioOnly) {
        roomContext.getGlobalVM().setAudioOnly(audioOnly);
    }

    @Override
    public Observable<Integer> getObservableOfQuestionCount() {
        return roomContext.getGlobalVM().getObservableOfQuestionCount();
    }

    @Override
    public void setVideoLocked(boolean locked) {
        roomContext.getGlobalVM().setVideoLocked(locked);
    }

    @Override
    public boolean isOneOnOneRecordEnabled() {
        return getTemplate() == Constants.RoomTemplate.ONEONONE && getPartnerConfig().enableOneOnOneRecord;
    }

    @Override
    public void sendRedPacket(RedPacketModel redPacket) {
        // Only a teacher sends, and a null packet is ignored without an error.
        if (isTeacher() && redPacket != null) {
            roomContext.getGlobalVM().sendRedPacket(redPacket);
        }
    }

    @Override
    public Observable<PraiseModel> getObservableOfPraiseEnd() {
        return roomContext.getGlobalVM().getObservableOfPraiseEnd();
    }

    @Override
    public Observable<AnswerResultModel> getObservableOfAnswerResult() {
        // widen to the public model type
        return roomContext.getGlobalVM().getObservableOfAnswerResult().C3(result -> result);
    }

    @Override
    public Observable<UploadResultModel> requestUploadInfo(String roomIdText, String userNumber, String userName, String fileName, String fileUrl,
            String md5, int width, int height, int size, String extra) {
        return roomContext.getWebServer().requestUploadInfo(roomIdText, userNumber, userName, fileName, fileUrl, md5, width, height, size, extra);
    }

    @Override
    public Observable<Boolean> getObservableOfCameraOn() {
        return roomContext.getGlobalVM().getObservableOfCameraOn();
    }

    @Override
    public boolean isSwitchClassAvailable() {
        // In sub-room mode, switching is offered only from a child room, one whose parent is
        // known. Otherwise it is offered only from the main room. If isSubRoomSwitchable is false,
        // the answer is always false.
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
        return roomContext.isOnline();
    }

    @Override
    public void switchDoc(String docId, boolean sync) {
        // The middle argument is always false here. Only sync comes from the caller.
        roomContext.getGlobalVM().switchDoc(docId, false, sync);
    }

    @Override
    public void switchDocAndSync(String docId) {
        // Same as switchDoc(docId, true).
        roomContext.getGlobalVM().switchDoc(docId, false, true);
    }

    @Override
    public boolean isTeacherAutoPublish() {
        // Applies only to teachers, and only when t3 is 1.
        return roomContext.getRoomInfo().t3 == 1 && roomContext.getCurrentUser().getType() == Constants.UserType.Teacher;
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        LiveRoomContext context = roomContext;
        if (context == null) {
            return null;
        }
        return context.getSpeakQueueVM();
    }

    @Override
    public boolean isAutoRecord() {
        return roomContext.getRoomInfo().A3;
    }

    @Override
    public void setHandUpEnabled(boolean enabled) {
        roomContext.getGlobalVM().setHandUpEnabled(enabled);
    }

    @Override
    public Observable<GroupSwitchData> getObservableOfGroupSwitchResult() {
        return roomContext.getRoomServer().getObservableOfGroupSwitchResult();
    }

    @Override
    public boolean isHandUpEnabled() {
        return roomContext.getGlobalVM().isHandUpEnabled();
    }

    @Override
    public boolean isGroupLive() {
        return roomContext.isGroupLive();
    }

    @Override
    public void setLikeEnabled(boolean enabled) {
        roomContext.getGlobalVM().setLikeEnabled(enabled);
    }

    @Override
    public Observable<AnswerSheetModel> getObservableOfAnswerSheet() {
        return roomContext.getGlobalVM().getObservableOfAnswerSheet();
    }

    @Override
    public void requestRefresh() {
        roomContext.getRoomServer().requestRefresh();
    }

    @Override
    public Observable<DocUpdateModel> getObservableOfDocUpdate() {
        // widen to the public model type
        return roomContext.getGlobalVM().getObservableOfDocUpdate().C3(update -> update);
    }

    @Override
    public Observable<EventModel> getObservableOfEvent() {
        return roomContext.getGlobalVM().getObservableOfEvent();
    }

    @Override
    public Observable<RedPacketResponse> requestGrabRedPacket(int redPacketId) {
        RedPacketModel redPacket = roomContext.getGlobalVM().getCurrentRedPacket();
        // This is a local gate before any request. For a matching packet, a uniform draw in [0, 1)
        // above the sensitivity fails at once with -61. For example, with a sensitivity of 0.3,
        // about 70% of attempts never reach the server. If there is no current packet or the ids
        // differ, the request is always sent.
        if (redPacket != null && redPacket.id.equals(String.valueOf(redPacketId)) && random.nextFloat() > redPacket.sensitivity) {
            return Observable.error(new LPException(-61, "\u5927\u4e8e\u8001\u5e08\u7684\u7ea2\u5305\u7075\u654f\u5ea6"));
        }
        JsonObject userJson = new JsonObject();
        userJson.E("id", roomContext.getCurrentUser().userId);
        userJson.E("number", roomContext.getCurrentUser().number);
        userJson.E("name", roomContext.getCurrentUser().name);
        userJson.D("type", roomContext.getCurrentUser().getType().getValue());
        return roomContext.getWebServer().requestGrabRedPacket(roomContext.getRoomInfo().a, roomContext.getToken(), redPacketId, userJson);
    }

    @Override
    public Observable<BonusModel> getObservableOfBonus() {
        return roomContext.getGlobalVM().getObservableOfBonus();
    }

    @Override
    public boolean isMixedStream() {
        return roomContext.isMixedStream();
    }

    @Override
    public Observable<Announcement> getObservableOfAnnouncement() {
        return roomContext.getGlobalVM().getObservableOfAnnouncement()
                .a2(announcement -> LiveLogger.getInstance().info("\u516c\u544a\uff1a" + announcement.getContent() + "---" + announcement.getLink()));
    }

    @Override
    public Observable<List<MediaItem>> getObservableOfMediaList() {
        return roomContext.getGlobalVM().getObservableOfMediaList();
    }

    @Override
    public Observable<Integer> requestOnlineCount(String roomIdText) {
        return roomContext.getWebServer().requestOnlineCount(roomIdText);
    }

    @Override
    public void requestExitGroup() {
        roomContext.getRoomServer().requestExitGroup(roomContext.getGroupInfo());
    }

    @Override
    public Observable<SpeakApplyData> getObservableOfSpeakApply() {
        return roomContext.getGlobalVM().getObservableOfSpeakApply();
    }

    @Override
    public Observable<RedPacketResponse> requestRedPacketRank(int redPacketId) {
        return roomContext.getWebServer().requestRedPacketRank(roomContext.getRoomInfo().a, roomContext.getToken(), redPacketId, roomContext.getSessionKey());
    }

    @Override
    public boolean isSpeakersFull() {
        return roomContext.getGlobalVM().isSpeakersFull();
    }

    @Override
    public Observable<Long> getObservableOfServerTime() {
        return roomContext.getGlobalVM().getObservableOfServerTime();
    }

    @Override
    public Recorder getRecorder() {
        return roomContext.getAVManager().getRecorder();
    }

    @Override
    public Observable<MediaModel> getObservableOfMediaPublish() {
        return roomContext.getRoomServer().getObservableOfMediaPublish().j2(media -> media.publishing);
    }

    @Override
    public Observable<ScreenShareModel> getObservableOfScreenShare() {
        return roomContext.getGlobalVM().getObservableOfScreenShare();
    }

    @Override
    public RoomError setSpeakState(Constants.SpeakState state) {
        if (!isInteractionEnabled()) {
            return RoomError.ofCode(-13);
        }
        // Interaction must be enabled for every role. An assistant also needs featureAuth when
        // admin auth has loaded.
        if (isAssistant() && getAdminAuth() != null && !getAdminAuth().featureAuth) {
            return RoomError.ofCode(-13);
        }
        roomContext.getGlobalVM().setSpeakState(state);
        return null;
    }

    @Override
    public Observable<Boolean> getObservableOfDocLock() {
        return roomContext.getGlobalVM().getObservableOfDocLock();
    }

    @Override
    public Constants.MediaMode getMediaMode() {
        return roomContext.getMediaMode();
    }

    @Override
    public void requestSync() {
        roomContext.getRoomServer().requestSync();
    }

    @Override
    public Observable<LoginConflictModel> getObservableOfLoginConflict() {
        return roomContext.getGlobalVM().getObservableOfLoginConflict().C3(conflict -> {
            roomContext.addTrace(System.currentTimeMillis() + "#\u767b\u5f55\u51b2\u7a81");
            return conflict;
        });
    }

    @Override
    public Observable<NoticeModel> getObservableOfNotice() {
        return roomContext.getGlobalVM().getObservableOfNotice();
    }

    @Override
    public boolean isQuestionEnabled() {
        return roomContext.getRoomInfo().n3 == 1;
    }

    @Override
    public boolean isSmallClass() {
        return roomContext.isSmallClass();
    }

    @Override
    public RoomExtension getRoomExtension() {
        return roomContext.getRoomInfo().j3;
    }

    @Override
    public QuizModel getCurrentQuiz() {
        return roomContext.getGlobalVM().getCurrentQuiz();
    }

    @Override
    public Observable<Map<String, String>> getObservableOfExtraData() {
        return roomContext.getGlobalVM().getObservableOfExtraData();
    }

    public List<String> getDomainList() {
        return roomContext.getDomainList();
    }

    @Override
    public Observable<SignModel.Status> getObservableOfSignStatus() {
        return roomContext.getGlobalVM().getObservableOfSignStatus().j2(status -> isInteractionEnabled());
    }

    @Override
    public boolean isPlaybackEnabled() {
        return roomContext.getRoomInfo().a3 == 1;
    }

    @Override
    public SignModel.Status getSignStatus() {
        LiveRoomContext context = roomContext;
        // Without a context or global VM, this returns a fresh status built with false instead of
        // throwing.
        if (context != null && context.getGlobalVM() != null) {
            return roomContext.getGlobalVM().getSignStatus();
        }
        return new SignModel.Status(false);
    }

    @Override
    public Observable<LayoutData> getObservableOfLayout() {
        return roomContext.getGlobalVM().getObservableOfLayout();
    }

    public String getLiveTag() {
        return roomContext.getLiveTag();
    }

    @Override
    public WhiteboardVM getWhiteboardVM(WhiteboardVM.Listener listener) {
        WhiteboardVM whiteboardVM = this.whiteboardVM;
        if (whiteboardVM == null) {
            // The whiteboard VM is created once. Later calls keep it and only swap the listener.
            // The cast holds because this is the only place the field is assigned a non-null
            // value.
            this.whiteboardVM = new WhiteboardViewModel(roomContext, listener);
        } else {
            ((WhiteboardViewModel) whiteboardVM).setListener(listener);
        }
        return this.whiteboardVM;
    }

    @Override
    public Observable<Boolean> getObservableOfAllMuted() {
        return roomContext.getGlobalVM().getSubjectOfAllMuted();
    }

    @Override
    public boolean isCloudRecordEnabled() {
        return roomContext.getRoomInfo().q3;
    }

    @Override
    public boolean isForbidPrivateChat() {
        return roomContext.getGlobalVM().isForbidPrivateChat();
    }

    public PublishSubject<String> getSubjectOfRemark() {
        return roomContext.getGlobalVM().getSubjectOfRemark();
    }

    @Override
    public boolean isGroupForbidden() {
        return roomContext.getGlobalVM().isForbidden(Constants.ForbidScope.TYPE_GROUP);
    }

    @Override
    public boolean isDocEditable() {
        // Documents are editable when d3 is 0 or when H3 is set.
        return roomContext.getRoomInfo().d3 == 0 || roomContext.getRoomInfo().H3;
    }

    @Override
    public void setSpeakConfig(SpeakConfigModel config) {
        roomContext.getGlobalVM().setSpeakConfig(config);
    }
}
