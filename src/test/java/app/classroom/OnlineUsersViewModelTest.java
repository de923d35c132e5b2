/*
 * Puts three users in the room and checks the teacher's count. After clearMembers, it expects the
 * teacher to find user 2003 by name and the student's own roster to count 3.
 */
package app.classroom;

import static app.classroom.Room42.STUDENT;
import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.classroom.Room42.User;

/** R19: the online roster counts the users in the room and finds them in the server's user list. */
@RunWith(RobolectricTestRunner.class)
public class OnlineUsersViewModelTest {

    @Rule
    public final Room42 room42 = new Room42();

    @Test
    public void rosterCountsAndListsTheUsersInTheRoom() {
        User tia = room42.enter("2001", "Tia", TEACHER);
        User sam = room42.enter("2002", "Sam", STUDENT);
        room42.enter("2003", "Ben", STUDENT);
        assertTrue(until(() -> tia.room.getOnlineUserVM().getMemberCount() == 3));
        // Empties the teacher's roster, so the lookup below cannot pass on the members counted
        // before.
        tia.room.getOnlineUserVM().clearMembers();
        assertTrue(until(() -> tia.room.getOnlineUserVM().findMemberByName("2003") != null
                && sam.room.getOnlineUserVM().getMemberCount() == 3));
    }
}
