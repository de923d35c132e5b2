/*
 * Covers the PPT area of the room screen. The first test enters a teacher and a student as
 * activities through RoomStand and creates the teacher's page view model. It then waits for the
 * student's pager to hold two pages, move to page 1 and show a WhiteboardView there. The second
 * test builds a PPTView and a PptPagerAdapter by hand and checks that zooming a page whose image
 * fails to load makes a second attempt for the same URL.
 */
package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.classroom.DocumentPresenter;
import app.classroom.PptPresenter;
import app.room.RoomPresenter;
import ppt.PageViewManager;

/** B3: the room screen's PPT area pages the room's whiteboard pages and follows the teacher's page. */
@RunWith(RobolectricTestRunner.class)
public class PptPageManagerTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    /** The pager of the screen's PPT area (static pages). */
    static ViewPager pager(LiveRoomBaseActivity screen) {
        // Relies on the pager being the PPT view's first child; a different layout would break
        // every lookup that goes through this helper.
        return (ViewPager) screen.getController().getPPTView().getChildAt(0);
    }

    @Test
    public void theStudentsPagerFollowsTheTeachersPages() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9301", "Tia", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("9302", "Sam", RoomStand.STUDENT);
        PptPresenter pages = ((RoomPresenter) teacher.getLiveRoom()).createPageViewVM(null);
        // The view model must report ready as soon as createPageViewVM returns, before any
        // waiting.
        assertTrue(pages.isReady());
        // The student's adapter must come to hold two pages without the student doing anything.
        assertTrue(RoomStand.await(() -> pager(student).getAdapter().getCount() == 2));
        // Moves the teacher to page 1 of document 0; the student's pager must follow and build a
        // WhiteboardView tagged 1.
        pages.setDocPage("0", 1);
        assertTrue(RoomStand.await(() -> pager(student).getCurrentItem() == 1));
        assertTrue(RoomStand.await(() -> pager(student).findViewWithTag(1) instanceof WhiteboardView));
    }

    @Test
    public void aFailedZoomedImageIsRetriedAtTheZoomedSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageViewManager dispatcher = new PageViewManager();
        // getShapeDispatcher is overridden so the view uses the local PageViewManager.
        PPTView ppt = new PPTView(activity) {
            @Override
            public PageViewManager getShapeDispatcher() {
                return dispatcher;
            }
        };
        List<String> failed = new CopyOnWriteArrayList<>();
        ppt.setDocImageListener(new PPTView.DocImageListener() {
            @Override
            public void onImageLoaded(String url) {
            }

            @Override
            public void onImageLoadFailed(String url) {
                failed.add(url);
            }
        });
        PptPagerAdapter adapter = new PptPagerAdapter(ppt);
        DocumentPresenter.DocumentItem page = new DocumentPresenter.DocumentItem();
        page.docId = "7";
        page.thumbnailUrl = "https://pages.test/1.png";
        adapter.updatePages(new ArrayList<>(Collections.singletonList(page)));
        adapter.setPageUrls(Collections.singletonList("pages.test"));
        // Set as content so the board has a parent, which is passed to ScaleListener as its
        // container.
        WhiteboardView board = new WhiteboardView(activity);
        activity.setContentView(board);
        // A zoom to 2 on the image URL ending in ?small; the image fails to load in the test, and
        // the retry at the zoomed size fails too, so two equal failure URLs are reported.
        new ScaleListener(adapter, board, 0, (ViewGroup) board.getParent(), "https://pages.test/1.png?small").onScaleChange(2f, 0f, 0f);
        assertTrue(RoomStand.await(() -> failed.size() == 2));
        assertEquals(failed.get(0), failed.get(1));
    }
}
