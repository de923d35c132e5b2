/*
 * Plays a single-frame FrameAnimator on an ImageView, with a listener counting onAnimationEnd
 * calls. It calls start, stop and start again, then drains the main looper. Exactly one end must
 * be counted, so the stopped chain leaves no callback behind that ends a second time.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B6: frames play on an image view through chained callbacks. */
@RunWith(RobolectricTestRunner.class)
public class FrameAnimatorTest {

    @Test
    public void stopThenStartPlaysOneChain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        // One frame of 100 with the last flag false, so one run of the chain should end only once.
        FrameAnimator animator = new FrameAnimator(view, new int[]{android.R.drawable.star_on}, 100, false);
        int[] ends = new int[1];
        animator.setListener(new FrameAnimator.FrameListener() {
            public void onLoopStart() {
            }

            public void onAnimationEnd() {
                ends[0]++;
            }

            public void onLoopEnd() {
            }
        });
        animator.start();
        animator.stop();
        animator.start();
        // Runs every queued main-looper task, including any delayed frame callbacks, before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // Two ends would mean the first chain kept running after stop().
        assertEquals("animations ended after stop() and start()", 1, ends[0]);
    }
}
