/*
 * Feeds a RemoteCalculator for user 9 with batches of identical stats. It checks the frame and
 * loss freeze flags and the events recorded by one shared callback. The first test lets a started
 * monitor report the freeze. The second traces how the window slides, how loss alone marks a
 * freeze, and how a check-enabled update reports recovery once reporting is on.
 */
package rtc.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.brivirex.RtcEngineObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T9: remote freeze detection over a sliding window of frame rate and loss. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCalculatorTest {
    final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Records each callback as a short string so a test can compare the whole sequence with one
     * assertEquals.
     */
    final QualityCalculator.QualityCallback callback = new QualityCalculator.QualityCallback() {
        public void onLocalFreeze() { events.add("local freeze"); }
        public void onLocalRecover() { events.add("local recover"); }
        public void onRemoteFreeze(String userId) { events.add("freeze " + userId); }
        public void onRemoteRecover(String userId) { events.add("recover " + userId); }
    };

    /**
     * Sends the same stats object the given number of times; check is passed straight to
     * updateRemoteStats as its last argument.
     */
    static void feed(QualityCalculator calc, int frameRate, double videoLoss, int times, boolean check) {
        RtcEngineObserver.NetworkStats stats = new RtcEngineObserver.NetworkStats();
        stats.videoFrameRateOutput = frameRate;
        stats.videoLostRate = videoLoss;
        for (int i = 0; i < times; i++) {
            calc.updateRemoteStats(stats, true, true, null, false, check);
        }
    }

    @Test
    public void lowFrameRateFreezesAfterAFullWindow() throws Exception {
        RemoteCalculator calc = new RemoteCalculator("9");
        calc.init(5, 20, 30, 3);
        calc.setCallback(callback);
        calc.setReportEnabled(true);
        feed(calc, 2, 0, 2, false);
        // Two 2-fps samples do not yet make a full window, so the frame flag stays clear.
        assertFalse(RemoteCalculator.isRemoteFrameFrozen(calc));
        feed(calc, 2, 0, 1, false);
        calc.startMonitor(false, false);
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(10);
        }
        calc.stopMonitor();
        assertEquals("[freeze 9]", events.toString());
    }

    @Test
    public void windowSlidesLossCountsMutedVideoSkipsAndCheckRecovers() {
        RemoteCalculator calc = new RemoteCalculator("9");
        calc.init(5, 20, 30, 3);
        calc.setCallback(callback);
        feed(calc, 2, 0, 3, false);
        // Three 10-fps samples push out the three 2-fps ones, so neither flag is set.
        feed(calc, 10, 0, 3, false);
        assertFalse(RemoteCalculator.isRemoteFrameFrozen(calc));
        assertFalse(RemoteCalculator.isRemoteLossFrozen(calc));
        feed(calc, 10, 25, 3, false);
        // A loss of 25 at 10 fps marks a loss freeze even though the frame rate alone does not.
        assertTrue(RemoteCalculator.isRemoteLossFrozen(calc));
        feed(calc, 2, 0, 3, false);
        calc.startMonitor(true, false);
        calc.stopMonitor();
        feed(calc, 2, 0, 3, false);
        // After the monitor was started with true, false and then stopped, further 2-fps samples
        // no longer raise the frame flag.
        assertFalse(RemoteCalculator.isRemoteFrameFrozen(calc));
        feed(calc, 2, 0, 1, true);
        // With reporting off, a check-enabled update records nothing.
        assertTrue(events.isEmpty());
        calc.setReportEnabled(true);
        feed(calc, 2, 0, 1, true);
        // Once reporting is on, the same update reports user 9 as recovered.
        assertEquals("[recover 9]", events.toString());
    }
}
