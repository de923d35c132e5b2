package com.baijiayun.live.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.classroom.ChatBase;
import app.room.LiveConstants;
import app.room.LiveError;

/** The room session as the room screen drives it: chat send rules, class end, the online count, the join. */
@RunWith(RobolectricTestRunner.class)
public class RoomSessionTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    /** R3, R11: an empty send and a student's send under forbid-all are refused and never reach the chat server. */
    @Test
    public void chatSendFromTheScreenKeepsTheRoomsRules() throws Exception {
        LiveRoomBaseActivity tia = stand.enter("6001", "Tia", RoomStand.TEACHER);
        LiveRoomBaseActivity sam = stand.enter("6002", "Sam", RoomStand.STUDENT);
        LiveRoomBaseActivity ivy = stand.enter("6003", "Ivy", RoomStand.STUDENT);
        assertEquals(-6, ivy.getLiveRoom().sendMessage("").getCode());
        tia.getLiveRoom().requestForbidAllChat(true);
        assertTrue(RoomStand.await(() -> sam.getLiveRoom().isForbidden(LiveConstants.ScopeType.TYPE_ALL)));
        assertEquals(-19, sam.getLiveRoom().sendMessage("while forbidden").getCode());
        assertNull(tia.getLiveRoom().sendMessage("quiet please"));
        assertTrue(RoomStand.await(sam, "message Tia: quiet please"));
        assertTrue(stand.server.log.stream().noneMatch(line -> line.startsWith("CHAT <- ")
                && (line.contains("while forbidden") || line.contains("\"content\":\"\""))));
        assertTrue(tia.getEvents().stream().noneMatch(event -> event.startsWith("message Sam") || event.startsWith("message Ivy")));
    }

    /** The chat list a user gets on entering holds each earlier message once. */
    @Test
    public void chatHistoryOnEnteringShowsEachMessageOnce() throws Exception {
        LiveRoomBaseActivity tia = stand.enter("6001", "Tia", RoomStand.TEACHER);
        assertNull(tia.getLiveRoom().sendMessage("welcome"));
        assertTrue(RoomStand.await(tia, "message Tia: welcome"));
        LiveRoomBaseActivity sam = stand.enter("6002", "Sam", RoomStand.STUDENT);
        assertTrue(RoomStand.await(sam, "message Tia: welcome"));
        RoomStand.idle(300);
        assertEquals(1, sam.getLiveRoom().getChatVM().observeStatus().blockingFirst().size());
    }

    /** C4: the class the teacher ends is no longer started, the speak queue hears the end, and a new start is taken. */
    @Test
    public void classEndedFromTheScreenStartsAgain() throws Exception {
        LiveRoomBaseActivity tia = stand.enter("6001", "Tia", RoomStand.TEACHER);
        app.room.RoomController room = tia.getLiveRoom();
        List<LiveError> errors = new CopyOnWriteArrayList<>();
        room.setErrorListener(errors::add);
        List<Integer> ends = new CopyOnWriteArrayList<>();
        ((ChatBase) room.getChatVM()).getSession().getRtcManager().getClassEndSubject().subscribe(ends::add);
        room.requestClassStart();
        assertTrue(RoomStand.await(room::isClassStarted));
        tia.getController().stopClass();
        assertTrue(RoomStand.await(() -> !ends.isEmpty()));
        assertFalse(room.isClassStarted());
        room.requestClassStart();
        assertTrue(RoomStand.await(room::isClassStarted));
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(2, stand.server.log.stream().filter(line -> line.startsWith("ROOM <- ")
                && line.contains("\"message_type\":\"class_start_trigger\"")).count());
    }

    /** R19: with users joining in a burst, the count on screen follows the server to the last one. */
    @Test
    public void onlineCountOnScreenFollowsTheServer() throws Exception {
        LiveRoomBaseActivity tia = stand.enter("6001", "Tia", RoomStand.TEACHER);
        stand.open("42", "6002", "Sam", RoomStand.STUDENT);
        stand.open("42", "6003", "Ivy", RoomStand.STUDENT);
        assertTrue(RoomStand.await(() -> stand.server.log.stream().anyMatch(line -> line.contains("\"user_count\":3"))));
        RoomStand.idle(1500);
        List<String> counts = tia.getEvents().stream().filter(event -> event.startsWith("users online")).toList();
        assertEquals(counts.toString(), "users online 3", counts.get(counts.size() - 1));
    }

    /** The join reads the manifest's dualTeacher meta-data without a stack trace. */
    @Test
    public void joinReadsDualTeacherFromTheManifest() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            stand.enter("6001", "Tia", RoomStand.TEACHER);
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("isDualTeacherMode"));
    }
}
