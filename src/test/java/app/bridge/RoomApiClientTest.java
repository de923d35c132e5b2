package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.room.RoomController;
import app.room.RoomPresenter;
import server.Rooms;

/** The room HTTP API as the room facade calls it, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomApiClientTest {

    @Rule
    public final Rooms.StandIn server = new Rooms.StandIn();

    /** C8: device report, red packet creation and playback status go to their paths with the room's token. */
    @Test
    public void postsTheRoomsRequests() {
        server.room("92").redPacket = true;
        RoomController teacher = Rooms.joined(server, "92", "9201", "Tess", 1).room;
        // Success values and errors both land here, so the wait below counts finished requests
        // either way, and the final check fails on any Throwable. A copy-on-write list, because
        // answers are added while the test polls it.
        List<Object> answers = new CopyOnWriteArrayList<>();
        Map<String, String> device = new LinkedHashMap<>();
        device.put("camera_status", "1");
        device.put("mic_status", "0");
        device.put("os", "android");
        teacher.requestReportUserInfo(device).subscribe(answers::add, answers::add);
        teacher.requestCreateRedPacket(2, 50, 30).subscribe(answers::add, answers::add);
        teacher.requestRoomExtra().subscribe(answers::add, answers::add);
        assertTrue(Rooms.until(() -> answers.size() == 3));
        String token = ((RoomPresenter) teacher).getToken();
        // The device map is sent as data[key]=value form fields together with the room's token,
        // and the log holds exactly one such request.
        assertEquals(1, server.log.stream().filter(line -> line.contains("/appapi/detection/saveDeviceInfo")
                && line.contains("data[camera_status]=1") && line.contains("data[mic_status]=0") && line.contains("token=" + token)).count());
        // The arguments 2, 50 and 30 map in order to count, amount and time_length.
        assertEquals(1, server.log.stream().filter(line -> line.contains("/web/red_package/create")
                && line.contains("count=2") && line.contains("amount=50") && line.contains("time_length=30")).count());
        assertEquals(1, Rooms.count(server, "/appapi/room/getPlaybackStatus {room_id=92"));
        answers.forEach(answer -> assertTrue(String.valueOf(answer), !(answer instanceof Throwable)));
        Rooms.leave(teacher::quitRoom);
    }
}
