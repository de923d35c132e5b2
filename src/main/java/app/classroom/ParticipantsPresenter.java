/*
 * Drives a study-room tutoring flow on top of the room session: it sends apply, apply-response,
 * start and end requests through the room server, and keeps local state from the server's echoes.
 * Seven streams are bound at construction, each gated by isDeviceOpen and handled on the main
 * thread, and four of them decode a participant from the message's JSON data. Tutor-start messages
 * naming the current user add ids to activeUserIds and tutor-end messages remove them, while apply
 * requests, apply responses and full participant lists maintain the users roster. Each change is
 * re-published through a subject that an observe method returns, and release completes four of
 * them.
 */
package app.classroom;

import android.text.TextUtils;

import app.R;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import app.util.GsonUtils;
import app.util.ObservableValue;
import app.util.ViewUtils;

import app.contract.DeviceControl;

import download.GlobalConfig;

import app.classroom.model.AnswerSubmit;
import app.classroom.model.UploadResult;
import app.classroom.model.QuestionAnswer;
import app.classroom.model.ParticipantInfo;
import app.classroom.model.UserStatus;
import app.classroom.model.MediaModel;
import app.classroom.model.EnterUrlModel;
import app.classroom.model.HangUpInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import model2.Attachment;

import app.model2.UserInMessage;

import app.bridge.RoomApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

public class ParticipantsPresenter extends BasePresenter implements DeviceControl
{
	/**
	 * Holds both the userId and the sessionId of each participant in a tutoring session that
	 * involves the current user, so a lookup succeeds with either kind of id.
	 */
	private Set<String> activeUserIds;
	/**
	 * Roster built from apply requests, apply responses and full participant lists; getDeviceList
	 * hands out this same list object, so callers see later changes.
	 */
	private List<ParticipantInfo> users;
	/**
	 * Emits participants from accepted tutor-start messages; exposed by observeDeviceAddress.
	 */
	private PublishSubject<ParticipantInfo> addedSubject;
	/**
	 * Emits participants from apply requests; exposed by observeDeviceState.
	 */
	private PublishSubject<ParticipantInfo> updatedSubject;
	/**
	 * Emits participants from apply responses; exposed by observeDeviceMode.
	 */
	private PublishSubject<ParticipantInfo> removedSubject;
	/**
	 * The running apply countdown from sendDeviceCommand; it is disposed before a new one starts,
	 * when a response goes out, when a session ends and on release.
	 */
	private Disposable countdownSubscription;
	/**
	 * A BehaviorSubject, so a late subscriber to observeDeviceName still receives the most recent
	 * ended session.
	 */
	private BehaviorSubject<ParticipantInfo> exitSubject;
	/**
	 * Latest full participant list, read through observeDeviceStates.
	 */
	private ObservableValue<List<ParticipantInfo>> rosterSubject;

	public ParticipantsPresenter(RoomSession repository)
	{
		super(repository);

		// start must run here because every collection and subject is null until then, and
		// bindStreams subscribes at once.
		start();
	}

	@Override
	public void stopDevice()
	{
		// Does nothing unless isDeviceOpen holds; otherwise it sends a tutor end for the current
		// user's own userId.
		if(!isDeviceOpen())
		{
			return;
		}

		getRepository().getRoomServer().requestStudyRoomTutorEnd(getRepository().getCurrentUser().userId);
	}

	@Override
	public Observable<ParticipantInfo> observeDeviceMode()
	{
		return removedSubject;
	}

	@Override
	public boolean isDeviceBusy()
	{
		return getRepository().getCurrentRoom().deviceBusy;
	}

	@Override
	public Observable<EnterUrlModel> observeDeviceStatus()
	{
		RoomApiClient apiClient = getRepository().getStreamClient();
		long roomId = getRepository().getCurrentRoom().roomId;
		// The role flag tells the stream client whether the entrance info is for a teacher.
		boolean teacher = getRepository().getCurrentUser().type == LiveConstants.UserRole.Teacher;
		return apiClient.getEntranceInfo(roomId, teacher)
		.filter(this::isReceiveEnabled);
	}

	@Override
	public boolean isDeviceEnabled()
	{
		// Both conditions are needed: the room flag must equal 1 and the template must not be
		// ONEONONE. Every other gate in this class builds on this check.
		return getRepository().getCurrentRoom().deviceEnabled == 1
				&& getRepository().getCurrentRoom().template != LiveConstants.ClassMode.ONEONONE;
	}

	@Override
	public Observable<Boolean> checkDeviceCompat(List<String> list, String device, List<String> license)
	{
		// The first two arguments are the current room's numeric roomId as a string and the
		// session's room id, taken from the two helpers at the end of the class.
		return getRepository().getStreamClient().storeQuestion
		(
				currentUserId()
				, currentRoomId()
				, getRepository().getCurrentUser().name
				, getRepository().getRoomCode()
				, list
				, device
				, license
		);
	}

	private boolean isAudioEnabled(AnswerSubmit answerSubmit) throws Exception
	{
		// The submit itself is ignored; answer submits pass only while isDeviceAvailable holds.
		return isDeviceAvailable();
	}

	private void onUserRemoved(ParticipantInfo participantInfo) throws Exception
	{
		// Both ids are removed because onUserUpdated adds both.
		activeUserIds.remove(participantInfo.userId);
		activeUserIds.remove(participantInfo.sessionId);
		// Ending a session also cancels any pending apply countdown.
		ViewUtils.disposeIfActive(countdownSubscription);

		if(exitSubject != null)
		{
			exitSubject.onNext(participantInfo);
		}
	}

	@Override
	public void startDevice(String userId)
	{
		// Returns without sending when isDeviceOpen is false.
		if(!isDeviceOpen())
		{
			return;
		}

		// The countdown is cancelled first, so no later tick answers the same apply again; then
		// userId's apply is answered with the flag false.
		ViewUtils.disposeIfActive(countdownSubscription);

		getRepository().getRoomServer().sendStudyRoomTutorApplyRes
		(
			getRepository().getCurrentUser().userId
			, userId
			, false
		);
	}

	@Override
	public Observable<List<UserStatus>> observeDeviceTracks()
	{
		return getRepository().getRtcManager().getUserListSubject()
		.filter(this::canAccessList);
	}

	private boolean canAccessList(List<UserStatus> userStatuses) throws Exception
	{
		return isDeviceEnabled();
	}

	@Override
	public void removeDevice(String userId)
	{
		if(!isDeviceOpen())
		{
			return;
		}

		// Set.remove returns false for an id that is not active, so nothing is sent for unknown
		// ids. For an active id, a response with true and a tutor-start request are sent, then
		// every id still in the set is answered with false. Example: with {"u1", "s1"} active,
		// removeDevice("u1") sends true and start for "u1", then selectDevice("s1").
		if(activeUserIds.remove(userId))
		{
			getRepository().getRoomServer().sendStudyRoomTutorApplyRes
			(
				getRepository().getCurrentUser().userId
				, userId
				, true
			);
			getRepository().getRoomServer().requestStudyRoomTutorStart
			(
				getRepository().getCurrentUser().userId
				, userId
			);

			// selectDevice only sends a request and does not change activeUserIds, so iterating
			// the set here is not disturbed.
			for (String id : activeUserIds)
			{
				selectDevice(id);
			}
		}
	}

	@Override
	public Observable<HangUpInfo> observeDeviceSettings()
	{
		// Hang-up messages are dropped while isDeviceEnabled is false, and the rest are decoded
		// into HangUpInfo.
		return getRepository().getRoomServer().getObservableOfStudyRoomHangUp()
		.filter(this::isMediaModelReady)
		.map(ParticipantsPresenter::toRoomInfo);
	}

	private boolean isMediaModelReady(MediaModel mediaModel) throws Exception
	{
		return isDeviceEnabled();
	}

	@Override
	public Observable<Boolean> observeDeviceEnabled()
	{
		// Close messages without a close_reason key are dropped; the reason maps to true when
		// nonzero, e.g. 0 gives false and 2 gives true.
		return getRepository().getRoomServer().getObservableOfStudyRoomPrivateRoomClose()
		.filter(ParticipantsPresenter::hasCloseReason)
		.map(ParticipantsPresenter::toCloseReason)
		.map(ParticipantsPresenter::toBoolean);
	}

	@Override
	public Observable<Boolean> observeDeviceActive()
	{
		// Uses the same room-id pair and room code as observeDeviceList.
		return getRepository().getStreamClient().recallQuestion
		(
			currentUserId()
			, currentRoomId()
			, getRepository().getRoomCode()
		);
	}

	@Override
	public boolean isDeviceOpen()
	{
		// Gate for every tutoring request and every stream bound in bindStreams: enabled, plus the
		// room config flag selfStudyTeachQuickly equal to 1.
		return isDeviceEnabled()
		&& getRepository().getRoomConfigInfo().selfStudyTeachQuickly == 1;
	}

	private boolean isSelfOrActive(ParticipantInfo x)
	throws Exception
	{
		// A tutor end passes when either participant id equals the current user's userId, or when
		// either id is already active.
		return TextUtils.equals(getRepository().getCurrentUser().userId, x.userId)
		|| TextUtils.equals(getRepository().getCurrentUser().userId, x.sessionId)
		|| activeUserIds.contains(x.userId)
		|| activeUserIds.contains(x.sessionId);
	}

	@Override
	public boolean isDeviceReady()
	{
		// Enabled, and the room's deviceReady flag equals 1.
		return isDeviceEnabled()
		&& getRepository().getCurrentRoom().deviceReady == 1;
	}

	@Override
	public Observable<ParticipantInfo> observeDeviceState()
	{
		return updatedSubject;
	}

	@Override
	public Observable<UploadResult> observeDeviceResult()
	{
		// Passes the current room's numeric roomId and the session room id; results are filtered
		// per emission by isDeviceEnabled.
		return getRepository().getStreamClient().getSelfStudyTip
		(
			getRepository().getCurrentRoom().roomId
			, getRepository().getRoomId()
		).filter(this::canAccessResult);
	}

	private boolean canAccessResult(UploadResult uploadResult) throws Exception
	{
		return isDeviceEnabled();
	}

	private boolean isRemoteActive(ParticipantInfo x)
	throws Exception
	{
		// Only tutor starts where the current user's userId equals one of the participant's ids
		// pass, so activeUserIds gains ids only from sessions involving the current user.
		return TextUtils.equals(getRepository().getCurrentUser().userId, x.userId)
		|| TextUtils.equals(getRepository().getCurrentUser().userId, x.sessionId);
	}

	@Override
	public Observable<ParticipantInfo> observeDeviceAddress()
	{
		return addedSubject;
	}

	@Override
	public void sendDeviceCommand(String target, int count, GlobalConfig config)
	{
		// When closed, no request is sent, but a non-null config still completes, so the caller's
		// wait ends.
		if(!isDeviceOpen())
		{
			if(config != null)
			{
				config.onComplete();
			}
			return;
		}

		getRepository().getRoomServer().requestStudyRoomTutorApply
		(
			getRepository().getCurrentUser().userId
			, target
		);

		// Any earlier countdown is disposed, so only one runs. take(count + 1) yields count + 1
		// ticks, e.g. count 3 gives 0, 1, 2, 3 at 0 to 3 seconds, and the last tick finishes the
		// wait in onCountdownTick.
		ViewUtils.disposeIfActive(countdownSubscription);
		// Ticks once per second from 0 up to count
		countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
		.take(count + 1)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(time -> this.onCountdownTick(config, count, target, time), e -> this.onCountdownError(target, config, e));
	}

	private void onCountdownError(String target, GlobalConfig callback, Throwable error) throws Exception
	{
		// A failed countdown is handled like a finished one: it is cancelled, target's apply is
		// answered with false, and the callback completes.
		ViewUtils.disposeIfActive(countdownSubscription);
		startDevice(target);

		if(callback != null)
		{
			callback.onComplete();
		}
	}

	@Override
	public Observable<List<ParticipantInfo>> observeDeviceStates()
	{
		// Converts the ObservableValue's stream into an Observable for the roster.
		return rosterSubject.asObservable()
		.toObservable();
	}

	@Override
	public Observable<AnswerSubmit> observeAnswerSubmits()
	{
		// Answer submits pass only while isDeviceAvailable holds at arrival time.
		return getRepository().getRoomServer().observeAnswerSubmits()
		.filter(this::isAudioEnabled);
	}

	@Override
	public boolean isDeviceAvailable()
	{
		// Enabled, plus the config flag selfStudyTeachOutside and the room's deviceAvailable flag.
		return isDeviceEnabled()
		&& getRepository().getRoomConfigInfo().selfStudyTeachOutside
		&& getRepository().getCurrentRoom().deviceAvailable;
	}

	@Override
	public Observable<ParticipantInfo> observeDeviceName()
	{
		return exitSubject;
	}

	@Override
	public Observable<List<QuestionAnswer>> observeDeviceList()
	{
		return getRepository().getStreamClient().getQuestionAndAnswerList
		(
			currentUserId()
			, currentRoomId()
			, getRepository().getRoomCode()
		);
	}

	@Override
	public void start()
	{
		// Fresh collections and subjects are created before bindStreams, because its handlers
		// write to all of them.
		activeUserIds = new HashSet<>();
		users = new ArrayList<>();
		exitSubject = BehaviorSubject.create();
		addedSubject = PublishSubject.create();

		rosterSubject = new ObservableValue<>();
		updatedSubject = PublishSubject.create();
		removedSubject = PublishSubject.create();

		bindStreams();
	}

	@Override
	public List<UserStatus> getDeviceTracks()
	{
		// Reads the RTC manager's current user list directly, without the isDeviceEnabled filter
		// that observeDeviceTracks applies.
		return getRepository().getRtcManager().getUserListSubject().getValue();
	}

	@Override
	public void connectDevice(String target)
	{
		if(!isDeviceOpen())
		{
			return;
		}

		// Unlike stopDevice, the tutor end names the given target rather than the current user.
		getRepository().getRoomServer().requestStudyRoomTutorEnd(target);
	}

	private void onCountdownTick(GlobalConfig callback, int count, String target, Long aLong)
	throws Exception
	{
		if(callback != null)
		{
			// Progress reports the tick index against count, e.g. tick 2 of count 5 reports (2,
			// 5).
			callback.onProgress(aLong.intValue(), count);
		}

		// The countdown is over: start the device
		if(aLong == count)
		{
			// aLong == count unboxes the Long, so the comparison is numeric. The countdown is
			// disposed before startDevice, which disposes it again harmlessly, and then the
			// callback completes once.
			ViewUtils.disposeIfActive(countdownSubscription);
			startDevice(target);
			if(callback != null)
			{
				callback.onComplete();
			}
		}
	}

	@Override
	public void closeDevice()
	{
		// Gated only on isDeviceEnabled, not on isDeviceOpen; it switches the study-room status to
		// Away.
		if(!isDeviceEnabled())
		{
			return;
		}

		getRepository().getRoomServer().requestStudyRoomChange(LiveConstants.StudyRoomStatus.Away);
	}

	@Override
	public List<ParticipantInfo> getDeviceList()
	{
		return users;
	}

	@Override
	public Observable<LiveConstants.RoomType> observeDeviceConfig()
	{
		// Room-type changes are dropped while isDeviceEnabled is false.
		return getRepository().getRoomServer().observeRoomType()
		.filter(this::canAccessConfig);
	}

	private void bindStreams()
	{
		// All seven subscriptions go into the inherited disposables collection rather than into
		// fields of their own.
		disposables.addAll
		(
			getRepository().getRoomServer().getObservableOfStudyRoomTutorEnd()
			.filter(this::canHandleExit)
			.map(ParticipantsPresenter::toExitedUser)
			.filter(this::isSelfOrActive)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onUserRemoved)

			, getRepository().getRoomServer().getObservableOfStudyRoomTutorStart()
			.filter(this::canHandleJoin)
			.map(ParticipantsPresenter::toJoinedUser)
			.filter(this::isRemoteActive)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onUserUpdated)

			, getRepository().getRoomServer().getObservableOfStudyRoomTutorApplyReq()
			.filter(this::canHandleRosterAdd)
			.map(ParticipantsPresenter::toAddedUser)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onUserAdded)

			, getRepository().getRoomServer().getObservableOfStudyRoomTutorApplyRes()
			.filter(this::canHandleRosterRemove)
			.map(ParticipantsPresenter::toUser)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onUserRemovedFromRoster)

			, getRepository().getRoomServer().observeParticipants()
			.filter(this::canHandleRoster)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::replaceUsers)

			, getRepository().getMemberControl().observeMember()
			.filter(this::canHandleUserOffline)
			.filter(this::isActiveUser)
			.filter(this::isFilteredUser)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onUserOffline)

			, getRepository().getMemberControl().observeMemberStates()
			.filter(this::canHandleUserIn)
			.filter(this::hasActiveUsers)
			.filter(this::isSelfActive)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onSelfRemoved)
		);
	}

	private boolean canHandleUserOffline(Attachment attachment) throws Exception
	{
		return isDeviceOpen();
	}

	/**
	 * Runs only when activeUserIds is not empty and holds the current user's display name. An
	 * active id equal to the attachment's display name is answered with false: through
	 * startDevice, which also cancels the countdown, when it is the current user's own name, and
	 * through selectDevice otherwise.
	 */
	private void onUserOffline(Attachment attachment) throws Exception
	{
		for (String userId : activeUserIds)
		{
			if(TextUtils.equals(userId, attachment.getDisplayName()))
			{
				if (TextUtils.equals(userId, getRepository().getCurrentUser().getDisplayName()))
				{
					startDevice(userId);
				}
				else
				{
					selectDevice(userId);
				}
			}
		}
	}

	private boolean canAccessConfig(LiveConstants.RoomType roomType) throws Exception
	{
		return isDeviceEnabled();
	}

	private boolean canHandleExit(MediaModel mediaModel) throws Exception
	{
		return isDeviceOpen();
	}

	private boolean canHandleJoin(MediaModel mediaModel) throws Exception
	{
		return isDeviceOpen();
	}

	private boolean canHandleRoster(List<ParticipantInfo> list) throws Exception
	{
		return isDeviceOpen();
	}

	private boolean canHandleUserIn(UserInMessage userInMessage) throws Exception
	{
		return isDeviceOpen();
	}

	private static ParticipantInfo toExitedUser(MediaModel mediaModel) throws Exception
	{
		// Decodes the message's JSON data field into a ParticipantInfo with GsonUtils; the next
		// three converters do the same for their own streams.
		return GsonUtils.fromJsonElement(mediaModel.data, ParticipantInfo.class);
	}

	private static HangUpInfo toRoomInfo(MediaModel mediaModel) throws Exception
	{
		return GsonUtils.fromJsonElement(mediaModel.data, HangUpInfo.class);
	}

	private static ParticipantInfo toJoinedUser(MediaModel mediaModel) throws Exception
	{
		return GsonUtils.fromJsonElement(mediaModel.data, ParticipantInfo.class);
	}

	private static ParticipantInfo toAddedUser(MediaModel mediaModel) throws Exception
	{
		return GsonUtils.fromJsonElement(mediaModel.data, ParticipantInfo.class);
	}

	private static ParticipantInfo toUser(MediaModel mediaModel) throws Exception
	{
		return GsonUtils.fromJsonElement(mediaModel.data, ParticipantInfo.class);
	}

	private void replaceUsers(List<ParticipantInfo> participantInfos) throws Exception
	{
		// The same list object is cleared and refilled, so references obtained from getDeviceList
		// stay current; rosterSubject receives the incoming list itself.
		users.clear();
		users.addAll(participantInfos);

		if(rosterSubject != null)
		{
			rosterSubject.setValue(participantInfos);
		}
	}

	private boolean canHandleRosterAdd(MediaModel mediaModel) throws Exception
	{
		return isDeviceOpen();
	}

	private boolean canHandleRosterRemove(MediaModel mediaModel) throws Exception
	{
		return isDeviceOpen();
	}

	private void onUserUpdated(ParticipantInfo participantInfo) throws Exception
	{
		// Both ids are stored so that later matches on either the userId or the sessionId succeed.
		activeUserIds.add(participantInfo.userId);
		activeUserIds.add(participantInfo.sessionId);
		if(addedSubject != null)
		{
			addedSubject.onNext(participantInfo);
		}
	}

	private boolean isSelfActive(UserInMessage userInMessage) throws Exception
	{
		return activeUserIds.contains(getRepository().getCurrentUser().getDisplayName());
	}

	private void onUserAdded(ParticipantInfo participantInfo) throws Exception
	{
		// contains relies on ParticipantInfo.equals, so duplicates are not added, but
		// updatedSubject still emits for every apply request.
		if(!users.contains(participantInfo))
		{
			users.add(participantInfo);
		}

		if(updatedSubject != null)
		{
			updatedSubject.onNext(participantInfo);
		}
	}

	private static boolean hasCloseReason(MediaModel model) throws Exception
	{
		// Checks only that the key is present; toCloseReason then reads it as an int.
		return model.data.has("close_reason");
	}

	private boolean hasActiveUsers(UserInMessage userInMessage) throws Exception
	{
		return !activeUserIds.isEmpty();
	}

	private static Integer toCloseReason(MediaModel model) throws Exception
	{
		return model.data.get("close_reason").getAsInt();
	}

	private static Boolean toBoolean(Integer s) throws Exception
	{
		return s != 0;
	}

	private void onUserRemovedFromRoster(ParticipantInfo participantInfo) throws Exception
	{
		// Removal uses equals; a participant not in the roster is still emitted to removedSubject.
		users.remove(participantInfo);

		if(removedSubject != null)
		{
			removedSubject.onNext(participantInfo);
		}
	}

	private boolean isFilteredUser(Attachment attachment) throws Exception
	{
		return activeUserIds.contains(getRepository().getCurrentUser().getDisplayName());
	}

	@Override
	public void setDeviceName(boolean reset, String clearState)
	{
		// Sends a hang-up request with reset and clearState as given, gated on isDeviceEnabled
		// only.
		if(!isDeviceEnabled())
		{
			return;
		}

		getRepository().getRoomServer().requestStudyRoomHangUp
		(
			reset
			, clearState
		);
	}

	@Override
	public void release()
	{
		// The base release runs first; then the countdown stops, both collections empty, and
		// completing the four subjects ends observers of observeDeviceName, observeDeviceAddress,
		// observeDeviceState and observeDeviceMode.
		super.release();

		ViewUtils.disposeIfActive(countdownSubscription);
		activeUserIds.clear();
		users.clear();

		exitSubject.onComplete();
		addedSubject.onComplete();
		updatedSubject.onComplete();
		removedSubject.onComplete();
	}

	private void onSelfRemoved(UserInMessage userInMessage) throws Exception
	{
		// Same handling as onUserOffline, but it matches the display name of the user carried in
		// the message.
		for (String userId : activeUserIds)
		{
			if(TextUtils.equals(userId, userInMessage.getUser().getDisplayName()))
			{
				if (TextUtils.equals(userId, getRepository().getCurrentUser().getDisplayName()))
				{
					startDevice(userId);
				}
				else
				{
					selectDevice(userId);
				}
			}
		}
	}

	private boolean isActiveUser(Attachment attachment) throws Exception
	{
		return !activeUserIds.isEmpty();
	}

	@Override
	public void resetDevice()
	{
		if(!isDeviceEnabled())
		{
			return;
		}

		// Switches the study-room status back to Studying, gated on isDeviceEnabled only.
		getRepository().getRoomServer().requestStudyRoomChange(LiveConstants.StudyRoomStatus.Studying);
	}

	@Override
	public void setDeviceConfig(LiveConstants.RoomType roomType)
	{
		if(!isDeviceEnabled())
		{
			return;
		}

		// The room-mode message is sent only when the config allows layout switching; otherwise
		// the error listener gets LiveError -13 with a localized message and nothing is sent.
		if(getRepository().getRoomConfigInfo().enableSwitchRoomLayout)
		{
			getRepository().getRoomServer().sendRoomMode
			(
				roomType
			);
		}
		else
		{
			getRepository().getErrorListener().onError
			(
				new LiveError
				(
					-13
					, getRepository().getContext().getResources().getString(R.string.mode_switch_not_allowed)
				)
			);
		}
	}

	@Override
	public Observable<QuestionAnswer> observeDeviceInfo()
	{
		return getRepository().getStreamClient().getUnansweredQuestion
		(
			currentUserId()
			, currentRoomId()
			, getRepository().getRoomCode()
		);
	}

	@Override
	public LiveConstants.RoomType getDeviceConfig()
	{
		// Returns None when disabled or when the room-type stream has no value yet, so callers
		// never get null.
		if(!isDeviceEnabled())
		{
			return LiveConstants.RoomType.None;
		}
		else
		{
			LiveConstants.RoomType mode = getRepository().getRoomServer().observeRoomType().getValue();
			return mode == null ? LiveConstants.RoomType.None : mode;
		}
	}

	private String currentUserId()
	{
		// Returns the current room's numeric roomId formatted as a string.
		return String.valueOf(getRepository().getCurrentRoom().roomId);
	}

	private String currentRoomId()
	{
		return getRepository().getRoomId();
	}

	@Override
	public boolean isDeviceConnected()
	{
		return isDeviceEnabled()
		&& getRepository().getCurrentRoom().deviceConnected == 1;
	}

	@Override
	public Observable<List<UserStatus>> observeUserListUpdates()
	{
		return getRepository().getRtcManager().getUserListUpdateSubject()
		.filter(this::canAccessList2);
	}

	private boolean canAccessList2(List<UserStatus> userStatuses) throws Exception
	{
		return isDeviceEnabled();
	}

	@Override
	public void selectDevice(String userId)
	{
		// Gated on isDeviceOpen; it answers userId's apply with false but leaves the countdown
		// running.
		if(!isDeviceOpen())
		{
			return;
		}

		getRepository().getRoomServer().sendStudyRoomTutorApplyRes
		(
			getRepository().getCurrentUser().userId
			, userId
			, false
		);
	}

	private boolean isReceiveEnabled(EnterUrlModel enterUrlModel) throws Exception
	{
		return isDeviceEnabled();
	}

}
