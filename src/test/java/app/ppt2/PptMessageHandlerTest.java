/*
 * Puts a teacher and a student in one room and has the teacher add an animated deck and show its
 * first page. The student's PPT area then gets a web page, an LPAnimPPTView, which the tests speak
 * for by posting messages to it. The page's replies are read back from the last JavaScript the app
 * evaluated in it. showDeck must run first in each test, because it sets the teacherPages and
 * deckId fields that later page turns use. The tests check three things: the page's login reply,
 * that it follows the teacher's page changes, and that only the teacher's page sends page-turn
 * requests to the room server.
 */
package app.ppt2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.classroom.PptPresenter;
import app.classroom.model.Document;
import app.room.RoomPresenter;
import server.Rooms;

/**
 * B2 (with B3's whiteboard overlay): an animated document shown in the room plays in the PPT area's web page, which
 * talks to the room through PptMessageHandler and PptDocManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PptMessageHandlerTest {

    @Rule
    public final RoomStand stand = new RoomStand();
    /**
     * Set by showDeck so a test can turn the deck's pages as the teacher after the deck is shown.
     */
    private PptPresenter teacherPages;
    /**
     * The deck's id is read from the student's list, since the Document built in showDeck is given
     * no id.
     */
    private String deckId;

    /** The web page of the screen's PPT area once it plays an animated document, or null. */
    static LPAnimPPTView page(LiveRoomBaseActivity screen) {
        // Only direct children of the PPT area are scanned; the first LPAnimPPTView wins.
        PPTView ppt = screen.getController().getPPTView();
        for (int i = 0; i < ppt.getChildCount(); i++) {
            View child = ppt.getChildAt(i);
            if (child instanceof LPAnimPPTView) {
                return (LPAnimPPTView) child;
            }
        }
        return null;
    }

    /** The message the app last handed the page (the argument of receiveMessage). */
    static JsonObject lastReply(LPAnimPPTView page) {
        // Returns an empty object while nothing has been evaluated in the page yet.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        if (js == null) {
            return new JsonObject();
        }
        // The script is a call with one JSON string literal as its argument. The text between the
        // first '(' and the last character is parsed once to get that string, then again to get
        // the object. For example, receiveMessage("{\"type\":\"x\"}") yields {"type":"x"}.
        String text = JsonParser.parseString(js.substring(js.indexOf('(') + 1, js.length() - 1)).getAsString();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The teacher adds an animated deck and shows it; returns the student's page, loaded. */
    private LPAnimPPTView showDeck(LiveRoomBaseActivity teacher, LiveRoomBaseActivity student) throws Exception {
        Document deck = new Document();
        deck.number = "77";
        deck.name = "deck";
        deck.ext = ".pptx";
        deck.pptUrl = "https://localhost/deck/";
        deck.pageInfo = new Document.PageInfo();
        deck.pageInfo.totalPages = 2;
        deck.pageInfo.isDoc = true;
        // The test expects createTaskView to return null when it adds the deck.
        assertNull(teacher.getLiveRoom().getDocListVM().createTaskView(deck));
        // The deck reaches the student through the room server, so the test waits until it appears
        // in the student's list.
        assertTrue(RoomStand.await(() -> student.getLiveRoom().getDocListVM().getTaskItems().stream()
                .anyMatch(doc -> "deck".equals(doc.name))));
        deckId = student.getLiveRoom().getDocListVM().getTaskItems().stream()
                .filter(doc -> "deck".equals(doc.name)).findFirst().get().id;
        teacherPages = ((RoomPresenter) teacher.getLiveRoom()).createPageViewVM(null);
        teacherPages.setDocPage(deckId, 0);
        assertTrue(RoomStand.await(() -> page(student) != null));
        LPAnimPPTView page = page(student);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page's URL carries the room's class id and the viewing student's user number.
        assertTrue(url, url.contains("class_id=42") && url.contains("user_number=9402"));
        // Robolectric's web view loads nothing, so the finished-page callback is fired by hand.
        page.getWebViewClient().onPageFinished(page, url);
        return page;
    }

    @Test
    public void theAnimatedPageLogsInAndFollowsTheRoomsPages() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9401", "Tia", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("9402", "Sam", RoomStand.STUDENT);
        LPAnimPPTView page = showDeck(teacher, student);

        // A login_req sent through rs_send is answered with an rs_receive whose data holds
        // user_count.
        page.postMessage("{\"name\":\"rs_send\",\"data\":{\"message_type\":\"login_req\"}}");
        assertTrue(RoomStand.await(() -> "rs_receive".equals(lastReply(page).get("type").getAsString())
                && lastReply(page).getAsJsonObject("data").has("user_count")));

        // A page turn by the teacher reaches the student's page as a page_change message with the
        // new page number.
        teacherPages.setDocPage(deckId, 1);
        assertTrue(RoomStand.await(() -> {
            JsonObject data = lastReply(page).getAsJsonObject("data");
            return data != null && data.has("message_type") && "page_change".equals(data.get("message_type").getAsString())
                    && data.get("page").getAsInt() == 1;
        }));
    }

    @Test
    public void onlyAUserWhoMayTurnPagesSendsThePagesRequests() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9403", "Tia", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("9402", "Sam", RoomStand.STUDENT);
        LPAnimPPTView page = showDeck(teacher, student);
        String turn = "{\"name\":\"rs_send\",\"data\":{\"message_type\":\"page_change_trigger\",\"doc_id\":\""
                + deckId + "\",\"page\":1}}";
        // Counts the server's log lines before posting, so only page-turn requests sent by this
        // test are counted.
        long sent = Rooms.count(stand.server, "page_change_trigger");
        page.postMessage(turn);
        // The teacher's own screen also gets an animated page once the deck is shown; the test
        // waits for it before posting.
        assertTrue(RoomStand.await(() -> page(teacher) != null));
        page(teacher).postMessage(turn);
        assertTrue(RoomStand.await(() -> Rooms.count(stand.server, "page_change_trigger") > sent));
        // The extra wait gives a late request from the student's page time to land, so the exact
        // count below would catch it.
        Rooms.idle(300);
        assertEquals(sent + 1, Rooms.count(stand.server, "page_change_trigger"));

        // The master server's answer goes back to the page; a message without its data is dropped.
        page.postMessage("{\"name\":\"rs_send\"}");
        // The message without data gets no reply, so the ms_receive awaited next answers this
        // server_info_req.
        page.postMessage("{\"name\":\"ms_send\",\"data\":{\"message_type\":\"server_info_req\"}}");
        assertTrue(RoomStand.await(() -> lastReply(page).has("type") && "ms_receive".equals(lastReply(page).get("type").getAsString())));
    }
}
