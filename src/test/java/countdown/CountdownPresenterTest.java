/*
 * Builds a CountdownPresenter over the student's screen with a reflective proxy as its view, then
 * checks the calls that view receives. First a locally set item is run to its end, then an answer
 * sheet the teacher starts and ends through the room server. The proxy records each method name,
 * plus the first argument when it is a Long, so "updateRemainingTime 29" means that method got 29.
 * The list is a CopyOnWriteArrayList, so it can be read while calls are still being appended.
 */
package countdown;

import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.ChatBase;
import app.classroom.model.QuizStatus;
import app.room.RoomSession;

/** The student's answer-sheet countdown, fed by the sheets the teacher starts and ends in room 42. */
@RunWith(RobolectricTestRunner.class)
public class CountdownPresenterTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    /** R5: an item counts down to its end; the teacher's sheet replaces it, and the sheet's end starts the countdown. */
    @Test
    public void teachersAnswerSheetRunsTheStudentsCountdown() throws Exception {
        // The student enters first and the presenter is built over that screen, so the teacher's
        // sheet can only reach it through the room.
        LiveRoomBaseActivity sam = stand.enter("3002", "Sam", RoomStand.STUDENT);
        LiveRoomBaseActivity tia = stand.enter("3001", "Tia", RoomStand.TEACHER);
        List<String> seen = new CopyOnWriteArrayList<>();
        // Calls whose first argument is missing or not a Long record the bare method name, as
        // "onItemLoaded" does.
        CountdownContract.View2 view = (CountdownContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CountdownContract.View2.class}, (proxy, method, args) -> seen.add(method.getName()
                        + (args != null && args[0] instanceof Long ? " " + args[0] : "")));
        CountdownPresenter presenter = new CountdownPresenter(view, sam);
        // The expectations tie version to the count: version 1 is expected to end at
        // "updateRemainingTime 0", and version 30 to show "updateRemainingTime 29".
        QuizStatus item = new QuizStatus();
        item.version = 1;
        presenter.setItem(item);
        // Passing seen as the message makes a failed wait print every call recorded so far.
        assertTrue(seen.toString(), RoomStand.await(() -> seen.contains("onCountdownFinished")));
        assertTrue(seen.toString(), seen.containsAll(List.of("onItemStarted", "updateRemainingTime 0")));

        // Clearing here leaves only the calls caused by the teacher's sheet for the checks that
        // follow.
        seen.clear();
        RoomSession teacher = ((ChatBase) tia.getLiveRoom().getChatVM()).getSession();
        QuizStatus sheet = new QuizStatus();
        sheet.quizId = "q1";
        sheet.version = 30;
        teacher.getRoomServer().requestAnswerStart(sheet);
        assertTrue(seen.toString(), RoomStand.await(() -> seen.contains("updateRemainingTime 29")));
        assertTrue(seen.contains("onItemLoaded"));
        // Ending the sheet is expected to reset the countdown and tick from 5.
        teacher.getRoomServer().requestAnswerEnd(false, 0);
        assertTrue(seen.toString(), RoomStand.await(() -> seen.contains("updateCountdownTick 5")));
        assertTrue(seen.contains("onCountdownReset"));
        presenter.release();
    }
}
