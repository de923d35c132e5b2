/*
 * Exercises the speak queue view models of a teacher and a student in one room. A student's
 * clearSession call should put the student among the teacher's session members. After a teacher's
 * forbid, the same call sends no request and reports -22. A second pen grant through
 * createSessionRecord is refused with -29.
 */
package app.classroom;

import static app.classroom.Room42.STUDENT;
import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.classroom.Room42.User;

/** R20: the speak queue: a raised hand reaches the teacher, unless hands are forbidden (-22); paint auth (-29). */
@RunWith(RobolectricTestRunner.class)
public class SpeakQueueViewModelTest {

    @Rule
    public final Room42 room42 = new Room42();

    @Test
    public void raisedHandReachesTheTeacherUnlessForbidden() {
        User tia = room42.enter("2001", "Tia", TEACHER);
        User sam = room42.enter("2002", "Sam", STUDENT);
        sam.room.getSpeakQueueVM().clearSession();
        assertTrue(until(() -> tia.room.getSpeakQueueVM().getSessionMembers().stream()
                .anyMatch(user -> "2002".equals(user.getNumber()))));

        Room42.settle();
        // Counts the student's speak_apply_req messages so far, so the later check can show the
        // forbidden attempt sent none.
        int applications = room42.sent("2002", "speak_apply_req").size();
        tia.vm().sendRaiseHandForbid(true);
        // The student must see the forbid flag first, otherwise the next attempt could still go
        // out.
        assertTrue(until(() -> sam.vm().isRaiseHandForbidden()));
        sam.room.getSpeakQueueVM().clearSession();
        assertTrue(sam.errors.stream().anyMatch(error -> error.getCode() == -22));
        Room42.settle();
        assertEquals(applications, room42.sent("2002", "speak_apply_req").size());

        // The teacher grants the pen once; granting it again is refused.
        assertNull(tia.room.getSpeakQueueVM().createSessionRecord(true, sam.id()));
        // The same grant a second time returns an error object with -29 instead of null.
        assertEquals(-29, tia.room.getSpeakQueueVM().createSessionRecord(true, sam.id()).getCode());
    }
}
