/*
 * Keeps the classroom member list for the user interface. The constructor subscribes to many
 * room-server and push-stream sources, and each handler runs on the Android main thread. Handlers
 * update local state: the active speakers, the waiting (blocked) users, and the teacher and
 * student lists rebuilt from UserHandler snapshots. Changes go back out through subjects that the
 * MemberControl observers return. groupUsersSubject and groupListSubject are shared with
 * UserHandler; its throttled groupUsersSubject output drives refreshUserLists. Lookups, counts and
 * index mapping branch on group-list mode and the NewSmallGroup layout, and release() completes
 * the subjects and disposes the subscriptions.
 */
package app.classroom;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import app.room.LiveConstants;
import app.room.RoomSession;

import app.util.CommonUtils;
import app.util.LivePlayerLog;
import app.util.ViewUtils;

import app.contract.MemberControl;

import app.classroom.model.Roster;
import app.classroom.model.UserModel;
import app.classroom.model.MediaModel;
import app.classroom.model.MediaStreamModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import model2.Selectable;
import model2.Item;
import model2.Attachment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Flowable;

import app.model2.GroupCountMessage;
import app.model2.UserInMessage;
import app.model2.GroupListMessage;
import app.model2.UserListPage;
import app.model2.GroupMembers;
import app.model2.UserOutMessage;
import app.model2.UpdateKeysMessage;
import app.model2.SpeakerMessage;
import app.model2.MixStreamMessage;
import app.model2.ActiveUserModel;
import app.model2.BaseMessage;
import app.model2.BlockedUserMessage;
import app.model2.DataMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;

import androidx.core.content.ContextCompat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.BackpressureStrategy;

public class OnlineUsersViewModel extends BasePresenter implements MemberControl {
    /**
     * Page size sent with requestUserMore by clearMembers and setMemberLimit; it is public and not
     * final, so other code can change it.
     */
    public static int PAGE_SIZE = 30;

    /**
     * Holds only the throttled groupUsersSubject subscription, which release disposes.
     */
    private CompositeDisposable groupUsersDisposables = new CompositeDisposable();
    private UserHandler userListManager;
    /**
     * The set answers isMemberPresent, and the list keeps insertion order for getMembersAll. Every
     * add path checks isMemberPresent before appending to the list, and every remove path removes
     * from both, so the two stay in step.
     */
    private Set<Attachment> activeUserSet = new HashSet<>();
    private List<Attachment> activeUserList = new ArrayList<>();
    /**
     * The same list instance is emitted on waitingListSubject and returned by getMembersPending,
     * so holders of it see later changes from onListLoaded, onUserRemoved and clearWaitingList.
     */
    private List<Attachment> waitingUserList = new ArrayList<>();
    /**
     * The last snapshot delivered by the throttled groupUsersSubject, returned by
     * getMembersOnline.
     */
    private List<Attachment> recentUserList = new ArrayList<>();
    /**
     * Rebuilt by refreshUserLists; these two lists give the index layout of getMemberAt and the
     * counts in getMemberTotal and getMemberCount.
     */
    private List<UserModel> teacherUserList;
    private List<UserModel> studentUserList;
    /**
     * The last value computed by updateOnlineCount; getMemberCount returns it whenever it is
     * nonzero and counts the lists only when it is zero.
     */
    private int onlineCount = 0;

    /**
     * Passed to UserHandler in the constructor; its emissions reach refreshUserLists at most once
     * per second.
     */
    private PublishSubject<List<Attachment>> groupUsersSubject = PublishSubject.create();
    private PublishSubject<List<Attachment>> listSubject = PublishSubject.create();
    private PublishSubject<List<Roster>> groupListSubject = PublishSubject.create();
    private PublishSubject<Integer> onlineCountSubject = PublishSubject.create();
    /**
     * A BehaviorSubject, so a new observeMemberStatus subscriber gets the last user-active-add
     * message at once.
     */
    private BehaviorSubject<UserInMessage> userUpdateSubject = BehaviorSubject.create();
    private PublishSubject<UserInMessage> userEventSubject = PublishSubject.create();
    private PublishSubject<UserInMessage> handRemovedSubject = PublishSubject.create();
    private PublishSubject<List<Attachment>> waitingListSubject = PublishSubject.create();
    private PublishSubject<Attachment> removedUserSubject = PublishSubject.create();
    private PublishSubject<UserModel> statusUpdateSubject = PublishSubject.create();

    /**
     * Each subscription is kept in its own field so that release can dispose it.
     */
    private Disposable userJoinDisposable, userListDisposable, userLeftDisposable, userStatusDisposable;
    private Disposable activeRemovedDisposable, handRemovedDisposable, userUpdateDisposable, roomUserChangedDisposable, selfStatusDisposable;
    private Disposable groupMembersDisposable, fileUsersDisposable, sceneUsersDisposable, onlineCountDisposable, refreshDisposable;
    private Disposable userRemovedDisposable, listLoadedDisposable, clearWaitingDisposable;

    /**
     * UserHandler is built first because the subscription handlers call it. The lists exist before
     * any stream is subscribed. Initial requests are sent last, so their replies reach handlers
     * that are already subscribed.
     */
    public OnlineUsersViewModel(RoomSession session, ClassroomViewModel classroomViewModel) {
        super(session);
        userListManager = new UserHandler(session, this.groupUsersSubject, this.groupListSubject);
        // Copy-on-write lists let getMemberList and getMemberListCopy iterate while
        // refreshUserLists clears and refills them.
        this.teacherUserList = Collections.synchronizedList(new CopyOnWriteArrayList<>());
        this.studentUserList = Collections.synchronizedList(new CopyOnWriteArrayList<>());
        // Each mix-stream message is flattened into its items and mapped to users. Only users
        // whose getValue is empty pass the filter, and those go to onUserJoined.
        userJoinDisposable = getSession().getRoomServer().getObservableOfUserActive()
                .map(OnlineUsersViewModel::toArrayList)
                .flatMap(Observable::fromIterable)
                .map(Item::getUser)
                .filter(OnlineUsersViewModel::hasNoName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserJoined);

        // Handles user-list pages. An empty page makes ensureUsersLoaded ask the handler to
        // refresh, and each entry is then streamed. Only online users other than the current user
        // get defaults and are added. An error is printed and ends this subscription, so no later
        // pages are received.
        userListDisposable = getSession().getRoomServer().getObservableOfUserMore()
                .map(this::ensureUsersLoaded)
                .flatMap(OnlineUsersViewModel::toUserTable)
                .filter(this::isOnlineOtherUser)
                .doOnNext(OnlineUsersViewModel::fillUserDefaults)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addUserToList, Throwable::printStackTrace);

        // Join and leave subjects from ClassroomViewModel are merged with buffered backpressure;
        // onUserLeft tells the two kinds apart with instanceof.
        userLeftDisposable = Flowable.merge(classroomViewModel.getUserInSubject().toFlowable(BackpressureStrategy.BUFFER), classroomViewModel.getUserOutSubject().toFlowable(BackpressureStrategy.BUFFER))
                .filter(OnlineUsersViewModel::isNotNull)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserLeft);

        userStatusDisposable = getSession().getRoomServer().getObservableOfUserActiveAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserStatusChanged);

        // The same remove stream is subscribed twice: this one updates the active collections and
        // emits on userEventSubject, and the next forwards the raw message to handRemovedSubject.
        activeRemovedDisposable = getSession().getRoomServer().getObservableOfUserActiveRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserRemovedFromActive);

        handRemovedDisposable = getSession().getRoomServer().getObservableOfUserActiveRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHandRemoved);

        // Keeps only update-keys messages that carry an active user, and ofType drops records that
        // are not UserModel before applyUserUpdate.
        userUpdateDisposable = getSession().getRoomServer().getObservableOfUserUpdate()
                .filter(OnlineUsersViewModel::hasSpeakerInfo)
                .map(OnlineUsersViewModel::getUserRecord)
                .ofType(UserModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyUserUpdate);

        // The filter sits after observeOn, so it runs on the main thread; only streams whose user
        // has an empty replaceUserNumber reach onRoomUserChanged.
        roomUserChangedDisposable = getSession().getStreamPresenter().getPushStreamSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(OnlineUsersViewModel::hasEmptyName)
                .subscribe(this::onRoomUserChanged);

        // Speak-apply responses pass through unchanged. Speak-apply results get a placeholder user
        // built from agentSendTo. Both are merged as Selectable so that onSelfStatusChanged can
        // check one shape.
        selfStatusDisposable = getSession().getRoomServer().getObservableOfSpeakApplyRes()
                .map(OnlineUsersViewModel::toInteractiveUser)
                .mergeWith(getSession().getRoomServer().getObservableOfSpeakApplyResult().map(OnlineUsersViewModel::createStudentPlaceholder))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSelfStatusChanged);

        // Group info is reduced by collectGroupMembers to the groups that concern this session
        // before updateUserList hands them to the handler.
        groupMembersDisposable = getSession().getRoomServer().getObservableOfGroupInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::collectGroupMembers)
                .subscribe(this::updateUserList);

        fileUsersDisposable = getSession().getRoomServer().getObservableOfGroupInfoUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileUsersLoaded);

        // Group-member updates with at least one group are split into one GroupChange per group
        // for onSceneUsers.
        sceneUsersDisposable = getSession().getRoomServer().getObservableOfGroupMemberUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(OnlineUsersViewModel::hasUsers)
                .flatMap(OnlineUsersViewModel::toStatusList)
                .subscribe(this::onSceneUsers);

        onlineCountDisposable = getSession().getRoomServer().getObservableOfUserCountChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateOnlineCount);

        refreshDisposable = getSession().getRoomServer().getObservableOfRefreshRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshRequested);

        userRemovedDisposable = getSession().getRoomServer().getObservableOfBlockedUserFree()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserRemoved);

        listLoadedDisposable = getSession().getRoomServer().getObservableOfBlockedUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onListLoaded);

        clearWaitingDisposable = getSession().getRoomServer().getObservableOfBlockedUserFreeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::clearWaitingList);

        // throttleLast emits only the newest snapshot in each one-second window, so a burst of
        // roster changes causes at most one list rebuild per second.
        groupUsersDisposables.add(
                this.groupUsersSubject.throttleLast(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::refreshUserLists)
        );

        // In group-list mode, the current user is registered with the handler before any server
        // data arrives.
        if (isHandRaised()) {
            this.userListManager.addMember(getSession().getCurrentUser());
        }
        if (getSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            resetMembers();
        }
        // Asks for the active users; the reply comes back through the mix-stream subscription
        // above.
        getSession().getRoomServer().requestUserActive();
    }

    /**
     * Returns an empty list when groups is null. Inside a group, it returns at most the first
     * group whose id equals the session group id; otherwise it returns all groups. Example: group
     * ids 1, 2 and 3 with session group 2 give only group 2, and outside a group all three are
     * returned.
     */
    private ArrayList collectGroupMembers(GroupListMessage groupMessage) throws Exception {
        ArrayList<GroupListMessage.GroupItem> rosters = new ArrayList<GroupListMessage.GroupItem>();
        if (groupMessage.groups == null)
            return rosters;

        for (int i = 0; i < groupMessage.groups.length; i++) {
            if (getSession().isInGroup()) {
                if (groupMessage.groups[i].id == getSession().getGroupId()) {
                    rosters.add(groupMessage.groups[i]);
                    break;
                }
            } else {
                rosters.add(groupMessage.groups[i]);
            }
        }
        return rosters;
    }

    /**
     * Widens the response to Selectable so it can merge with the result stream.
     */
    private static Selectable toInteractiveUser(SpeakerMessage speaker) throws Exception {
        return speaker;
    }

    private static boolean isNotNull(BaseMessage p) throws Exception {
        return p != null;
    }

    /**
     * When findMemberOrNull knows the user (remote, current or roster member), the incoming audio,
     * video and camera-cover states are copied onto that instance. Holders of the existing object
     * therefore see the change, and the local instance is emitted. Unknown users are emitted as
     * they arrived.
     */
    private void applyUserUpdate(UserModel user) throws Exception {
        UserModel myUser = (UserModel) findMemberOrNull(user.userId);
        if (myUser != null) {
            myUser.audioState = user.audioState;
            myUser.videoState = user.videoState;
            myUser.cameraCover = user.cameraCover;
            statusUpdateSubject.onNext(myUser);
        } else
            statusUpdateSubject.onNext(user);

    }

    private static boolean hasEmptyName(MediaStreamModel info) throws Exception {
        return TextUtils.isEmpty(info.user.replaceUserNumber);
    }

    /**
     * In group-list mode inside a group, a user who is not a teacher or assistant drops users from
     * other groups. Example: with own group 3, positions 0 and 3 are accepted and position 5 is
     * logged and skipped. Accepted users go to the handler and are marked active.
     */
    private void onUserJoined(Attachment p) throws Exception {
        if(isHandRaised() && getSession().isInGroup()) {
            if(getSession().isTeacherOrAssistant() == false) {
                if (p.getPosition() != 0 && p.getPosition() != getSession().getGroupId()) {
                    LivePlayerLog.logMessageWithTag("******LPOnlineUsersViewModel", "getObservableOfActiveUsers");
                    return;
                }
            }
        }
        userListManager.addMember((UserModel) p);
        if(!isMemberPresent(p)) {
            activeUserList.add(p);
        }
        activeUserSet.add(p);
    }


    /**
     * A join message stores a teacher as the remote user and adds its userInfo to the handler. A
     * leave message looks the user up by id. If the user is unknown, a UserModel is built from the
     * message's userInfo so that removedUserSubject and the handler still receive a user with a
     * number, name, platform and role.
     */
    private void onUserLeft(BaseMessage msg) throws Exception {
        if (msg instanceof UserInMessage) {
            Attachment user = ((UserInMessage)msg).getUser();
            if(user.getType() == LiveConstants.UserRole.Teacher){
                getSession().setRemoteUser((UserModel) user);
            }
            userListManager.addMember(((UserInMessage)msg).userInfo);
        } else {
            UserModel user = new UserModel();
            user.userId = msg.userId;
            Attachment _user = findMemberOrNull(user.userId);
            if(_user == null) {
                // Unknown user: build one from the message's user info
                if (((UserOutMessage)msg).userInfo != null) {
                    user.number = ((UserOutMessage)msg).userInfo.number;
                    user.name = ((UserOutMessage)msg).userInfo.name;
                    user.endType = LiveConstants.ClientPlatform.fromCode((((UserOutMessage)msg).userInfo.endType));
                    user.type = LiveConstants.UserRole.fromCode((((UserOutMessage)msg).userInfo.type));
                }
                _user = user;
            }

            removedUserSubject.onNext(_user);
            userListManager.removeMember((UserModel) _user);
            activeUserList.remove(user);
            activeUserSet.remove(user);
        }
    }

    /**
     * Ignored outside group-list mode. In NewSmallGroup an empty list is replaced by a single
     * group 0, so the handler receives at least one group. In other layouts an empty list returns
     * early, leaving the handler's existing group info in place.
     */
    private void updateUserList(ArrayList list) throws Exception {
        if (!isHandRaised()) {
            return;
        }
        if (getSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup && list.isEmpty()) {
            list.add(new GroupListMessage().createGroup(0));
        }

        if(list.isEmpty())
            return;

        userListManager.setGroupInfos(list);
    }

    private static boolean hasUsers(GroupMembers p) throws Exception {
        return !p.groups.isEmpty();
    }

    private static boolean hasSpeakerInfo(UpdateKeysMessage message) throws Exception {
        return message.activeUser != null;
    }

    /**
     * Replaces the message's user with one built from agentSendTo, so that onSelfStatusChanged
     * compares that id with the current user.
     */
    private static SpeakerMessage createStudentPlaceholder(SpeakerMessage speaker) throws Exception {
        speaker.user = new UserModel(speaker.agentSendTo);
        return speaker;
    }

    private void addUserToList(UserModel user) throws Exception {
        userListManager.addMember(user);
    }

    private static boolean hasNoName(Attachment p2) throws Exception {
        return TextUtils.isEmpty(p2.getValue());
    }


    /**
     * Needs a "number" entry in the payload. The first waiting user whose path equals it is
     * removed, and the list is republished. If nothing matches, nothing is emitted.
     */
    private void onUserRemoved(MediaModel p) throws Exception {
        if (p.data == null || p.data.get("number") == null) return;
        Attachment myUser = null;
        String number = p.data.get("number").getAsString();
        for (Attachment user : waitingUserList) {
            if (user.getPath().equals(number)) {
                myUser = user;
                break;
            }
        }
        if (myUser != null) {
            waitingUserList.remove(myUser);
            waitingListSubject.onNext(waitingUserList);
        }
    }


    /**
     * Stamps createdAt with the current time and fills a missing role with Visitor and a missing
     * platform with PC_HTML, so later role and platform comparisons see a non-null value.
     */
    private static void fillUserDefaults(UserModel user) throws Exception {
        user.createdAt = new Date();
        if (user.type == null) {
            user.type = LiveConstants.UserRole.Visitor;
        }
        if (user.endType == null) {
            user.endType = LiveConstants.ClientPlatform.PC_HTML;
        }
    }

    private void onHandRemoved(UserInMessage p) throws Exception {
        handRemovedSubject.onNext(p);
    }

    /**
     * Removes the user from both active collections before emitting, so observeMemberSelection
     * subscribers already see the updated isMemberPresent result.
     */
    private void onUserRemovedFromActive(UserInMessage p) throws Exception {
        LivePlayerLog.logMessageWithTag("wtf", "remove user " + p.getUser().toString());
        activeUserSet.remove(p.getUser());
        activeUserList.remove(p.getUser());
        userEventSubject.onNext(p);
        LivePlayerLog.logMessageWithTag("wtf", "activeUserList " + activeUserSet.size());
    }

    /**
     * The split lists are refilled from the handler's sets before listSubject emits, so
     * subscribers calling getMemberAt or getMemberTotal during onNext see the new lists.
     * recentUserList is replaced only after the emission.
     */
    private void refreshUserLists(List p) throws Exception {
        teacherUserList.clear();
        teacherUserList.addAll(userListManager.getStudentSet());
        studentUserList.clear();
        studentUserList.addAll(userListManager.getAssistantSet());
        listSubject.onNext(p);
        recentUserList.clear();
        recentUserList.addAll(p);
    }

    /**
     * As a side effect, a teacher record is stored as the remote user even though it may be
     * filtered out. The user passes only when the status is Online and the id differs from the
     * current user's.
     */
    private boolean isOnlineOtherUser(UserModel user) throws Exception {
        if(user.getType() == LiveConstants.UserRole.Teacher){
            getSession().setRemoteUser(user);
        }

        boolean isCurrentUser =  getSession().getCurrentUser().getUserId().equals(user.getUserId());
        boolean isOnline = (user.status == LiveConstants.PresenceState.Online);

        return isOnline && !isCurrentUser;
    }

    /**
     * Marks the user active without duplicating the list entry, then publishes the message to the
     * behavior subject.
     */
    private void onUserStatusChanged(UserInMessage message) throws Exception {
        if(!isMemberPresent(message.getUser())) {
            activeUserList.add(message.getUser());
        }
        activeUserSet.add(message.getUser());

        userUpdateSubject.onNext(message);
    }

    /**
     * In NewSmallGroup, a student who is in a group adds pushing students from another nonzero
     * group to the handler. Example: own group 2 adds a user in group 3, but not one in group 0 or
     * group 2. The user is then active while video, audio or keepAlive is on, and removed
     * otherwise.
     */
    private void onRoomUserChanged(MediaStreamModel p) throws Exception {
        if (getSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
            if (getSession().getCurrentUser().getType() == LiveConstants.UserRole.Student && p.user.getType() == LiveConstants.UserRole.Student && getSession().getCurrentUser().groupId != 0) {
                if (p.user.groupId != 0 && p.user.groupId != getSession().getCurrentUser().groupId) {
                    userListManager.addMember(p.user);
                }
            }
        }

        if (p.videoOn || p.audioOn || p.keepAlive) {
            if(!isMemberPresent(p.getUser())) {
                activeUserList.add(p.getUser());
            }
            activeUserSet.add(p.getUser());
        }else {
            activeUserSet.remove(p.getUser());
            activeUserList.remove(p.getUser());
        }
    }

    private static ActiveUserModel getUserRecord(UpdateKeysMessage p) throws Exception {
        return p.activeUser;
    }

    private static ObservableSource<GroupMembers.GroupChange> toStatusList(GroupMembers p) throws Exception {
        return Observable.fromIterable(p.groups);
    }

    /**
     * A null userList becomes an empty stream, so the page is dropped without an error.
     */
    private static ObservableSource<UserListPage.UserMediaState> toUserTable(UserListPage p) throws Exception {
        if (p.userList == null)
            return Observable.empty();
        return Observable.fromIterable(p.userList);
    }

    /**
     * Copies userList into a new list before the items are flattened.
     */
    private static ArrayList<Item> toArrayList(MixStreamMessage p) throws Exception {
        return new ArrayList<>(p.userList);
    }

    /**
     * Only an accepted response about the current user marks that user active; responses about
     * others are ignored, and this handler never removes anyone.
     */
    private void onSelfStatusChanged(Selectable p) throws Exception {
        if (p.isAccepted() && getSession().getCurrentUser().getUserId().equals(p.getUser().getUserId())) {
            if(!isMemberPresent(p.getUser())) {
                activeUserList.add(p.getUser());
            }
            activeUserSet.add(p.getUser());
        }
    }

    /**
     * A null message is ignored; otherwise the waiting list's contents are replaced by the
     * blocked-user array, and the same list instance is republished.
     */
    private void onListLoaded(BlockedUserMessage list) throws Exception {
        if (list == null)
            return;
        waitingUserList.clear();
        waitingUserList.addAll(Arrays.asList(list.blockedUserList));
        waitingListSubject.onNext(waitingUserList);
    }

    /**
     * A refresh request re-fetches the active users, whose reply comes back through the mix-stream
     * subscription.
     */
    private void onRefreshRequested(DataMessage message) throws Exception {
        getSession().getRoomServer().requestUserActive();
    }

    /**
     * A non-null group array is handed to the handler and the full group info is requested again;
     * a null array changes nothing and sends no request.
     */
    private void onFileUsersLoaded(GroupListMessage members) throws Exception {
        if(members.groups != null) {
            ArrayList<GroupListMessage.GroupItem> users = new ArrayList<GroupListMessage.GroupItem>(Arrays.asList(members.groups));
            userListManager.updateGroupInfos(users);
            getSession().getRoomServer().requestGroupInfo();
        }
    }

    /**
     * Returns before any request when no members were added. If the current user's path is among
     * the added members, the session group id becomes this group's id. The group info is then
     * requested again and the change is passed to the handler.
     */
    private void onSceneUsers(GroupMembers.GroupChange members) throws Exception {
        if(members.membersAdded == null || members.membersAdded.isEmpty())
            return;
        for(GroupMembers.MemberChange m : members.membersAdded) {
            if (TextUtils.equals(m.userNumber, getSession().getCurrentUser().getPath())) {
                getSession().setGroupId(members.id);
                break;
            }
        }
        getSession().getRoomServer().requestGroupInfo();
        userListManager.updateGroupMembers(members);
    }

    private void clearWaitingList(BaseMessage message) throws Exception {
        waitingUserList.clear();
        waitingListSubject.onNext(waitingUserList);
    }

    /**
     * The count is reset first so each branch starts from zero. In group-list mode outside
     * NewSmallGroup, groupCount also becomes the handler's sort keys. Group rooms sum group 0 and
     * the relevant group, and other layouts take the server totals.
     */
    private void updateOnlineCount(GroupCountMessage p) throws Exception {
        onlineCount = 0;
        if(isHandRaised() && (getSession().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup)) {
            userListManager.setSortKeys(p.groupCount);

            // In group mode only users of the own group and of group 0 are counted
            for (Map.Entry<Integer, Integer> item : p.groupCount.entrySet()) {
                if (getSession().isInGroup()) {
                    if (item.getKey() == getSession().getGroupId() || item.getKey() == 0)
                        onlineCount += item.getValue();
                } else {
                    onlineCount += item.getValue();
                }
            }
        } else if(getSession().isGroupRoom() && (getSession().getCurrentUser().groupId != 0 || !getSession().isTeacherOrAssistant())){
            for (Map.Entry<Integer, Integer> item : p.groupCount.entrySet()) {
                if (item.getKey() == 0 || item.getKey() == getSession().getCurrentUser().groupId) {
                    onlineCount += item.getValue();
                }
            }
        } else if(getSession().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup) {
            // A config flag of 1 selects the accumulated user count; any other value selects the
            // current user count.
            onlineCount = (getSession().getRoomConfigInfo().displayAccumulateUsers == 1) ? p.accumulativeUserCount : p.userCount;
        } else {
            onlineCount = p.userCount;
        }
        onlineCountSubject.onNext(onlineCount);
    }

    /**
     * An empty or null page triggers a handler refresh, but the page still continues downstream,
     * where toUserTable handles a null list.
     */
    private UserListPage ensureUsersLoaded(UserListPage p) throws Exception {
        if(p.userList == null || p.userList.isEmpty()) {
            this.userListManager.refresh();
        }
        return p;
    }

    @Override
    public Observable<UserInMessage> observeMemberStates() {
        return handRemovedSubject;
    }

    @Override
    public boolean isMemberOnline() {
        return getSession().isInGroup();
    }

    @Override
    public void clearMembers() {
        // Requests a page of PAGE_SIZE users with -1 as the second argument; setMemberLimit sends
        // the caller's value in that position.
        getSession().getRoomServer().requestUserMore(PAGE_SIZE, -1);
    }

    /**
     * Returns an empty list when the active set is as large as getMemberTotal. Otherwise it
     * collects users that are not active, in this order: the remote user (unless the current user
     * is a teacher), the current user, studentUserList, then teacherUserList.
     */
    @Override
    public List<Attachment> getMemberList() {
        List<Attachment> list = new ArrayList<>();
        if (this.activeUserSet.size() == getMemberTotal())
            return list;
        if (getSession().getRemoteUser() != null && getSession().getCurrentUser().type != LiveConstants.UserRole.Teacher) {
            if (!isMemberPresent(getSession().getRemoteUser()))
                list.add(getSession().getRemoteUser());
        }

        if (!isMemberPresent(getSession().getCurrentUser()))
            list.add(getSession().getCurrentUser());
        if (!studentUserList.isEmpty()) {
            for (Attachment user : studentUserList) {
                if (!isMemberPresent(user))
                    list.add(user);
            }
        }
        if (!teacherUserList.isEmpty()) {
            for (Attachment user : teacherUserList) {
                if (!isMemberPresent(user))
                    list.add(user);
            }
        }
        return list;
    }

    @Override
    public Observable<List<Attachment>> observeMemberList() {
        return this.listSubject;
    }

    @Override
    public Observable<List<Attachment>> observeMemberGroups() {
        return this.waitingListSubject;
    }

    @Override
    public boolean isHandRaised() {
        return getSession().isGroupListMode();
    }

    /**
     * Indices at or beyond getMemberTotal give null. In group-list mode outside NewSmallGroup, the
     * index goes into the first group's students. Otherwise the layout is: optional remote user,
     * students, optional self, teachers.
     */
    @Override
    public Attachment getMemberAt(int index) {
        if (index >= getMemberTotal()) {
            return null;
        }

        if (isHandRaised() && getSession().getCurrentRoom().roomType != LiveConstants.RoomLayout.NewSmallGroup) {
            return userListManager.getGroups().get(0).students.get(index);
        } else {
            int studentNum = studentUserList.size();
            boolean isOwnerOnline = getSession().getRemoteUser() != null;
            boolean isSelfOnline = getSession().getCurrentUser().status == LiveConstants.PresenceState.Online;

            // Example for a non-teacher with the remote user online, 3 students and self online:
            // index 0 is the remote user, 1 to 3 are students, 4 is self, and 5 maps to
            // teacherUserList index 5-3-1-1 = 0.
            if (isOwnerOnline && getSession().getCurrentUser().type != LiveConstants.UserRole.Teacher) {
                if (index == 0) {
                    return getSession().getRemoteUser();
                } else if (index - 1 < studentNum) {
                    return studentUserList.get(index - 1);
                } else if (index - studentNum - 1 == 0 && isSelfOnline) {
                    return getSession().getCurrentUser();
                } else {
                    return isSelfOnline ? teacherUserList.get(index - studentNum - 1 - 1) : teacherUserList.get(index - studentNum - 1);
                }
            } else if (!isOwnerOnline) {
                if (index < studentNum) {
                    return studentUserList.get(index);
                } else if (index - studentNum == 0 && isSelfOnline) {
                    return getSession().getCurrentUser();
                } else {
                    return isSelfOnline ? teacherUserList.get(index - studentNum - 1) : teacherUserList.get(index - studentNum);
                }
            } else {
                if (index == 0) {
                    return getSession().getCurrentUser();
                } else if (index - 1 < studentNum) {
                    return studentUserList.get(index - 1);
                } else {
                    return teacherUserList.get(index - studentNum - 1);
                }
            }
        }
    }

    /**
     * A null or empty name is sent as an empty string. The current user's name is set locally
     * before the update request, which carries the room id as a string and the user's path.
     */
    @Override
    public void removeMemberByName(String msg) {
        if (TextUtils.isEmpty(msg)) msg = "";
        getSession().getCurrentUser().name = msg;
        getSession().getRoomServer().requestUpdateDisplayName(String.valueOf(getSession().getCurrentRoom().roomId), getSession().getCurrentUser().getPath(), msg);
    }

    @Override
    public Observable<List<Roster>> observeMemberRoles() {
        // Throttled to the newest group list per second and delivered on the main thread.
        return groupListSubject.throttleLast(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<Attachment> getMembersOnline() {
        // Returns the live list reference that refreshUserLists replaces in place.
        return this.recentUserList;
    }

    /**
     * No local list changes here; onUserStatusChanged updates them when the active-add stream
     * emits.
     */
    @Override
    public void addMember(Attachment member) {
        getSession().getRoomServer().requestUserActiveAdd((UserModel) member);
    }

    @Override
    public Observable<Attachment> observeMember() {
        return removedUserSubject;
    }

    @Override
    public void resetMembers() {
        getSession().getRoomServer().requestGroupInfo();
    }

    /**
     * Completes the subjects first, so subscribers receive onComplete, then disposes each upstream
     * subscription so no handler runs afterwards.
     */
    @Override
    public void release() {
        super.release();
        this.userListManager.destroy();

        this.groupUsersSubject.onComplete();
        this.listSubject.onComplete();
        this.userUpdateSubject.onComplete();
        this.userEventSubject.onComplete();
        this.handRemovedSubject.onComplete();
        this.waitingListSubject.onComplete();
        this.removedUserSubject.onComplete();
        this.statusUpdateSubject.onComplete();

        ViewUtils.disposeIfActive(this.userUpdateDisposable);
        ViewUtils.disposeIfActive(this.userLeftDisposable);
        ViewUtils.disposeIfActive(this.userJoinDisposable);
        ViewUtils.disposeIfActive(this.userStatusDisposable);
        ViewUtils.disposeIfActive(this.handRemovedDisposable);
        ViewUtils.disposeIfActive(this.activeRemovedDisposable);
        ViewUtils.disposeIfActive(this.roomUserChangedDisposable);
        ViewUtils.disposeIfActive(this.groupMembersDisposable);
        ViewUtils.disposeIfActive(this.fileUsersDisposable);
        ViewUtils.disposeIfActive(this.sceneUsersDisposable);
        ViewUtils.disposeIfActive(this.onlineCountDisposable);
        ViewUtils.disposeIfActive(this.refreshDisposable);
        ViewUtils.disposeIfActive(this.listLoadedDisposable);
        ViewUtils.disposeIfActive(this.userRemovedDisposable);
        ViewUtils.disposeIfActive(this.clearWaitingDisposable);
        ViewUtils.disposeIfActive(this.selfStatusDisposable);
        ViewUtils.disposeIfActive(userListDisposable);

        groupUsersDisposables.dispose();

        if(activeUserSet != null) {
            activeUserSet.clear();
            activeUserList.clear();
        }
    }

    /**
     * A nonzero server count takes precedence. Otherwise, in group-list mode, students of all
     * groups are summed. Outside that mode, the count is the remote user (for non-teachers), self
     * when online, and both lists; for example, remote, self online, 2 and 3 list entries give 7.
     */
    @Override
    public int getMemberCount() {
        if (onlineCount != 0)
            return onlineCount;
        int total = 0;

        if (isHandRaised()) {
            List<Roster> list = userListManager.getGroups();

            for (Roster pair : list) {
                total = total + pair.students.size();
            }
        } else {
            boolean isOwnerOnline = getSession().getRemoteUser() != null && getSession().getCurrentUser().type != LiveConstants.UserRole.Teacher;
            boolean isSelfOnline = getSession().getCurrentUser().status == LiveConstants.PresenceState.Online;

            if (isOwnerOnline) {
                total++;
            }
            if (isSelfOnline) {
                total++;
            }

            total = total + teacherUserList.size() + studentUserList.size();
        }
        return total;
    }

    @Override
    public Observable<Integer> observeMemberCount() {
        // Emits at most the newest count per second, on the main thread.
        return this.onlineCountSubject.throttleLast(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * PC_H5 clients are skipped with no request sent; other users are sent a removal request, and
     * local state changes only through the remove stream.
     */
    @Override
    public void removeMember(Attachment itemData) {
        if(itemData.getEndType() == LiveConstants.ClientPlatform.PC_H5)
            return;
        this.getSession().getRoomServer().requestUserActiveRemove((UserModel) itemData);
    }

    @Override
    public List<Roster> getMemberRoles() {
        return userListManager.getGroups();
    }

    @Override
    public void selectMember(String sessionId) {
        // Asks the server to free a blocked user by session id; the waiting list shrinks when
        // onUserRemoved receives the matching number.
        getSession().getRoomServer().requestBlockedUserFree(sessionId);
    }

    /**
     * Iterates a copy of the rosters and skips null entries. Entries are keyed by groupIndex, so a
     * later roster with the same index replaces an earlier one.
     */
    @Override
    public SparseArray<Roster> getMemberSparseMap() {
        SparseArray<Roster> map = new SparseArray<>();
        List<Roster> list = new ArrayList<>(getMemberRoles());
        for (Roster item : list) {
            if (item == null)
                continue;
            map.put(item.groupIndex, item);
        }
        return map;
    }

    /**
     * The remote and current users are matched by path first. In group-list mode, roster students
     * are matched on their number field. Otherwise, copies of the assistant set and then the
     * student set are searched by path. The first match wins, and null means no match.
     */
    @Override
    public Attachment findMemberByName(String number) {
        if (getSession().getRemoteUser() != null && getSession().getRemoteUser().getPath().equals(number)) {
            return getSession().getRemoteUser();
        }

        if (getSession().getCurrentUser() != null && getSession().getCurrentUser().getPath().equals(number)) {
            return getSession().getCurrentUser();
        }

        if (isHandRaised()) {
            for (Roster item : userListManager.getGroups()) {
                for(UserModel user : item.students) {
                    if(TextUtils.equals(number, user.number))
                        return user;
                }
            }
        } else {
            Set<UserModel> assistants = new HashSet<>(userListManager.getAssistantSet());
            Set<UserModel> students = new HashSet<>(userListManager.getStudentSet());

            for (UserModel user : assistants) {
                if (user.getPath().equals(number))
                    return user;
            }

            for (UserModel user : students) {
                if (user.getPath().equals(number))
                    return user;
            }
        }

        return null;
    }

    @Override
    public Observable<UserModel> observeMemberInfo() {
        return statusUpdateSubject;
    }

    @Override
    public Observable<UserInMessage> observeMemberStatus() {
        return this.userUpdateSubject;
    }

    @Override
    public boolean isMemberPresent(Attachment member) {
        return  activeUserSet.contains(member);
    }

    /**
     * In group-list mode with NewSmallGroup, this uses the same formula as the non-group case. In
     * other group-list layouts, it counts only the first roster, and only when its first student
     * has groupId 0: four such students give 4, but a first student in group 2 gives 0.
     */
    @Override
    public int getMemberTotal() {
        int total = 0;
        if (isHandRaised()) {
            if (getSession().getCurrentRoom().roomType == LiveConstants.RoomLayout.NewSmallGroup) {
                boolean isOwnerOnline = getSession().getRemoteUser() != null && getSession().getCurrentUser().type != LiveConstants.UserRole.Teacher;
                boolean isSelfOnline = getSession().getCurrentUser().status == LiveConstants.PresenceState.Online;

                if (isOwnerOnline) {
                    total++;
                }
                if (isSelfOnline) {
                    total++;
                }
                total = total + teacherUserList.size() + studentUserList.size();
            } else {
                List<Roster> list = userListManager.getGroups();

                if (list.size() > 0) {
                    if (list.get(0).students.size() > 0) {
                        if (list.get(0).students.get(0).groupId == 0)
                            total = list.get(0).students.size();
                    }
                }
            }
        } else {
            boolean isOwnerOnline = getSession().getRemoteUser() != null && getSession().getCurrentUser().type != LiveConstants.UserRole.Teacher;
            boolean isSelfOnline = getSession().getCurrentUser().status == LiveConstants.PresenceState.Online;

            if (isOwnerOnline) {
                total++;
            }
            if (isSelfOnline) {
                total++;
            }

            total = total + teacherUserList.size() + studentUserList.size();
        }

        return total;
    }

    /**
     * Builds a new list the caller may change. In group-list mode it holds the students of every
     * roster. Otherwise it holds the remote user for non-teachers, then the student list, then the
     * teacher list. The first entry whose id matches the current user is then removed.
     */
    @Override
    public List<Attachment> getMemberListCopy() {
        List<Attachment> listAdapters = new ArrayList<>();

        if (isHandRaised()) {
            for (Roster i : userListManager.getGroups())
                listAdapters.addAll(i.students);
        } else {
            boolean isOwnerOnline = getSession().getRemoteUser() != null && getSession().getCurrentUser().type != LiveConstants.UserRole.Teacher;

            if (isOwnerOnline) {
                listAdapters.add(getSession().getRemoteUser());
                listAdapters.addAll(studentUserList);
                listAdapters.addAll(teacherUserList);
            } else {
                listAdapters.addAll(studentUserList);
                listAdapters.addAll(teacherUserList);
            }
        }

        Attachment current = null;

        for (int i = 0; i < listAdapters.size(); i++) {
            if (getSession().getCurrentUser().getUserId().equals(listAdapters.get(i).getUserId())) {
                current = listAdapters.get(i);
                break;
            }
        }

        if (current != null) {
            listAdapters.remove(current);
        }
        return listAdapters;
    }

    @Override
    public List<Attachment> getMembersPending() {
        return this.waitingUserList;
    }

    /**
     * A call with both states None is ignored. Otherwise the states are stored on the current user
     * before the update request is sent with the room id and the user's path.
     */
    @Override
    public void swapMembers(LiveConstants.DeviceState audio, LiveConstants.DeviceState video) {
        if (audio == LiveConstants.DeviceState.None && video == LiveConstants.DeviceState.None)
            return;
        getSession().getCurrentUser().audioState = audio;
        getSession().getCurrentUser().videoState = video;

        getSession().getRoomServer().requestUserMediaUpdate(String.valueOf(getSession().getCurrentRoom().roomId), getSession().getCurrentUser().getPath(), audio, video);
    }

    @Override
    public void setMemberLimit(int limit) {
        // Requests a page of PAGE_SIZE users, with the caller's limit as the second argument.
        getSession().getRoomServer().requestUserMore(PAGE_SIZE, limit);
    }

    /**
     * In the background, both devices are reported as Backstage. In the foreground, each device is
     * PermissionDeny or Normal from its own runtime permission; for example, a granted camera and
     * a denied microphone give video Normal and audio PermissionDeny.
     */
    @Override
    public void clearMemberSelection() {
        if (!CommonUtils.isAppInForeground(getSession().getContext())) {
            swapMembers(LiveConstants.DeviceState.Backstage, LiveConstants.DeviceState.Backstage);
            return;
        }

        LiveConstants.DeviceState video = ContextCompat.checkSelfPermission(getSession().getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ? LiveConstants.DeviceState.PermissionDeny : LiveConstants.DeviceState.Normal;
        LiveConstants.DeviceState audio = ContextCompat.checkSelfPermission(getSession().getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ? LiveConstants.DeviceState.PermissionDeny : LiveConstants.DeviceState.Normal;

        swapMembers(audio, video);
    }

    @Override
    public Observable<UserInMessage> observeMemberSelection() {
        return this.userEventSubject;
    }

    /**
     * The current user is included unless they are a teacher or assistant, followed by the
     * handler's student set; the HashSet drops duplicates.
     */
    @Override
    public Set<UserModel> getMemberInfoSet() {
        Set<UserModel> userSet = new HashSet<>();
        if (getSession().getCurrentUser().getType() != LiveConstants.UserRole.Teacher && getSession().getCurrentUser().getType() != LiveConstants.UserRole.Assistant) {
            userSet.add(getSession().getCurrentUser());
        }
        userSet.addAll(userListManager.getStudentSet());
        return userSet;
    }

    @Override
    public List<Attachment> getMembersAll() {
        // Returns the live, insertion-ordered active list rather than a copy.
        return this.activeUserList;
    }

    @Override
    public void reloadMembers() {
        // The reply arrives through the blocked-user stream and replaces the waiting list in
        // onListLoaded.
        getSession().getRoomServer().requestBlockedUserList();
    }

    /**
     * Works like findMemberByName but matches userId. Null rosters are skipped, and the handler's
     * sets are snapshotted into copy-on-write sets before they are searched. applyUserUpdate and
     * onUserLeft rely on it to reuse existing instances.
     */
    @Override
    public Attachment findMemberOrNull(String appUserID) {
        if (getSession().getRemoteUser() != null && getSession().getRemoteUser().getUserId().equals(appUserID)) {
            return getSession().getRemoteUser();
        }

        if (getSession().getCurrentUser() != null && getSession().getCurrentUser().getUserId().equals(appUserID)) {
            return getSession().getCurrentUser();
        }

        if (isHandRaised()) {
            for (Roster item : userListManager.getGroups()) {
                if (item == null)
                    continue;
                for(UserModel user : item.students) {
                    if(TextUtils.equals(appUserID, user.userId))
                        return user;
                }
            }
        } else {
            Set<UserModel> assistants = new CopyOnWriteArraySet<>(userListManager.getAssistantSet());
            Set<UserModel> students = new CopyOnWriteArraySet<>(userListManager.getStudentSet());

            for (UserModel user : assistants) {
                if (user.getUserId().equals(appUserID))
                    return user;
            }

            for (UserModel user : students) {
                if (user.getUserId().equals(appUserID))
                    return user;
            }
        }
        return null;
    }
}
