/*
 * Exercises LogUtil's static lifecycle. It initializes with the application context, opens a room
 * log file, writes a line, and zips the logs through zipLogs, whose callback is turned into a
 * blocking result. Because the folders live in static fields, a @Before step releases the utility
 * and nulls them by reflection before each test. The tests check the zipped entry text, the E30003
 * error once the zip folder is gone, and that logging works again after release and a new
 * initialize.
 */
package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rtc.stats.ErrorCode;

/** T10: RTC logs written to the room's log file are zipped; a missing zip folder is E30003. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    /**
     * Bridges the callback to a return value: success completes with the array of zip file names,
     * failure with the ErrorCode, and the caller casts to what it expects. If neither callback
     * fires, get throws a TimeoutException after 5 seconds.
     */
    private static Object zip(Context context) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        LogUtil.zipLogs(context, new LogUtil.ZipCallback() {
            public void onSuccess(String[] filePath) { result.complete(filePath); }
            public void onError(ErrorCode error, Exception e) { result.complete(error); }
        });
        return result.get(5, TimeUnit.SECONDS);
    }

    /** LogUtil keeps its folders in statics: drop those an earlier test's room (another app folder) left. */
    @Before
    public void forgetEarlierFolders() throws Exception {
        LogUtil.release();
        // Nulls the three static folder fields by reflection, so folders kept from an earlier
        // application context are not reused.
        for (String folder : new String[]{"basePath", "logDir", "zipDir"}) {
            java.lang.reflect.Field field = LogUtil.class.getDeclaredField(folder);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void zipsTheLogsAndReportsAMissingFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(LogUtil.initialize(context));
        assertTrue(LogUtil.openLogFile(0L, "BRTC", "1001"));
        LogUtil.info("T10", "written to the room log", true);

        String[] zips = (String[]) zip(context);
        assertEquals(1, zips.length);
        File zipDir = new File(context.getExternalFilesDir(null), "acmeLogZip");
        try (ZipFile zip = new ZipFile(new File(zipDir, zips[0]))) {
            // The entry name is built from the time 0L, the prefix and the user passed to
            // openLogFile, formatted with the same pattern in the default time zone.
            ZipEntry entry = zip.getEntry(new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(0L)) + "_BRTC_1001.txt");
            String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("/T10:written to the room log"));
        }

        new File(zipDir, zips[0]).delete();
        // Removing the now empty zip folder is what makes the next zipLogs report E30003.
        assertTrue(zipDir.delete());
        assertEquals(ErrorCode.E30003, zip(context));
    }

    @Test
    public void writesTheLogAgainAfterReleaseAndANewStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(LogUtil.initialize(context));
        assertTrue(LogUtil.openLogFile(0L, "BRTC", "1002"));
        LogUtil.release();
        assertTrue(LogUtil.initialize(context));
        LogUtil.info("T10", "written after a new start", true);

        String[] zips = (String[]) zip(context);
        File zipDir = new File(context.getExternalFilesDir(null), "acmeLogZip");
        StringBuilder text = new StringBuilder();
        for (String name : zips) {
            try (ZipFile zip = new ZipFile(new File(zipDir, name))) {
                for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                    text.append(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        assertTrue(text.toString(), text.toString().contains("/T10:written after a new start"));
    }
}
