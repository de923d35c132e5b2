package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** U9: play times as mm:ss or hh:mm:ss, and the md5 the player signs requests with. */
public class PlayerUtilsTest {

    @Test
    public void formatsTimesAndHashes() {
        assertEquals("12:34", PlayerUtils.formatTime(754));
        assertEquals("01:12:34", PlayerUtils.formatTime(4354));
        assertEquals("72:34", PlayerUtils.formatTimeOptionalHours(4354, false));
        assertEquals("00:00", PlayerUtils.formatTime(-5));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PlayerUtils.md5("abc"));
    }
}
