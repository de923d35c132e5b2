package app.classroom;

import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.core2.RoomJoiner;
import app.room.LiveError;
import server.LiveServer;
import server.Rooms;

/**
 * Users entering room 42 on the stand-in live server through the room screen, the way LiveRoomBaseActivityTest
 * does; each user's room facade, its session and the errors it reports.
 */
final class Room42 extends ExternalResource {

    static final int STUDENT = 0;
    static final int TEACHER = 1;

    LiveServer server;
    private final List<org.robolectric.android.controller.ActivityController<LiveRoomBaseActivity>> screens
            = new java.util.ArrayList<>();

    /** Started inside the test, like an @Before (OkHttp picks its platform when the server first serves). */
    @Override
    protected void before() throws Exception {
        server = Rooms.start();
    }

    @Override
    protected void after() {
        if (Boolean.getBoolean("room42.log")) {
            server.log.forEach(line -> System.out.println("server: " + line));
        }
        RoomJoiner.autoJoin = false;
        // Each screen quits its room, so that its connections end before the next test's server takes the port.
        screens.forEach(screen -> Rooms.leave(() -> screen.pause().stop().destroy()));
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** One user in the room: the screen, the facade it was handed, the session behind it. */
    static final class User {
        final LiveRoomBaseActivity screen;
        final app.room.RoomController room;
        final app.core2.RoomController session;
        final List<LiveError> errors = new CopyOnWriteArrayList<>();

        User(LiveRoomBaseActivity screen) {
            this.screen = screen;
            room = screen.getLiveRoom();
            session = (app.core2.RoomController) ((ChatBase) room.getChatVM()).getSession();
            room.setErrorListener(errors::add);
        }

        ClassroomViewModel vm() {
            return session.getRtcManager();
        }

        String id() {
            return session.getCurrentUser().getUserId();
        }

        boolean saw(String prefix) {
            return screen.getEvents().stream().anyMatch(event -> event.startsWith(prefix));
        }
    }

    /** Opens the room screen for the user and waits until it has joined room 42. */
    User enter(String number, String name, int role) {
        int statusRequests = sent(number, "room_status_req").size();
        LiveRoomBaseActivity screen = open(number, name, role);
        if (!until(() -> screen.getEvents().stream().anyMatch(e -> e.startsWith("joined")))) {
            server.log.forEach(line -> System.out.println("server: " + line));
            throw new AssertionError(name + " did not join: " + screen.getEvents());
        }
        User user = new User(screen);
        // The bootstrap requests of the login are answered before the test goes on.
        assertTrue(until(() -> sent(number, "room_status_req").size() > statusRequests));
        settle();
        return user;
    }

    /** Opens the room screen for the user with the join URL an app hands it; the screen starts entering room 42. */
    LiveRoomBaseActivity open(String number, String name, int role) {
        String domain = server.getRootDomain();
        String url = "https://www." + domain + "/web/room/enter?room_id=42&user_number=" + number + "&user_name=" + name
                + "&user_role=" + role + "&sign=start&private_domain_suffix=" + domain;
        org.robolectric.android.controller.ActivityController<LiveRoomBaseActivity> screen = Robolectric.buildActivity(
                LiveRoomBaseActivity.class, LiveRoomBaseActivity.intent(RuntimeEnvironment.getApplication(), url));
        screens.add(screen);
        return screen.setup().get();
    }

    /** Runs the main looper until the condition holds, or 10 s pass. */
    static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(25);
        }
        return false;
    }

    /** Lets replies in flight arrive (polling the main looper for a short while). */
    static void settle() {
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper();
            sleep(25);
        }
    }

    /** The room-server messages of this type that the user with this number sent, as the server logged them. */
    List<String> sent(String number, String type) {
        return server.log.stream().filter(line -> line.startsWith("ROOM <- ")
                && line.contains("\"message_type\":\"" + type + "\"")
                && line.contains("\"number\":\"" + number + "\"")).collect(Collectors.toList());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
