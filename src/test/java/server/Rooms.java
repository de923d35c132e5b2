package server;

import android.app.Application;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.callback.RoomCallback;
import app.classroom.model.UserModel;
import app.core2.RoomJoiner;
import app.room.LiveConstants;
import app.util.TaskQueue;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import app.room.LiveError;
import app.room.RoomController;

/** Test fixture: the stand-in server, joins through RoomJoiner as an app makes them, and waits on the main looper. */
public final class Rooms {

    private Rooms() {
    }

    /** Starts the stand-in server (inside the test, so OkHttp picks its platform under Robolectric). */
    public static LiveServer start() throws Exception {
        forgetEngine();
        LiveServer server = new LiveServer(new File("target/live-server.p12"));
        server.start();
        return server;
    }

    /** The RTC engine is one per process: a test starts without the one an earlier test's application made. */
    public static void forgetEngine() throws ReflectiveOperationException {
        // An app installs the crash handler once (RoomJoiner.init); a test starts without an earlier test's, which a
        // second install would take as the handler to hand crashes on to (itself).
        Thread.setDefaultUncaughtExceptionHandler(null);
        java.lang.reflect.Field engine = app.brivirex.RtcEngine.class.getDeclaredField("instance");
        engine.setAccessible(true);
        engine.set(null, null);
    }

    /** The join URL an app hands RoomJoiner: private_domain_suffix points the SDK at the server. */
    public static String joinUrl(LiveServer server, String roomId, String number, String name, int role) {
        return "https://www." + server.getRootDomain() + "/web/room/enter?room_id=" + roomId + "&user_number=" + number
                + "&user_name=" + name + "&user_role=" + role + "&sign=s" + number
                + "&private_domain_suffix=" + server.getRootDomain();
    }

    /** Points the SDK's domain settings at the server, as a join URL does, for joins by code or signature. */
    public static void useServer(LiveServer server) {
        RoomJoiner.rootDomain = server.getRootDomain();
        RoomJoiner.privateDomainPrefix = null;
        RoomJoiner.apiPrefix = "www";
        RoomJoiner.setProduct(LiveConstants.Environment.Product); // as an app's join sets it before any room
    }

    /** Joins by URL; the returned Join records what the callback heard. */
    public static Join join(LiveServer server, String roomId, String number, String name, int role) {
        Join join = new Join();
        join.room = RoomJoiner.joinRoomByUrl(context(), joinUrl(server, roomId, number, name, role), join);
        return join;
    }

    /** Joins by URL and waits until the room is ready; fails the test otherwise. */
    public static Join joined(LiveServer server, String roomId, String number, String name, int role) {
        Join join = join(server, roomId, number, name, role);
        if (!until(() -> join.ready)) {
            throw new AssertionError(name + " did not join: " + join.errors);
        }
        return join;
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, at most 20 s. */
    public static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Enters a room through a room session the way RoomPresenter does (enter chain and chat server), for tests of
     * the session's clients; returns it once every task has completed.
     */
    public static app.core2.RoomController session(LiveServer server, String roomId, String number, String name, int role) {
        useServer(server);
        app.core2.RoomController session = new app.core2.RoomController(context(), LiveConstants.Environment.Product);
        LPRoomInfo info = new LPRoomInfo();
        info.roomId = Long.parseLong(roomId);
        session.updateRoomInfo(info);
        session.setSignToken("s" + number);
        UserModel user = new UserModel(name, "", LiveConstants.UserRole.fromCode(role));
        user.number = number;
        session.initLocalUser(user, "");
        boolean[] done = new boolean[1];
        TaskQueue queue = session.createEnterTaskChain(new TaskQueue.Callback() {
            @Override
            public void onCompleted(TaskQueue taskQueue) {
                done[0] = true;
            }

            @Override
            public void onStarted(TaskQueue taskQueue) {
            }

            @Override
            public boolean shouldPause(TaskQueue taskQueue, TaskQueue.TaskItem taskItem) {
                return taskItem.getError() != null;
            }
        });
        queue.addTask(session.new ChatServerTask(null));
        queue.start();
        if (!until(() -> done[0])) {
            throw new AssertionError(name + " did not enter room " + roomId);
        }
        return session;
    }

    /**
     * Leaves a room or session. The RTC engine is a process singleton whose audio receiver was registered with the
     * application of an earlier test (Robolectric makes one per test), so unregistering it here may be refused.
     */
    public static void leave(Runnable quit) {
        try {
            quit.run();
        } catch (IllegalArgumentException staleReceiver) {
            if (!String.valueOf(staleReceiver.getMessage()).startsWith("Receiver not registered")) {
                throw staleReceiver;
            }
        }
    }

    /** How many lines of the server's log contain the text. */
    public static long count(LiveServer server, String text) {
        return server.log.stream().filter(line -> line.contains(text)).count();
    }

    /**
     * The stand-in server as a test rule (@Rule): started inside each test, as start() does; after the test the
     * sessions entered through it are left and it stops.
     */
    public static final class StandIn extends LiveServer implements TestRule {
        public final List<app.core2.RoomController> sessions = new ArrayList<>();

        public StandIn() {
            super(new File("target/live-server.p12"));
        }

        /** Enters a session as session() does; it is left after the test. */
        public app.core2.RoomController session(String roomId, String number, String name, int role) {
            app.core2.RoomController session = Rooms.session(this, roomId, number, name, role);
            sessions.add(session);
            return session;
        }

        @Override
        public Statement apply(Statement test, Description description) {
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    forgetEngine();
                    start();
                    try {
                        test.evaluate();
                    } finally {
                        sessions.forEach(session -> leave(session::onDestroy));
                        shutdown();
                    }
                }
            };
        }
    }

    /** One join: its room, the progress steps, errors and whether the room became ready. */
    public static final class Join implements RoomCallback {
        public RoomController room;
        public final List<LiveError> errors = new CopyOnWriteArrayList<>();
        public volatile int steps;
        public volatile boolean ready;

        @Override
        public void onProgress(int current, int total) {
            steps = current;
        }

        @Override
        public void onError(LiveError error) {
            errors.add(error);
        }

        @Override
        public void onRoomReady(RoomController room) {
            ready = true;
        }

        /** Whether an error with this code reached the callback. */
        public boolean failedWith(int code) {
            return errors.stream().anyMatch(error -> error.getCode() == code);
        }
    }
}
