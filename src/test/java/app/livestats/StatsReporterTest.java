package app.livestats;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rooms;

/** Statistics beacons of a join: StatsReporter through ClickStatsClient to the click host of the room's domain. */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Rule
    public final Rooms.StandIn server = new Rooms.StandIn();

    /** C9: entering reports the start event (event_id 1, info_type 1) with the room and the room server state. */
    @Test
    public void entryReportsTheStartEvent() {
        Rooms.Join join = Rooms.joined(server, "93", "9301", "Ann", 0);
        assertTrue(Rooms.until(() -> server.log.stream().anyMatch(line -> line.startsWith("HTTP GET /video/info")
                && line.contains("event_id=1") && line.contains("info_type=1") && line.contains("class_id=93") && line.contains("rs=1"))));
        Rooms.leave(join.room::quitRoom);
    }
}
