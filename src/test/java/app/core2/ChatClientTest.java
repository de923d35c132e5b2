/*
 * Drives two sessions in room 83 through their chat clients. One session sends a public message
 * and two private ones, revokes the public one, asks for whisper history and issues two forbid
 * triggers. Receipt is checked through the clients' observables, each feeding a thread-safe list.
 * What was sent is checked by counting lines in the server's log. The enter helper passes room,
 * number, name and role, in that order, to the server rule's session method.
 */
package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.model.ChatMessage;
import app.classroom.model.UserModel;
import app.classroom.model.WhisperResponse;
import model2.Attachment;
import server.Rooms;

/** The chat-server client of sessions entered against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {

    @Rule
    public final Rooms.StandIn server = new Rooms.StandIn();

    private RoomController enter(String roomId, String number, String name, int role) {
        return server.session(roomId, number, name, role);
    }

    /**
     * C6: a public message and a whisper reach the other user, the sender revokes the public one, the whisper
     * history pages the pair's whispers, and the forbid triggers go out with who, whom and how long.
     */
    @Test
    public void sendsReceivesRevokesAndPagesWhispers() {
        RoomController ann = enter("83", "8301", "Ann", 1);
        RoomController bob = enter("83", "8302", "Bob", 0);
        ChatClient annChat = ann.ensureSignalServer();
        ChatClient bobChat = bob.ensureSignalServer();
        List<ChatMessage> bobGot = new CopyOnWriteArrayList<>();
        List<String> bobRevoked = new CopyOnWriteArrayList<>();
        List<String> annRevoked = new CopyOnWriteArrayList<>();
        List<WhisperResponse> pages = new CopyOnWriteArrayList<>();
        // Each observable is identified by what its subscriber stores: Bob's incoming messages,
        // revoke ids on both sides, and Ann's whisper pages.
        bobChat.observeErrors().subscribe(bobGot::add);
        bobChat.observeStatus().subscribe(revoke -> bobRevoked.add(revoke.id));
        annChat.observeMessages().subscribe(revoke -> annRevoked.add(revoke.id));
        annChat.observeStates().subscribe(pages::add);
        UserModel annUser = ann.getCurrentUser();
        // A null target sends to all; Bob's user as target, cast to Attachment, turns the next two
        // sends into whispers to him.
        annChat.sendChatMessage("hello all", (Attachment) null, annUser, null);
        annChat.sendChatMessage("just you", (Attachment) bob.getCurrentUser(), annUser, null);
        annChat.sendChatMessage("and again", (Attachment) bob.getCurrentUser(), annUser, null);
        // Three messages arrive in send order: the public one first, then the two whispers.
        assertTrue(Rooms.until(() -> bobGot.size() == 3));
        assertEquals("hello all", bobGot.get(0).content);
        assertEquals("Ann", bobGot.get(1).from.getName());
        assertEquals("8302", bobGot.get(2).toUser.getPath());
        String id = bobGot.get(0).id;
        // Revokes the public message by its id; both the sender and the receiver must be told.
        annChat.sendUserAction(id, annUser.getUserId(), "83", annUser.getUserId());
        assertTrue(Rooms.until(() -> annRevoked.contains(id) && bobRevoked.contains(id)));
        // Asks for the whisper history between 8301 and 8302 with the arguments 1 and 1; the
        // returned page holds a single entry, and again, the later of the two whispers.
        annChat.sendVote("83", "8301", "8302", 1, 1);
        assertTrue(Rooms.until(() -> !pages.isEmpty()));
        assertEquals("and again", pages.get(0).whisperList.get(0).content);
        assertEquals(1, pages.get(0).whisperList.size());
        // A forbid of 60 aimed at Bob, then a forbid-all of 120 from Ann; the log must show each
        // forbid message type twice and exactly one trigger carrying duration 60.
        annChat.sendTimedMessage(83, bob.getCurrentUser(), annUser, 60);
        annChat.sendTrackingEvent(83, annUser, 0, 120);
        assertTrue(Rooms.until(() -> Rooms.count(server, "\"message_type\":\"message_send_forbid\"") == 2
                && Rooms.count(server, "\"message_type\":\"message_send_forbid_all\"") == 2));
        assertEquals(1, server.log.stream().filter(line -> line.startsWith("CHAT <- ")
                && line.contains("\"message_send_forbid_trigger\"") && line.contains("\"duration\":60")).count());
    }
}
