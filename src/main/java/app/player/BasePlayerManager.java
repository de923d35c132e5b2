/*
 * Keeps the current stream models for a room's players. The constructor subscribes to the merged
 * pull and camera stream subjects and to the cloud video subject, which is delivered on the
 * Android main thread. Each event updates userMediaModels and then calls an abstract hook that
 * subclasses implement. Listeners added through the VideoPresenter methods are reached by the
 * notify methods. Per-stream ObservableValue subjects are created on the first observe call, and
 * video level and network status are fed by the emit methods. release disposes both subscriptions,
 * empties the maps and leaves context null.
 */
package app.player;

import app.brivirex.RtcEngineObserver;

import app.classroom.model.MediaStreamModel;
import app.classroom.model.ScoreEntry;
import app.classroom.model.UserModel;

import app.room.LiveConstants;
import app.room.RoomSession;

import app.core2.RoomJoiner;
import app.util.CommonUtils;
import app.util.ObservableValue;
import app.util.TrackIdUtils;
import app.util.ViewUtils;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import androidx.annotation.CallSuper;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import player.listener.PlayerListener;

import model.CloudVideoModel;

import presenter.VideoPresenter;

import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

/**
 * 播放器
 */
public abstract class BasePlayerManager implements VideoPresenter {

    /**
     * Stream kind numbers, used as the suffix in keys of the form id_kind, as onStreamEvent builds
     * them. By their names, 0 and 1 are the main and extra camera, 2 and 3 their screen shares,
     * and 4 and 5 their media streams; OverrideMediaPlayer pairs 0 with 2 or 4 and 1 with 3 or 5.
     */
    public static final int STREAM_KIND_MAIN_CAMERA = 0;
    public static final int STREAM_KIND_EXT_CAMERA = 1;
    public static final int STREAM_KIND_MAIN_SCREEN_SHARE = 2;
    public static final int STREAM_KIND_EXT_SCREEN_SHARE = 3;
    public static final int STREAM_KIND_MEDIA = 4;
    public static final int STREAM_KIND_EXT_MEDIA = 5;

    public RoomSession context;
    public ArrayList<PlayerListener> listeners;

    /**
     * Current stream models keyed by getMediaKey. An entry stays only while its model passes the
     * keep rule in onMediaModel and updateModel, and getPlayers hands out this same map.
     */
    public ConcurrentHashMap<String,MediaStreamModel> userMediaModels;
    /**
     * Views by stream id; OverrideMediaPlayer reads them to move a picture between a camera and
     * its partner stream.
     */
    public ConcurrentHashMap<String,LPVideoView> mediaViews;
    public ConcurrentHashMap<String,ScoreEntry> streamEntries;

    private ObservableValue<RtcEngineObserver.NetworkStats> statusSubject;
    /**
     * Per-stream subjects created on first use by observePlayerSize and observePlayerState;
     * emitVideoState writes only to a subject that already exists.
     */
    private ConcurrentHashMap<String,ObservableValue<LiveConstants.Level>> videoStateSubjects;
    private ConcurrentHashMap<String,ObservableValue<LiveConstants.Rating>> audioStateSubjects;
    private Disposable roomSubscription;
    private Disposable streamSubscription;

    public BasePlayerManager(RoomSession context){
        this.context = context;
        listeners = new ArrayList<>();
        userMediaModels = new ConcurrentHashMap<>();
        mediaViews = new ConcurrentHashMap<>();
        streamEntries = new ConcurrentHashMap<>();
        statusSubject = new ObservableValue<>();
        videoStateSubjects = new ConcurrentHashMap<>();
        audioStateSubjects = new ConcurrentHashMap<>();

        // This runs inside the constructor, so a subject that delivers on subscribe would reach
        // the abstract onModelUpdated before the subclass constructor body has run.
        subscribeEvents();
    }

    /**
     * 流事件
     */
    private void onStreamEvent(CloudVideoModel cloudVideoModel) throws Exception {
        //缓存广播的流，用户不在房间内时忽略
        if (cloudVideoModel.fromBroadcastCache){
            // A null lookup means the sender is not in the room, so the cached event is dropped
            // before it reaches onStreamEventHandled.
            UserModel user = (UserModel) context.getMemberControl().findMemberByName(cloudVideoModel.fromId);
            if (user == null){
                return;
            }
        }
        //预先添加老师的 4 号流
        String key = cloudVideoModel.fromId+"_"+STREAM_KIND_MEDIA;
        // Only a non-zero status creates the placeholder, and an existing entry is never
        // overwritten. For example, fromId 123 gives key 123_4 with audio and video on and a
        // teacher role. A zero status leaves any existing entry in place.
        if (cloudVideoModel.status != 0 && userMediaModels.get(key) == null){
            MediaStreamModel mediaModel = new MediaStreamModel();
            mediaModel.videoOn = true;
            mediaModel.audioOn = true;
            UserModel user = new UserModel();
            user.number = cloudVideoModel.fromId;
            user.userId = cloudVideoModel.fromId;
            user.type = LiveConstants.UserRole.Teacher;
            mediaModel.user = user;
            mediaModel.mediaId = String.valueOf(STREAM_KIND_MEDIA);
            userMediaModels.put(key,mediaModel);
        }
        onStreamEventHandled(cloudVideoModel);
    }

    private void subscribeEvents(){
        roomSubscription = context.getStreamPresenter().getPullStreamSubject()
                .mergeWith(context.getStreamPresenter().getCameraStreamSubject())
                .subscribe(this::onMediaModel);
        // Stream events move to the main thread before onStreamEvent runs, while media model
        // events run on whatever thread the stream presenter emits on.
        streamSubscription = context.getRtcManager().getCloudVideoSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStreamEvent);
    }

    public abstract void onModelUpdated(MediaStreamModel mediaModel);

    public abstract void onStreamEventHandled(CloudVideoModel cloudVideoModel);

    private String getMediaKey(MediaStreamModel mediaModel2){
        // With the SDK flag on, the subject is used as the key unchanged; otherwise it goes
        // through TrackIdUtils.trimTrackSuffix. onMediaModel and updateModel both use this
        // function, so they reach the same entries.
        if (RoomJoiner.sdkEnabled){
            return mediaModel2.getSubject();
        }
        return TrackIdUtils.trimTrackSuffix(mediaModel2.getSubject());
    }

    private void onMediaModel(MediaStreamModel mediaModel) throws Exception {
        String key = getMediaKey(mediaModel);
        //无音视频、不保活且不是特权用户主摄时移除
        if (!mediaModel.isChecked()
                && !mediaModel.isEditable()
                && !mediaModel.keepAlive
                && !(CommonUtils.isTeacherRole(mediaModel.user.getType())
                    && mediaModel.getStatus() == LiveConstants.VideoStream.MainCamera)){
            // The && chain short-circuits, so user.getType() is read only when the first three
            // checks are all false. For example, a student model with all three false is removed,
            // while a teacher's MainCamera model with all three false is kept.
            userMediaModels.remove(key);
        } else {
            userMediaModels.put(key,mediaModel);
        }

        // The hook also runs after a removal, so subclasses see every model, including one just
        // dropped from the map.
        onModelUpdated(mediaModel);
    }

    @Override
    public Flowable<LiveConstants.Rating> observePlayerState(String streamId) {
        // Looks up or creates the subject for streamId, so calls with the same id share one
        // subject.
        ObservableValue<LiveConstants.Rating> subject = audioStateSubjects.get(streamId);
        if (subject == null){
            subject = new ObservableValue<>();
            audioStateSubjects.put(streamId,subject);
        }
        return subject.asObservable();
    }

    @Override
    public Flowable<LiveConstants.Level> observePlayerSize(String streamId) {
        ObservableValue<LiveConstants.Level> subject = videoStateSubjects.get(streamId);
        if (subject == null){
            subject = new ObservableValue<>();
            videoStateSubjects.put(streamId,subject);
        }
        return subject.asObservable();
    }

    @Override
    public final void addPlayerListener(PlayerListener playerListener) {
        // Duplicates are found with equals, so a listener added twice is notified only once.
        if (!listeners.contains(playerListener)){
            listeners.add(playerListener);
        }
    }

    @Override
    public Flowable<RtcEngineObserver.NetworkStats> observePlayerEvents() {
        return statusSubject.asObservable();
    }

    @Override
    @CallSuper
    public void release() {
        // Subscriptions are disposed before the maps are cleared, so events that arrive later no
        // longer reach onMediaModel or onStreamEvent.
        ViewUtils.disposeIfActive(roomSubscription);
        ViewUtils.disposeIfActive(streamSubscription);
        mediaViews.clear();
        listeners.clear();
        userMediaModels.clear();
        context = null;
    }

    @Override
    public final ConcurrentHashMap<String, MediaStreamModel> getPlayers(){
        // Returns the live map rather than a copy, so callers see later updates.
        return userMediaModels;
    }

    public void notifyStreamStopped(String mediaId){
        for (PlayerListener playerListener: listeners){
            playerListener.onStreamStopped(mediaId);
        }
    }

    public void notifyStreamStarted(String mediaId){
        for (PlayerListener playerListener: listeners){
            playerListener.onStreamStarted(mediaId);
        }
    }

    public void emitVideoState(String key,LiveConstants.Level level){
        // A level for a stream that nobody has observed through observePlayerSize is dropped, not
        // stored.
        ObservableValue<LiveConstants.Level> subject = videoStateSubjects.get(key);
        if (subject != null){
            subject.setValue(level);
        }
    }

    public void notifyStreamChanged(String mediaId){
        for (PlayerListener playerListener: listeners){
            playerListener.onStreamChanged(mediaId);
        }
    }

    public void notifyStateChanged(String mediaId,boolean openedAudio){
        for (PlayerListener playerListener: listeners){
            playerListener.onStateChanged(mediaId,openedAudio);
        }
    }

    public void notifyVideoChanged(String mediaId){
        for (PlayerListener playerListener: listeners){
            playerListener.onVideoChanged(mediaId);
        }
    }

    public void emitStatus(RtcEngineObserver.NetworkStats networkStats){
        statusSubject.setValue(networkStats);
    }

    /**
     * Applies the same keep-or-remove rule as onMediaModel but without calling onModelUpdated.
     */
    public void updateModel(MediaStreamModel mediaModel){
        String key = getMediaKey(mediaModel);
        if (!mediaModel.isChecked()
                && !mediaModel.isEditable()
                && !mediaModel.keepAlive
                && !(CommonUtils.isTeacherRole(mediaModel.user.getType())
                    && mediaModel.getStatus() == LiveConstants.VideoStream.MainCamera)){
            userMediaModels.remove(key);
        } else {
            userMediaModels.put(key,mediaModel);
        }
    }

    public void refreshModel(MediaStreamModel mediaModel){
        updateModel(mediaModel);
    }

    @Override
    public final void removePlayerListener(PlayerListener playerListener) {
        listeners.remove(playerListener);
    }
}
