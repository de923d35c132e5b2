package com.baijiayun.live.ui.activity;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LiveServer;
import server.Rooms;

/**
 * The room screens of a test on the stand-in live server, opened the way an app opens them and closed (quitting
 * the room) at the end, so that the engines they set going are released for the next test. As a @Rule it starts
 * the server inside each test and closes everything after it.
 */
public final class RoomScreens implements TestRule {

    public LiveServer server;
    private final List<ActivityController<LiveRoomBaseActivity>> screens = new ArrayList<>();

    /** Starts the server; call it inside the test (an @Before), not in @BeforeClass. */
    public RoomScreens start() throws Exception {
        server = Rooms.start();
        return this;
    }

    /** The join URL an app hands the room screen; private_domain_suffix points the SDK at this machine. */
    public String joinUrl(String roomId, String userNumber, String userName, int role) {
        return "https://www." + server.getRootDomain() + "/web/room/enter?room_id=" + roomId + "&user_number="
                + userNumber + "&user_name=" + userName + "&user_role=" + role + "&sign=start&private_domain_suffix="
                + server.getRootDomain();
    }

    /** Opens the room screen for the user (role 0 student, 1 teacher) without waiting. */
    public LiveRoomBaseActivity open(String roomId, String userNumber, String userName, int role) {
        ActivityController<LiveRoomBaseActivity> screen = Robolectric.buildActivity(LiveRoomBaseActivity.class,
                LiveRoomBaseActivity.intent(RuntimeEnvironment.getApplication(), joinUrl(roomId, userNumber, userName,
                        role)));
        screens.add(screen);
        return screen.setup().get();
    }

    /** Opens the room screen and waits until it has joined the room; null if it did not. */
    public LiveRoomBaseActivity enter(String roomId, String userNumber, String userName, int role)
            throws InterruptedException {
        LiveRoomBaseActivity screen = open(roomId, userNumber, userName, role);
        return await(screen, "joined") ? screen : null;
    }

    /** Closes the screens opened so far: each quits its room. */
    public void closeScreens() {
        for (ActivityController<LiveRoomBaseActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        ShadowLooper.idleMainLooper();
    }

    /** Closes the screens, then stops the server. */
    public void close() throws Exception {
        closeScreens();
        server.shutdown();
    }

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                start();
                try {
                    test.evaluate();
                } finally {
                    close();
                }
            }
        };
    }

    /** Runs the main looper until the screen reports an event starting with the prefix, or 20 s pass. */
    public static boolean await(LiveRoomBaseActivity screen, String prefix) throws InterruptedException {
        return until(() -> screen.getEvents().stream().anyMatch(event -> event.startsWith(prefix)));
    }

    /** Runs the main looper until the condition holds, or 20 s pass. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper for about the given time, for what must not happen. */
    public static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
