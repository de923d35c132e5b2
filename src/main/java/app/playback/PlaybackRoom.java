/*
 * Runs a lesson playback room in one of three ways: online by fetching room and emoji data,
 * offline from a signal zip and video path, or offline from download metadata. Each constructor
 * only builds a launch Observable and stores it in onlineLaunchObs or offlineLaunchObs.
 * applyChange subscribes to it after storing the listener, and each stage reports progress to
 * launchListener: steps 1–4 online, 1–3 offline. The view models are created lazily and share
 * roomContext. bindRxSubscriptions turns loader events into a throttled "speaking" stream. refresh
 * releases everything, trims the offline record list once it passes 500 MB, and saves that list to
 * SharedPreferences.
 */
package app.playback;

import app.model.LocaleName;
import app.model.LiveRoomInfo;
import app.model.UserHolder;
import app.model.PresenterRoomInfo;

import player.state.PlayerState;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.base.MemberInfo;
import app.model.ChatMessage;


import com.baijiayun.playback.context.LPError;
import com.tencent.mmkv.MMKV;

import app.room.LiveConstants;
import app.core.RoomContext;
import dg.RoomHost;

import playback.loader.PlayerDataDispatcher;
import playback.loader.PlayerLoader;
import playback.loader.SignalFileParser;

import app.core.AppSession;

import app.download.DownloadItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.media.player.PlayerController;

import app.util2.FileUtils;
import app.util2.PlayerUtils;

import app.room2.DocListViewModelImpl;
import app.room2.QuizPresenter;
import app.room2.MessageListViewImpl;
import app.room2.UserListPresenter;
import app.room2.PagePresenter;
import app.room2.ShapePresenter;

import live.contract.AnswerView;
import live.contract.LiveRoomView;
import live.contract.MessageListView;
import live.contract.MessageProvider;
import live.contract.PptView;
import live.contract.RewardView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import q.RemoteLogger;

import app.player2.VideoPlayer;

import playinfo.PlayInfo;
import vg.RoomConfig;

import io.reactivex.subjects.PublishSubject;

import wf.RoomLog;

import app.chat2.DocumentHost;

import playinfo.ExpressionInfo;
import playinfo.PlayInfo.PlayFile;

import player.log.PlayerLog;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @apiNote 回放房间
 */

public class PlaybackRoom implements DocumentHost, RoomHost {
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int. refresh compares it
     * against the long sum of the records' fileSize values.
     */
    private static final int TOTAL_CACHE_SIZE = 500 * 1024 * 1024;

    public MessageProvider playbackVM;
    public VideoPlayer playerView;
    public LiveRoomView pptVM;
    public MessageListView chatVM;
    public AnswerView docListVM;
    public PlayInfo roomInfo;
    public PlaybackListener launchListener;
    public RoomContext roomContext;
    /**
     * Both ids stay 0 in the deprecated offline constructor, and sessionId is 0 when the first
     * constructor is used.
     */
    public long classId, sessionId;
    /**
     * Room info and emoji info finish in either order. Whichever handler runs first reports step
     * 1/4 and sets this flag, so the step is reported only once.
     */
    public boolean stepOneDone;
    public List<String> roomUrls;
    public String roomWebUrl;
    public PptView.PptListener docListListener;
    /**
     * MMKV store that updateAliLog writes the remote-log url and level into.
     */
    public MMKV aliLogStore = MMKV.mmkvWithID("aliLog");

    // 标识是否为离线播放回放
    public boolean offline;
    /**
     * Set only by the DownloadItem constructor. refresh uses a non-null value here as the signal
     * to trim and save playbackRecords.
     */
    public File offlineDir; // 离线回放文件根目录
    /**
     * Built by the online constructor and subscribed only in applyChange.
     */
    public Observable<PlayInfo> onlineLaunchObs;
    /**
     * Built by both offline constructors and subscribed only in applyChange.
     */
    public Observable<PlayInfo> offlineLaunchObs;

    public PlayerController playbackController;
    public PlayerLoader downloadManager;
    /**
     * Created on the first observeReady call. Until then, the speaking handlers check for null and
     * drop their updates.
     */
    public PublishSubject<Boolean> speakingSubject;
    /**
     * A fresh directory per room, named by the current millisecond timestamp under
     * files/vendorcloud. The DownloadItem constructor leaves it unset.
     */
    public File cacheDir;

    public String roomKey;

    // “发言授权”开关
    public boolean speakingAllowed;
    /**
     * Empty until the first presenter-change event reaches onUserIdChanged. isCurrentTeacher
     * treats an empty id as "accept any teacher-role user".
     */
    public String currentUserId = "";
    // <accountId, 是否开了麦>
    public Map<String, Boolean>  userSpeakingMap;

    /**
     * Holds the three bindRxSubscriptions subscriptions and the launch subscription, and all are
     * disposed together in refresh.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    // 存储离线下载的回放记录
    public SharedPreferences recordPrefs;
    // 存储离线回放的记录的链表，表头=最新的记录；表尾=过期的记录
    public LinkedList<PlaybackRecord> playbackRecords = new LinkedList<>();

    /**
     * Online playback with sessionId 0, which the version-taking constructor then extends with
     * version -1.
     */
    public PlaybackRoom(Context context, long classId, String roomKey) {
        this(context, classId, 0L, roomKey);
    }

    /**
     * Online playback with version -1; RemoteLogger receives that value as is.
     */
    public PlaybackRoom(Context context, long classId, long sessionId, String roomKey) {
        this(context, classId, sessionId, -1, roomKey);
    }

    /**
     * 在线回放
     *
     * @param context     上下文
     * @param classId     课程id
     * @param sessionId   会话id
     * @param version     课程版本
     * @param roomKey     roomKey
     */
    public PlaybackRoom(
        Context context,
        long classId,
        long sessionId,
        int version,
        String roomKey
    ) {
        this.roomKey = roomKey;
        this.classId = classId;
        this.sessionId = sessionId;
        offline = false;
        playbackController = new PlayerController();
        // roomContext must exist before bindRxSubscriptions runs, because every binding starts
        // from roomContext.getLoader().
        roomContext = new AppSession(context, playbackController);
        roomContext.setRoom(this);
        downloadManager = new PlayerLoader(PlayerUtils.getDeviceInfo(context));
        userSpeakingMap = new ConcurrentHashMap<>();

        // For example, at timestamp t the path is filesDir/vendorcloud/t. downloadPlaybackFile
        // downloads into it and refresh deletes it.
        cacheDir = new File(context.getFilesDir() + File.separator + "vendorcloud/" + System.currentTimeMillis());
        cacheDir.mkdirs();

        RoomLog.init(context);
        RoomLog.warn(PlaybackRoom.class, "-----------------------------------------------enterRoom-----------------------------------------------");
        RoomLog.info(PlaybackRoom.class, "classId=" + classId + ", sessionId=" + sessionId + ", version=" + version);
        RemoteLogger.getInstance().setRoomInfo(String.valueOf(classId), roomKey, String.valueOf(sessionId), version).setScene("回放");

        // This single dispatcher is captured by the loadRoomFromFile step of the pipeline below
        // and gets the same loader used for downloads.
        PlayerDataDispatcher dispatcher = new PlayerDataDispatcher(playbackController);
        dispatcher.loader = downloadManager;
        stepOneDone = false;
        // Binds before the pipeline exists. The pipeline that follows zips the room-info and emoji
        // requests, whose handlers run on the main thread and report step 1. The combiner reports
        // step 2 and passes the config on. downloadPlaybackFile downloads files, reports step 3
        // and stores roomInfo. loadRoomFromFile then loads from that stored roomInfo rather than
        // from the downloaded file.
        bindRxSubscriptions();

        // 并发请求房间信息和表情信息；合并数据；下载信令文件；加载回放数据
        onlineLaunchObs = Observable.zip(
            downloadManager
                .getPlayInfo(String.valueOf(classId), sessionId, version, roomKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onRoomInfoLoaded),
            downloadManager
                .getExpressionInfo(String.valueOf(classId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onEmojiInfoLoaded),
            (config, emojiInfo) -> onRoomAndEmojiReady(config, emojiInfo)
        )
            .observeOn(Schedulers.io())
            .flatMap(this::downloadPlaybackFile)
            .observeOn(Schedulers.io())
            .flatMap(file -> loadRoomFromFile(dispatcher, file));// 下载的文件在此忽略，使用已保存的roomInfo
    }

    /**
     * 离线回放(旧版)
     *
     * @param context       上下文
     * @param videoFilePath 视频文件地址(unzip)
     * @param signalFilePath 信令文件地址(zip)
     */
    @Deprecated
    public PlaybackRoom(Context context, String videoFilePath, String signalFilePath) {
        // Deprecated path: classId, sessionId, roomKey and downloadManager are never set here, so
        // the logs and the signal parser receive 0 for classId.
        offline = true;
        playbackController = new PlayerController();
        roomContext = new AppSession(context, playbackController);
        roomContext.setRoom(this);
        userSpeakingMap = new ConcurrentHashMap<>();
        cacheDir = new File(context.getFilesDir() + File.separator + "vendorcloud/" + System.currentTimeMillis());
        cacheDir.mkdirs();
        // Binds only after roomContext is created, as in every constructor.
        bindRxSubscriptions();

        RoomLog.init(context);
        RoomLog.warn(PlaybackRoom.class, "-----------------------------------------------enterRoom-----------------------------------------------");
        RoomLog.info(PlaybackRoom.class, "classId=" + classId + ", videoFilePath=" + videoFilePath + ", signalFilePath=" + signalFilePath);
        RemoteLogger.getInstance().setScene("回放");

        // SignalFileParser emits the PlayInfo through the emitter. Step 1/3 is reported on the
        // main thread. loadOfflineSignal attaches the video path and loads on io, then step 2/3 is
        // reported. Step 3/3 comes in onOfflineRoomEntered.
        offlineLaunchObs = Observable
            .<PlayInfo>create(observer -> startSignalDownload(signalFilePath, observer))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this::onOfflineUnzipStepAgain)
            .observeOn(Schedulers.io())
            .flatMap(config -> loadOfflineSignal(videoFilePath, config))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this::onOfflineSignalStepAgain);
    }

    /**
     * 离线回放(新版)
     *
     * @param context 上下文
     * @param videoItem 视频文件元数据
     * @param signalItem 信令文件元数据
     */
    public PlaybackRoom(Context context, DownloadItem videoItem, DownloadItem signalItem) {
        // New offline path: files come from download metadata, and a per-lesson record is kept for
        // cache trimming.
        offline = true;
        playbackController = new PlayerController();
        roomContext = new AppSession(context, playbackController);
        roomContext.setRoom(this);
        userSpeakingMap = new ConcurrentHashMap<>();
        bindRxSubscriptions();

        // A fixed directory shared by every offline room, so it also holds the files of earlier
        // rooms that playbackRecords refers to.
        offlineDir = new File(context.getFilesDir() + File.separator + "vendor/playback/offline");
        // mkdirs returns false when the directory already exists, which is why both the result and
        // exists() are logged.
        boolean isCreated = offlineDir.mkdirs();
        PlayerLog.log("offlinePlaybackDir isCreated=" + isCreated + ", isExist=" + offlineDir.exists());

        this.classId = videoItem.classId;
        this.sessionId = videoItem.sessionId;

        // 有的文件路径结尾有File.separator。
        String videoFileParentPath = videoItem.path.endsWith(File.separator) ? videoItem.path : videoItem.path + File.separator;
        String signalFileParentPath = signalItem.path.endsWith(File.separator) ? signalItem.path : signalItem.path + File.separator;

        String videoFilePath = videoFileParentPath + videoItem.fileName;
        String signalFilePath = signalFileParentPath + signalItem.fileName;

        RoomLog.init(context);
        RoomLog.warn(PlaybackRoom.class, "-----------------------------------------------enterRoom-----------------------------------------------");
        RoomLog.info(PlaybackRoom.class, "classId=" + classId + ", sessionId=" + sessionId + ", videoFilePath=" + videoFilePath + ", signalFilePath=" + signalFilePath);
        PlayerLog.log("classId=" + classId + ", sessionId=" + sessionId + ", videoFilePath=" + videoFilePath + ", signalFilePath=" + signalFilePath);
        RemoteLogger.getInstance().setOfflineRoomInfo(String.valueOf(classId), "", String.valueOf(sessionId)).setScene("回放");

        // Must be set before touchPlaybackRecord, which reads the saved list from it.
        recordPrefs = context.getSharedPreferences("playback_offline_record", Context.MODE_PRIVATE);
        // The returned object is the same instance as the head of playbackRecords. It is passed to
        // SignalFileParser, so any field the parser sets on it is what refresh later sums and
        // saves.
        PlaybackRecord playbackRecord = touchPlaybackRecord(classId, sessionId);
        offlineLaunchObs = Observable
            .<PlayInfo>create(observer -> startOfflineSignalParse(signalFilePath, videoItem, playbackRecord, observer))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this::onOfflineUnzipStep)
            .observeOn(Schedulers.io())
            .flatMap(config -> prepareOfflineRoom(videoFilePath, videoItem, config))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this::onOfflineSignalStep);
    }

    /**
     * 记录一条离线回放记录
     */
    public final PlaybackRecord touchPlaybackRecord(long classId, long sessionId) {
        // Cleared first, so the result never holds entries from an earlier call when nothing is
        // saved.
        playbackRecords.clear();

        // string -> list
        String playbackJson = recordPrefs.getString("playback_record", "");
        // An empty string means no list has been saved yet, and the cleared list is kept.
        if (!TextUtils.isEmpty(playbackJson)) {
            playbackRecords = new Gson().fromJson(playbackJson, new TypeToken<LinkedList<PlaybackRecord>>(){}.getType());
        }

        // The key is classId alone or classId_sessionId, e.g. 123 and 45 give "123_45", while
        // sessionId 0 gives "123".
        String key = String.valueOf(classId);
        if (sessionId > 0) {
            key += "_" + sessionId;
        }
        PlaybackRecord record = new PlaybackRecord(key, 0);
        // indexOf uses PlaybackRecord.equals, which compares only fileName, so a saved entry is
        // found whatever its size.
        int pos = playbackRecords.indexOf(record);
        if (pos != -1) {
            // 如果播放记录已经存在，则移到链表头部
            playbackRecords.remove(pos);
            playbackRecords.addFirst(record);
        } else {
            // 如果播放记录不存在，则新增一条
            playbackRecords.addFirst(record);
        }

        return record;
    }

    public String getSessionIdString() {
        return String.valueOf(sessionId);
    }

    /**
     * Returns "" for a null file. For a missing file it prints the trace and also returns "",
     * which buildSections treats as having no sections.
     */
    public final String readFileText(File textFile) {
        if (textFile == null) {
            return "";
        }
        StringBuilder contentBuilder = new StringBuilder();
        Scanner scanner = null;
        try {
            //加载文件
            scanner = new Scanner(textFile, "utf-8");
            //将文本逐行读取
            while (scanner.hasNextLine()) {
                //行读取
                String line = scanner.nextLine();
                // Lines are joined with no separator, e.g. "{" and "\"a\":1}" become "{\"a\":1}".
                // That is enough for the JSON that buildSections parses.
                contentBuilder.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        //返回文本字符串
        return contentBuilder.toString();
    }

    /**
     * Created lazily and shared: onRoomAndEmojiReady and onOfflineRoomEntered both push their
     * lists into this one instance.
     */
    @Override
    public MessageListView getOutlineVM() {
        if (chatVM == null) {
            chatVM = new MessageListViewImpl(roomContext);
        }
        return chatVM;
    }

    @Override
    public RoomHost getRoomHost() {
        return this;
    }

    /**
     * Releases the view models, then the room context, controller and player, so the presenters go
     * down before the context they were built on. playerView, launchListener and downloadManager
     * are cleared to null.
     */
    @Override
    public void refresh() {
        if (chatVM != null) {
            chatVM.release();
        }
        if (docListVM != null) {
            docListVM.release();
        }
        if (pptVM != null) {
            pptVM.release();
        }
        if (playbackVM != null) {
            playbackVM.release();
        }
        if (roomContext != null) {
            roomContext.onDestroy();
        }
        if (playbackController != null) {
            playbackController.release();
        }
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
        if (launchListener != null) {
            launchListener = null;
        }
        if (downloadManager != null) {
            downloadManager.unregister();
            downloadManager = null;
        }
        // Also cancels a launch pipeline that is still running, so no step handler runs after
        // teardown.
        disposables.dispose();

        // Failures in the file work are caught and printed, so the quitRoom log below is still
        // sent.
        try {
            // 删除缓存目录
            FileUtils.deleteByRename(cacheDir);

            // For example, records of 300 MB, 150 MB and 100 MB sum to 550 MB, which is above the
            // limit, so the tail record is removed and its file under offlineDir deleted. At most
            // one record is removed per refresh.
            if (offlineDir != null) {
                // 离线记录总大小超过500M时删除最旧的一条离线记录（文件）
                long totalCacheSize = 0L;
                for (PlaybackRecord record : playbackRecords) {
                    totalCacheSize += record.fileSize;
                }
                if (totalCacheSize > TOTAL_CACHE_SIZE) {
                    PlaybackRecord record = playbackRecords.removeLast();
                    FileUtils.deleteByRename(new File(offlineDir, record.fileName));
                }

                // 存储链表到SharedPreferences
                String recordList = new Gson().toJson(playbackRecords);
                // apply() saves asynchronously; the next touchPlaybackRecord reads this JSON back.
                recordPrefs.edit().putString("playback_record", recordList).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RemoteLogger.getInstance().info("quitRoom");
    }

    @Override
    public boolean isFeatureOn() {
        // Reads roomInfo, which is set in downloadPlaybackFile online or in onOfflineRoomEntered
        // offline, so it needs the launch to have reached that point.
        RoomConfig roomConfig = roomInfo.roomConfig;
        return roomConfig != null &&
            roomConfig.isEnabled();
    }

    @Override
    public void setLocked(boolean locked) {
        if (playbackController != null) {
            // The lock flag maps directly to muting the playback controller.
            playbackController.setMuted(locked);
        }
    }

    @Override
    public boolean isDirty() {
        // Reports whether this is an offline room.
        return offline;
    }

    @Override
    public List<String> getKeywords() {
        // Filled from roomConfig.urls in onRoomInfoLoaded, so it stays null in offline rooms.
        return roomUrls;
    }

    @Override
    public String getTitle() {
        // Returns roomConfig.webUrl stored in onRoomInfoLoaded, not a title.
        return roomWebUrl;
    }

    @Override
    public HashMap<String, String> getMetadata() {
        return roomInfo.metadata;
    }

    /**
     * 取回放文件路径
     */
    @Override
    public String getPath() {
        // Null until roomInfo holds playbackInfo.
        if (roomInfo != null && roomInfo.playbackInfo != null) {
            return roomInfo.playbackInfo.path;
        }
        return null;
    }

    @Override
    public MemberInfo getSelectionState() {
        // Returns the assistant user from the room context.
        return roomContext.getAssistantUser();
    }

    @Override
    public int getPageCount() {
        return roomInfo.pageCount;
    }

    @Override
    public Map<String, PlayInfo.SectionInfo> getSections() {
        return roomInfo.sections;
    }

    @Override
    public String getAuthor() {
        // Returns roomKey, which neither offline constructor sets.
        return roomKey;
    }

    @Override
    public LiveRoomView getSessionVM() {
        // Lazily creates the session view model on the shared room context.
        if (pptVM == null) {
            pptVM = new QuizPresenter(roomContext);
        }
        return pptVM;
    }

    @Override
    public AnswerView getDocListVM() {
        // Lazily created. attachViewListener also passes this same instance to PagePresenter.
        if (docListVM == null) {
            docListVM = new DocListViewModelImpl(roomContext);
        }
        return docListVM;
    }

    @Override
    public MessageProvider getUndoState() {
        // Lazily created with the context's presenter. observeProgress goes through here, so it
        // can create this as well.
        if (playbackVM == null) {
            playbackVM = new UserListPresenter(roomContext, roomContext.getPresenter());
        }
        return playbackVM;
    }

    @Override
    public Observable<Boolean> observeSaving() {
        // Forwards the presenter's media-playing stream.
        return roomContext.getPresenter().getMediaPlaying();
    }

    @Override
    public Observable<UserHolder> observeStatus() {
        // Forwards the presenter's chat-message stream.
        return roomContext.getPresenter().getChatMessages();
    }

    @Override
    public Observable<Integer> observeProgress() {
        return getUndoState().observeCount();
    }

    @Override
    public Observable<Boolean> observeReady() {
        // Creates the shared subject on first use, so the speaking handlers start emitting from
        // then on.
        if (speakingSubject == null) {
            speakingSubject = PublishSubject.create();
        }
        // Delivers only the last value in each 500 ms window, e.g. true at 0 ms and false at 100
        // ms give just false. Each call returns a new throttled view of the same subject.
        return speakingSubject.throttleLast(500L, TimeUnit.MILLISECONDS);
    }

    @Override
    public VideoPlayer getLayout() {
        return playerView;
    }

    /**
     * 设置播放器并监听其尺寸、状态和进度回调
     */
    @Override
    public void setLayout(VideoPlayer layout) {
        // Must be called before the launch finishes, because both room-entered handlers call
        // methods on playerView.
        playerView = layout;

        // This callback supplies width and height, and only width is forwarded, to updatePosition.
        layout.setOnCompletionListener((width, height) -> onResolutionChanged(width, height));
        layout.addOnPlayerEventListener(playerState -> onPlayerStateChanged(playerState));
        layout.setOnProgressListener(info -> onProgressChanged(info));
        // The player's error callback re-seeks the controller to the player's current position.
        layout.setOnErrorListener(() -> syncPlayerPosition(layout));
    }

    /**
     * 将回放数据同步到播放器的当前位置
     */
    private void syncPlayerPosition(VideoPlayer player) {
        // Keeps the controller's timeline in step with wherever the player is now.
        playbackController.seekTo(player.getCurrentPosition());
    }

    private void onResolutionChanged(int width, int height) {
        playbackController.updatePosition(width);
    }

    /**
     * Paused and error are handled alike by restarting the controller. Completed restarts it,
     * seeks to -1 and notifies the doc-list listener. Started notifies the listener and then
     * resets the controller.
     */
    private void onPlayerStateChanged(PlayerState playerState) {
        switch (playerState) {
            case STATE_PAUSED:
            case STATE_ERROR:
                playbackController.start();
                break;
            case STATE_PLAYBACK_COMPLETED:
                playbackController.start();
                playbackController.seekTo(-1);
                if (docListListener != null) {
                    docListListener.start();
                }
                break;
            case STATE_STARTED:
                if (docListListener != null) {
                    docListListener.start();
                }
                playbackController.reset();
                break;
            default:
                break;
        }
    }

    /**
     * The progress value is ignored; every progress tick just calls start on the controller.
     */
    private void onProgressChanged(int progress) {
        playbackController.start();
    }

    @Override
    public void save() {
        // Delegates the save request to the room loader.
        roomContext.getLoader().requestSave();
    }

    private ObservableSource<File> downloadPlaybackFile(PlayInfo config) throws Exception {
        // Runs once for each emitted file. The handler reports step 3/4 and stores config as
        // roomInfo, which loadRoomFromFile then reads.
        return downloadManager
            .downloadVideo(config.playFiles, cacheDir)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(file -> {
                RemoteLogger.getInstance().info("downloadSignal enterRoom 3/4");
                RoomLog.info(PlaybackRoom.class, "downloadSignal onLaunchSteps 3/4");
                launchListener.onProgressChanged(3,
                    4);
                roomInfo = config;
            });
    }

    /**
     * Pushes the remote-log settings before progress is reported, then copies urls and webUrl from
     * roomConfig when it is present.
     */
    private void onRoomInfoLoaded(PlayInfo config) throws Exception {
        RoomLog.info(PlaybackRoom.class, "getRoomInfo success");
        // Applies the remote-log settings from roomConfig.
        updateAliLog(config);

        RemoteLogger.getInstance().info("getRoomInfo success,enterRoom 1/4");
        if (!stepOneDone) {
            RoomLog.info(PlaybackRoom.class, "onLaunchSteps 1/4");
            launchListener.onProgressChanged(1, 4);
            stepOneDone = true;
        }

        // Copied only when roomConfig is present, so a config without one leaves both fields as
        // they were.
        RoomConfig roomConfig = config.roomConfig;
        if (roomConfig != null) {
            roomUrls = roomConfig.urls;
            roomWebUrl = roomConfig.webUrl;
        }
    }

    /**
     * Only reports step 1/4; the emoji list itself is used later in onRoomAndEmojiReady.
     */
    private void onEmojiInfoLoaded(ExpressionInfo emojiInfo) throws Exception {
        RemoteLogger.getInstance().info("getEmojiInfo success,enterRoom 1/4");
        RoomLog.info(PlaybackRoom.class, "getEmojiInfo success");
        if (!stepOneDone) {
            RoomLog.info(PlaybackRoom.class, "onLaunchSteps 1/4");
            launchListener.onProgressChanged(1, 4);
            stepOneDone = true;
        }
    }

    /**
     * The zip combiner. It reports step 2/4 and shows the emoji list, or an empty list when config
     * or the emoji data is missing, then passes config on for download.
     */
    private PlayInfo onRoomAndEmojiReady(PlayInfo config, ExpressionInfo emojiInfo) throws Exception {
        launchListener.onProgressChanged(2, 4);
        if (config == null || emojiInfo == null || emojiInfo.data == null) {
            getOutlineVM().showItems(new ArrayList<>());
        } else {
            getOutlineVM().showItems(emojiInfo.data.list);
        }
        RemoteLogger.getInstance().info("enterRoom 2/4");
        RoomLog.info(PlaybackRoom.class, "onLaunchSteps 2/4");
        return config;
    }

    /**
     * The downloaded file is ignored. Loading uses roomInfo, which the download step stores just
     * before.
     */
    private ObservableSource<PlayInfo> loadRoomFromFile(PlayerDataDispatcher dispatcher, File file) throws Exception {
        return dispatcher.load(roomInfo);
    }

    /**
     * Deprecated path: the parser unpacks into cacheDir and emits through the emitter.
     */
    private void startSignalDownload(String signalFilePath, ObservableEmitter observer) throws Exception {
        new SignalFileParser(signalFilePath, cacheDir, classId).load(observer);
    }

    private void startOfflineSignalParse(String signalFilePath, DownloadItem videoItem, PlaybackRecord playbackRecord, ObservableEmitter observer) throws Exception {
        // Also passes sessionId, the item's token and the head record, and unpacks into the shared
        // offlineDir.
        new SignalFileParser(signalFilePath, offlineDir, classId, sessionId, videoItem.token, playbackRecord).load(observer);
    }

    /**
     * Copies the video path, the download item and its roomConfig onto config.
     * onOfflineRoomEntered chooses the subtitle-provider branch when downloadItem is set, and this
     * is the only method here that sets it.
     */
    private ObservableSource<PlayInfo> prepareOfflineRoom(String videoFilePath, DownloadItem videoItem, PlayInfo config) throws Exception {
        config.videoPath = videoFilePath;
        config.downloadItem = videoItem;
        config.roomConfig = videoItem.roomConfig;
        return new PlayerDataDispatcher(playbackController).load(config);
    }

    /**
     * 准备离线回放环境
     */
    private ObservableSource<PlayInfo> loadOfflineSignal(String videoFilePath, PlayInfo config) throws Exception {
        config.videoPath = videoFilePath;
        return new PlayerDataDispatcher(playbackController).load(config);
    }

    /**
     * Step 1/3 for the DownloadItem constructor.
     */
    private void onOfflineUnzipStep(PlayInfo config) throws Exception {
        launchListener.onProgressChanged(1, 3);
        RemoteLogger.getInstance().info("enter offlineRoom unzip 1/3");
        RoomLog.info(PlaybackRoom.class, "onLaunchSteps 1/3");
    }

    /**
     * Same step 1/3 report, used by the deprecated constructor.
     */
    private void onOfflineUnzipStepAgain(PlayInfo config) throws Exception {
        launchListener.onProgressChanged(1, 3);
        RemoteLogger.getInstance().info("enter offlineRoom unzip 1/3");
        RoomLog.info(PlaybackRoom.class, "onLaunchSteps 1/3");
    }

    /**
     * Step 2/3 for the DownloadItem constructor.
     */
    private void onOfflineSignalStep(PlayInfo config) throws Exception {
        launchListener.onProgressChanged(2, 3);
        RemoteLogger.getInstance().info("enter offlineRoom prepare signal 2/3");
        RoomLog.info(PlaybackRoom.class, "onLaunchSteps 2/3");
    }

    /**
     * Same step 2/3 report, used by the deprecated constructor.
     */
    private void onOfflineSignalStepAgain(PlayInfo config) throws Exception {
        launchListener.onProgressChanged(2, 3);
        RemoteLogger.getInstance().info("enter offlineRoom prepare signal 2/3");
        RoomLog.info(PlaybackRoom.class, "onLaunchSteps 2/3");
    }

    private PresenterRoomInfo onUserIdChanged(PresenterRoomInfo presenterRoomInfo) throws Exception {
        // Runs on the main thread. It records the new presenter so that isCurrentTeacher and
        // onUserSpeakingUpdate can use it.
        currentUserId = presenterRoomInfo.presenterId;
        return presenterRoomInfo;
    }

    /**
     * Emits the stored video flag OR speakingAllowed. A missing entry emits nothing.
     */
    private void onUserSpeakingUpdate(PresenterRoomInfo presenterRoomInfo) throws Exception {
        if (speakingSubject != null) {
            Boolean isSpeaking = userSpeakingMap.get(currentUserId);
            if (isSpeaking != null) {
                speakingSubject.onNext(isSpeaking || speakingAllowed);
            }
        }
    }

    private void onOnlineLaunchError(Throwable throwable) throws Exception {
        // Converts any failure to an LPError for the listener. When no listener is set, only the
        // remote log records it.
        LPError error = PlayerUtils.toLPError(throwable);
        if (launchListener != null) {
            launchListener.onError(error);
        } else {
            RemoteLogger.getInstance().error("lpLaunchListener == null");
        }

        String msg = throwable.getMessage();
        RoomLog.warn(PlaybackRoom.class, "onLaunchError " + msg);
        RemoteLogger.getInstance().error("enter onlineRoom fail,code:" + error.getCode() + " msg:" + error.getMessage());
    }

    private void onOfflineLaunchError(Throwable throwable) throws Exception {
        // Offline counterpart of onOnlineLaunchError, differing only in the log text.
        LPError error = PlayerUtils.toLPError(throwable);
        if (launchListener != null) {
            launchListener.onError(error);
        } else {
            RemoteLogger.getInstance().error("lpLaunchListener == null");
        }

        String msg = throwable.getMessage();
        RoomLog.warn(PlaybackRoom.class, "onLaunchError " + msg);
        RemoteLogger.getInstance().error("enter offlineRoom fail,code:" + error.getCode() + " msg:" + error.getMessage());
    }

    /**
     * Needs setLayout to have run first. It reports 4/4 and then signals launch success.
     */
    private void onOnlineRoomEntered(PlayInfo config) throws Exception {
        RoomLog.info(PlaybackRoom.class, "onLaunchSteps 4/4");
        playerView.setRoomInfo(config);
        launchListener.onProgressChanged(4,
            4);
        launchListener.onLaunchSuccess(this);
        RemoteLogger.getInstance().info("enterRoom 4/4,enterRoom success");
    }

    private void onOfflineRoomEntered(PlayInfo config) throws Exception {
        // Online rooms store roomInfo during download; offline rooms store it only here.
        roomInfo = config;
        DownloadItem videoItem = config.downloadItem;
        if (videoItem != null) {
            playerView.setSubtitleProvider(videoItem);
        } else {
            playerView.setVideoPath(config.videoPath);
        }
        // Offline sections come from the expression file listed in playFiles.
        List<LocaleName> sectionList = buildSections(config);
        getOutlineVM().showItems(sectionList);
        launchListener.onProgressChanged(3, 3);
        launchListener.onLaunchSuccess(this);
        RoomLog.info(PlaybackRoom.class, "onLaunchSteps 3/3");
        RemoteLogger.getInstance().info("enter offlineRoom 3/3,enterRoom success");
    }

    private void onSpeakingChanged(LiveRoomInfo liveRoomInfo) throws Exception {
        // Reads the field once into a local, so the null check and onNext use the same instance.
        PublishSubject<Boolean> subject = speakingSubject;
        if (subject != null) {
            // Reports true when either the teacher's video is on or speaking is allowed, e.g.
            // video off and allowed on give true.
            subject.onNext(liveRoomInfo.videoOn || speakingAllowed);
        }
    }

    private void onSpeakingAllowedChanged(LiveRoomInfo liveRoomInfo) throws Exception {
        // Only stores the flag. It takes effect the next time a speaking value is emitted.
        speakingAllowed = liveRoomInfo.videoOn;
    }

    public final void updateAliLog(PlayInfo config) {
        // Nothing happens without roomConfig, and the previously stored MMKV values stay.
        if (config.roomConfig == null) {
            return;
        }
        // parse() runs before getString/getInt read the ali_log keys.
        config.roomConfig.parse();
        RemoteLogger.getInstance().updateConfig(config.roomConfig.getString("ali_log_url"), config.roomConfig.getInt("ali_log_level"));
        aliLogStore.encode("ali_log_url", config.roomConfig.getString("ali_log_url"));
        aliLogStore.encode("ali_log_level", config.roomConfig.getInt("ali_log_level"));
    }

    private LiveRoomInfo recordSpeakingUser(LiveRoomInfo liveRoomInfo) throws Exception {
        // Runs before the teacher filter, so the map holds the video state of every user who
        // publishes, not just the presenter.
        userSpeakingMap.put(liveRoomInfo.getUser().getMemberId(), liveRoomInfo.videoOn);
        return liveRoomInfo;
    }

    /**
     * Before any presenter is known, any teacher-role user passes. Once currentUserId is set, only
     * that member id passes.
     */
    private boolean isCurrentTeacher(LiveRoomInfo liveRoomInfo) throws Exception {
        return (TextUtils.isEmpty(currentUserId) && liveRoomInfo.getUser().getType() == LiveConstants.UserRole.Teacher) ||
            currentUserId.equals(liveRoomInfo.getUser().getMemberId());
    }

    private boolean hasUserRecord(PresenterRoomInfo presenterRoomInfo) throws Exception {
        // Lets presenter changes through only for users already in userSpeakingMap.
        return userSpeakingMap.containsKey(presenterRoomInfo.presenterId);
    }

    public final List<LocaleName> buildSections(PlayInfo config) {
        List<LocaleName> list = new ArrayList<>();
        // No expression file in playFiles gives an empty list.
        PlayFile docListInfo = config.playFiles.expression;
        if (docListInfo == null) {
            return list;
        }
        String docListName = readFileText(docListInfo.file);
        if (!TextUtils.isEmpty(docListName)) {
            Gson fc = new Gson();
            ExpressionInfo typeList = fc.fromJson(docListName, ExpressionInfo.class);
            // Online rooms return the parsed list unchanged.
            list = typeList.data.list;
            if (offline) {
                // 下载的img文件夹
                final String localDir = config.playFiles.expressionDir.file + File.separator;
                for (LocaleName emojiModel : list) {
                    String imgUrl = emojiModel.localName;
                    if (imgUrl.length() > 3) {
                        imgUrl = imgUrl.substring(imgUrl.length() - 4);
                        String path = "file:" +
                            File.separator +
                            File.separator +
                            localDir +
                            emojiModel.key +
                            imgUrl;
                        emojiModel.localName = path;
                    }
                }

            }
        }
        return list;
    }

    /**
     * Called from each constructor after roomContext exists. All three subscriptions go into
     * disposables and end in refresh.
     */
    public final void bindRxSubscriptions() {
        // 记录用户的音视频状态，当前主讲人的状态变化时通知
        disposables.add(roomContext.getLoader().getObservableOfMediaPublish()
            .mergeWith(roomContext.getLoader().getObservableOfMediaRepublish())
            .map(this::recordSpeakingUser)
            .filter(this::isCurrentTeacher)
            .throttleLast(200L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onSpeakingChanged)
        );

        // Only updates the allow flag; values are emitted by the other two chains.
        disposables.add(roomContext.getLoader().getObservableOfSpeakPermission()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onSpeakingAllowedChanged)
        );

        // 主讲人变化时更新当前用户并通知其状态
        disposables.add(roomContext.getLoader().getObservableOfPresenterChange()
            .throttleLast(200L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map(this::onUserIdChanged)
            .filter(this::hasUserRecord)
            .subscribe(this::onUserSpeakingUpdate)
        );

    }

    @Override
    public void applyChange(PlaybackListener listener) {
        // The listener is stored before subscribing, because every step handler calls it.
        launchListener = listener;
        if (offline) {
            // Offline pipelines already end on the main thread.
            disposables.add(offlineLaunchObs
                .subscribe(this::onOfflineRoomEntered,
                    this::onOfflineLaunchError)
            );
        } else {
            // onTerminateDetach drops references to the downstream once the stream ends. Each call
            // adds another subscription.
            disposables.add(onlineLaunchObs
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(this::onOnlineRoomEntered,
                    this::onOnlineLaunchError)
            );
        }
    }

    /**
     * One offline lesson: fileName is the classId[_sessionId] key and also the file name under
     * offlineDir that refresh deletes on eviction.
     */
    public class PlaybackRecord {
        public String fileName;
        public long fileSize;

        public PlaybackRecord(String fileName, long fileSize) {
            this.fileName = fileName;
            this.fileSize = fileSize;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality depends only on fileName, so lookups ignore size.
            return obj instanceof PlaybackRecord &&
                ((PlaybackRecord) obj).fileName.equals(fileName);

        }
    }

    @Override
    public MemberInfo getStyleState() {
        // Returns the teacher user from the room context.
        return roomContext.getTeacherUser();
    }

    @Override
    public RewardView attachListener(RewardView.RewardListener rewardListener) {
        // Creates a new ShapePresenter on each call.
        return new ShapePresenter(roomContext, rewardListener);
    }

    @Override
    public PptView attachViewListener(PptView.PptListener docListListen) {
        // Stored so that onPlayerStateChanged can call start() on completed and started states.
        docListListener = docListListen;
        return new PagePresenter(docListListen, roomContext, getDocListVM());
    }

    @Override
    public String getLanguage() {
        // Returns null until roomInfo is set by the launch.
        PlayInfo mediaInfo = roomInfo;
        if (mediaInfo == null) {
            return null;
        } else {
            return mediaInfo.language;
        }
    }

    @Override
    public Observable<ChatMessage> observeBadge() {
        // Drops a message only when it repeats the previous one's content and sender, e.g. A:"hi",
        // A:"hi", B:"hi" passes the first and third.
        return roomContext
            .getLoader()
            .getObservableOfMessage()
            .distinctUntilChanged(
                (previous, current) -> previous.getContent().equals(current.getContent()) && previous.getSender()
                    .equals(current.getSender())
            )
            .map(info -> info);
    }

    @Override
    public RoomConfig getToolState() {
        // Reads roomConfig from roomInfo, so it needs the launch to have set roomInfo.
        return roomInfo.roomConfig;
    }

    @Override
    public boolean isModeEnabled() {
        // False without a roomConfig, otherwise true only when mode equals 1.
        RoomConfig roomConfig = roomInfo.roomConfig;
        if (roomConfig == null) {
            return false;
        }
        return roomConfig.mode == 1;
    }

    @Override
    public long getDocId() {
        // The document id is the class id, which is 0 in deprecated offline rooms.
        return classId;
    }
}
