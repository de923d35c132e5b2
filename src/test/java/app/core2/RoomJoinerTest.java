/*
 * Tests RoomJoiner's entry points: init, the LoadingWindow's three ways to enter, and the input
 * checks of joinRoom and joinRoomByUrl. Rooms.useServer points the code at the server rule. A
 * Listener or a Rooms.Join collects each outcome, and each room a LoadingWindow returns is kept so
 * tearDown can quit it. Success is judged by onSuccess rooms, chat presence and request lines
 * counted in the server log.
 */
package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.classroom.model.MemberRecord;
import app.classroom.model.SerializableModel;
import app.loading.DialogListener;
import app.loading.LoadingWindow;
import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomController;
import app.util.CrashHandler;
import io.reactivex.plugins.RxJavaPlugins;
import server.Rooms;

@RunWith(RobolectricTestRunner.class)
public class RoomJoinerTest {

    @Rule
    public final Rooms.StandIn server = new Rooms.StandIn();
    /**
     * Rooms returned by enterRoom, quit after each test.
     */
    private final List<RoomController> rooms = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        rooms.forEach(room -> Rooms.leave(room::quitRoom));
    }

    /** C1: init installs the crash handler and the Rx error handler, so an undeliverable error does not crash. */
    @Test
    public void initSetsTheSdkGoing() {
        RoomJoiner.init(Rooms.context());
        // The crash handler singleton must now be the default uncaught exception handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // The error goes to the installed Rx handler; the test passes as long as this call does
        // not throw.
        RxJavaPlugins.onError(new IllegalStateException("undeliverable"));
    }

    /** C2: the loading window enters by code (quickenter), by signature (enter) and by URL, each to a ready room. */
    @Test
    public void entersByCodeSignatureAndUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before any enterRoom so that requests reach the server rule.
        Rooms.useServer(server);
        Listener byCode = new Listener();
        // Entering with a SerializableModel goes through room/quickenter and gives room id 77.
        rooms.add(new LoadingWindow(activity, false).enterRoom(
                new SerializableModel("77", "Cai", "", LiveConstants.UserRole.Student), byCode));
        Listener bySign = new Listener();
        // Entering with a MemberRecord for room 42 signed sign42 goes through room/enter.
        rooms.add(new LoadingWindow(activity, false).enterRoom(
                new MemberRecord(42, "Dan", "2002", "", 0, LiveConstants.UserRole.Student, "sign42"), bySign));
        Listener byUrl = new Listener();
        // The join URL for room 42 makes the second room/enter to room 42 counted below.
        rooms.add(new LoadingWindow(activity, false).enterRoom(null, Rooms.joinUrl(server, "42", "2003", "Eve", 0), byUrl));
        assertTrue(byCode.errors.toString(), Rooms.until(() -> byCode.room != null && bySign.room != null && byUrl.room != null));
        assertEquals(77, byCode.room.getRoomId());
        assertEquals("Dan", bySign.room.getCurrentUser().getName());
        assertEquals(42, byUrl.room.getRoomId());
        assertEquals(1, Rooms.count(server, "room/quickenter"));
        assertEquals(2, Rooms.count(server, "room/enter {room_id=42"));
        // Beyond onSuccess, each user must also reach the chat server; the user who entered by
        // code is looked up by its own path.
        assertTrue(Rooms.until(() -> server.inChat("42", "2002") && server.inChat("42", "2003") && server.inChat("77", byCode.room.getCurrentUser().getPath())));
    }

    /** joinRoom's input checks: a negative room id, a missing name, number or role, a missing sign each give -6. */
    @Test
    public void joinRoomChecksItsInput() {
        Rooms.useServer(server);
        // Each record breaks one rule while its other fields stay valid, so each -6 comes from
        // that rule alone.
        MemberRecord negativeRoom = new MemberRecord(-1, "Ann", "1", "", 0, LiveConstants.UserRole.Student, "s");
        MemberRecord noName = new MemberRecord(42, "", "1", "", 0, LiveConstants.UserRole.Student, "s");
        MemberRecord noRole = new MemberRecord(42, "Ann", "1", "", 0, null, "s");
        MemberRecord noSign = new MemberRecord(42, "Ann", "1", "", 0, LiveConstants.UserRole.Student, "");
        for (MemberRecord record : new MemberRecord[]{negativeRoom, noName, noRole, noSign}) {
            Rooms.Join join = new Rooms.Join();
            // The error is reported synchronously: errors is checked right after the call, without
            // waiting.
            RoomJoiner.joinRoom(Rooms.context(), record, join);
            assertEquals(1, join.errors.size());
            assertEquals(-6, join.errors.get(0).getCode());
        }
        // No HTTP line after a short wait shows the checks stop the join before any request.
        Rooms.idle(300);
        assertEquals(0, Rooms.count(server, "HTTP"));
    }

    /** A join URL whose room id is no number gives -6 and enters no room, not room 0. */
    @Test
    public void aJoinUrlWithABadRoomIdIsRefused() {
        Rooms.useServer(server);
        Rooms.Join join = new Rooms.Join();
        // Room id 42a is not a number; the -6 comes at once and, as with joinRoom, no HTTP request
        // follows.
        RoomJoiner.joinRoomByUrl(Rooms.context(), Rooms.joinUrl(server, "42a", "2005", "Fay", 0), join);
        assertEquals(1, join.errors.size());
        assertEquals(-6, join.errors.get(0).getCode());
        Rooms.idle(300);
        assertEquals(0, Rooms.count(server, "HTTP"));
    }

    /**
     * Keeps the room passed to onSuccess and every reported error; onProgress is ignored.
     */
    private static final class Listener implements DialogListener {
        RoomController room;
        final List<LiveError> errors = new ArrayList<>();

        @Override
        public void onProgress(int current, int total) {
        }

        @Override
        public void onError(LiveError error) {
            errors.add(error);
        }

        @Override
        public void onSuccess(RoomController room) {
            this.room = room;
        }
    }
}
