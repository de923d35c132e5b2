/*
 * Checks that turning video on through the teacher's recorder view model, cast to StreamPresenter,
 * reaches a student as a publish event for user number 2001 with video on. The student's subject
 * is subscribed before the teacher acts, and the assertion polls because delivery is asynchronous.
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.Room42.User;
import app.classroom.model.MediaStreamModel;

/** R21: the teacher's publish reaches the students of the room. */
@RunWith(RobolectricTestRunner.class)
public class StreamPresenterTest {

    @Rule
    public final Room42 room42 = new Room42();

    @Test
    public void teacherPublishReachesStudents() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        List<MediaStreamModel> published = new CopyOnWriteArrayList<>();
        sam.vm().getMediaPublishSubject().subscribe(published::add);
        ((StreamPresenter) tia.room.getRecorderVM()).updateVideoFlag(true);
        // anyMatch lets other publish events arrive before the one checked.
        assertTrue(until(() -> published.stream().anyMatch(media -> media.videoOn && "2001".equals(media.user.getNumber()))));
    }
}
