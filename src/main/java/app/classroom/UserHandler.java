/*
 * Keeps a room's student and assistant sets and its group rosters. Every change from the public
 * add, remove, group and refresh methods is queued as a Message2 on an unbounded deque. A single
 * MessageThread takes the messages in order and applies them. After each applied message, the
 * worker publishes a rebuilt user list, and for every type except refresh it also publishes the
 * group list, through the two PublishSubjects given to the constructor. Lookups such as
 * findUserById and getGroups read the same collections from other threads, which is why those use
 * synchronized or copy-on-write containers. setSortKeys publishes on the caller's thread, and
 * clear and destroy stop the worker.
 */
package app.classroom;

import android.text.TextUtils;

import app.classroom.model.Roster;
import app.classroom.model.UserModel;

import app.model2.GroupListMessage;
import app.model2.GroupMembers;

import app.room.LiveConstants;
import app.room.RoomSession;

import app.util.LivePlayerLog;

import model2.Attachment;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

@SuppressWarnings("unused")
public class UserHandler
{

    /**
     * Unbounded, so offer always succeeds without blocking; messages are applied strictly in the
     * order they were queued.
     */
    private LinkedBlockingDeque<Message2> messageQueue = new LinkedBlockingDeque<>();

    private RoomSession session;

    /**
     * Synchronized wrappers, because the worker changes them while callers of findUserById and the
     * getters read them; callers iterating a returned set must synchronize on it themselves.
     */
    private Set<UserModel> students = Collections.synchronizedSet(new HashSet<>());
    private Set<UserModel> assistants = Collections.synchronizedSet(new HashSet<>());

    /**
     * Copy-on-write so that other threads can iterate group lists while the worker adds or removes
     * rosters.
     */
    private List<Roster> groups = new CopyOnWriteArrayList<>();
    /**
     * Last sorted snapshot, including group 0; guarded by the synchronized publishGroupList and
     * getSortedGroups.
     */
    private List<Roster> sortedGroups = new ArrayList<>();

    private PublishSubject<List<Attachment>> userListCallback;
    private PublishSubject<List<Roster>> groupListCallback;

    private MessageThread thread;

    /**
     * Optional map from group index to a count that publishGroupList shows in place of the member
     * count.
     */
    private Map<Integer, Integer> groupSortKeys;

    public UserHandler(RoomSession session, PublishSubject<List<Attachment>> callback, PublishSubject<List<Roster>> groupListCallback)
    {
        this.userListCallback = callback;

        this.groupListCallback = groupListCallback;

        this.session = session;

        // Starts the worker straight away, so messages queued later are processed without any
        // further call.
        restartThread();
    }

    /**
     * Queues the user rather than changing the sets directly; the change and the published lists
     * follow asynchronously on the worker.
     */
    public void addMember(UserModel user)
    {
        Message2 msg = new Message2();
        msg.type = MessageThread.ACTION_ADD;
        msg.user = user;
        messageQueue.offer(msg);
    }

    public List<Roster> getGroups()
    {
        // Returns the live list, not a copy, so callers see later changes made by the worker.
        return groups;
    }

    public Set<UserModel> getStudentSet()
    {
        return students;
    }

    public void removeMember(UserModel user)
    {
        Message2 msg = new Message2();
        msg.type = MessageThread.ACTION_REMOVE;
        msg.user = user;
        messageQueue.offer(msg);
    }

    // 根据用户id判定用户是否存在
    public UserModel findUserById(String userId)
    {
        // Works on a copy so the scan does not hold the set's lock. Unless the local user is a
        // teacher or assistant, that user is put in front and so matches first. userId must be
        // non-null, and null is returned when no number matches.
        List<UserModel> userList = new ArrayList<>(students);
        if (session.getCurrentUser().getType() != LiveConstants.UserRole.Teacher
                && session.getCurrentUser().getType() != LiveConstants.UserRole.Assistant)
        {
            userList.add(0, session.getCurrentUser());
        }
        for (UserModel userModel : userList)
        {
            if (userId.equals(userModel.number))
            {
                return userModel;
            }
        }
        return null;
    }

    public void updateGroupMembers(GroupMembers.GroupChange obj)
    {
        Message2 msg = new Message2();
        msg.type = MessageThread.ACTION_UPDATE_GROUP_MEMBERS;
        msg.payload = obj;
        messageQueue.offer(msg);
    }

    public void refresh()
    {
        Message2 message = new Message2();
        message.type = MessageThread.ACTION_REFRESH;
        messageQueue.offer(message);
    }

    public Set<UserModel> getAssistantSet()
    {
        return assistants;
    }

    /**
     * Copy of the list that publishGroupList clears and refills, including any group 0.
     */
    public synchronized List<Roster> getSortedGroups()
    {
        return new ArrayList<>(sortedGroups);
    }

    public void setGroupInfos(ArrayList<GroupListMessage.GroupItem> items)
    {
        Message2 msg = new Message2();
        msg.type = MessageThread.ACTION_SET_GROUP_INFOS;
        msg.payload = items;
        messageQueue.offer(msg);
    }

    /**
     * Runs publishGroupList on the caller's thread, which is why that method is synchronized
     * against the worker.
     */
    public void setSortKeys(Map<Integer, Integer> groupSortKeys)
    {
        this.groupSortKeys = groupSortKeys;
        publishGroupList();
    }

    public void updateGroupInfos(ArrayList<GroupListMessage.GroupItem> groupInfos)
    {
        Message2 msg = new Message2();
        msg.type = MessageThread.ACTION_UPDATE_GROUP_INFOS;
        msg.payload = groupInfos;
        messageQueue.offer(msg);
    }

    /**
     * Interrupting ends the worker loop for good, and messages still queued stay unprocessed.
     */
    public void clear()
    {
        if (this.thread != null)
        {
            this.thread.interrupt();
        }
        students.clear();
        assistants.clear();
    }

    /**
     * Stops the consumer for good: pending changes are dropped, both sets and the groups are
     * emptied, and no new thread is started.
     */
    public void destroy()
    {
        messageQueue.clear();
        clear();
        groups.clear();
        sortedGroups.clear();
    }

    /**
     * Looks at members' number fields and removes only the first match found across all groups,
     * then stops searching.
     */
    private void removeUserFromGroups(UserModel user)
    {
        UserModel removeUser = null;
        Roster roster = null;
        for (int i = 0; i < groups.size(); i++)
        {
            roster = groups.get(i);
            for (int j = 0; j < roster.students.size(); j++)
            {
                UserModel tmp = roster.students.get(j);
                if (TextUtils.equals(tmp.number, user.number))
                {
                    removeUser = tmp;
                    break;
                }
            }
            if (removeUser != null)
            {
                break;
            }
        }
        if (removeUser != null)
        {
            roster.students.remove(removeUser);
        }
    }

    private void restartThread()
    {
        // A thread that was never started is only replaced, not interrupted.
        if (this.thread != null)
        {
            if (this.thread.getState() != Thread.State.NEW)
            {
                this.thread.interrupt();
            }
        }
        this.thread = new MessageThread();
        this.thread.start();
    }

    // 按组号升序
    private static int compareGroups(Roster a, Roster b)
    {
        // Sorts in ascending order of groupIndex; this is never 0, so two rosters never compare as
        // equal.
        if (a.groupIndex > b.groupIndex)
        {
            return 1;
        } else return -1;
    }

    /**
     * Lookup with a side effect. If no roster has groupId, a new empty one is appended. For
     * example, asking for group 5 when only 1 and 2 exist leaves three rosters.
     */
    public Roster getOrCreateGroup(int groupId)
    {
        Roster ro = null;
        for (int i = 0; i < groups.size(); i++)
        {
            ro = groups.get(i);
            if (ro.groupIndex == groupId)
            {
                break;
            } else
            {
                ro = null;
            }
        }
        if (ro == null)
        {
            ro = new Roster(groupId);
            groups.add(ro);
        }
        return ro;
    }

    public void removeGroup(int groupId)
    {
        for (int i = 0; i < groups.size(); i++)
        {
            Roster item = groups.get(i);
            if (item.groupIndex == groupId)
            {
                groups.remove(item);
                break;
            }
        }
    }

    /**
     * Removes the member of that group whose number is memberId, if there is one; the group is
     * created if missing.
     */
    private void removeGroupMemberById(int group, String memberId)
    {
        UserModel user = null;
        Roster ro = getOrCreateGroup(group);
        for (int i = 0; i < ro.students.size(); i++)
        {
            user = ro.students.get(i);
            if (TextUtils.equals(user.number, memberId))
            {
                break;
            }
            user = null;
        }
        ro.students.remove(user);
    }

    private synchronized void publishGroupList()
    {
        // When there are no groups, an empty list is emitted and sortedGroups keeps whatever it
        // held before.
        List<Roster> list = new ArrayList<>();
        if (groups.isEmpty())
        {
            groupListCallback.onNext(list);
            return;
        }
        // The local user's id must parse as an int. It is compared with each group index to set
        // that roster's finished flag.
        int groupId = Integer.parseInt(session.getCurrentUser().getUserId());
        for (int i = 0; i < groups.size(); i++)
        {
            // Subscribers get new Roster objects built from each group's index, info and members,
            // not the worker's own rosters.
            Roster tmp = new Roster(groups.get(i).groupIndex);
            tmp.info = groups.get(i).info;
            tmp.students.addAll(groups.get(i).students);
            list.add(tmp);
            Integer sortKey = groupSortKeys == null ?
                    null : groupSortKeys.get(tmp.groupIndex);

            // A sort key replaces the member count. For example, with keys {2:7}, group 2 with
            // three members shows 7 and group 3 with four shows 4.
            if (groupSortKeys != null && sortKey != null)
            {
                tmp.count = groupSortKeys.get(tmp.groupIndex);
            } else
            {
                tmp.count = tmp.students.size();
            }
            tmp.finished = (groupId == tmp.groupIndex);
        }
        List<Roster> tmpList = new ArrayList<>(list);
        Collections.sort(tmpList, (a, b) -> compareGroups(a, b));
        list.clear();
        list.addAll(tmpList);
        sortedGroups.clear();
        // sortedGroups keeps group 0, but the emitted list drops it when it sorts first. For
        // example, groups 0, 2, 1 are stored as 0, 1, 2, while subscribers receive 1, 2.
        sortedGroups.addAll(list);
        if (list.get(0).groupIndex == 0)
        {
            list.remove(0);
        }
        groupListCallback.onNext(list);
    }

    private void publishUserList()
    {
        // The list is built in this order: the remote user (skipped for a teacher), then
        // assistants, then the local user, then students. For a teacher the local user moves to
        // the front instead, giving [me, assistants, students]. A student gets [remote,
        // assistants, me, others].
        List<Attachment> list = new ArrayList<>();
        if (session.getRemoteUser() != null
                && session.getCurrentUser().type != LiveConstants.UserRole.Teacher)
        {
            list.add(session.getRemoteUser());
        }
        list.addAll(assistants);
        if (session.getCurrentUser().type != LiveConstants.UserRole.Teacher)
        {
            list.add(session.getCurrentUser());
        } else
        {
            list.add(0, session.getCurrentUser());
        }
        // Also removes the local user from the shared students set, so that user is never listed
        // twice.
        students.remove(session.getCurrentUser());
        list.addAll(students);
        userListCallback.onNext(list);
    }

    /**
     * Removes and returns the member with that number, or returns null. The group is created if
     * missing, so prevGroup values that don't exist yet produce empty rosters.
     */
    private UserModel takeGroupMember(int groupId, String userId)
    {
        Roster ro = getOrCreateGroup(groupId);
        UserModel tmp = null;
        for (int i = 0; i < ro.students.size(); i++)
        {
            tmp = ro.students.get(i);
            if (TextUtils.equals(tmp.number, userId))
            {
                break;
            }
            tmp = null;
        }
        ro.students.remove(tmp);

        return tmp;
    }

    /**
     * Handles additions only. Each added member is moved from its previous group if found there.
     * Otherwise an existing user from findUserById is reused, and failing that a new UserModel
     * holding just the number and group is created. In every case the group id is set to the
     * target group.
     */
    private void applyMemberUpdate(GroupMembers.GroupChange obj)
    {
        Roster newRo = getOrCreateGroup(obj.id);

        for (int i = 0, additionLen = obj.membersAdded.size(); i < additionLen; i++)
        {

            GroupMembers.MemberChange item = obj.membersAdded.get(i);
            UserModel user = takeGroupMember(item.prevGroup, item.userNumber);
            if (user != null)
            {
                user.groupId = obj.id;
                newRo.students.add(user);
            } else
            {
                UserModel model = findUserById(item.userNumber);
                if (model != null)
                {
                    model.groupId = obj.id;
                } else
                {
                    model = new UserModel();
                    model.groupId = obj.id;
                    model.number = item.userNumber;
                }
                newRo.students.add(model);
            }
        }
    }

    public class MessageThread extends Thread
    {
        public static final int ACTION_ADD = 0;
        public static final int ACTION_REMOVE = 1;
        public static final int ACTION_RESET = 2;
        public static final int ACTION_SET_GROUP_INFOS = 3;
        public static final int ACTION_REFRESH = 4;
        public static final int ACTION_UPDATE_GROUP_INFOS = 5;
        public static final int ACTION_UPDATE_GROUP_MEMBERS = 6;

        @Override
        public void run()
        {
            // Runs until interrupted. take blocks while the queue is empty, and an interrupt
            // during that wait is caught below, restored on the thread and ends the loop.
            while (!this.isInterrupted())
            {
                try
                {
                    Message2 msg = messageQueue.take();
                    if (msg != null)
                    {
                        switch (msg.type)
                        {
                            case ACTION_ADD:
                            {
                                // A user id of "-1" is skipped by continue, which also skips both
                                // publishes for this message.
                                if (TextUtils.equals("-1", msg.user.userId))
                                {
                                    continue;
                                }
                                if (session.isGroupRoom())
                                {
                                    // Any earlier copy with the same number is removed from the
                                    // user's group first, so re-adding does not duplicate it.
                                    removeGroupMemberById(msg.user.groupId, msg.user.number);
                                    Roster ro = getOrCreateGroup(msg.user.groupId);
                                    if (msg.user.getType() == LiveConstants.UserRole.Teacher)
                                    {
                                        ro.students.add(0, msg.user);
                                    } else if (msg.user.getType() == LiveConstants.UserRole.Assistant)
                                    {
                                        // Assistants go just before the first student. For
                                        // example, in [T, A1, S1, S2] a new assistant lands at
                                        // index 2; with no students it is appended.
                                        List<UserModel> users = ro.students;
                                        int index = -1;
                                        for (int i = 0, l = users.size(); i < l; i++)
                                        {
                                            UserModel tmp = users.get(i);
                                            if (tmp.getType() == LiveConstants.UserRole.Student)
                                            {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index == -1)
                                        {
                                            ro.students.add(msg.user);
                                        } else
                                        {
                                            ro.students.add(index, msg.user);
                                        }
                                    } else
                                    {
                                        ro.students.add(msg.user);
                                    }
                                }
                                if (msg.user.getType() == LiveConstants.UserRole.Student
                                        || msg.user.getType() == LiveConstants.UserRole.Visitor)
                                {
                                    // Only an assistant other than the local user, in the local
                                    // user's group or group 0, joins the assistants set; other
                                    // roles go into neither set.
                                    students.add(msg.user);
                                } else if (msg.user.getType() == LiveConstants.UserRole.Assistant
                                        && !session.getCurrentUser().getUserId().equals(msg.user.getUserId())
                                        && (session.getCurrentUser().groupId == msg.user.groupId
                                        || msg.user.groupId == 0))
                                {
                                    assistants.add(msg.user);
                                }
                                break;
                            }
                            case ACTION_REMOVE:
                            {
                                if (session.isGroupRoom())
                                {
                                    removeUserFromGroups(msg.user);
                                }
                                students.remove(msg.user);
                                assistants.remove(msg.user);
                                break;
                            }
                            case ACTION_SET_GROUP_INFOS:
                            {
                                ArrayList<GroupListMessage.GroupItem> groupInfos = (ArrayList<GroupListMessage.GroupItem>) msg.payload;
                                for (int i = 0; i < groupInfos.size(); i++)
                                {
                                    GroupListMessage.GroupItem groupItem = groupInfos.get(i);
                                    getOrCreateGroup(groupItem.id).info = groupItem;
                                }
                                break;
                            }
                            case ACTION_UPDATE_GROUP_INFOS:
                            {
                                LivePlayerLog.logMessageWithTag("******LPUserHandler", "run : WHAT_GROUP_INFO_UPDATE");
                                ArrayList<GroupListMessage.GroupItem> list = (ArrayList<GroupListMessage.GroupItem>) msg.payload;
                                for (int i = 0; i < list.size(); i++)
                                {
                                    GroupListMessage.GroupItem item = list.get(i);
                                    if (item.cacheGroup)
                                    {
                                        getOrCreateGroup(item.id).info = item;
                                    } else
                                    {
                                        removeGroup(item.id);
                                    }
                                }
                                break;
                            }
                            case ACTION_UPDATE_GROUP_MEMBERS:
                            {
                                LivePlayerLog.logMessageWithTag("******LPUserHandler", "run : WHAT_GROUP_MEMBER_UPDATE");
                                GroupMembers.GroupChange obj = (GroupMembers.GroupChange) msg.payload;
                                applyMemberUpdate(obj);
                                break;
                            }
                        }
                        // Runs for every message taken, including types with no case such as
                        // ACTION_REFRESH, which changes nothing and only republishes users.
                        publishUserList();
                        if (msg.type != ACTION_REFRESH)
                        {
                            publishGroupList();
                        }
                    }
                } catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    public static final class Message2
    {
        /**
         * One of the MessageThread ACTION constants; it decides which of user or payload the
         * worker reads.
         */
        public int type;
        public UserModel user;
        /**
         * Cast by the worker according to type: a GroupItem list for set and update group infos,
         * and a GroupChange for member updates.
         */
        public Object payload;
    }
}
