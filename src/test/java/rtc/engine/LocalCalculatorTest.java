/*
 * Drives a LocalCalculator with sent frame rates and watches its QualityCallback for a local
 * freeze. A first monitor run with reporting still off must stay silent. A second run after
 * setReportEnabled must report exactly one local freeze.
 */
package rtc.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.brivirex.RtcEngineObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T9: local freeze detection from the sent frame rate; disabled reporting stays silent. */
@RunWith(RobolectricTestRunner.class)
public class LocalCalculatorTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void lowSentFrameRateFreezes() throws Exception {
        LocalCalculator calc = new LocalCalculator();
        calc.init(5, 20, 30, 2);
        calc.setCallback(new QualityCalculator.QualityCallback() {
            public void onLocalFreeze() { events.add("local freeze"); }
            public void onLocalRecover() { }
            public void onRemoteFreeze(String userId) { }
            public void onRemoteRecover(String userId) { }
        });
        RtcEngineObserver.MediaStats stats = new RtcEngineObserver.MediaStats();
        stats.videoFrameRateSent = 3;
        calc.updateLocalStats(stats, null, true);
        // One low sample of 3 frames per second does not fill the window set by init, so no freeze
        // shows yet.
        assertFalse(LocalCalculator.isLocalFrameFreeze(calc));
        stats.videoFrameRateSent = -9;
        calc.updateLocalStats(stats, null, true);
        assertFalse("a negative sum resets the window", LocalCalculator.isLocalFrameFreeze(calc));
        stats.videoFrameRateSent = 3;
        // After the reset, two more low samples refill the window before monitoring starts.
        calc.updateLocalStats(stats, null, true);
        calc.updateLocalStats(stats, null, true);
        // Reporting is still disabled here, so this 50 ms run must add no event even though low
        // samples are held.
        calc.startMonitor(true, true);
        Thread.sleep(50);
        calc.stopMonitor();
        assertEquals("[]", events.toString());
        calc.updateLocalStats(stats, null, true);
        calc.updateLocalStats(stats, null, true);
        calc.setReportEnabled(true);
        calc.startMonitor(true, true);
        // Polls every 10 ms for up to about 1 s until the monitor's callback has fired.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(10);
        }
        calc.stopMonitor();
        assertEquals("[local freeze]", events.toString());
    }
}
