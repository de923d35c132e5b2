/*
 * Redirects System.out into a buffer while AppUtils.printMaskDemo runs. The finally block restores
 * the stream even if the demo throws, so later output is unaffected.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U10: the phone-mask demo masks only 11-digit numbers starting with 1. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void printMaskDemo() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            AppUtils.printMaskDemo(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Carriage returns are stripped so the expected text still matches where the line
        // separator is "\r\n". The three lines cover an 11-digit number starting with 1, one
        // starting with 2, and a 12-digit number.
        assertEquals("138****0000\n23800000000\n138000000009\n", printed.toString().replace("\r", ""));
        assertEquals("", AppUtils.maskPhone(null));
    }
}
