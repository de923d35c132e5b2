/*
 * Has the teacher set a lesson page with status 1 and a URL on the server's root domain. It then
 * waits for the student's screen to show a fragment tagged web, and checks that its WebView last
 * loaded that same URL.
 */
package webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.classroom.model.StatusUrlModel;

/** U3: the web page the teacher shows the room opens in the web dialog of the student's room screen. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void teachersWebPageOpensOnStudentsScreen() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("6001", "Tina", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("6002", "Sid", RoomStand.STUDENT);
        StatusUrlModel page = new StatusUrlModel();
        page.status = 1;
        page.url = "https://www." + stand.server.getRootDomain() + "/lesson.html";
        teacher.getLiveRoom().getShapeVM().setLessonSchedule(page);
        assertTrue(RoomStand.await(() -> student.getSupportFragmentManager().findFragmentByTag("web") instanceof WebFragment));
        WebFragment web = (WebFragment) student.getSupportFragmentManager().findFragmentByTag("web");
        // The webView field may still be empty when the fragment is found, so it is awaited
        // separately before its loaded URL is read.
        assertTrue(RoomStand.await(() -> web.webView != null));
        assertEquals(page.url, shadowOf(web.webView.getView()).getLastLoadedUrl());
    }
}
