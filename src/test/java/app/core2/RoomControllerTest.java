/*
 * Tests how entering a room ends under room states set on the server rule, through Rooms.join,
 * which records errors and readiness in a Join. Every join is kept so tearDown can quit it.
 * tearDown also clears RoomJoiner's static listener and autoJoin flag, which the duplicate-login
 * test sets and which would otherwise carry into later tests. Tests wait with Rooms.until and
 * count request lines in the server's log to check retries and skipped steps.
 */
package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.room.LiveError;
import server.Rooms;
import server.Rooms.Join;

/** The enter chain's rules (core2.RoomController with RoomPresenter's retries) against the stand-in server's room states. */
@RunWith(RobolectricTestRunner.class)
public class RoomControllerTest {

    @Rule
    public final Rooms.StandIn server = new Rooms.StandIn();
    /**
     * Joins to quit after each test; results of Rooms.joined are added here by hand.
     */
    private final List<Join> joins = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        RoomJoiner.setRoomListener(null);
        RoomJoiner.autoJoin = false;
        // Each quit goes through Rooms.leave, with the room's quitRoom as the action.
        joins.forEach(join -> Rooms.leave(join.room::quitRoom));
    }

    private Join join(String roomId, String number, int role) {
        Join join = Rooms.join(server, roomId, number, "U" + number, role);
        joins.add(join);
        return join;
    }

    /**
     * login_res room states: full (-10), kicked (-21), audition ended (-40 with the partner's tip and pay link),
     * refused (-52), any other (-7); each is retried three times, so the server sees four logins.
     */
    @Test
    public void loginAnswersFollowTheRoomState() {
        // Room 51 allows one user and Host takes that place, so 3001 finds it full.
        server.room("51").maxUsers = 1;
        joins.add(Rooms.joined(server, "51", "3000", "Host", 0));
        server.room("52").kicked.add("3002");
        // An audition end one second in the past means 3003's trial is already over.
        server.room("53").auditionEnds.put("3003", System.currentTimeMillis() - 1000);
        server.room("54").refused.add("3004");
        server.room("55").closed = true;
        Join full = join("51", "3001", 0);
        Join kicked = join("52", "3002", 0);
        Join audition = join("53", "3003", 0);
        Join refused = join("54", "3004", 0);
        Join closed = join("55", "3005", 0);
        assertTrue(Rooms.until(() -> !full.errors.isEmpty() && !kicked.errors.isEmpty() && !audition.errors.isEmpty()
                && !refused.errors.isEmpty() && !closed.errors.isEmpty()));
        assertEquals(-10, full.errors.get(0).getCode());
        assertEquals(-21, kicked.errors.get(0).getCode());
        LiveError trial = audition.errors.get(0);
        assertEquals(-40, trial.getCode());
        assertEquals("Your trial of room 53 has ended", trial.getMessage());
        assertEquals("https://www.live.test/pay?room_id=53", trial.getDetail());
        assertEquals(-52, refused.errors.get(0).getCode());
        assertEquals(-7, closed.errors.get(0).getCode());
        for (String number : new String[]{"3001", "3002", "3003", "3004", "3005"}) {
            // Four login_req lines per number: the first attempt plus three retries.
            assertEquals(number, 4, server.log.stream()
                    .filter(line -> line.startsWith("ROOM <- {\"message_type\":\"login_req\"") && line.contains("\"number\":\"" + number + "\"")).count());
        }
        // No join becomes ready once its retries run out.
        assertFalse(full.ready || kicked.ready || audition.ready || refused.ready || closed.ready);
    }

    /** A unique login whose number is already in the room (state 4) reports -39 to a teacher; a student is let in. */
    @Test
    public void duplicateLoginWarnsOnlyTeachers() {
        List<LiveError> heard = new CopyOnWriteArrayList<>();
        // The static listener collects room-level errors such as -39; tearDown clears it.
        RoomJoiner.setRoomListener(heard::add);
        RoomJoiner.autoJoin = true;
        joins.add(Rooms.joined(server, "56", "4001", "Teacher", 1));
        RoomJoiner.autoJoin = true;
        // A second teacher login as 4001 while the first is still in the room must bring a -39 to
        // the listener.
        join("56", "4001", 1);
        assertTrue(Rooms.until(() -> heard.stream().anyMatch(error -> error.getCode() == -39)));
        RoomJoiner.autoJoin = true;
        // Student 4002 enters twice; the -39 count staying at one shows the student's duplicate
        // raised none.
        joins.add(Rooms.joined(server, "56", "4002", "Student", 0));
        joins.add(Rooms.joined(server, "56", "4002", "Student", 0));
        assertEquals(1, heard.stream().filter(error -> error.getCode() == -39).count());
    }

    /**
     * Enter rejections end the join at once (one enter request, no retry): Android among the forbidden end types
     * (-24), a new small group room without webrtc (-23), webrtc type 2 (-65).
     */
    @Test
    public void enterRejectionsEndTheJoinAtOnce() {
        // Three rooms, each set to reject the enter request in a different way.
        server.room("61").forbiddenEndTypes.add(4);
        server.room("62").type = 4;
        server.room("62").webrtcType = 0;
        server.room("63").webrtcType = 2;
        Join forbidden = join("61", "5001", 0);
        Join smallGroup = join("62", "5002", 0);
        Join webrtc = join("63", "5003", 0);
        assertTrue(Rooms.until(() -> !forbidden.errors.isEmpty() && !smallGroup.errors.isEmpty() && !webrtc.errors.isEmpty()));
        assertEquals(-24, forbidden.errors.get(0).getCode());
        assertEquals(-23, smallGroup.errors.get(0).getCode());
        assertEquals(-65, webrtc.errors.get(0).getCode());
        // Waits so that any retry would already be in the log before counting.
        Rooms.idle(1500);
        for (String roomId : new String[]{"61", "62", "63"}) {
            // One room/enter per room and no server_info_req at all: the chain stops before it
            // asks a master.
            assertEquals(1, Rooms.count(server, "room/enter {room_id=" + roomId));
        }
        assertEquals(0, Rooms.count(server, "server_info_req"));
    }
}
