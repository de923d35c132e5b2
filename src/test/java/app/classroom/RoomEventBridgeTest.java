/*
 * Checks that lesson-tool calls on the teacher's shape view model arrive as events on a student's
 * shape view model, with both users entered into one room through the Room42 rule. Each test
 * subscribes thread-safe lists to the student's observables before the teacher acts, then polls
 * with until because delivery is asynchronous. The end of the first test also reads the messages
 * the rule recorded as sent by each user number.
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
import app.classroom.model.PrepareMessage;
import app.classroom.model.SendTargetModel;
import app.classroom.model.TimerMessage;

/** R14: lesson tools through the shape view model: the tool timer, the answer racer and snippets. */
@RunWith(RobolectricTestRunner.class)
public class RoomEventBridgeTest {

    /**
     * JUnit builds a new test instance for each test method, and with it a new Room42.
     */
    @Rule
    public final Room42 room42 = new Room42();

    @Test
    public void toolTimerAndAnswerRacerReachStudents() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        // Copy-on-write lists, because observers may add from another thread while until reads the
        // lists on the test thread.
        List<TimerMessage> started = new CopyOnWriteArrayList<>();
        List<TimerMessage> paused = new CopyOnWriteArrayList<>();
        List<PrepareMessage> racers = new CopyOnWriteArrayList<>();
        // Subscribing before any of the teacher's calls makes sure all three events are captured
        // as they arrive.
        sam.room.getShapeVM().observeLessonConfig().subscribe(started::add);
        sam.room.getShapeVM().observeLessonConfigs().subscribe(paused::add);
        sam.room.getShapeVM().observeLessonSlidesCount().subscribe(racers::add);
        // The first call gives the student a start event with duration 300; the update then gives
        // an event with 240 remaining, as the assertions below check.
        tia.room.getShapeVM().setLessonRange(300, 300, false);
        tia.room.getShapeVM().updateLessonRange(300, 240, false);
        tia.room.getShapeVM().setLessonCount(5);
        // Waits for exactly one event on each stream, so a duplicate delivery that pushes a size
        // past 1 makes the wait fail.
        assertTrue(until(() -> started.size() == 1 && paused.size() == 1 && racers.size() == 1));
        assertEquals(300, started.get(0).duration);
        assertEquals("0", started.get(0).countWay);
        assertEquals(240, paused.get(0).remaining);
        assertEquals(5, racers.get(0).prepareTime);

        // Only the teacher starts an answer racer; the timer is cached for later joiners.
        sam.room.getShapeVM().setLessonCount(3);
        // settle lets pending work finish, so any answer_racer_start_trigger from the student
        // would already be in the log; a count of zero shows the call did nothing for a student.
        Room42.settle();
        assertEquals(0, room42.sent("2002", "answer_racer_start_trigger").size());
        // The teacher's earlier timer calls must have gone out as a broadcast_send carrying the
        // tool_timer_cache key with cache set to true.
        assertTrue(room42.sent("2001", "broadcast_send").stream().anyMatch(line -> line.contains("\"tool_timer_cache\"")
                && line.contains("\"cache\":true")));
    }

    @Test
    public void teachersSnippetReachesStudents() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        List<SendTargetModel> snippets = new CopyOnWriteArrayList<>();
        sam.room.getShapeVM().observeLessonRecords().subscribe(snippets::add);
        // Sent to everyone with the teacher's own current user as sender; the student must receive
        // the same content and the sender name Tia.
        SendTargetModel snippet = new SendTargetModel();
        snippet.sender = tia.session.getCurrentUser();
        snippet.toAll = true;
        snippet.content = "page 4";
        tia.room.getShapeVM().setLessonEntry(snippet);
        assertTrue(until(() -> !snippets.isEmpty()));
        assertEquals("page 4", snippets.get(0).content);
        assertEquals("Tia", snippets.get(0).sender.name);
    }
}
