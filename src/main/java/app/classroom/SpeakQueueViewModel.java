/*
 * Tracks who is on stage, who has raised a hand, who presents and who may draw in a live
 * classroom, and republishes that state to the UI through Rx subjects. start() takes the player
 * presenter and calls bindStreams, which creates most subjects and subscribes to room-server,
 * view-bridge and RTC streams; the observe* methods return those subjects, so start() must run
 * before them. Incoming stream updates flow through dispatchStream into updateStreamInQueue, which
 * edits queueUsers and either emits each stream on streamSubject or folds them into the single
 * mixStream tile when mixMode is 1. The first refreshed speaker list also binds the player events
 * once. release() completes the subjects and clears the lists.
 */
package app.classroom;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import logging.LogReporter;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import app.util.CommonUtils;
import app.util.LivePlayerLog;
import app.util.ObservableValue;
import app.util.TrackIdUtils;
import app.util.ViewUtils;

import app.contract.SessionControl;

import dd.ProgressCallback;

import app.classroom.model.MediaStreamModel;
import app.classroom.model.MessageStatus;
import app.classroom.model.MirrorConfig;
import app.classroom.model.MirrorUserLists;
import app.classroom.model.NameCountModel;
import app.classroom.model.PresenterMessage;
import app.classroom.model.ReplayModel;
import app.classroom.model.UserModel;

import androidx.annotation.Nullable;

import presenter.CameraPresenter;
import presenter.VideoPresenter;

import app.player.BasePlayerManager;
import app.player.LivePublishPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import model2.Attachment;
import model2.Item;
import model2.Selectable;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import app.model2.ActiveUserModel;
import app.model2.FromUserMessage;
import app.model2.OutMessageHolder;
import app.model2.PaintAuthResult;
import app.model2.MixStreamMessage;
import app.model2.SpeakerMessage;
import app.model2.StubRecord;
import app.model2.UpdateKeysMessage;
import app.model2.UserInMessage;
import app.model2.UserOutMessage;

import bjy.rtc.RtcConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import app.R;

public class SpeakQueueViewModel extends BasePresenter implements SessionControl {

    /**
     * Sentinel written as userId and number of the local placeholder built by buildSpeakerInfo,
     * and into the speaker state when the mix tile must be hidden or before class starts.
     */
    public static final String NO_STREAM_ID = "-1";
    /**
     * One reused combined tile: its flags and user data are overwritten in place and re-emitted on
     * streamSubject whenever mixMode is 1; getSessionOwner exposes the same object.
     */
    private final ActiveUserModel mixStream;
    /**
     * Raise-hand applicants: added once per id by addStreamOnce, removed on deny, on response or
     * when they leave, and looked up by renameSession and leaveSession to answer them.
     */
    private List<UserModel> speakingUsers;
    /**
     * Created lazily by observeSessionHosts; carries speak-apply responses and the out message an
     * applicant produces when it leaves.
     */
    private PublishSubject<Selectable> remoteStreamSubject;
    /**
     * Created lazily by observeSessionOwners; carries speak-apply results, but only while the room
     * session reports ready.
     */
    private PublishSubject<Selectable> mixStreamSubject;
    /**
     * Emits the on-stage list produced by the active-user pipeline: either the queue itself or a
     * list holding only the mix tile.
     */
    private PublishSubject<List<Item>> speakerListSubject;
    /**
     * Emits the speaker info model each time the presenter changes while mixMode is 1.
     */
    private PublishSubject<Attachment> speakerSubject;
    /**
     * Carries presenter ids from active-user messages; an empty string is sent when the presenter
     * is cleared.
     */
    private PublishSubject<String> mixUserIdSubject;
    /**
     * BehaviorSubject, so a new subscriber first receives the last mirror-mode switch message.
     */
    private BehaviorSubject<MirrorConfig> micStatusSubject;
    /**
     * Receives a mode only when it differs from layoutMode, so repeated messages with the same
     * flags emit nothing.
     */
    private BehaviorSubject<RtcConstants.MirrorMode> layoutModeSubject;
    /**
     * Whether the stage counts as active for the UI; setSessionOpen, switchSpeaker, pauseSession
     * and the delayed emitMixModeOn write it, and observeSessionActive exposes it.
     */
    private final ObservableValue<Boolean> mixModeOn = new ObservableValue<>(Boolean.FALSE);
    /**
     * Each accepted speak-apply user is pushed here after addStreamOnce records them.
     */
    private PublishSubject<Item> userEnterSubject;
    /**
     * Main stream output: individual stream updates when not mixing, mix-tile updates when mixing,
     * and "off" copies that make views drop tiles.
     */
    private PublishSubject<Item> streamSubject;
    /**
     * While mixMode is 1, updateStreamInQueue sends each individual stream here instead of on
     * streamSubject.
     */
    private PublishSubject<Item> cameraStreamSubject;
    /**
     * Receives streams whose publish or republish was denied, whether or not a player entry
     * existed for them.
     */
    private PublishSubject<Item> userLeaveSubject;
    private PublishSubject<Item> userUpdateSubject;
    /**
     * On-stage streams, including sub-streams flattened next to their parent; onUserListUpdated
     * rebuilds it and updateStreamInQueue edits it per stream update.
     */
    private List<Item> queueUsers;
    /**
     * Stream of the locked speaker (speaker tag or replaced user number); non-null makes
     * isSessionRecording true and changes how that user's camera visibility is derived.
     */
    private Item mainSpeaker = null;
    /**
     * -1 until first decided, 1 while the combined mix tile replaces individual tiles
     * (isSessionActive), 0 otherwise.
     */
    private int mixMode = -1;
    /**
     * User whose main camera pairs with mainSpeaker; getSessionHost returns it only while a
     * speaker is locked or the current user has a replacement number.
     */
    private Attachment focusedUser = null;
    /**
     * Last mode sent, compared against the new one so layoutModeSubject only sees changes.
     */
    private RtcConstants.MirrorMode layoutMode = RtcConstants.MirrorMode.AUTO_MIRROR;
    /**
     * User numbers allowed the horizontal mirror flag; replaced by mirror lists and edited by
     * single or all-user switch messages, exposed through getSessionTitles.
     */
    private final Set<String> allowedMicIds = new HashSet<>();
    /**
     * User numbers allowed the vertical mirror flag, kept the same way as allowedMicIds and
     * exposed through getSessionKeys.
     */
    private final Set<String> allowedCameraIds = new HashSet<>();
    /**
     * Set in start(); many methods dereference it, so they rely on start() having found a player
     * presenter.
     */
    private VideoPresenter player;
    /**
     * Handler() binds to the constructing thread's Looper, so the constructor must run on a Looper
     * thread; release() removes its pending callbacks.
     */
    private Handler mainHandler;
    /**
     * Presenter id last received; onSpeakerChanged compares the new id to it before overwriting,
     * so it holds the previous presenter during that method.
     */
    private String currentSpeakerId;
    /**
     * ReplaySubject, so late subscribers get every past value; each value says whether the current
     * user's number is in the paint-auth set.
     */
    private ReplaySubject<Boolean> mixModeSubject;
    /**
     * Raise-hand countdown started by setSessionListener; disposing it cancels the countdown
     * before the completion handler withdraws the application.
     */
    private Disposable publishDisposable;
    /**
     * User numbers holding paint authority; this live set object itself is sent in requests, not a
     * copy.
     */
    private Set<String> mixSpeakerIds;
    private final RoomStatus roomStatus = new RoomStatus();
    /**
     * Guards bindPlayerEvents so the first refreshed speaker list binds it once; release() resets
     * it for the next start.
     */
    private boolean playerEventsBound = false;

    /**
     * Only builds containers; the subjects are created later by start() through bindStreams.
     */
    public SpeakQueueViewModel(RoomSession roomSession) {
        super(roomSession);
        // Synchronized because some subscriptions in bindStreams edit it without switching to the
        // main thread.
        queueUsers = Collections.synchronizedList(new ArrayList<Item>());
        mixSpeakerIds = new HashSet<>();
        mixStream = new ActiveUserModel();
        mainHandler = new Handler();
        speakingUsers = Collections.synchronizedList(new Vector<UserModel>());
    }

    /**
     * Presenter change: clears any locked-speaker replacement first, then may move the local user
     * into or out of mix mode, then updates the mix tile and speaker state, and finally records
     * the new presenter id.
     */
    private void onSpeakerChanged(PresenterMessage event) throws Exception {
        resetSession();
        // Only non-students in a mix-capable multi room react to an actual presenter change;
        // repeated messages for the same id skip this block.
        if (isMultiClassRoom() && getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Student
                && !event.presenterId.equals(currentSpeakerId)) {
            // If the local user was the previous presenter and the camera is neither ready nor
            // front, hand over to mix mode for the new presenter unless already mixing.
            if (getRoomSession().getCurrentUser().getId().equals(currentSpeakerId)) {
                CameraPresenter cameraPresenter = getRoomSession().getLinkHandler().getCameraPresenter();
                if (cameraPresenter != null && !cameraPresenter.isCameraReady() && !cameraPresenter.isFrontCamera()
                        && mixMode != 1) {
                    switchSpeaker(event.presenterId);
                }
            }
            // The local user just became presenter while mixing, so individual tiles come back.
            if (getRoomSession().getCurrentUser().getId().equals(event.presenterId) && mixMode == 1) {
                stopMixStreamMode();
            }
        }

        // Joined but class not started: no mix tile is shown, and NO_STREAM_ID marks that in the
        // speaker state.
        if (isShouldHideMix()) {
            getRoomSession().getRtcManager().getSpeakerState().setValueSilently(NO_STREAM_ID);
        } else {
            if (mixMode == 1) {
                UserModel userModel = buildSpeakerInfo();
                // Name, avatar and type come from the new presenter, looked up among player
                // streams first and then room members; the placeholder keeps the local user's
                // details if neither has them.
                Attachment spearerInfo = findAttachment(event.presenterId);
                if (spearerInfo != null) {
                    userModel.avatar = spearerInfo.getAvatar();
                    userModel.type = spearerInfo.getType();
                    userModel.name = spearerInfo.getName();
                }
                // Presenter cleared: the tile is turned off only if it was showing audio or video,
                // which avoids emitting a redundant off update.
                if (TextUtils.isEmpty(event.presenterId)) {
                    if (mixStream.videoOn || mixStream.audioOn) {
                        mixStream.audioOn = false;
                        mixStream.videoOn = false;
                        mixStream.copyFrom(userModel);
                        streamSubject.onNext(mixStream);
                    }
                    getRoomSession().getRtcManager().getSpeakerState().setValue("");
                    if (mixUserIdSubject != null) {
                        mixUserIdSubject.onNext("");
                    }
                } else if (TextUtils.isEmpty(currentSpeakerId)) {
                    mixStream.copyFrom(userModel);
                    mixStream.audioOn = hasCameraOn(queueUsers);
                    mixStream.videoOn = hasMicOn(queueUsers);
                    streamSubject.onNext(mixStream);
                }
                getRoomSession().getRtcManager().getSpeakerState().setValueSilently(event.presenterId);
                speakerSubject.onNext(userModel);
            } else {
                //更新非混流模式event.presenterId
                getRoomSession().getRtcManager().getSpeakerState().setValue(event.presenterId);
                // In the non-mix branch the empty-id signal also reaches mixUserIdSubject so title
                // observers clear.
                if (TextUtils.isEmpty(event.presenterId) && mixUserIdSubject != null) {
                    mixUserIdSubject.onNext("");
                }
            }
        }
        // Assigned last because every check above compares the incoming id with the previous one.
        currentSpeakerId = event.presenterId;
    }

    /**
     * Creates the subjects that start() needs and adds every subscription to the inherited
     * disposables; most handlers switch to the main thread, but the speak-apply deny, response and
     * result and the user-update chains run on the emitting thread.
     */
    private void bindStreams() {
        speakerListSubject = PublishSubject.create();
        mixUserIdSubject = PublishSubject.create();
        userEnterSubject = PublishSubject.create();
        userUpdateSubject = PublishSubject.create();
        mixModeSubject = ReplaySubject.create();
        streamSubject = PublishSubject.create();
        cameraStreamSubject = PublishSubject.create();
        speakerSubject = PublishSubject.create();
        layoutModeSubject = BehaviorSubject.create();
        micStatusSubject = BehaviorSubject.create();
        // In a special room a publish whose userId equals the placeholder id (NO_STREAM_ID) is
        // dropped; every other publish goes to dispatchStream.
        disposables.add(getRoomSession().getRoomServer().getObservableOfMediaPublish()
                .filter(media -> canSwitchStream(media))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> dispatchStream(media))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfMediaPublishDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> onPlayerStreamRemoved(media))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfMediaRepublishDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(media -> onPlayerUserRemoved(media))
        );
        // User-in messages go to onUserLeft, which drops a player entry sharing the newcomer's
        // number under a different id.
        disposables.add(getRoomSession().getRtcManager().getUserInSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInMessage -> onUserLeft(userInMessage))
        );
        // User-out messages go to onUserSpeakEnd, which removes applicants or tears down the
        // user's streams.
        disposables.add(getRoomSession().getRtcManager().getUserOutSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userOutMessage -> onUserSpeakEnd(userOutMessage))
        );
        // Order matters: onUserListUpdated rebuilds the queue first, switchToTeacher sets the
        // remote user, collectQueue swaps the message for the live queue, onMixQueueUpdated fixes
        // the main camera and strips the speaker-tagged item, onMixListUpdated may collapse it to
        // the mix tile, and the result is published.
        disposables.add(getRoomSession().getViewBridge().getObservableOfUserActive()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(message -> onUserListUpdated(message))
                .doOnNext(message -> switchToTeacher(message))
                .map(speakerMessage -> collectQueue(speakerMessage))
                .map(mixList -> onMixQueueUpdated(mixList))
                .map(users -> onMixListUpdated(users))
                .subscribe(list -> onSpeakListRefreshed(list))
        );
        // addStreamOnce runs before observeOn, so the applicant list is edited on the emitting
        // thread and only the join notification moves to the main thread.
        disposables.add(getRoomSession().getViewBridge().getObservableOfSpeakApply()
                .map(userUpdate -> addStreamOnce(userUpdate))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userModel -> notifyUserJoin(userModel))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfSpeakApplyDeny()
                .map(messageHolder -> removeMixStream(messageHolder))
                .subscribe(userModel -> notifyUserUpdate(userModel))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfSpeakApplyRes()
                .map(messageHolder -> wrapMixStream(messageHolder))
                .subscribe(userModel -> removeSpeakingUser(userModel))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfStudentPaintSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paintAuthResult -> onMixUsersChanged(paintAuthResult))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfPresenterChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presenterMessage -> onSpeakerChanged(presenterMessage))
        );
        // Speak-apply results pass through unchanged; onMixStreamUpdated forwards them only when
        // the room is ready.
        disposables.add(getRoomSession().getViewBridge().getObservableOfSpeakApplyResult()
                .map(messageHolder -> wrapSpeakerStream(messageHolder))
                .subscribe(userModel -> onMixStreamUpdated(userModel))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfMediaRemoteControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageHolder -> onRecordingStopped(messageHolder))
        );
        // Only updates that carry an active user continue, and ofType keeps those that are
        // UserModel instances so their status can be copied.
        disposables.add(getRoomSession().getViewBridge().getObservableOfUserUpdate()
                .filter(event -> hasRoom(event))
                .map(event -> extractRoom(event))
                .ofType(UserModel.class)
                .subscribe(userInfo -> onSpeakerInfoChanged(userInfo))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfMirrorModeSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaState -> onMicStatusChanged(mediaState))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfMirrorModeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(permitList -> onAllowedListChanged(permitList))
        );
        // A newly active student in a new small-group room with auto brush granting is given paint
        // authority by the teacher or a presenter-less assistant.
        disposables.add(getRoomSession().getViewBridge().getObservableOfUserActiveAdd()
                .filter(userInMessage -> isNewSmallGroupLive(userInMessage))
                .filter(userInMessage -> isMainFeedEnabled(userInMessage))
                .filter(userInMessage -> isStudentSpeaker(userInMessage))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInMessage -> grantMicToStudent(userInMessage))
        );
        // At class start in a new small-group room with auto brush granting, every student member
        // is added to the paint-auth set.
        disposables.add(getRoomSession().getViewBridge().getObservableOfClassStart()
                .filter(missMessageEvent -> isNewSmallGroup(missMessageEvent))
                .filter(missMessageEvent -> isStreamLive(missMessageEvent))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mixRoomMessage -> syncStudentsToMix(mixRoomMessage))
        );
        // Transfer-class begin and status messages share one handler, which acts only when the
        // status is true.
        disposables.add(getRoomSession().getViewBridge().getObservableOfTransferClassBegin()
                .mergeWith(getRoomSession().getViewBridge().getObservableOfTransferClassStatus())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestSpeakerMessage -> onSpeakerEnabled(requestSpeakerMessage))
        );
        disposables.add(getRoomSession().getViewBridge().getObservableOfTransferClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageStatus -> onSpeakingStateChanged(messageStatus))
        );
    }

    /**
     * Before class starts, switches to mix mode with a pending flag and shows the local
     * placeholder tile with audio, video and enabled on; refreshMixState later clears it.
     */
    private void onMixStartReplay(ReplayModel event) throws Exception {
        if (!getRoomSession().getRtcManager().isClassStarted()) {
            getRoomSession().getRtcManager().getSpeakerState().setValueSilently(NO_STREAM_ID);
            mixMode = 1;
            roomStatus.speakLimit = 0;
            roomStatus.mixStatePending = true;
            ActiveUserModel mediaModel = new ActiveUserModel();
            mediaModel.audioOn = true;
            mediaModel.videoOn = true;
            mediaModel.enabled = true;
            mediaModel.copyFrom(buildSpeakerInfo());
            streamSubject.onNext(mediaModel);
        }
    }

    /**
     * The first group of subjects is created together in bindStreams, so checking
     * speakerListSubject covers all of them; the other three are lazy and checked one by one.
     */
    private void releaseSubjects() {
        if (speakerListSubject != null) {
            speakerListSubject.onComplete();
            userEnterSubject.onComplete();
            userUpdateSubject.onComplete();
            // mixModeSubject is a ReplaySubject, so completion lets replaying subscribers finish
            // too.
            mixModeSubject.onComplete();
            streamSubject.onComplete();
            cameraStreamSubject.onComplete();
            speakerSubject.onComplete();
            mixUserIdSubject.onComplete();
            micStatusSubject.onComplete();
            layoutModeSubject.onComplete();
        }
        if (remoteStreamSubject != null) {
            remoteStreamSubject.onComplete();
        }
        if (userLeaveSubject != null) {
            userLeaveSubject.onComplete();
        }
        if (mixStreamSubject != null) {
            mixStreamSubject.onComplete();
        }
        // Also cancels a running raise-hand countdown so its completion no longer fires.
        ViewUtils.disposeIfActive(publishDisposable);
    }

    private void notifyUserUpdate(Item userModel) throws Exception {
        if (userUpdateSubject != null) {
            userUpdateSubject.onNext(userModel);
        }
    }

    /**
     * Replaces the paint-auth set with the server's list; a null list leaves it empty, so the
     * emitted membership flag is false.
     */
    private void onMixUsersChanged(PaintAuthResult paintAuthResult) throws Exception {
        mixSpeakerIds.clear();
        Set<String> paintAuth = paintAuthResult.paintAuth;
        if (paintAuth != null) {
            mixSpeakerIds.addAll(paintAuth);
        }
        // Membership is tested by user number, not id.
        mixModeSubject.onNext(mixSpeakerIds.contains(getRoomSession().getCurrentUser().getNumber()));
    }

    /**
     * Only a teacher, or an assistant when no presenter user exists, grants paint authority;
     * students already in the set stay, so the request carries the union.
     */
    private void syncStudentsToMix(StubRecord mixRoomMessage) throws Exception {
        if (getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Teacher) {
            if (getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Assistant || getRoomSession().getPresenterUser() != null) {
                return;
            }
        }
        for (Attachment user : getRoomSession().getMemberControl().getMemberInfoSet()) {
            if (user.getType() == LiveConstants.UserRole.Student) {
                mixSpeakerIds.add(user.getNumber());
            }
        }
        PaintAuthResult paintAuthResult = new PaintAuthResult();
        // The live set object is attached, so later edits to mixSpeakerIds also change this
        // result.
        paintAuthResult.paintAuth = mixSpeakerIds;
        getRoomSession().getViewBridge().requestStudentPaintSwitch(true, paintAuthResult);
    }

    /**
     * Called once from onSpeakListRefreshed; both sources act only while the RTC manager reports
     * joined.
     */
    private void bindPlayerEvents() {
        disposables.add(getRoomSession().getRtcManager().getObservableOfRoomExtraInfo()
                .filter(speakerMessage -> isLiveSessionReady(speakerMessage))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(speakerMap -> onMixStartReplay(speakerMap)));
        // A class-end value puts the local placeholder tile into pending mix mode, the same as
        // onMixStartReplay but without the class-started check.
        disposables.add(getRoomSession().getRtcManager().getClassEndSubject()
                .filter(keyCountStat -> isLiveJoined(keyCountStat))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(keyCountStat -> onMixStartRequest(keyCountStat))
        );
    }

    /**
     * Enters mix mode: before class starts it emits an off copy of each queued stream so their
     * tiles drop; once class has started it delegates to switchSpeaker for the current presenter.
     */
    private void startMixStreams() {
        //恢复混流模式
        if (!getRoomSession().getRtcManager().isClassStarted()) {
            mixMode = 1;
            if (queueUsers != null && !queueUsers.isEmpty()) {
                Iterator<Item> streamsList = queueUsers.iterator();
                Item stream;
                while (streamsList.hasNext()) {
                    MediaStreamModel models = new MediaStreamModel();
                    stream = streamsList.next();
                    models.user = (UserModel) stream.getUser();
                    // keepAlive false together with both flags off marks the copy as a tile to
                    // remove rather than one to keep.
                    models.videoOn = false;
                    models.audioOn = false;
                    models.keepAlive = false;
                    models.mediaId = stream.getMediaId();
                    this.streamSubject.onNext(models);
                }
            }
        } else {
            switchSpeaker(currentSpeakerId);
        }
    }

    /**
     * Leaves mix mode: hides the combined tile, re-emits each queued stream so individual tiles
     * return, restores the speaker state and turns mixModeOn on after one second.
     */
    private void stopMixStreamMode() {
        LivePlayerLog.logText("stopMixStreamMode");
        mixMode = 0;
        // The local copy shadows the field, so turning its flags off here leaves the shared
        // mixStream flags untouched.
        MediaStreamModel mixStream = this.mixStream.toMessageModel();
        mixStream.audioOn = false;
        mixStream.videoOn = false;
        streamSubject.onNext(mixStream);
        for (Item media : queueUsers) {
            LivePlayerLog.logMessage("notify media publish " + media.toString());
            streamSubject.onNext(media);
        }
        // If the speaker state holds someone other than the mix tile's user, that value becomes
        // currentSpeakerId before being written back with a notifying setValue.
        if (!getRoomSession().getRtcManager().getSpeakerState().getValue().equals(mixStream.getUser().getId())) {
            currentSpeakerId = getRoomSession().getRtcManager().getSpeakerState().getValue();
        }
        getRoomSession().getRtcManager().getSpeakerState().setValue(currentSpeakerId);
        // Delayed through mainHandler; release() removes this callback if it has not run yet.
        mainHandler.postDelayed(() -> emitMixModeOn(), 1000L);
    }

    /**
     * True in the window after joining and before the class-started flag turns true.
     */
    private boolean isShouldHideMix() {
        return !getRoomSession().getRtcManager().isClassStarted() && getRoomSession().getRtcManager().isJoined();
    }

    /**
     * Placeholder for the local or mix tile: userId and number are always NO_STREAM_ID, and
     * avatar, name, type and group come from the current user.
     */
    private UserModel buildSpeakerInfo() {
        UserModel model = new UserModel();
        model.userId = NO_STREAM_ID;
        model.number = NO_STREAM_ID;
        Attachment user = getRoomSession().getCurrentUser();
        // Falls back to the current presenter's details only when there is no current user and the
        // speaker state is NO_STREAM_ID; otherwise a null user leaves the details empty.
        if (user == null && NO_STREAM_ID.equals(getSessionId())) {
            user = findAttachment(currentSpeakerId);
        }
        if (user != null) {
            model.avatar = user.getAvatar();
            model.name = user.getName();
            model.type = user.getType();
            if (user instanceof UserModel) {
                model.groupId = ((UserModel) user).groupId;
            }
        }
        return model;
    }

    /**
     * Same room test as the first part of isSessionVisible: not speech mode, multi layout and a
     * non-zero mixType.
     */
    private boolean isMultiClassRoom() {
        return !getRoomSession().isSpeechMode()
                && getRoomSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.Multi
                && getRoomSession().getCurrentRoom().mixType != 0;
    }

    /**
     * True once class has started and either the current presenter is the local user or the local
     * camera is ready or front-facing.
     */
    private boolean isCurrentUserSpeaking() {
        return isMixModeSpeaker(currentSpeakerId);
    }

    /**
     * True if any queued stream has audio or video on, or a fully-off stream has a sub-item that
     * does; an empty queue gives false.
     */
    private boolean hasStudentOnStage() {
        Iterator<Item> streamsList = queueUsers.iterator();
        while (streamsList.hasNext()) {
            Item media = streamsList.next();
            if (!media.isAudioOn() && !media.isVideoOn()) {
                if (media.hasSubItems()) {
                    for (Item subItem : media.getSubItems()) {
                        if (subItem.isAudioOn() || subItem.isVideoOn()) {
                            return true;
                        }
                    }
                }
                continue;
            }
            return true;
        }
        return false;
    }

    private void emitMixModeOn() {
        mixModeOn.setValue(Boolean.TRUE);
    }

    /**
     * Adds the sender once per id, but returns the sender either way so a repeated application
     * still notifies userEnterSubject.
     */
    private Item addStreamOnce(FromUserMessage event) throws Exception {
        //用户加入发言用户列表
        for (UserModel user : this.speakingUsers) {
            if (user.getId().equals(event.from.getId())) {
                return event.from;
            }
        }
        this.speakingUsers.add(event.from);
        return event.from;
    }

    /**
     * Returns the first item whose user id matches; TextUtils.equals also treats two null ids as
     * equal.
     */
    private Item findUserById(String userId, List<Item> items) {
        for (Item item : items) {
            if (TextUtils.equals(item.getUser().getId(), userId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Forwards the presenter id and returns the live queueUsers list, so the next pipeline steps
     * edit the queue itself.
     */
    private List collectQueue(MixStreamMessage event) throws Exception {
        if (mixUserIdSubject != null) {
            mixUserIdSubject.onNext(event.presenterId);
        }
        return queueUsers;
    }

    /**
     * Results arriving while the room is not ready, or before anyone called observeSessionOwners,
     * are dropped.
     */
    private void onMixStreamUpdated(Selectable event) throws Exception {
        if (getRoomSession().isReady() && mixStreamSubject != null) {
            mixStreamSubject.onNext(event);
        }
    }

    private void notifyUserJoin(Item event) throws Exception {
        if (userEnterSubject != null) {
            userEnterSubject.onNext(event);
        }
    }

    /**
     * Same state change as onMixStartReplay, triggered by the class-end subject instead.
     */
    private void onMixStartRequest(Integer event) throws Exception {
        getRoomSession().getRtcManager().getSpeakerState().setValueSilently(NO_STREAM_ID);
        mixMode = 1;
        roomStatus.speakLimit = 0;
        roomStatus.mixStatePending = true;
        ActiveUserModel mediaModel = new ActiveUserModel();
        mediaModel.audioOn = true;
        mediaModel.videoOn = true;
        mediaModel.enabled = true;
        mediaModel.copyFrom(buildSpeakerInfo());
        streamSubject.onNext(mediaModel);
    }

    /**
     * Ignores the message; the chain continues only while the RTC manager reports joined.
     */
    private boolean isLiveSessionReady(ReplayModel event) throws Exception {
        return getRoomSession().getRtcManager().isJoined();
    }

    /**
     * Ignores the message; passes only when the room config grants brushes to active students
     * automatically.
     */
    private boolean isStreamLive(StubRecord event) throws Exception {
        return getRoomSession().getRoomConfigInfo().autoGrantActiveStudentBrush;
    }

    private static ActiveUserModel extractRoom(UpdateKeysMessage event) throws Exception {
        return event.activeUser;
    }

    /**
     * Removes the first applicant with the same id; the break ends iteration right after removal,
     * which avoids a ConcurrentModificationException from the for-each iterator.
     */
    private void removeSpeakingUser(Selectable event) throws Exception {
        //用户移除发言用户列表
        for (UserModel model : speakingUsers) {
            if (model.getId().equals(event.getUser().getId())) {
                speakingUsers.remove(model);
                break;
            }
        }
        if (remoteStreamSubject != null) {
            remoteStreamSubject.onNext(event);
        }
        // A response addressed to the local user ends the local countdown without sending another
        // withdrawal.
        if (getRoomSession().getCurrentUser().getId().equals(event.getUser().getId())) {
            //自己
            ViewUtils.disposeIfActive(publishDisposable);
        }
    }

    /**
     * The first teacher in the list becomes the remote user; if the list has no teacher the
     * previous remote user stays.
     */
    private void switchToTeacher(MixStreamMessage event) throws Exception {
        Iterator<ActiveUserModel> models = event.userList.iterator();
        while (models.hasNext()) {
            ActiveUserModel userModel = models.next();
            if (userModel.getType() == LiveConstants.UserRole.Teacher) {
                getRoomSession().setRemoteUser(userModel);
                break;
            }
        }
    }

    private boolean isNewSmallGroup(StubRecord event) throws Exception {
        return getRoomSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup;
    }

    private boolean isLiveJoined(Integer event) throws Exception {
        return getRoomSession().getRtcManager().isJoined();
    }

    /**
     * Full rebuild from an active-user list: stops and clears every player, then requeues everyone
     * except the speaker-tagged user, who becomes mainSpeaker instead.
     */
    private void onUserListUpdated(MixStreamMessage event) throws Exception {
        getRoomSession().getRtcManager().getSpeakerState().setValueSilently(event.presenterId);
        currentSpeakerId = event.presenterId;
        if (!player.getPlayers().isEmpty()) {
            for (MediaStreamModel media : player.getPlayers().values()) {
                player.stopPlayer(media.getUser().getId());
            }
            player.getPlayers().clear();
        }
        queueUsers.clear();
        for (ActiveUserModel model : event.userList) {
            ((BasePlayerManager) player).updateModel(model.toMessageModel());
            if (!TextUtils.isEmpty(model.getUser().getSpeakerTag())) {
                mainSpeaker = model;
                continue;
            }
            queueUsers.add(model);
            if (model.hasSubItems()) {
                Iterator<ActiveUserModel> mediaList = model.mediaExt.iterator();
                while (mediaList.hasNext()) {
                    ActiveUserModel subModel = mediaList.next();
                    // Sub-streams with neither audio nor video are dropped from the model and
                    // never queued.
                    if (!subModel.videoOn && !subModel.audioOn) {
                        mediaList.remove();
                        continue;
                    }
                    queueUsers.add(subModel);
                    // The media id is trimmed from the sub-stream's own userId before the parent's
                    // id overwrites it, so this order must stay.
                    subModel.mediaId = TrackIdUtils.trimTrackSuffix(subModel.userId);
                    subModel.number = model.number;
                    subModel.avatar = model.avatar;
                    subModel.name = model.name;
                    subModel.userId = model.userId;
                    subModel.type = model.type;
                    ((BasePlayerManager) player).refreshModel(subModel.toMessageModel());
                    LiveConstants.VideoStream videoStream = subModel.getStreamType();
                    // In a multi room a live media or screen-share sub-stream lights its parent:
                    // e.g. parent video off with a screen share whose video is on gives parent
                    // videoOn true.
                    if (videoStream == LiveConstants.VideoStream.Media
                            || videoStream == LiveConstants.VideoStream.MainScreenShare) {
                        if (getRoomSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.Multi) {
                            if (!model.videoOn && subModel.videoOn) {
                                model.videoOn = true;
                            }
                            if (!model.audioOn && subModel.audioOn) {
                                model.audioOn = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private static boolean hasRoom(UpdateKeysMessage it) throws Exception {
        return it.activeUser != null;
    }

    /**
     * Ignores the value; passes only while the room is neither ready nor reconnecting, which is
     * when observeSessionRecording lets values through.
     */
    private boolean isNotBusy(Boolean it) throws Exception {
        return !getRoomSession().isReady() && !getRoomSession().isReconnecting();
    }

    /**
     * Attaches a fresh UserModel built from the message's own userId so consumers can read the
     * user.
     */
    private static Selectable wrapSpeakerInfo(SpeakerMessage it) throws Exception {
        it.user = new UserModel(it.userId);
        return it;
    }

    /**
     * Handles a transfer-class end with status false: mutes local audio, restores the speaker
     * state and either hides the local tile or restarts mixing for everyone else.
     */
    private void onSpeakingStateChanged(MessageStatus it) throws Exception {
        if (!it.status) {
            getRoomSession().setAudioOn(false);
            getRoomSession().getRtcManager().getSpeakerState().setValue(currentSpeakerId);
            // 1 if mixing should be visible for this user, else 0.
            mixMode = isSessionVisible() ? 1 : 0;
            //混流的情况正常下麦，停混流，重开混流
            if (TextUtils.equals(getRoomSession().getCurrentUser().userId, currentSpeakerId) || !isSessionVisible()) {
                ActiveUserModel mediaModel = new ActiveUserModel();
                mediaModel.audioOn = false;
                mediaModel.videoOn = false;
                mediaModel.pending = false;
                mediaModel.copyFrom(buildSpeakerInfo());
                // Off placeholder with pending false hides the local tile.
                streamSubject.onNext(mediaModel);
            } else {
                // Stop then start rebuilds the mix tile around the current presenter.
                stopMixStreamMode();
                startMixStreams();
            }
        }
    }

    /**
     * Copies the new status into the matching user in the player list and in the queue; the player
     * list is a shallow copy, so the player's own user object changes.
     */
    private void onSpeakerInfoChanged(UserModel event) throws Exception {
        Item data = findUserById(event.userId, getSessionEvents());
        if (data != null) {
            ((UserModel) data.getUser()).status = event.status;
        }
        data = findUserById(event.userId, queueUsers);
        if (data != null) {
            ((UserModel) data.getUser()).status = event.status;
        }
    }

    /**
     * True if any item or sub-item has video on; callers use it as the video flag of the mix tile.
     * An empty list gives false.
     */
    private boolean hasMicOn(List<Item> users) {
        Iterator<Item> streamList = users.iterator();
        while (streamList.hasNext()) {
            Item item = streamList.next();
            if (item.isVideoOn()) {
                return true;
            }
            if (item.hasSubItems()) {
                for (Item sub : item.getSubItems()) {
                    if (sub.isVideoOn()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirror of onSpeakingStateChanged for a true status: unmutes local audio, marks speaker state
     * NO_STREAM_ID and enters mix mode.
     */
    private void onSpeakerEnabled(MessageStatus it) throws Exception {
        if (it.status) {
            getRoomSession().setAudioOn(true);
            getRoomSession().getRtcManager().getSpeakerState().setValueSilently(NO_STREAM_ID);
            mixMode = 1;
            //混流的情况正常上麦，停混流，重开混流
            if (TextUtils.equals(getRoomSession().getCurrentUser().userId, currentSpeakerId) || !isSessionVisible()) {
                // Full-on placeholder with pending false shows the local tile.
                ActiveUserModel stream = new ActiveUserModel();
                stream.audioOn = true;
                stream.videoOn = true;
                stream.pending = false;
                stream.copyFrom(buildSpeakerInfo());
                streamSubject.onNext(stream);
            } else {
                stopMixStreamMode();
                startMixStreams();
            }
        }
    }

    /**
     * For an incoming user, the first player entry with the same number but a different id is
     * stopped, removed and announced off, and the method returns; otherwise every queued item with
     * that number is removed.
     */
    private void onUserLeft(UserInMessage event) throws Exception {
        if (player == null) {
            LogReporter.getInstance().warn("LPSpeakVM user in player==null");
        }
        // Removing from the player map while iterating it is allowed because getPlayers returns a
        // ConcurrentHashMap, and the loop returns right after.
        for (MediaStreamModel media : player.getPlayers().values()) {
            if (!media.getUser().getId().equals(event.getUser().getId())
                    && event.getUser().getNumber().equals(media.getUser().getNumber())) {
                player.stopPlayer(media.getUser().getId());
                player.getPlayers().remove(media.getKey());
                // A separate off copy is emitted while the original entry is also marked off for
                // anyone still holding it.
                MediaStreamModel cleanData = new MediaStreamModel();
                cleanData.user = media.user;
                cleanData.videoOn = false;
                cleanData.audioOn = false;
                cleanData.keepAlive = false;
                cleanData.mediaId = media.getMediaId();
                media.audioOn = false;
                media.videoOn = false;
                if (streamSubject != null) {
                    streamSubject.onNext(cleanData);
                }
                return;
            }
        }
        if (queueUsers == null) {
            return;
        }
        Iterator<Item> namedUsers = queueUsers.iterator();
        while (namedUsers.hasNext()) {
            Item item = namedUsers.next();
            if (event.getUser().getNumber().equals(item.getUser().getNumber())) {
                namedUsers.remove();
            }
        }
    }

    /**
     * Only an accepted remote-control message during a running countdown cancels the countdown and
     * withdraws the local raise-hand application.
     */
    private void onRecordingStopped(SpeakerMessage event) throws Exception {
        if (!event.isAccepted()) {
            return;
        }
        if (publishDisposable == null || publishDisposable.isDisposed()) {
            return;
        }
        ViewUtils.disposeIfActive(publishDisposable);
        getRoomSession().getViewBridge().sendSpeakApplyResponse(getRoomSession().getCurrentUser(), false);
    }

    /**
     * Same role gate as syncStudentsToMix; createSessionRecord reports an error code when the
     * number is already present, and that result is ignored here.
     */
    private void grantMicToStudent(UserInMessage event) throws Exception {
        if (getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Teacher) {
            if (getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Assistant || getRoomSession().getPresenterUser() != null) {
                return;
            }
        }
        createSessionRecord(true, event.getUser().getNumber());
    }

    /**
     * A leaving applicant is removed and announced with action 1 and nothing else runs; otherwise
     * the user's players, main-speaker state, queue entries and remote-user role are cleared.
     */
    private void onUserSpeakEnd(UserOutMessage event) throws Exception {
        Iterator<UserModel> models = this.speakingUsers.iterator();
        UserModel model;
        while (models.hasNext()) {
            model = models.next();
            if (model.getId().equals(event.getKey())) {
                models.remove();
                if (remoteStreamSubject != null) {
                    OutMessageHolder currentMediaModel = new OutMessageHolder();
                    currentMediaModel.user = model;
                    currentMediaModel.action = 1;
                    remoteStreamSubject.onNext(currentMediaModel);
                }
                return;
            }
        }

        for (Map.Entry<String, MediaStreamModel> playerUser : player.getPlayers().entrySet()) {
            // Prefix match, so every player key that begins with the user id is stopped and
            // emitted as an off tile.
            if (playerUser.getKey().startsWith(event.userId)) {
                MediaStreamModel subMediaModel = playerUser.getValue();
                if (subMediaModel != null) {
                    player.stopPlayer(subMediaModel.getUser().getId());
                    player.getPlayers().remove(playerUser.getKey());
                    subMediaModel.videoOn = false;
                    subMediaModel.audioOn = false;
                    subMediaModel.keepAlive = false;
                    if (streamSubject != null) {
                        streamSubject.onNext(subMediaModel);
                    }
                }
            }
        }
        // The focused user left while the local user has a replacement number, so the mic lock
        // subject receives true.
        if (focusedUser != null && !TextUtils.isEmpty(getRoomSession().getCurrentUser().replaceUserNumber)
                && TextUtils.equals(event.userId, focusedUser.getId())) {
            getRoomSession().getRtcManager().getMicLock().onNext(Boolean.TRUE);
        }
        if (mainSpeaker != null && TextUtils.equals(event.userId, mainSpeaker.getUser().getId())) {
            // Cleared before dispatchStream below, so that call takes the plain update path rather
            // than the main-speaker branch.
            mainSpeaker = null;
            if (focusedUser != null) {
                if (TextUtils.equals(getRoomSession().getCurrentUser().getNumber(), focusedUser.getNumber())) {
                    //自己被下麦，停摄像头
                    getRoomSession().getLinkHandler().getCameraPresenter().stopFilter();
                } else {
                    // Another user's focused camera is turned off and re-dispatched so its tile
                    // reflects the change.
                    MediaStreamModel cameraStream = player.getPlayers().get(focusedUser.getId());
                    if (cameraStream != null) {
                        cameraStream.videoOn = false;
                        dispatchStream(cameraStream);
                    }
                }
                // If the local user presents in a mix-capable multi room, the mix screen is
                // switched back to the local user.
                if (isMultiClassRoom() && TextUtils.equals(getRoomSession().getCurrentUser().getId(), currentSpeakerId)) {
                    getRoomSession().getViewBridge().requestMixScreenChange(getRoomSession().getCurrentRoom().roomId,
                            getRoomSession().getCurrentUser().userId, getRoomSession().getCurrentUser().userId,
                            getRoomSession().getCurrentUser());
                }
            }
        }
        removeUserFromQueue(event.userId);
        if (getRoomSession().getPresenterUser() != null && event.userId.equals(getRoomSession().getPresenterUser().getId())) {
            getRoomSession().setRemoteUser(null);
        }
    }

    /**
     * True if any item or sub-item has audio on; callers use it as the audio flag of the mix tile.
     * An empty list gives false.
     */
    private boolean hasCameraOn(List<Item> users) {
        Iterator<Item> streamList = users.iterator();
        while (streamList.hasNext()) {
            Item item = streamList.next();
            if (item.isAudioOn()) {
                return true;
            }
            if (item.hasSubItems()) {
                for (Item sub : item.getSubItems()) {
                    if (sub.isAudioOn()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Enters mix mode around a given presenter: emits an off copy of each queued stream, then
     * shows the mix tile with that presenter's details unless the mix is hidden or the presenter
     * is unknown.
     */
    private void switchSpeaker(String event) {
        mixMode = 1;
        for (Item queued : queueUsers) {
            MediaStreamModel stream = new MediaStreamModel();
            stream.user = (UserModel) queued.getUser();
            stream.videoOn = false;
            stream.audioOn = false;
            stream.keepAlive = false;
            stream.mediaId = queued.getMediaId();
            streamSubject.onNext(stream);
        }
        Attachment user = findAttachment(event);
        //此状态隐藏混流
        if (user != null && !isShouldHideMix()) {
            // In a special room the tile is forced on; otherwise it is on when any queued stream
            // has audio or video.
            mixStream.audioOn = getRoomSession().isSpecialRoom() || hasCameraOn(queueUsers);
            mixStream.videoOn = getRoomSession().isSpecialRoom() || hasMicOn(queueUsers);
            UserModel model = buildSpeakerInfo();
            model.avatar = user.getAvatar();
            model.type = user.getType();
            model.name = user.getName();
            mixStream.copyFrom(model);
            streamSubject.onNext(mixStream);
        }
        // The speaker state takes the mix tile's user id, which buildSpeakerInfo sets to
        // NO_STREAM_ID.
        getRoomSession().getRtcManager().getSpeakerState().setValue(mixStream.getUser().getId());
        boolean isMine = isMixModeSpeaker(event);
        mixModeOn.setValue(isMine);
    }

    /**
     * Removes every queued item of that user, not just the first, including flattened sub-streams
     * that carry the parent id.
     */
    private void removeUserFromQueue(String event) {
        Iterator<Item> streamList = queueUsers.iterator();
        while (streamList.hasNext()) {
            if (TextUtils.equals(event, streamList.next().getUser().getId())) {
                streamList.remove();
            }
        }
    }

    /**
     * The first list after start (or after release) also binds the player events.
     */
    private void onSpeakListRefreshed(List speakerSeeds) throws Exception {
        this.speakerListSubject.onNext(speakerSeeds);
        if (!playerEventsBound) {
            playerEventsBound = true;
            bindPlayerEvents();
        }
    }

    /**
     * Returns null when the id has no player entry.
     */
    private MediaStreamModel findPlayerStream(String muteId) {
        if (player.getPlayers().containsKey(muteId)) {
            return player.getPlayers().get(muteId);
        }
        return null;
    }

    private static boolean isStudentSpeaker(UserInMessage it) throws Exception {
        return it.userInfo.type == LiveConstants.UserRole.Student;
    }

    /**
     * False before class starts; afterwards true when the id is the local user's or the local
     * camera is ready or front-facing.
     */
    private boolean isMixModeSpeaker(String remoteId) {
        boolean networkReady = getRoomSession().getRtcManager().isClassStarted();
        if (!networkReady) {
            return false;
        }
        boolean isMine = getRoomSession().getCurrentUser().getId().equals(remoteId);
        CameraPresenter cameraManager = getRoomSession().getLinkHandler().getCameraPresenter();
        boolean onCamera = cameraManager != null && (cameraManager.isCameraReady() || cameraManager.isFrontCamera());
        return isMine || onCamera;
    }

    /**
     * Only a non-empty user_number query parameter replaces the local user's replacement number; a
     * URL without it leaves the old value.
     */
    private void parseUserNumber(String response) throws Exception {
        Uri uri = Uri.parse(response);
        String uniqueId = uri.getQueryParameter("user_number");
        if (!TextUtils.isEmpty(uniqueId)) {
            getRoomSession().getCurrentUser().replaceUserNumber = uniqueId;
        }
    }

    /**
     * Sets mixModeOn from the list's audio and video, then collapses the list to the mix tile when
     * mixing is visible, else returns it unchanged with mixMode 0.
     */
    private List onMixListUpdated(List<Item> list) throws Exception {
        LivePlayerLog.logMessageWithTag("wtf", "isMixModeOn:" + isSessionVisible());
        boolean speakingCamera = hasCameraOn(list);
        boolean speakingMic = hasMicOn(list);
        // setSessionOpen acts only when mixing is not visible, so this affects mixModeOn only on
        // the branch that returns the list.
        setSessionOpen(speakingCamera || speakingMic);
        if (isSessionVisible()) {
            mixMode = 1;
            mixStream.copyFrom(buildSpeakerInfo());
            mixStream.audioOn = speakingCamera;
            mixStream.videoOn = speakingMic;
            mixStream.needsSync = true;
            getRoomSession().getRtcManager().getSpeakerState().setValueSilently(NO_STREAM_ID);
            List<Item> mixStreams = new ArrayList<>();
            boolean includeMaster = false;
            // E.g. items A and B with presenter B give a list holding only the mix tile; with
            // presenter C the published list is empty.
            for (Item item : list) {
                if (item.getUser().getId().equals(currentSpeakerId)) {
                    includeMaster = true;
                    break;
                }
            }
            if (includeMaster) {
                mixStreams.add(mixStream);
            }
            return mixStreams;
        }
        mixMode = 0;
        return list;
    }

    /**
     * Removes the sender by equals, and returns the sender even if it was not an applicant.
     */
    private Item removeMixStream(FromUserMessage event) throws Exception {
        //用户移除发言用户列表
        for (UserModel model : speakingUsers) {
            if (model.equals(event.from)) {
                speakingUsers.remove(event.from);
                break;
            }
        }
        return event.from;
    }

    private boolean isMainFeedEnabled(UserInMessage event) throws Exception {
        return getRoomSession().getRoomConfigInfo().autoGrantActiveStudentBrush;
    }

    /**
     * Returns the first item of the same user with MainCamera type; a null or empty list gives
     * null, and user must be non-null.
     */
    private Item findMainCamera(List<Item> items, Attachment user) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        for (Item item : items) {
            if (user.isSameUser(item.getUser())) {
                if (item.getStreamType() == LiveConstants.VideoStream.MainCamera) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Syncs the locked speaker's main camera in the list: no camera clears mainSpeaker; otherwise
     * the camera follows mainSpeaker's video, except that a screen share or media stream of the
     * same user keeps it as is outside new small groups.
     */
    private List onMixQueueUpdated(List<Item> list) throws Exception {
        if (mainSpeaker != null) {
            Item cameraStream = findMainCamera(list, mainSpeaker.getUser());
            if (cameraStream == null) {
                mainSpeaker = null;
            } else {
                focusedUser = cameraStream.getUser();
                boolean onCamera = mainSpeaker.isVideoOn();
                if (onCamera) {
                    if (cameraStream instanceof ActiveUserModel) {
                        ((ActiveUserModel) cameraStream).videoOn = true;
                    }
                    if (cameraStream instanceof MediaStreamModel) {
                        ((MediaStreamModel) cameraStream).videoOn = true;
                    }
                } else {
                    boolean subscribeCamera = true;
                    // Outside new small-group rooms, a screen share or media stream of the same
                    // user number means the camera's current flag stays.
                    if (getRoomSession().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup) {
                        for (Item stream : list) {
                            if (TextUtils.equals(cameraStream.getUser().getNumber(), stream.getUser().getNumber())
                                    && (stream.getStreamType() == LiveConstants.VideoStream.MainScreenShare
                                    || stream.getStreamType() == LiveConstants.VideoStream.Media)) {
                                subscribeCamera = false;
                                break;
                            }
                        }
                    }
                    if (subscribeCamera) {
                        if (cameraStream instanceof ActiveUserModel) {
                            ((ActiveUserModel) cameraStream).videoOn = false;
                        }
                        if (cameraStream instanceof MediaStreamModel) {
                            ((MediaStreamModel) cameraStream).videoOn = false;
                        }
                    }
                }
            }
        }
        // Removes the first speaker-tagged item; the break after removal avoids a
        // ConcurrentModificationException from the for-each iterator.
        for (Item item : list) {
            if (!TextUtils.isEmpty(item.getUser().getSpeakerTag())) {
                list.remove(item);
                break;
            }
        }
        return list;
    }

    /**
     * Handles a stream whose user has a replacement number: a local stream sets the locked speaker
     * and toggles the camera filter; another user's stream syncs that user's queued main camera
     * and re-emits it.
     */
    private void onVideoSpeakerStarted(MediaStreamModel cameraStream) {
        UserModel speakerInfo = getRoomSession().getCurrentUser();
        if (cameraStream.user.isSameUser(speakerInfo)) {
            CameraPresenter cameraManager = getRoomSession().getLinkHandler().getCameraPresenter();
            if (cameraStream.isVideoOn()) {
                // When no speaker was locked and the camera is ready, the filter is stopped before
                // enableFilter restarts it below.
                if (mainSpeaker == null && cameraManager.isCameraReady()) {
                    cameraManager.stopFilter();
                }
                if (isMultiClassRoom()) {
                    getRoomSession().getViewBridge().requestMixScreenChange(getRoomSession().getCurrentRoom().roomId,
                            cameraStream.user.userId, cameraStream.user.userId,
                            getRoomSession().getCurrentUser());
                }
                mainSpeaker = cameraStream;
                focusedUser = speakerInfo;
                cameraManager.enableFilter();
            } else {
                mainSpeaker = cameraStream;
                focusedUser = speakerInfo;
                cameraManager.stopFilter();
            }
            return;
        }
        // A remote user without a queued main camera is ignored and no state changes.
        Item queueStream = findMainCamera(queueUsers, cameraStream.getUser());
        if (queueStream == null) {
            return;
        }
        focusedUser = queueStream.getUser();
        mainSpeaker = cameraStream;
        if (cameraStream.videoOn) {
            if (queueStream instanceof ActiveUserModel) {
                ((ActiveUserModel) queueStream).videoOn = true;
            }
            if (queueStream instanceof MediaStreamModel) {
                ((MediaStreamModel) queueStream).videoOn = true;
            }
        } else {
            // Same rule as onMixQueueUpdated, but screen-share and media streams are looked up
            // among the player entries.
            boolean subscribeCamera = true;
            if (getRoomSession().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup) {
                for (Item stream : getSessionEvents()) {
                    if (TextUtils.equals(queueStream.getUser().getNumber(), stream.getUser().getNumber())
                            && (stream.getStreamType() == LiveConstants.VideoStream.MainScreenShare
                            || stream.getStreamType() == LiveConstants.VideoStream.Media)) {
                        subscribeCamera = false;
                        break;
                    }
                }
            }
            if (subscribeCamera) {
                if (queueStream instanceof ActiveUserModel) {
                    ((ActiveUserModel) queueStream).videoOn = false;
                }
                if (queueStream instanceof MediaStreamModel) {
                    ((MediaStreamModel) queueStream).videoOn = false;
                }
            }
        }
        // preserveState true makes updateStreamInQueue re-emit the mix tile even if the queue's
        // audio and video totals did not change.
        updateStreamInQueue(queueStream instanceof ActiveUserModel ? ((ActiveUserModel) queueStream).toMessageModel()
                : (MediaStreamModel) queueStream, true);
    }

    /**
     * Countdown completion withdraws the application through endSession, then tells the caller it
     * finished.
     */
    private void onPublishFinished(ProgressCallback callback) throws Exception {
        endSession();
        if (callback != null) {
            callback.onFinish();
        }
    }

    private boolean isNewSmallGroupLive(UserInMessage it) throws Exception {
        return getRoomSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup;
    }

    /**
     * Routes publish updates: only once the link handler is initialized, a replaced-number stream
     * goes to onVideoSpeakerStarted and the locked speaker's main camera takes mainSpeaker's video
     * flag; everything else updates the queue directly.
     */
    private void dispatchStream(MediaStreamModel cameraStream) {
        //主讲人逻辑
        if (getRoomSession().getLinkHandler().isInitialized()) {
            if (!TextUtils.isEmpty(cameraStream.user.replaceUserNumber)) {
                onVideoSpeakerStarted(cameraStream);
                return;
            } else if (isSessionRecording() && mainSpeaker.getUser().isSameUser(cameraStream.user)
                    && cameraStream.getStreamType() == LiveConstants.VideoStream.MainCamera) {
                cameraStream.videoOn = mainSpeaker.isVideoOn();
                updateStream(cameraStream);
                return;
            }
        }
        updateStream(cameraStream);
    }

    /**
     * Ticks are 100 ms apart, so both values are milliseconds: e.g. limit 30 at tick 50 gives
     * onProgress(5000, 30000).
     */
    private static void notifyPublishProgress(ProgressCallback callback, int limit, Long curtIndex) throws Exception {
        if (callback != null) {
            callback.onProgress(curtIndex.intValue() * 100, limit * 1000);
        }
    }

    private void updateStream(MediaStreamModel cameraStream) {
        updateStreamInQueue(cameraStream, false);
    }

    /**
     * Applies one stream update to the queue and decides what to emit; the flags are captured
     * first so a change in the queue's totals can be detected.
     */
    private void updateStreamInQueue(MediaStreamModel cameraStream, boolean preserveState) {
        boolean isStreamActive = false;
        Item stream;
        boolean speakingMic = hasMicOn(queueUsers);
        boolean speakingCamera = hasCameraOn(queueUsers);
        int queueSize = queueUsers.size();
        // When a media or screen share goes fully off, the same user's queued main camera takes
        // its flags from the player entry, or is switched off if none exists.
        if (!cameraStream.videoOn && !cameraStream.audioOn) {
            if (cameraStream.getStreamType() == LiveConstants.VideoStream.Media
                    || cameraStream.getStreamType() == LiveConstants.VideoStream.MainScreenShare) {
                Iterator<Item> streamList = queueUsers.iterator();
                //同步该用户摄像头流的音视频状态
                while (streamList.hasNext()) {
                    stream = streamList.next();
                    if (stream.getStreamType() == LiveConstants.VideoStream.MainCamera
                            && TextUtils.equals(stream.getUser().getId(), cameraStream.userId)) {
                        ConcurrentHashMap<String, MediaStreamModel> players = player.getPlayers();
                        MediaStreamModel mediaModel2;
                        if (players != null && (mediaModel2 = players.get(stream.getUser().getId())) != null) {
                            if (stream instanceof ActiveUserModel) {
                                ((ActiveUserModel) stream).videoOn = mediaModel2.videoOn;
                                ((ActiveUserModel) stream).audioOn = mediaModel2.audioOn;
                            } else if (stream instanceof MediaStreamModel) {
                                ((MediaStreamModel) stream).videoOn = mediaModel2.videoOn;
                                ((MediaStreamModel) stream).audioOn = mediaModel2.audioOn;
                            }
                        } else {
                            if (stream instanceof ActiveUserModel) {
                                ((ActiveUserModel) stream).videoOn = false;
                                ((ActiveUserModel) stream).audioOn = false;
                            } else if (stream instanceof MediaStreamModel) {
                                ((MediaStreamModel) stream).videoOn = false;
                                ((MediaStreamModel) stream).audioOn = false;
                            }
                        }
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < queueSize; i++) {
            stream = queueUsers.get(i);
            // Items match by key, so different streams of one user update separately.
            if (!stream.getKey().equals(cameraStream.getKey())) {
                continue;
            }
            if (stream instanceof ActiveUserModel) {
                ((ActiveUserModel) stream).videoOn = cameraStream.videoOn;
                ((ActiveUserModel) stream).audioOn = cameraStream.audioOn;
            } else if (stream instanceof MediaStreamModel) {
                ((MediaStreamModel) stream).videoOn = cameraStream.videoOn;
                ((MediaStreamModel) stream).audioOn = cameraStream.audioOn;
            }
            // A fully-off stream leaves the queue unless keepAlive is set or it is the presenter's
            // main camera, which stays listed.
            if (!cameraStream.videoOn && !cameraStream.audioOn && !cameraStream.keepAlive
                    && (!TextUtils.equals(cameraStream.user.userId, currentSpeakerId)
                    || cameraStream.getStreamType() != LiveConstants.VideoStream.MainCamera)) {
                queueUsers.remove(i);
            }
            isStreamActive = true;
            break;
        }
        // An unknown stream is appended even when it is fully off.
        if (!isStreamActive) {
            queueUsers.add(cameraStream);
        }
        boolean hasMic = hasMicOn(queueUsers);
        boolean hasCamera = hasCameraOn(queueUsers);
        // Local recording also keeps the stage open.
        setSessionOpen(hasMic || hasCamera || getRoomSession().getLinkHandler().getCameraPresenter().isRecording());
        // mixMode is decided here only on the first update, becoming 1 when mixing is visible.
        if (mixMode == -1 && isSessionVisible()) {
            mixMode = 1;
        }
        // buildSpeakerInfo's userId is NO_STREAM_ID, so in a special room every stream with
        // another userId turns mixing off.
        if (getRoomSession().isSpecialRoom() && !TextUtils.equals(cameraStream.userId, buildSpeakerInfo().userId)) {
            mixMode = 0;
        }
        if (streamSubject == null) {
            return;
        }
        if (mixMode == 1) {
            mixStream.audioOn = hasCamera;
            mixStream.videoOn = hasMic;
            // E.g. queue with only video on, then a stream adds audio: the audio total flips from
            // false to true, so the tile is re-emitted.
            if (preserveState || speakingMic != hasMic || speakingCamera != hasCamera) {
                mixStream.copyFrom(buildSpeakerInfo());
                if (!isShouldHideMix()) {
                    streamSubject.onNext(mixStream);
                }
            }
            // While mixing, individual updates go to cameraStreamSubject so the tile views are not
            // replaced.
            cameraStreamSubject.onNext(cameraStream);
        } else {
            streamSubject.onNext(cameraStream);
        }
    }

    /**
     * Drops the player entry if present; the stream is announced on userLeaveSubject in both
     * cases.
     */
    private void onPlayerUserRemoved(MediaStreamModel cameraStream) throws Exception {
        if (player.getPlayers().containsKey(cameraStream.getKey())) {
            player.getPlayers().remove(cameraStream.getKey());
            if (userLeaveSubject != null) {
                userLeaveSubject.onNext(cameraStream);
            }
        } else {
            if (userLeaveSubject != null) {
                userLeaveSubject.onNext(cameraStream);
            }
        }
    }

    /**
     * Replaces the allow sets from a full mirror list; a null list leaves its set unchanged and
     * counts as the local user not being listed.
     */
    private void onAllowedListChanged(MirrorUserLists event) throws Exception {
        List<String> waterMarks = event.horizonUsers;
        boolean lock = false;
        if (waterMarks != null) {
            for (String micId : waterMarks) {
                if (getRoomSession().getCurrentUser().number.equals(micId)) {
                    lock = true;
                    break;
                }
            }
            allowedMicIds.clear();
            allowedMicIds.addAll(event.horizonUsers);
        }
        boolean video = false;
        List<String> videoMarks = event.verticalUsers;
        if (videoMarks != null) {
            for (String cameraId : videoMarks) {
                if (getRoomSession().getCurrentUser().number.equals(cameraId)) {
                    video = true;
                    break;
                }
            }
            allowedCameraIds.clear();
            allowedCameraIds.addAll(event.verticalUsers);
        }
        // The two flags say whether the local user's number appears in each list; the mode is sent
        // only when it changes.
        RtcConstants.MirrorMode newMode = CommonUtils.getMirrorMode(lock, video);
        if (layoutMode != newMode) {
            layoutModeSubject.onNext(newMode);
        }
        layoutMode = newMode;
    }

    /**
     * Like onPlayerUserRemoved, but the player entry is removed only when the stream carries a
     * user.
     */
    private void onPlayerStreamRemoved(MediaStreamModel cameraStream) throws Exception {
        if (cameraStream.getUser() != null && player.getPlayers().containsKey(cameraStream.getKey())) {
            player.getPlayers().remove(cameraStream.getKey());
            if (userLeaveSubject != null) {
                userLeaveSubject.onNext(cameraStream);
            }
        } else {
            if (userLeaveSubject != null) {
                userLeaveSubject.onNext(cameraStream);
            }
        }
    }

    /**
     * Player streams take precedence over room members; null when neither has the id.
     */
    private Attachment findAttachment(String remoteId) {
        for (Item item : getSessionEvents()) {
            if (item.getUser().getId().equals(remoteId)) {
                return item.getUser();
            }
        }
        return getRoomSession().getMemberControl().findMemberOrNull(remoteId);
    }

    /**
     * Forwards every message, recomputes the layout mode when it targets everyone or the local
     * user, and updates the allow sets by number.
     */
    private void onMicStatusChanged(MirrorConfig it) throws Exception {
        micStatusSubject.onNext(it);
        if (it.toAll || getRoomSession().getCurrentUser().number.equals(it.userNumber)) {
            RtcConstants.MirrorMode newMode = CommonUtils.getMirrorMode(it.horizonMode == 1, it.verticalMode == 1);
            if (layoutMode != newMode) {
                layoutModeSubject.onNext(newMode);
            }
            layoutMode = newMode;
        }
        if (it.toAll) {
            // For everyone: flag 1 adds every queued user's number plus the local one, any other
            // value clears the set.
            if (it.horizonMode == 1) {
                for (Item item : queueUsers) {
                    allowedMicIds.add(item.getUser().getNumber());
                }
                allowedMicIds.add(getRoomSession().getCurrentUser().getNumber());
            } else {
                allowedMicIds.clear();
            }
            if (it.verticalMode == 1) {
                for (Item item : queueUsers) {
                    allowedCameraIds.add(item.getUser().getNumber());
                }
                allowedCameraIds.add(getRoomSession().getCurrentUser().getNumber());
            } else {
                allowedCameraIds.clear();
            }
        } else {
            // For one user: only that number is added or removed.
            if (it.horizonMode == 1) {
                allowedMicIds.add(it.userNumber);
            } else {
                allowedMicIds.remove(it.userNumber);
            }
            if (it.verticalMode == 1) {
                allowedCameraIds.add(it.userNumber);
            } else {
                allowedCameraIds.remove(it.userNumber);
            }
        }
    }

    /**
     * In a special room a publish whose userId equals the placeholder id is filtered out.
     */
    private boolean canSwitchStream(MediaStreamModel media) throws Exception {
        return !getRoomSession().isSpecialRoom() || !TextUtils.equals(buildSpeakerInfo().userId, media.userId);
    }

    @Override
    public Set<String> getSessionKeys() {
        // Returns the live set, so callers see later changes and their edits reach this object.
        return allowedCameraIds;
    }

    @Override
    public void closeSession(String sessionId) {
        // Empty ids, the presenter and ids without a player entry are ignored; otherwise a
        // remote-control request with audio and video off and action 1 is sent.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (getRoomSession().getPresenterUser() != null
                && getRoomSession().getPresenterUser().getId().equals(sessionId)) {
            return;
        }
        OutMessageHolder outMessage = new OutMessageHolder();
        MediaStreamModel sessionRequest = findPlayerStream(sessionId);
        if (sessionRequest == null) {
            return;
        }
        outMessage.user = sessionRequest.user;
        outMessage.audioOn = false;
        outMessage.videoOn = false;
        outMessage.action = 1;
        getRoomSession().getViewBridge().requestMediaRemoteControl(outMessage);
    }

    @Override
    public Set<String> getSessionNames() {
        // Returns the live paint-auth set.
        return mixSpeakerIds;
    }

    @Override
    public void setSessionListener(ProgressCallback callback) {
        // Applies for the stage and starts a countdown of the configured timeout: ticks at 0, 100,
        // 200 ms and so on, limit*10 of them, so it ends near limit seconds and then withdraws the
        // application.
        if (!getRoomSession().getRtcManager().isRaiseHandForbidden()) {
            getRoomSession().getViewBridge().requestSpeakApply(getRoomSession().getCurrentUser());
            int limit = getRoomSession().getRoomConfigInfo().getRaiseHandTimeout();
            publishDisposable = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS)
                    .take(limit * 10)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> notifyPublishProgress(callback, limit, o)
                            , Throwable::printStackTrace
                            , () -> onPublishFinished(callback)
                    );
        } else {
            // When raising hands is forbidden the callback finishes at once and the error listener
            // receives error -22.
            if (callback != null) {
                callback.onFinish();
            }
            getRoomSession().getErrorListener().onError(new LiveError(-22));
        }
    }

    @Override
    public Observable<MirrorConfig> observeSessionInfo() {
        // Null until start() has run bindStreams.
        return micStatusSubject;
    }

    @Override
    public Observable<Selectable> observeSessionState() {
        // The camera presenter must be a LivePublishPresenter, or the cast throws
        // ClassCastException.
        return ((LivePublishPresenter) getRoomSession().getLinkHandler().getCameraPresenter())
                .getPublishStateSubject().map(o0_ -> wrapCameraStream(o0_));
    }

    @Override
    public boolean isSessionOpen() {
        // Reads the latest paint-auth membership; false before start() or before the first value
        // arrives.
        ReplaySubject<Boolean> subject = mixModeSubject;
        return subject != null && subject.getValue() != null && mixModeSubject.getValue().booleanValue();
    }

    @Override
    public void openSession(String sessionId) {
        // Empty ids, the current presenter and rooms that forbid presenter changes are ignored.
        if (TextUtils.isEmpty(sessionId) || sessionId.equals(getSessionId()) ||
                getRoomSession().getRoomConfigInfo().canChangePresenter == 0) {
            return;
        }
        // && binds tighter than ||, so a teacher always may request, and an assistant only when
        // the config allows and the assistant is local.
        if (getRoomSession().getCurrentUser().getType() == LiveConstants.UserRole.Teacher ||
                getRoomSession().getCurrentUser().getType() == LiveConstants.UserRole.Assistant
                        && getRoomSession().getRoomConfigInfo().liveEnableAssistantTurnPresenter && getRoomSession().isLocalAssistant()) {
            getRoomSession().getViewBridge().requestPresenterChange(sessionId);
        }
    }

    @Override
    public PublishSubject<Item> observeSessionEvents() {
        // Null until start() has run bindStreams.
        return streamSubject;
    }

    @Override
    public PublishSubject<Item> observeSessionErrors() {
        return cameraStreamSubject;
    }

    @Override
    public boolean isSessionLocked() {
        // -1 means no cap; otherwise e.g. a cap of 6 with 6 player entries reports locked.
        return getRoomSession().getRoomConfigInfo().liveMaxSpeakers == -1 ? false
                : player.getPlayers().size() >= getRoomSession().getRoomConfigInfo().liveMaxSpeakers;
    }

    /**
     * Ends the pending state set by onMixStartReplay or onMixStartRequest: only when joined and
     * pending, it restores the speaker state and hides the placeholder; a second call does
     * nothing.
     */
    public void refreshMixState() {
        if (getRoomSession().getRtcManager().isJoined() && roomStatus.mixStatePending) {
            mixMode = isSessionVisible() ? 1 : 0;
            getRoomSession().getRtcManager().getSpeakerState().setValueSilently(currentSpeakerId);
            roomStatus.speakLimit = 0;
            roomStatus.mixStatePending = false;
            ActiveUserModel mediaModel = new ActiveUserModel();
            mediaModel.audioOn = false;
            mediaModel.videoOn = false;
            mediaModel.enabled = false;
            mediaModel.copyFrom(buildSpeakerInfo());
            streamSubject.onNext(mediaModel);
        }
    }

    @Override
    public boolean isSessionActive() {
        return mixMode == 1;
    }

    @Override
    public List<Item> getSessionEvents() {
        // Returns a shallow snapshot of the player entries, or an empty list when there is no
        // player or no map.
        if (player == null || player.getPlayers() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(player.getPlayers().values());
    }

    @Override
    public boolean isSessionJoined() {
        return getRoomSession().getRtcManager().isJoined();
    }

    @Override
    public Set<String> getSessionTitles() {
        return allowedMicIds;
    }

    /**
     * Only while the room is ready; otherwise the error listener receives error -13 with a string
     * resource message.
     */
    @Override
    public void setSessionFlags(boolean lock, boolean btnDisabled) {
        if (getRoomSession().isReady()) {
            getRoomSession().getViewBridge().requestMirrorModeSwitchAll(lock, btnDisabled);
        } else {
            getRoomSession().getErrorListener().onError(new LiveError(-13,
                    getRoomSession().getContext().getResources().getString(R.string.l_err_room_joined)));
        }
    }

    /**
     * True when the local user has a queued main camera and, outside new small groups, no screen
     * share or media stream of the same number; on success it also sets focusedUser.
     */
    @Override
    public boolean isSessionReady() {
        Item mainCamera = findMainCamera(queueUsers, getRoomSession().getCurrentUser());
        if (mainCamera == null) {
            return false;
        }
        if (getRoomSession().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup) {
            for (Item stream : getSessionEvents()) {
                if (TextUtils.equals(mainCamera.getUser().getNumber(), stream.getUser().getNumber())
                        && (stream.getStreamType() == LiveConstants.VideoStream.MainScreenShare
                        || stream.getStreamType() == LiveConstants.VideoStream.Media)) {
                    return false;
                }
            }
        }
        focusedUser = mainCamera.getUser();
        return true;
    }

    @Override
    public Observable<Selectable> observeSessionMode() {
        // Each camera message gets a user built from its id before being emitted.
        return getRoomSession().getLinkHandler().getCameraPresenter().getCameraStream()
                .map(o0_ -> wrapSpeakerInfo(o0_));
    }

    @Override
    public boolean isSessionRecording() {
        return mainSpeaker != null;
    }

    @Override
    public Item getSessionOwner() {
        return mixStream;
    }

    @Override
    public Observable<String> observeSessionTitle() {
        return mixUserIdSubject;
    }

    @Override
    public void resetSession() {
        // Only a locked speaker's replacement number is reset, both on the server and locally;
        // mainSpeaker itself stays set.
        if (isSessionRecording()) {
            //重置当前上麦主讲人状态
            getRoomSession().getViewBridge().requestUserNumberReplace(getRoomSession().getRoomId(),
                    getRoomSession().getCurrentUser().getNumber(), "");
            getRoomSession().getCurrentUser().replaceUserNumber = "";
        }
    }

    @Override
    public Observable<Item> observeSessionOwner() {
        // Created on first request, so it exists even if start() has not run.
        if (userLeaveSubject == null) {
            userLeaveSubject = PublishSubject.create();
        }
        return userLeaveSubject;
    }

    @Override
    public Observable<String> observeSessionName(int userId) {
        // Fetches the room enter URL and, as a side effect, stores any user_number it carries as
        // the local replacement number.
        return getRoomSession().getStreamClient()
                .getRoomEnterUrl(getRoomSession().getCurrentRoom().roomId, getRoomSession().getRoomCode(),
                        getRoomSession().getCurrentUser().getNumber(), userId,
                        getRoomSession().getCurrentUser().getType().getCode())
                .doOnNext(s1 -> parseUserNumber(s1));
    }

    @Override
    public void setSessionOpen(boolean open) {
        // Only when mixing is not visible; stays on if the local user counts as speaking even when
        // open is false.
        if (!isSessionVisible()) {
            mixModeOn.setValue(open || isCurrentUserSpeaking());
        }
    }

    @Override
    public Observable<Item> observeSessionUsers() {
        // bindStreams creates a new subject, so subscribing before start() leaves the caller on a
        // subject that no longer receives joins.
        if (userEnterSubject == null) {
            userEnterSubject = PublishSubject.create();
        }
        return userEnterSubject;
    }

    @Override
    public boolean isSessionMuted() {
        // A config value of 0 means students start muted.
        return getRoomSession().getRoomConfigInfo().liveStudentDefaultAudioOn == 0;
    }

    @Override
    public List<Attachment> getSessionMembers() {
        // A copy, so callers cannot edit the applicant list.
        return new ArrayList<>(speakingUsers);
    }

    @Override
    public void endSession() {
        // Does nothing once the room is inactive; otherwise cancels the countdown and withdraws
        // the local application.
        if (!getRoomSession().isRoomActive()) return;
        ViewUtils.disposeIfActive(publishDisposable);
        getRoomSession().getViewBridge().sendSpeakApplyResponse(getRoomSession().getCurrentUser(), false);
    }

    @Override
    public LiveError createSessionRecord(boolean input, String remoteId) {
        if (!getRoomSession().isReady()) {
            return LiveError.ofCode(-28);
        }
        PaintAuthResult result = new PaintAuthResult();
        // E.g. input true with the set holding the number already falls through to -29, and
        // nothing is sent.
        if (input && !mixSpeakerIds.contains(remoteId)) {
            mixSpeakerIds.add(remoteId);
        } else if (!input && mixSpeakerIds.contains(remoteId)) {
            mixSpeakerIds.remove(remoteId);
        } else {
            return LiveError.ofCode(-29);
        }
        result.paintAuth = mixSpeakerIds;
        getRoomSession().getViewBridge().requestStudentPaintSwitch(true, result);
        return null;
    }

    @Override
    public Observable<RtcConstants.MirrorMode> observeSessionStatus() {
        return layoutModeSubject;
    }

    @Override
    public void release() {
        // super.release() runs first, then subjects complete and the lists clear;
        // playerEventsBound is reset so a later start binds player events again.
        super.release();
        LogReporter.getInstance().info("LPSpeakQueueViewModel destroy");
        releaseSubjects();
        speakingUsers.clear();
        queueUsers.clear();
        playerEventsBound = false;
        // Drops a pending emitMixModeOn from stopMixStreamMode.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * When mixing is visible this enters mix mode; otherwise mixModeOn turns off only if nobody on
     * stage has audio or video.
     */
    @Override
    public void pauseSession() {
        if (isSessionVisible()) {
            setSessionPaused(true);
        } else if (!hasStudentOnStage()) {
            mixModeOn.setValue(Boolean.FALSE);
        }
    }

    @Override
    public boolean isSessionPaused() {
        // True when the locked speaker is the local user.
        return isSessionRecording() && mainSpeaker.getUser().isSameUser(getRoomSession().getCurrentUser());
    }

    /**
     * true enters mix mode and false leaves it; nothing happens when mixing is not visible or
     * mixMode already matches, and from -1 either call acts.
     */
    @Override
    public void setSessionPaused(boolean paused) {
        LivePlayerLog.logMessage("setMixModeOn:" + paused);
        if (!isSessionVisible()) {
            return;
        }
        if (mixMode == (paused ? 1 : 0)) {
            return;
        }
        if (paused) {
            startMixStreams();
        } else {
            stopMixStreamMode();
        }
    }

    @Override
    @Deprecated
    public Observable<Item> observeUserUpdates() {
        // Created on first request; bindStreams replaces it, so subscribe after start().
        if (userUpdateSubject == null) {
            userUpdateSubject = PublishSubject.create();
        }
        return userUpdateSubject;
    }

    @Override
    public boolean isSessionStarted() {
        // True only when the link handler is initialized, presenter changes are allowed and the
        // local user is the presenter.
        return getRoomSession().getLinkHandler().isInitialized()
                && getRoomSession().getRoomConfigInfo().canChangePresenter == 1
                && TextUtils.equals(currentSpeakerId, getRoomSession().getCurrentUser().userId);
    }

    @Override
    public Observable<List<Item>> observeSessionList() {
        // Requires start() first, since speakerListSubject is created in bindStreams.
        return speakerListSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Attachment getSessionHost() {
        // Null unless a speaker is locked or the local user has a replacement number.
        if (!isSessionRecording() && TextUtils.isEmpty(getRoomSession().getCurrentUser().replaceUserNumber)) {
            return null;
        }
        return focusedUser;
    }

    @Override
    public void setSessionLimit(int limit) {
        // Stored only; onMixStartReplay, onMixStartRequest and refreshMixState reset it to 0.
        roomStatus.speakLimit = limit;
    }

    @Override
    public Observable<Boolean> observeSessionLock() {
        return getRoomSession().getRtcManager().getMicLock();
    }

    @Override
    public void clearSession() {
        // The speaker cap is checked first and reported as error -20; raising hands being
        // forbidden gives error -22; otherwise the application is sent with no countdown.
        if (getRoomSession().getRoomConfigInfo().liveMaxSpeakers != -1 &&
                player.getPlayers().size() >= getRoomSession().getRoomConfigInfo().liveMaxSpeakers) {
            getRoomSession().getErrorListener()
                    .onError(new LiveError(-20, "超出最大上麦人数"));
            return;
        }
        if (!getRoomSession().getRtcManager().isRaiseHandForbidden()) {
            getRoomSession().getViewBridge().requestSpeakApply(getRoomSession().getCurrentUser());
        } else {
            getRoomSession().getErrorListener()
                    .onError(new LiveError(-22, "已禁止举手"));
        }
    }

    /**
     * True in a mix-capable multi room when the local user is a student or someone else presents;
     * e.g. a teacher who is the presenter gets false.
     */
    @Override
    public boolean isSessionVisible() {
        boolean visible = !getRoomSession().isSpeechMode() &&
                getRoomSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.Multi
                && getRoomSession().getCurrentRoom().mixType != 0;
        return visible && (getRoomSession().getCurrentUser().getType() == LiveConstants.UserRole.Student
                || !TextUtils.isEmpty(currentSpeakerId) && !currentSpeakerId.equals(getRoomSession().getCurrentUser().userId));
    }

    @Override
    public void updateSessionState(String userId, boolean hosting, boolean keepStatus) {
        checkSessionAccess(userId, hosting, keepStatus);
    }

    @Override
    public Flowable<String> observeSessionLabel() {
        // Speaker state changes as a Flowable of ids; the Silently writes elsewhere in this class
        // use a separate setter from setValue.
        return getRoomSession().getRtcManager().getSpeakerState().asObservable();
    }

    @Override
    public Item getSessionLeader() {
        return mainSpeaker;
    }

    /**
     * Approves an applicant: ids not in the list are ignored, and a permission error for a known
     * member is reported instead of approving.
     */
    @Override
    public void renameSession(String remoteId) {
        for (UserModel userModel : speakingUsers) {
            if (!userModel.getId().equals(remoteId)) {
                continue;
            }
            Attachment remoteUser = getRoomSession().getMemberControl().findMemberOrNull(remoteId);
            if (remoteUser != null) {
                LiveError ex = CommonUtils.checkPermission(getRoomSession().getContext(), (UserModel) remoteUser);
                if (ex != null) {
                    getRoomSession().getErrorListener().onError(ex);
                    return;
                }
            }
            getRoomSession().getViewBridge().sendSpeakApplyResponse(userModel, true);
            break;
        }
    }

    @Override
    public Observable<Boolean> observeSessionFlag() {
        return mixModeSubject;
    }

    /**
     * With paint true a known member is permission-checked first; the count sent is 1 for paint, 0
     * otherwise.
     */
    @Override
    public boolean checkSessionFlag(String sessionId, boolean paint) {
        Attachment user = getRoomSession().getMemberControl().findMemberOrNull(sessionId);
        if (user != null && paint) {
            LiveError ex = CommonUtils.checkPermission(getRoomSession().getContext(), (UserModel) user);
            if (ex != null) {
                getRoomSession().getErrorListener().onError(ex);
                return false;
            }
        }
        NameCountModel msg = new NameCountModel();
        msg.name = sessionId;
        msg.count = paint ? 1 : 0;
        getRoomSession().getViewBridge().submitNameCount(msg);
        return true;
    }

    @Override
    public boolean checkSessionAccess(String remoteId, boolean putDown, boolean restore) {
        // Empty ids and the presenter are refused with false.
        if (TextUtils.isEmpty(remoteId)
                || (getRoomSession().getPresenterUser() != null
                && getRoomSession().getPresenterUser().getId().equals(remoteId))) {
            return false;
        }
        Attachment remoteUser = findAttachment(remoteId);
        if (remoteUser != null) {
            LiveError ex = CommonUtils.checkPermissions(getRoomSession().getContext(), (UserModel) remoteUser, putDown, restore);
            if (ex != null) {
                // When the locked speaker is the local user and is the target, the error message
                // is replaced with the locked-speaker text.
                if (isSessionPaused() && TextUtils.equals(mainSpeaker.getUser().getId(), remoteId)) {
                    ex.setMessage(getRoomSession().getContext().getString(R.string.lp_teacher_lock_speaker));
                }
                getRoomSession().getErrorListener().onError(ex);
                return false;
            }
        }
        OutMessageHolder sessionRequest = new OutMessageHolder();
        sessionRequest.user = new UserModel(remoteId);
        // restore sets audio and putDown sets video; action 0 marks this as an on/off request,
        // unlike the action 1 removal in closeSession.
        sessionRequest.audioOn = restore;
        sessionRequest.videoOn = putDown;
        sessionRequest.action = 0;
        getRoomSession().getViewBridge().requestMediaRemoteControl(sessionRequest);
        return true;
    }

    @Override
    public List<Item> getSessionUsers() {
        // Returns the live queue, not a copy.
        return queueUsers;
    }

    @Override
    @Nullable
    public String getSessionId() {
        // Can be null, as the annotation declares.
        return getRoomSession().getRtcManager().getSpeakerState().getValue();
    }

    @Override
    public Observable<Boolean> observeSessionRecording() {
        return mixModeSubject.filter(it -> isNotBusy(it));
    }

    @Override
    public void leaveSession(String remoteId) {
        // Rejects the first applicant with that id; other ids are ignored.
        for (UserModel userModel : speakingUsers) {
            if (userModel.getId().equals(remoteId)) {
                getRoomSession().getViewBridge().sendSpeakApplyResponse(userModel, false);
                break;
            }
        }
    }

    @Override
    public void start() {
        // May be null; the stack trace is logged but bindStreams still runs, and later player
        // calls depend on this value.
        player = getRoomSession().getLinkHandler().getPlayerPresenter();
        if (player == null) {
            StringBuilder sb = new StringBuilder();
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            for (StackTraceElement traceElement : trace)
                sb.append(traceElement.toString()).append("\n");
            LogReporter.getInstance().warn("LPSpeakVM player == null:\n" + sb);
        }
        bindStreams();
    }

    @Override
    public PublishSubject<Attachment> observeSessionMembers() {
        // Null until start() has run bindStreams.
        return speakerSubject;
    }

    @Override
    public Observable<Selectable> observeSessionOwners() {
        if (mixStreamSubject == null) {
            mixStreamSubject = PublishSubject.create();
        }
        return mixStreamSubject;
    }

    @Override
    public Observable<Selectable> observeSessionHosts() {
        if (remoteStreamSubject == null) {
            remoteStreamSubject = PublishSubject.create();
        }
        return remoteStreamSubject;
    }

    @Override
    public Observable<Boolean> observeSessionActive() {
        // Converts the ObservableValue's stream into an Observable.
        return mixModeOn.asObservable().toObservable();
    }

    @Override
    public void configureSession(String roomTitle, String notice, boolean gagFeature, boolean silence) {
        // Same ready check and error -13 as setSessionFlags, for one user's mirror switch.
        if (getRoomSession().isReady()) {
            getRoomSession().getViewBridge().requestMirrorModeSwitch(roomTitle, notice, gagFeature, silence);
        } else {
            getRoomSession().getErrorListener().onError(new LiveError(-13,
                    getRoomSession().getContext().getResources().getString(R.string.l_err_room_joined)));
        }
    }

    @Override
    public void resumeSession() {
        getRoomSession().getViewBridge().requestMirrorModeList();
    }

    @Override
    public boolean isSessionUser(Attachment item) {
        // True when the attachment's id is the current presenter id.
        return TextUtils.equals(item.getId(), currentSpeakerId);
    }

    @Override
    public boolean isUserSpeaking(Attachment user) {
        // True if any queued item belongs to the user; items without a user are skipped.
        for (Item item : queueUsers) {
            if (item.getUser() != null && TextUtils.equals(item.getUser().getId(), user.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identity casts so each message type can be mapped to Selectable in the streams above.
     */
    private static Selectable wrapCameraStream(SpeakerMessage it) throws Exception {
        return it;
    }

    private static Selectable wrapSpeakerStream(SpeakerMessage it) throws Exception {
        return it;
    }

    private static Selectable wrapMixStream(SpeakerMessage it) throws Exception {
        return it;
    }

    /**
     * The speak state of the room as this queue keeps it: the speaker limit set through
     * setSessionLimit, and whether the local mix tile shown before class waits for class start.
     */
    private static class RoomStatus {
        int speakLimit;
        /**
         * Set true by onMixStartReplay and onMixStartRequest, cleared by refreshMixState, which
         * acts only while it is true.
         */
        boolean mixStatePending;
    }
}
