/*
 * Drives whiteboard pages through the teacher's page presenter, counting entries with docId "0" in
 * both users' document lists. Each isReady call that returns true is followed by one more page, up
 * to 10; the eleventh is refused. isStepAvailable deletes page ids 9 down to 1, and page 0 is
 * refused. The second test adds a document beside the whiteboard and removes it with createNote.
 */
package app.classroom;

import static app.classroom.Room42.STUDENT;
import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.classroom.Room42.User;

/** R16: whiteboard pages through the page view model: at most 10 pages, the last page kept. */
@RunWith(RobolectricTestRunner.class)
public class PptPagePresenterTest {

    @Rule
    public final Room42 room42 = new Room42();

    /**
     * Returns -1 while the list is being changed; -1 never equals an expected count, so until
     * simply polls again.
     */
    private static long boardPages(User user) {
        List<DocumentPresenter.DocumentItem> items = user.room.getDocListVM().getEvents();
        try {
            return items.stream().filter(item -> "0".equals(item.docId)).count();
        } catch (java.util.ConcurrentModificationException changing) {
            return -1; // the socket thread is changing the list: read again on the next poll
        }
    }

    @Test
    public void whiteboardPagesAreLimitedToTenAndTheLastIsKept() {
        User tia = room42.enter("2001", "Tia", TEACHER);
        User sam = room42.enter("2002", "Sam", STUDENT);
        PptPresenter pages = ((app.room.RoomPresenter) tia.room).createPageViewVM(null);
        assertTrue(until(() -> boardPages(tia) == 1 && boardPages(sam) == 1));
        // Nine adds take the count from 1 to 10, matching the nine page_add_trigger messages
        // checked below.
        for (int count = 2; count <= 10; count++) {
            assertTrue(pages.isReady());
            long expected = count;
            assertTrue("page " + count, until(() -> boardPages(tia) == expected));
        }
        assertTrue(until(() -> boardPages(sam) == 10));
        assertFalse(pages.isReady());
        Room42.settle();
        assertEquals(9, room42.sent("2001", "page_add_trigger").size());
        // Passes only when getPageCount returns Integer.MAX_VALUE, which is mapped to -1.
        assertEquals(-1, pages.getPageCount() == Integer.MAX_VALUE ? -1 : pages.getPageCount());

        // Deleting goes down to one page, which is kept.
        for (int pageId = 9; pageId >= 1; pageId--) {
            // Deleting id 9 leaves 9 pages (ids 0 to 8), so after each delete the count equals the
            // id just removed.
            assertTrue(pages.isStepAvailable(pageId));
            long expected = pageId;
            assertTrue(until(() -> boardPages(tia) == expected));
        }
        // Page 0 is the last one left, and its delete is refused.
        assertFalse(pages.isStepAvailable(0));
        assertTrue(until(() -> boardPages(sam) == 1));
        assertEquals(9, room42.sent("2001", "page_del_trigger").size());
    }

    @Test
    public void aDeletedDocumentLeavesTheListBesideTheWhiteboard() {
        User tia = room42.enter("2001", "Tia", TEACHER);
        // Starts with the whiteboard as the only item.
        DocumentPresenter docs = (DocumentPresenter) tia.room.getDocListVM();
        assertTrue(until(() -> docs.getTaskItems().size() == 1));
        docs.createTaskView(app.classroom.model.Document.createDocument("n1", ".pdf", "notes", 800, 600, "https://docs.test/n1"));
        assertTrue(until(() -> docs.getTaskItems().size() == 2));
        String docId = docs.getTaskItems().get(1).id;

        // Passing the new document's id removes it, leaving only the whiteboard, whose id is "0".
        docs.createNote(docId);
        assertTrue(until(() -> docs.getTaskItems().size() == 1));
        assertEquals("0", docs.getTaskItems().get(0).id);
    }
}
