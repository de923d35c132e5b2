package app.classroom;

import static app.classroom.Room42.STUDENT;
import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.Room42.User;
import app.classroom.model.AnswerEnd;
import app.classroom.model.AnswerOption;
import app.classroom.model.AnswerRecord;
import app.classroom.model.AnswerSheet;
import app.classroom.model.AnswerStartModel;
import app.classroom.model.KeyValuePair;
import app.core2.RoomJoiner;
import app.room.LiveConstants;
import app.room.LiveError;
import command.ReceivedCommand;

/** The room-wide view model (R1-R3, R8-R10), as users in room 42 reach it through the room's session. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomViewModelTest {

    @Rule
    public final Room42 room42 = new Room42();

    /** R1: after login a user asks for its state and the broadcast caches; what was cached reaches a later joiner. */
    @Test
    public void loginRequestsRoomStateAndReadsCachedBroadcasts() {
        User tia = room42.enter("2001", "Tia", TEACHER);
        tia.vm().sendRoomLayout(LiveConstants.ViewMode.GALLERY);
        tia.vm().sendPaintColor(Map.of("color", "#ff0000"));
        User sam = room42.enter("2002", "Sam", STUDENT);
        for (String type : new String[]{"user_state_req", "message_send_forbid_all_req", "command_lottery_status_req",
                "answer_pull_req", "room_status_req", "class_info_req", "initial_state_req"}) {
            assertFalse(type, room42.sent("2002", type).isEmpty());
        }
        assertTrue(room42.sent("2002", "broadcast_cache_req").stream().anyMatch(line -> line.contains("\"room_layout\"")));
        assertTrue(until(() -> sam.vm().getRoomLayout() == LiveConstants.ViewMode.GALLERY));
        assertEquals("#ff0000", sam.vm().getPaintColor().get("color"));
        // Only the teacher tells the room its class time.
        assertFalse(room42.sent("2001", "broadcast_send").stream().noneMatch(line -> line.contains("\"class_time\"")));
        assertTrue(room42.sent("2002", "broadcast_send").isEmpty());
    }

    /** R1: the answer pull of the login is answered with the room's record, which reaches the view model's subscribers. */
    @Test
    public void answerPullHandsOnTheRecord() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        List<Map<Object, AnswerRecord>> records = new CopyOnWriteArrayList<>();
        sam.vm().getObservableOfAnswerRecord().subscribe(records::add);
        // The login's pull was answered already; the view model still hears the next one.
        sam.session.getRoomServer().requestAnswerPull(null);
        assertTrue(until(() -> records.size() == 1));
        assertTrue(records.get(0).isEmpty());
    }

    /** R2: a teacher's control broadcasts reach a student; a student's are refused (-13) and never sent. */
    @Test
    public void teacherControlsReachStudentsAndStudentsMayNotSendThem() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        List<Boolean> muted = new CopyOnWriteArrayList<>();
        sam.vm().getObservableOfMuteAll().subscribe(muted::add);
        tia.vm().sendMicForbid(true);
        tia.vm().sendMuteAll(true);
        tia.vm().sendRaiseHandForbid(true);
        assertTrue(until(() -> sam.vm().isMicForbidden() && sam.vm().isRaiseHandForbidden() && muted.contains(true)));

        sam.vm().sendMicForbid(false);
        sam.vm().sendMuteAll(false);
        sam.vm().sendRoomLayout(LiveConstants.ViewMode.SPEECH);
        assertEquals(3, sam.errors.stream().filter(error -> error.getCode() == -13).count());
        assertTrue(room42.sent("2002", "broadcast_send").isEmpty());
        Room42.settle();
        assertTrue(tia.vm().isMicForbidden());
    }

    /** R3: forbid-all and a forbid of one user reach the students; a student may not forbid. */
    @Test
    public void teacherForbidsChatForAllAndForOne() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User ben = room42.enter("2003", "Ben", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        tia.vm().sendForbidAll(true);
        assertTrue(until(() -> sam.vm().isChatForbidden(LiveConstants.ScopeType.TYPE_ALL)
                && sam.room.isForbidden(LiveConstants.ScopeType.TYPE_GROUP)));
        tia.vm().sendForbidAll(false);
        assertTrue(until(() -> !sam.vm().isChatForbidden(LiveConstants.ScopeType.TYPE_ALL)));

        assertNull(tia.room.forbidChat(sam.session.getCurrentUser(), 60));
        assertTrue(until(() -> Boolean.TRUE.equals(sam.vm().getSelfForbidChatSubject().getValue())));
        Room42.settle();
        assertFalse(Boolean.TRUE.equals(ben.vm().getSelfForbidChatSubject().getValue()));

        ben.vm().sendForbidAll(true);
        ben.vm().forbidChat(sam.session.getCurrentUser(), 60);
        assertEquals(2, ben.errors.stream().filter(error -> error.getCode() == -13).count());
        assertTrue(room42.sent("2003", "message_send_forbid_all_trigger").isEmpty());
        assertTrue(room42.sent("2003", "message_send_forbid_trigger").isEmpty());
    }

    /** R8: the teacher's cloud recording state reaches the room (record_signal and trigger); students may not record. */
    @Test
    public void cloudRecordStateReachesTheRoom() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        tia.vm().requestCloudRecord(LiveConstants.RecordState.Recording);
        assertTrue(until(() -> sam.vm().getCloudRecord() != null && sam.vm().getCloudRecord().state == 1));
        tia.vm().requestCloudRecord(LiveConstants.RecordState.Paused);
        assertTrue(until(() -> sam.vm().getCloudRecord().state == 0 && "pause".equals(sam.vm().getCloudRecord().message)));
        assertTrue(room42.sent("2001", "broadcast_send").stream()
                .anyMatch(line -> line.contains("\"cloud_record\"") && line.contains("\"record_signal\"")));

        sam.vm().requestCloudRecord(LiveConstants.RecordState.Recording);
        sam.vm().requestCloudRecordSwitch(true);
        assertEquals(2, sam.errors.stream().filter(error -> error.getCode() == -13).count());
        assertTrue(room42.sent("2002", "broadcast_send").isEmpty());
    }

    /** R9: custom broadcasts: partner whitelist (-25), length (-26), rate (-27), relay and the cache request. */
    @Test
    public void customBroadcastRules() {
        room42.server.partnerSettings.add("live_custom_broadcast_signal",
                JsonParser.parseString("{\"signal\":\"quiz_note\",\"max_length\":40}"));
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        List<KeyValuePair> heard = new CopyOnWriteArrayList<>();
        sam.vm().getCustomBroadcastReceiveSubject().subscribe(heard::add);
        JsonObject note = new JsonObject();
        note.addProperty("text", "page 3");
        assertEquals(-25, tia.vm().sendCustomBroadcast("other_key", note, false).getCode());
        JsonObject longNote = new JsonObject();
        longNote.addProperty("text", "x".repeat(40));
        assertEquals(-26, tia.vm().sendCustomBroadcast("quiz_note", longNote, false).getCode());
        assertNull(tia.vm().sendCustomBroadcast("quiz_note", note, true));
        assertTrue(until(() -> heard.stream().anyMatch(pair -> "quiz_note".equals(pair.key)
                && pair.value.toString().contains("page 3"))));

        // The cache request asks the server for the cached value.
        List<KeyValuePair> cached = new CopyOnWriteArrayList<>();
        sam.vm().getCustomBroadcastCacheSubject().subscribe(cached::add);
        assertNull(sam.vm().requestCustomBroadcastCache("quiz_note"));
        assertTrue(until(() -> cached.stream().anyMatch(pair -> pair.value.toString().contains("page 3"))));
        assertEquals(-25, sam.vm().requestCustomBroadcastCache("other_key").getCode());

        // Sends and cache requests share one rate limiter; once refused, nothing more is sent.
        LiveError refused = null;
        int accepted = 0;
        while (refused == null && accepted < 20) {
            refused = tia.vm().sendCustomBroadcast("quiz_note", note, false);
            accepted += refused == null ? 1 : 0;
        }
        assertEquals(-27, refused.getCode());
        assertTrue(accepted < 10);
        Room42.settle();
        int sends = room42.sent("2001", "broadcast_send").size();
        assertEquals(-27, tia.vm().sendCustomBroadcast("quiz_note", note, false).getCode());
        Room42.settle();
        assertEquals(sends, room42.sent("2001", "broadcast_send").size());
    }

    /** R9: a student's custom broadcast on a whitelisted key is refused (-13), and the refusals use up no sends. */
    @Test
    public void aStudentsWhitelistedBroadcastIsRefused() {
        room42.server.partnerSettings.add("live_custom_broadcast_signal", JsonParser.parseString("{\"signal\":\"quiz_note\",\"max_length\":100}"));
        User sam = room42.enter("2002", "Sam", STUDENT);
        JsonObject note = new JsonObject();
        note.addProperty("text", "page 3");
        for (int i = 0; i < 6; i++) {
            LiveError refused = sam.vm().sendCustomBroadcast("quiz_note", note, false);
            assertEquals(-13, refused == null ? 0 : refused.getCode());
        }
        assertNull(sam.vm().requestCustomBroadcastCache("quiz_note"));
    }

    /** R10: kick-out codes (teacher's logout, signed in elsewhere) and the login conflict. */
    @Test
    public void sessionIsEndedByKickOutAndLoginConflict() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User ben = room42.enter("2003", "Ben", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        tia.session.getRoomServer().sendKickOutCommand(sam.id(), false, true);
        tia.session.getRoomServer().sendKickOutCommand(ben.id(), false, false);
        assertTrue(until(() -> sam.saw("room event -21") && ben.saw("room event -62")));
        assertTrue(sam.screen.isFinishing());

        // Tia signs in again elsewhere: the earlier login is signed out (code 2, -59).
        User again = room42.enter("2001", "Tia", TEACHER);
        assertTrue(until(() -> tia.saw("room event -59")));

        // A login that asks to be unique is refused (-39 to a teacher); the login already in hears of the conflict
        // and closes its own connections (-12).
        RoomJoiner.autoJoin = true;
        List<LiveError> errors = new CopyOnWriteArrayList<>();
        room42.open("2001", "Tia", TEACHER).getLiveRoom().setErrorListener(errors::add);
        assertTrue(until(() -> errors.stream().anyMatch(error -> error.getCode() == -39)));
        assertTrue(until(() -> again.errors.stream().anyMatch(error -> error.getCode() == -12)));
        assertTrue(until(() -> room42.server.log.stream().filter(line -> line.startsWith("ROOM closed")).count() > 0));
    }
    /** R5: the teacher's answer sheet reaches a student, whose answer goes back to the teacher; then the sheet ends. */
    @Test
    public void answerSheetStartsIsAnsweredAndEnds() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        List<AnswerSheet> sheets = new CopyOnWriteArrayList<>();
        List<AnswerEnd> ends = new CopyOnWriteArrayList<>();
        List<ReceivedCommand> commands = new CopyOnWriteArrayList<>();
        sam.vm().getAnswerStartSubject().subscribe(sheets::add);
        sam.vm().getAnswerEndSubject().subscribe(ends::add);
        tia.vm().getCommandSubject().subscribe(commands::add);
        AnswerOption right = new AnswerOption();
        right.text = "A";
        right.isRight = true;
        AnswerStartModel start = new AnswerStartModel();
        start.options = List.of(right);
        start.countDownTime = 30;
        start.description = "Pick one";
        tia.vm().sendAnswerStart(start);
        assertTrue(until(() -> !sheets.isEmpty()));
        AnswerSheet sheet = sheets.get(0);
        assertEquals("Pick one", sheet.getDescription());
        assertTrue(sheet.options.get(0).isRight);

        assertTrue(sam.vm().submitAnswer(sheet, 7));
        assertTrue(until(() -> commands.stream().anyMatch(command -> command.data.toString().contains("submit_answer"))));
        assertFalse(sam.vm().submitAnswer(null, 7));
        tia.vm().sendAnswerEnd();
        assertTrue(until(() -> !ends.isEmpty()));

        // A student may neither start nor end a sheet.
        sam.vm().sendAnswerStart(start);
        sam.vm().sendAnswerEnd();
        assertEquals(2, sam.errors.stream().filter(error -> error.getCode() == -13).count());
        assertTrue(room42.sent("2002", "broadcast_send").isEmpty());
    }
}
