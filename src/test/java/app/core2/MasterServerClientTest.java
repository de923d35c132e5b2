package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rooms;
import server.Rooms.Join;

/** The master-server client as the enter chain uses it, against master servers of the stand-in that may be gone. */
@RunWith(RobolectricTestRunner.class)
public class MasterServerClientTest {

    @Rule
    public final Rooms.StandIn server = new Rooms.StandIn();

    /**
     * C7: server_info_req fails over from a master that is gone to the next listed one and the join goes on; with no
     * master left the join ends with -49.
     */
    @Test
    public void failsOverToTheNextMasterThenGivesUpWith49() {
        server.room("90").masterPaths.add(0, "gone");
        server.room("91").masterPaths.set(0, "gone");
        Join failover = Rooms.join(server, "90", "9001", "Ann", 0);
        Join noMaster = Rooms.join(server, "91", "9101", "Bob", 0);
        assertTrue(failover.errors.toString(), Rooms.until(() -> failover.ready));
        assertTrue(Rooms.count(server, "HTTP GET /gone") >= 1);
        assertEquals(1, Rooms.count(server, "MASTER <- {\"message_type\":\"server_info_req\",\"class_id\":\"90\""));
        assertTrue(Rooms.until(() -> !noMaster.errors.isEmpty()));
        assertEquals(-49, noMaster.errors.get(0).getCode());
        assertFalse(noMaster.ready);
        Rooms.leave(failover.room::quitRoom);
        Rooms.leave(noMaster.room::quitRoom);
    }
}
