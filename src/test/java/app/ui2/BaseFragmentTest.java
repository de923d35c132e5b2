/*
 * Uses an anonymous BaseFragment that records onResume and onPause after calling super, then flips
 * its visibility directly without attaching it. A layout id of 0 is enough because the fragment is
 * never inflated.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** U12: a base fragment resumes when it is shown and pauses when it is hidden. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void shownResumesAndHiddenPauses() {
        List<String> calls = new ArrayList<>();
        BaseFragment fragment = new BaseFragment() {
            @Override
            public int getLayoutResId() {
                return 0;
            }

            @Override
            public void onResume() {
                super.onResume();
                calls.add("resume");
            }

            @Override
            public void onPause() {
                super.onPause();
                calls.add("pause");
            }
        };
        fragment.onVisibilityChanged(true);
        fragment.onVisibilityChanged(false);
        // Showing must produce exactly one resume and hiding exactly one pause, in that order.
        assertEquals(List.of("resume", "pause"), calls);
    }
}
