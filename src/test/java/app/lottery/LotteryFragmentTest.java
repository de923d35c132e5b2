/*
 * Shows the room's lottery flow in a live room and the LotteryAnimFragment on its own in a bare
 * FragmentActivity. In the room, a drawn lottery must replace the content with the animation and
 * then with the result page. Removing the animation early must raise no RxJava error and must not
 * call its dismissal listener.
 */
package app.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.R;
import io.reactivex.plugins.RxJavaPlugins;

/** R7: a lottery drawn in the room plays its animation on the room screen, then shows the result page. */
@RunWith(RobolectricTestRunner.class)
public class LotteryFragmentTest {

    /**
     * RoomStand provides the room server and the entered activities for each test.
     */
    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void drawnLotteryShowsAnimationThenResult() throws Exception {
        LiveRoomBaseActivity student = stand.enter("3001", "Lee", RoomStand.STUDENT);
        // Draws lottery "42" for the prize "Book" with 1 as the last argument, sent to the
        // students in the room.
        stand.server.drawLottery("42", "Book", 1);
        assertTrue("animation", RoomStand.await(() -> shown(student) instanceof LotteryAnimFragment));
        assertTrue("result", RoomStand.await(() -> shown(student) instanceof LotteryFragment));
    }

    /** R7: the animation closed while the image still falls starts no countdown on its gone view. */
    @Test
    public void closedWhileFallingStartsNoCountdown() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Undeliverable RxJava errors from a countdown on a gone view would go to this list
        // instead of the default handler.
        RxJavaPlugins.setErrorHandler(errors::add);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LotteryAnimFragment anim = new LotteryAnimFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, anim).commitNow();
        // Removes the fragment right after adding it, while the falling image is still moving.
        host.getSupportFragmentManager().beginTransaction().remove(anim).commitNow();
        RoomStand.idle(1500);
        // The handler is reset before the assertion, so a failure here cannot leave the collecting
        // handler in place for other tests.
        RxJavaPlugins.reset();
        assertEquals(List.of(), errors);
    }

    /** R7: the animation closed during the burst does not report a dismissal from its teardown. */
    @Test
    public void closedDuringBurstReportsNoDismissal() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LotteryAnimFragment anim = new LotteryAnimFragment();
        List<String> dismissals = new ArrayList<>();
        // The listener only records a dismissal, so any call during teardown shows up in the list.
        anim.setAnimListener(() -> dismissals.add("dismiss"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, anim).commitNow();
        View fall = anim.requireView().findViewById(R.id.lottery_fall_image);
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, sleeping 10 ms when the queue is empty. It stops
        // once the falling image turns INVISIBLE, which is taken as the burst stage, or after 1000
        // steps.
        for (int i = 0; i < 1000 && fall.getVisibility() != View.INVISIBLE; i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        assertEquals("burst", View.INVISIBLE, fall.getVisibility());
        // Removed during the burst: teardown must not call the listener set above.
        host.getSupportFragmentManager().beginTransaction().remove(anim).commitNow();
        assertEquals(List.of(), dismissals);
    }

    /**
     * The fragment currently in the activity's content container, or null if there is none.
     */
    private static Fragment shown(LiveRoomBaseActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
