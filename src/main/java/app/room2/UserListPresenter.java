/*
 * Tracks who is in the room from loader user events, keeping attendees and assistants in separate
 * synchronized lists, and publishes a combined member list and the user count. The constructor
 * subscribes to user events on the loader's thread and to page events on the main thread, where
 * they clear both lists. It then asks the loader for up to userLimit users. getCount and getItem
 * index one combined view: an optional teacher row, the assistants, an optional row for the
 * assistant user, then the attendees. Both of these, and updateUserList, require getAssistantUser
 * to be non-null.
 */
package app.room2;

import app.base.MemberInfo;
import app.room.LiveConstants;
import app.core.RoomContext;
import app.event.RoomEvent;
import app.event.UserEvent;
import app.model.Member;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import app.util2.ViewUtils;

import live.contract.MessageProvider;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserListPresenter extends BasePresenter implements MessageProvider {

    public PublishSubject<List<MemberInfo>> userListSubject = PublishSubject.create();
    public PublishSubject<Integer> userCountSubject = PublishSubject.create();

    /**
     * The lists are synchronized because user events write them on the loader's thread while
     * adapter calls read them.
     */
    public List<Member> attendees = Collections.synchronizedList(new Vector<Member>());
    public List<Member> assistants = Collections.synchronizedList(new Vector<Member>());

    /**
     * This value is read only in the constructor's request, so changing it affects only instances
     * created afterwards.
     */
    public static int userLimit = 30;

    public Disposable userListSubscription;
    public Disposable userCountSubscription;

    private void clearUsers(RoomEvent aVoid) throws Exception {
        attendees.clear();
        assistants.clear();
    }

    /**
     * Students and visitors join attendees and assistants join assistants; other roles are not
     * stored. user_out removes the member from both lists.
     */
    private void handleUserChanges(List<UserEvent> it) throws Exception {

        UserEvent countChange = null;

        for (UserEvent user : it) {

            switch (user.type) {
                case "user_in":
                    if (user.member.getType() == LiveConstants.UserRole.Student ||
                            user.member.getType() == LiveConstants.UserRole.Visitor) {
                        attendees.add(user.member);
                    } else if (user.member.getType() == LiveConstants.UserRole.Assistant) {
                        assistants.add(user.member);
                    }
                    break;
                case "user_out":
                    attendees.remove(user.member);
                    assistants.remove(user.member);
                    break;
                case "user_count_change":
                    // Only the last count change in a batch is kept, so a single count is emitted
                    // per batch.
                    countChange = user;
                    break;
            }

        }

        if (countChange != null) {
            userCountSubject.onNext(countChange.count);
        }

        // The list is republished after every batch, even one that changed nothing.
        updateUserList();

    }

    public UserListPresenter(RoomContext data, RoomController controller) {
        super(data);

        userListSubscription = getContext().getLoader().getUserEvents().subscribe(this::handleUserChanges);
        // Despite its name, this field holds the page-event subscription that clears both lists.
        userCountSubscription = controller.getPageEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(this::clearUsers);

        getContext().getLoader().requestUserList(userLimit);//获取用户列表
    }

    @Override
    public Observable<List<MemberInfo>> observeMessageList() {
        return userListSubject;
    }

    /**
     * Returns null at or past getCount. Otherwise it maps the position onto the combined view
     * using the same two role tests that getCount uses.
     */
    @Override
    public MemberInfo getItem(int position) {

        if (position >= getCount()) {
            return null;
        }

        int assistantCount = assistants.size();
        boolean hasMe = getContext().getTeacherUser() != null;
        boolean hasHistory = getContext().getAssistantUser().status == LiveConstants.PresenceState.Online;

        // With no teacher row, the assistants come first, then the assistant user if online, then
        // the attendees. Example: 2 assistants, assistant user online, position 3 gives 3 - 2 = 1,
        // which skips the assistant-user row and returns attendees.get(0).
        if (!hasMe || getContext().getAssistantUser().type == LiveConstants.UserRole.Teacher) {
            if (position < assistantCount) {
                return assistants.get(position);
            } else {
                position -= assistantCount;
                if (position == 0 && hasHistory) {
                    return getContext().getAssistantUser();
                } else if (position == 0 && !hasHistory) {
                    return attendees.get(0);
                } else if (hasHistory) {
                    return attendees.get(position - 1);
                } else {
                    return attendees.get(position);
                }
            }
        } else {
            // With a teacher row at position 0, the assistants fill positions 1 to assistantCount.
            // Example: 2 assistants, assistant user online, position 4 gives 4 - 2 = 2, so
            // position - 2 = 0 and the result is attendees.get(0).
            if (position == 0) {
                return getContext().getTeacherUser();
            } else if (position - 1 < assistantCount) {
                return assistants.get(position - 1);
            } else {
                position = position - assistantCount;
                if (position - 1 == 0 && hasHistory) {
                    return getContext().getAssistantUser();
                } else if (position - 1 == 0 && !hasHistory) {
                    return attendees.get(0);
                } else if (hasHistory) {
                    return attendees.get(position - 2);
                } else {
                    return attendees.get(position - 1);
                }
            }
        }
    }


    @Override
    public void release() {
        attendees.clear();

        assistants.clear();
        userListSubject.onComplete();
        userCountSubject.onComplete();
        ViewUtils.disposeQuietly(userCountSubscription);
        ViewUtils.disposeQuietly(userListSubscription);
    }

    @Override
    public int getCount() {

        // A teacher row counts when a teacher user exists and the assistant user is not a Teacher,
        // and one more row counts when the assistant user is online.
        int count = 0;
        if (getContext().getTeacherUser() != null
                && getContext().getAssistantUser().type != LiveConstants.UserRole.Teacher) {
            count++;
        }
        if (getContext().getAssistantUser().status == LiveConstants.PresenceState.Online) {
            count++;
        }
        count += attendees.size();
        count += assistants.size();
        return count;
    }

    public final void updateUserList() {

        List<MemberInfo> users = new ArrayList<>();

        if (getContext().getTeacherUser() != null
                && getContext().getAssistantUser().type != LiveConstants.UserRole.Teacher) {
            users.add(getContext().getTeacherUser());
        }

        users.addAll(assistants);

        // Here the assistant user is added whenever its role is not Teacher.
        if (getContext().getAssistantUser().type != LiveConstants.UserRole.Teacher) {
            users.add(getContext().getAssistantUser());
        }
        // Removing the assistant user from attendees keeps it from appearing twice, and it changes
        // the stored attendee list as well as the published one.
        attendees.remove(getContext().getAssistantUser());

        users.addAll(attendees);

        userListSubject.onNext(users);
    }

    @Override
    public PublishSubject<Integer> observeCount() {
        return userCountSubject;
    }

    @Override
    public MemberInfo findItemByName(String name) {
        // Searches the teacher, then the assistants, then the attendees by member id, and the
        // first match wins. It returns null right away when there is no teacher user, even if an
        // assistant or attendee has that id.
        if (getContext().getTeacherUser() == null) {
            return null;
        }
        if (getContext().getTeacherUser().getMemberId().equals(name)) {
            return getContext().getTeacherUser();
        }

        for (Member assistant : assistants) {
            if (assistant.getMemberId().equals(name)) {
                return assistant;
            }
        }

        for (Member attendee : attendees) {
            if (attendee.getMemberId().equals(name)) {
                return attendee;
            }
        }

        return null;
    }
}
