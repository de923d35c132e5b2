package app.render;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The native player's log switch: nothing reaches Logcat until it is turned on, and turning it off stops it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void logsOnlyWhileEnabled() {
        DebugLog.error("ScreenEncode", "before");
        DebugLog.enableLog(true);
        DebugLog.error("ScreenEncode", "on");
        DebugLog.warn("ScreenEncode", null);
        DebugLog.enableLog(false);
        DebugLog.error("ScreenEncode", "after");
        assertEquals(1, ShadowLog.getLogsForTag("ScreenEncode").size());
        assertEquals("on", ShadowLog.getLogsForTag("ScreenEncode").get(0).msg);
    }
}
