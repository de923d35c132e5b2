/*
 * Covers the process-wide FileLog as RoomLog reaches it. Lines written after init land in the
 * chosen file, a file last modified eight days earlier loses its old content, and nothing is
 * written after stop. Writing happens on another thread, so the first test polls the file. The
 * second test writes a player log to external storage and uploads it through a local server
 * reached as the HTTPS proxy, then reads the request from the server's log.
 */
package app.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LiveServer;
import server.Rooms;
import wf.RoomLog;

/** U5: log lines reach the log file on the writer thread; a file older than the age limit is dropped at start; stop ends writing; upload posts the log file. */
@RunWith(RobolectricTestRunner.class)
public class FileLogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesLinesToTheFile() throws Exception {
        File log = folder.newFile("app.log");
        Files.write(log.toPath(), "stale line\n".getBytes(StandardCharsets.UTF_8));
        // 8 days × 24 h × 3600 s × 1000 ms puts the file's age past the limit, so its stale line
        // must be gone after start.
        log.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        FileLog.stop(); // a room of an earlier test may have started the process's log
        // The path is set before RoomLog.init, so the log it starts writes to this temporary file.
        FileLog.setLogPath(log.getPath());
        RoomLog.init(RuntimeEnvironment.getApplication());
        try {
            RoomLog.info(FileLogTest.class, "joined room 1001");
            String text = "";
            for (int i = 0; i < 300 && !text.contains("joined"); i++) {
                Thread.sleep(10);
                text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            }
            // Checks the formatted line, including the package, the level letter and the tag, not
            // only the message.
            assertTrue(text, text.contains("/app.support I/playback: joined room 1001\n"));
            assertFalse(text, text.contains("stale line"));
        } finally {
            FileLog.stop();
        }
        RoomLog.warn(FileLogTest.class, "after stop");
        Thread.sleep(50);
        // After stop, the warn line must not appear in the file even after 50 ms.
        assertFalse(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("after stop"));
    }

    @Test
    public void uploadPostsTheLogFile() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "app_player.log");
        Files.write(log.toPath(), "player started\n".getBytes(StandardCharsets.UTF_8));
        LiveServer server = Rooms.start();
        // The log upload host is reached through this machine: the JVM's HTTPS proxy setting leads it to the stand-in.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(server.getProxyPort()));
        try {
            AtomicReference<String> answer = new AtomicReference<>();
            FileLog.getInstance().upload("http://api.example/log", "secret", new FileLog.UploadCallback() {
                @Override
                public void onResponse(String response) {
                    answer.set(response);
                }

                @Override
                public void onFailure() {
                    answer.set("failed");
                }
            });
            assertTrue(Rooms.until(() -> answer.get() != null));
            assertTrue(answer.get(), answer.get().startsWith("{\"code\":0,"));
            String request = server.log.stream().filter(line -> line.startsWith("HTTP POST /upload.php ")).findFirst().orElse("");
            // The server's request line must carry token and ts fields and the file name
            // app_player.log.
            assertTrue(request, request.contains("token=") && request.contains("ts=") && request.contains("file=app_player.log"));
        } finally {
            // Clearing the proxy properties and shutting the server down stop later tests in the
            // same JVM from routing HTTPS through it.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            server.shutdown();
            log.delete();
        }
    }
}
