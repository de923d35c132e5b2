package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.model.SpeechSegment;
import io.reactivex.Observable;
import server.Rooms;
import server.Rooms.Join;

/** The room facade (RoomPresenter) on rooms joined through RoomJoiner against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomPresenterTest {

    @Rule
    public final Rooms.StandIn server = new Rooms.StandIn();
    private final List<Join> joins = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        joins.forEach(join -> Rooms.leave(join.room::quitRoom));
    }

    private RoomController joined(String roomId, String number, String name, int role) {
        Join join = Rooms.joined(server, roomId, number, name, role);
        joins.add(join);
        return join.room;
    }

    /** C3: reconnect and switch class log in to the master and room servers again; quit leaves the room. */
    @Test
    public void reconnectsSwitchesClassAndQuits() {
        RoomController ann = joined("70", "7001", "Ann", 0);
        Join reconnected = new Join();
        ann.reconnect(reconnected);
        assertTrue(reconnected.errors.toString(), Rooms.until(() -> reconnected.ready));
        Join switched = new Join();
        ann.switchClass(switched);
        assertTrue(switched.errors.toString(), Rooms.until(() -> switched.ready));
        assertEquals(3, Rooms.count(server, "\"message_type\":\"server_info_req\",\"class_id\":\"70\""));
        assertEquals(3, Rooms.count(server, "ROOM <- {\"message_type\":\"login_req\""));
        assertTrue(Rooms.until(() -> server.inChat("70", "7001")));
        Rooms.leave(ann::quitRoom);
        assertTrue(ann.isQuit());
        assertTrue(Rooms.until(() -> !server.inChat("70", "7001") && Rooms.count(server, "ROOM closed") > 0));
    }

    /** C4: the teacher starts and ends the class; the student's room hears both, a late joiner that it is on. */
    @Test
    public void teacherStartsAndEndsTheClass() {
        RoomController teacher = joined("71", "7101", "Tess", 1);
        RoomController student = joined("71", "7102", "Sam", 0);
        List<Object> ends = new CopyOnWriteArrayList<>();
        student.getObservableOfClassEnd().subscribe(ends::add);
        teacher.requestClassStart();
        assertTrue(Rooms.until(student::isClassStarted));
        assertTrue(Rooms.count(server, "classroom_real_start_time") > 0);
        // Who joins the class under way sees it started.
        assertTrue(Rooms.until(joined("71", "7103", "Lee", 0)::isClassStarted));
        teacher.requestClassEnd();
        assertTrue(Rooms.until(() -> !ends.isEmpty()));
    }

    /** Class start and end checks: starting a started class gives -15, a student ending it -13. */
    @Test
    public void classStartAndEndCheckTheRole() {
        RoomController teacher = joined("72", "7201", "Tess", 1);
        RoomController student = joined("72", "7202", "Sam", 0);
        List<LiveError> teacherErrors = new CopyOnWriteArrayList<>();
        List<LiveError> studentErrors = new CopyOnWriteArrayList<>();
        teacher.setErrorListener(teacherErrors::add);
        student.setErrorListener(studentErrors::add);
        teacher.requestClassStart();
        assertTrue(Rooms.until(teacher::isClassStarted));
        teacher.requestClassStart();
        student.requestClassEnd();
        assertEquals(-15, teacherErrors.get(0).getCode());
        assertEquals(-13, studentErrors.get(0).getCode());
        Rooms.idle(300);
        assertEquals(1, Rooms.count(server, "ROOM <- {\"message_type\":\"class_start_trigger\""));
        assertEquals(0, Rooms.count(server, "class_end_trigger"));
    }

    /**
     * Red packets: only a teacher creates one (-28), with valid counts (-6) and the partner's feature on (-13);
     * a grab above the packet's sensitivity fails locally (-61) and one within it reaches the server.
     */
    @Test
    public void redPacketsFollowRoleFeatureAndSensitivity() {
        server.room("73").broadcastKeys.add("interaction_red_packet");
        RoomController teacher = joined("73", "7301", "Tess", 1);
        RoomController student = joined("73", "7302", "Sam", 0);
        assertEquals(-28, code(student.requestCreateRedPacket(1, 5, 30)));
        assertEquals(-6, code(teacher.requestCreateRedPacket(5, 1, 30)));
        assertEquals(-13, code(teacher.requestCreateRedPacket(1, 5, 30)));
        SpeechSegment never = new SpeechSegment("8", 30);
        never.sensitivity = 0;
        LiveError sent = teacher.sendBroadcast("interaction_red_packet", never, true);
        assertEquals(sent == null ? "" : sent.getCode() + " " + sent.getMessage(), null, sent);
        assertTrue(Rooms.until(() -> student.getCurrentRedPacket("8") != null));
        assertEquals(-61, code(student.requestGrabRedPacket(8)));
        SpeechSegment always = new SpeechSegment("9", 30);
        teacher.sendBroadcast("interaction_red_packet", always, true);
        assertTrue(Rooms.until(() -> student.getCurrentRedPacket("9") != null));
        student.requestGrabRedPacket(9).subscribe(result -> { }, error -> { });
        assertTrue(Rooms.until(() -> Rooms.count(server, "red_package/addPackageRecord") == 1));
        assertEquals(0, Rooms.count(server, "red_package/create"));
    }

    /** R3: the partner's default chat ban holds in a room that is neither a large nor a small class (a single-teacher room). */
    @Test
    public void defaultChatBanHoldsOutsideLargeAndSmallClasses() {
        server.partnerSettings.addProperty("forbid_chat_by_default", 1);
        RoomController student = joined("74", "7401", "Sam", 0);
        assertTrue(student.isChatForbidden());
    }

    private static int code(Observable<?> request) {
        Throwable error = request.ignoreElements().blockingGet();
        return error instanceof LPException ? ((LPException) error).getErrorCode() : 0;
    }
}
