package app.livestats;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LiveServer;
import server.Rooms;

/** Statistics beacons of a join: StatsReporter through ClickStatsClient to the click host of the room's domain. */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        server = Rooms.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** C9: entering reports the start event (event_id 1, info_type 1) with the room and the room server state. */
    @Test
    public void entryReportsTheStartEvent() {
        Rooms.Join join = Rooms.joined(server, "93", "9301", "Ann", 0);
        assertTrue(Rooms.until(() -> server.log.stream().anyMatch(line -> line.startsWith("HTTP GET /video/info")
                && line.contains("event_id=1") && line.contains("info_type=1") && line.contains("class_id=93") && line.contains("rs=1"))));
        Rooms.leave(join.room::quitRoom);
    }
}
