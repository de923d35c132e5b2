/*
 * Checks whiteboard sharing between a teacher's and a student's WhiteboardPresenter in one room.
 * Board records what the student's listener is told, and shape builds shapes on document 0, page
 * 0. The test adds two shapes from the teacher and removes one. The student then requests the page
 * and must get back, as a replace event, the copy of that page the room kept.
 */
package app.classroom;

import static app.classroom.Room42.STUDENT;
import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.Room42.User;
import app.classroom.model.RoomInfo;
import app.model2.DocPageState;
import app.model2.PlainMessage;
import app.model2.ShapeRef;
import app.model2.ShapeUpdate;

/** R17: shapes drawn by one user reach another, and the room keeps a page's shapes. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardPresenterTest {

    @Rule
    public final Room42 room42 = new Room42();

    /** What a user's whiteboard was told. */
    static final class Board implements PptEventCallback.Listener {
        /**
         * Ids of added shapes, ids passed to onPageData (treated here as removals) and the replace
         * updates; copy-on-write lists because callbacks may come from another thread.
         */
        final List<String> added = new CopyOnWriteArrayList<>();
        final List<String> removed = new CopyOnWriteArrayList<>();
        final List<ShapeUpdate> pages = new CopyOnWriteArrayList<>();

        @Override
        public void onShapeAdd(DocPageState item) {
            added.add(item.pageInfo.id);
        }

        @Override
        public void onShapeUpdate(DocPageState item) {
        }

        @Override
        public void onShapesAppend(ShapeUpdate update) {
        }

        @Override
        public void onShapesReplace(ShapeUpdate update) {
            pages.add(update);
        }

        @Override
        public void onPageRefresh(ShapeRef item) {
        }

        /**
         * The student's board gets this call after the teacher's onTextLoaded for s1, so its
         * shapeId is recorded as removed.
         */
        @Override
        public void onPageData(ShapeRef item) {
            removed.add(item.shapeId);
        }

        @Override
        public void onAllPagesRefresh(PlainMessage item) {
        }
    }

    /**
     * Builds a shape with the given id at a fixed position on document 0, page 0; the test
     * compares only ids.
     */
    private static DocPageState shape(String id) {
        DocPageState state = new DocPageState();
        state.docId = "0";
        state.page = 0;
        state.pageInfo = new RoomInfo();
        state.pageInfo.id = id;
        state.pageInfo.posX = "0.1";
        state.pageInfo.posY = "0.2";
        return state;
    }

    @Test
    public void shapesAreSharedAndKeptPerPage() {
        User tia = room42.enter("2001", "Tia", TEACHER);
        User sam = room42.enter("2002", "Sam", STUDENT);
        Board samBoard = new Board();
        PptEventCallback samVM = sam.room.getWhiteboardVM(null);
        ((WhiteboardPresenter) samVM).addListener(samBoard);
        PptEventCallback tiaVM = tia.room.getWhiteboardVM(null);
        tiaVM.onStepUpdate(shape("s1"), 0);
        tiaVM.onStepUpdate(shape("s2"), 0);
        assertTrue(until(() -> samBoard.added.contains("s1") && samBoard.added.contains("s2")));
        // Refers to shape s1 on document 0, page 0; afterwards the student must hear of s1's
        // removal.
        tiaVM.onTextLoaded(new ShapeRef("0", 0, "s1"), false);
        assertTrue(until(() -> samBoard.removed.contains("s1")));

        // A user opening the page asks for its shapes: only s2 is left.
        samVM.onPageUpdate("0", 0);
        assertTrue(until(() -> !samBoard.pages.isEmpty()));
        ShapeUpdate page = samBoard.pages.get(0);
        assertEquals(1, page.shapeList.size());
        assertEquals("s2", page.shapeList.get(0).id);
    }
}
