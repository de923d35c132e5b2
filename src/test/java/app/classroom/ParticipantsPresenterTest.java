/*
 * Exercises the study-room view model. Its countdown reports go to a GlobalConfig recorder, and
 * class and partner settings are placed on the server before the users they apply to enter. With
 * self-study on, a student's request reaches the teacher's observers, counts 0/1, 1/1, done, and
 * is then withdrawn. With it off, a request only reports done and sends nothing; with it on, a
 * Discuss mode switch reports -13 and sends no change trigger.
 */
package app.classroom;

import static app.classroom.Room42.STUDENT;
import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.Room42.User;
import app.classroom.model.ParticipantInfo;
import app.contract.DeviceControl;
import app.room.LiveConstants;
import download.GlobalConfig;

/** R22: tutoring in a self-study room, as the room's study-room view model offers it. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantsPresenterTest {

    @Rule
    public final Room42 room42 = new Room42();

    /** Records the countdown's reports, as "current/total" and "done". */
    static GlobalConfig recorder(List<String> calls) {
        // Appends in call order, so the test can compare the whole sequence of reports.
        return new GlobalConfig() {
            public void onProgress(int current, int total) {
                calls.add(current + "/" + total);
            }

            public void onComplete() {
                calls.add("done");
            }
        };
    }

    /** A student's tutoring request reaches the teacher; after its countdown it is withdrawn from the teacher's list. */
    @Test
    public void tutoringRequestReachesTheTeacher() {
        // Both settings are in place before Tia and Sam enter, so both rooms have them from login.
        room42.server.classSettings.addProperty("enable_self_study", 1);
        room42.server.partnerSettings.addProperty("self_study_teach_quickly", 1);
        User tia = room42.enter("2001", "Tia", TEACHER);
        User sam = room42.enter("2002", "Sam", STUDENT);
        DeviceControl desk = tia.room.getStudyRoomVM();
        List<ParticipantInfo> asked = new CopyOnWriteArrayList<>();
        List<ParticipantInfo> withdrawn = new CopyOnWriteArrayList<>();
        // One stream emits users whose request arrived, the other users whose request was
        // withdrawn.
        desk.observeDeviceState().subscribe(asked::add);
        desk.observeDeviceMode().subscribe(withdrawn::add);
        assertTrue(sam.room.getStudyRoomVM().isDeviceOpen());
        List<String> calls = new CopyOnWriteArrayList<>();
        // Total 1 with Tia as the target: the recorder must see "0/1", "1/1", then "done", so the
        // count starts at 0 and reaches the total before completing.
        sam.room.getStudyRoomVM().sendDeviceCommand(tia.id(), 1, recorder(calls));
        assertTrue(until(() -> asked.stream().anyMatch(user -> sam.id().equals(user.userId))));
        assertTrue(until(() -> calls.contains("done")));
        assertEquals(List.of("0/1", "1/1", "done"), calls);
        assertTrue(until(() -> withdrawn.stream().anyMatch(user -> sam.id().equals(user.userId))));
        // Once the request is withdrawn, the teacher's list is empty again.
        assertTrue(desk.getDeviceList().isEmpty());
    }

    /** Off unless the class is a self-study room: a request completes at once and nothing is sent; mode switch -13. */
    @Test
    public void studyRoomRules() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        List<String> calls = new CopyOnWriteArrayList<>();
        // Sam entered with self-study off: the call reports done before it returns, so calls is
        // checked without until.
        sam.room.getStudyRoomVM().sendDeviceCommand("1", 3, recorder(calls));
        assertEquals(List.of("done"), calls);
        assertTrue(room42.sent("2002", "study_room_tutor_apply_req").isEmpty());
        // With self-study off, the same switch that fails for Ben reports no error.
        sam.room.getStudyRoomVM().setDeviceConfig(LiveConstants.RoomType.Discuss);
        assertTrue(sam.errors.isEmpty());

        // Set after Sam entered, so only Ben, entering after it, has self-study on.
        room42.server.classSettings.addProperty("enable_self_study", 1);
        User ben = room42.enter("2003", "Ben", STUDENT);
        ben.room.getStudyRoomVM().setDeviceConfig(LiveConstants.RoomType.Discuss);
        // The -13 error is reported synchronously, so it is read without until.
        assertEquals(-13, ben.errors.get(0).getCode());
        assertTrue(room42.sent("2003", "study_room_change_trigger").isEmpty());
    }
}
