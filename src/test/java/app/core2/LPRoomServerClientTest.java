package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.ViewBridge;
import server.Rooms;

/** The room-server client of sessions entered against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LPRoomServerClientTest {

    @Rule
    public final Rooms.StandIn server = new Rooms.StandIn();

    private ViewBridge enter(String roomId, String number, String name, int role) {
        return server.session(roomId, number, name, role).getRoomServer();
    }

    /** Keys of the broadcasts a client receives, with the time each arrived. */
    private static Map<String, Long> receivedKeys(ViewBridge client) {
        Map<String, Long> keys = new ConcurrentHashMap<>();
        client.getObservableOfBroadcastReceive().subscribe(model ->
                keys.putIfAbsent(model.data.get("key").getAsString(), System.currentTimeMillis()));
        return keys;
    }

    private static JsonObject value(int n) {
        JsonObject value = new JsonObject();
        value.addProperty("n", n);
        return value;
    }

    /** C5: login, then another user's arrival, the user count, a broadcast between them, and the user leaving. */
    @Test
    public void logsInAndRelaysUsersAndBroadcasts() {
        ViewBridge ann = enter("80", "8001", "Ann", 0);
        List<String> arrived = new CopyOnWriteArrayList<>();
        List<Integer> counts = new CopyOnWriteArrayList<>();
        List<Object> left = new CopyOnWriteArrayList<>();
        ann.getObservableOfUserIn().subscribe(in -> arrived.add(in.userInfo.getName()));
        ann.getObservableOfUserCountChange().subscribe(count -> counts.add(count.userCount));
        ann.getObservableOfUserOut().subscribe(left::add);
        ViewBridge bob = enter("80", "8002", "Bob", 0);
        Map<String, Long> bobHeard = receivedKeys(bob);
        assertTrue(Rooms.until(() -> arrived.contains("Bob") && counts.contains(2)));
        ann.sendBroadcast("greeting", value(1), false, true);
        assertTrue(Rooms.until(() -> bobHeard.containsKey("greeting")));
        Rooms.leave(server.sessions.remove(1)::onDestroy);
        assertTrue(Rooms.until(() -> !left.isEmpty() && counts.get(counts.size() - 1) == 1));
    }

    /**
     * Signal delay in a large room: a student's client holds answer_start (a listed key) for the partner's delay,
     * passes other keys at once, and never holds what the student sent itself; the teacher is not delayed.
     */
    @Test
    public void signalDelayHoldsListedMessagesFromOthers() {
        server.room("81").largeRoom = true;
        server.room("81").signalDelay = 1.5f;
        ViewBridge teacher = enter("81", "8101", "Tess", 1);
        ViewBridge student = enter("81", "8102", "Sam", 0);
        Map<String, Long> teacherHeard = receivedKeys(teacher);
        Map<String, Long> studentHeard = receivedKeys(student);
        long sent = System.currentTimeMillis();
        teacher.sendBroadcast("answer_start", value(1), false, true);
        student.sendBroadcast("answer_end", value(2), false, true);
        teacher.sendBroadcast("note", value(3), false, true);
        assertTrue(Rooms.until(() -> studentHeard.containsKey("note") && studentHeard.containsKey("answer_end")
                && teacherHeard.containsKey("answer_start") && teacherHeard.containsKey("answer_end")));
        assertFalse(studentHeard.containsKey("answer_start"));
        assertTrue(Rooms.until(() -> studentHeard.containsKey("answer_start")));
        assertTrue(studentHeard.get("answer_start") - sent >= 1400);
    }

    /** Broadcasts over the partner's per-minute limit are dropped before they are sent. */
    @Test
    public void broadcastsStopAtThePerMinuteLimit() {
        server.room("82").broadcastLimit = 3;
        ViewBridge ann = enter("82", "8201", "Ann", 1);
        for (int i = 0; i < 5; i++) {
            ann.sendBroadcast("tick", value(i), false, true);
        }
        Rooms.idle(500);
        assertEquals(3, Rooms.count(server, "ROOM <- {\"message_type\":\"broadcast_send\",\"key\":\"tick\""));
    }
}
