package app.support;

import static org.junit.Assert.assertEquals;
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

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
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
        log.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        FileLog.stop(); // a room of an earlier test may have started the process's log
        FileLog.setLogPath(log.getPath());
        RoomLog.init(RuntimeEnvironment.getApplication());
        try {
            RoomLog.info(FileLogTest.class, "joined room 1001");
            String text = "";
            for (int i = 0; i < 300 && !text.contains("joined"); i++) {
                Thread.sleep(10);
                text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            }
            assertTrue(text, text.contains("/app.support I/playback: joined room 1001\n"));
            assertFalse(text, text.contains("stale line"));
        } finally {
            FileLog.stop();
        }
        RoomLog.warn(FileLogTest.class, "after stop");
        Thread.sleep(50);
        assertFalse(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("after stop"));
    }

    @Test
    public void uploadPostsTheLogFile() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "app_player.log");
        Files.write(log.toPath(), "player started\n".getBytes(StandardCharsets.UTF_8));
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.start();
        // The log upload host is reached through this machine: the JVM's proxy setting points at the server.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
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
            assertEquals("{\"code\":0}", answer.get());
            RecordedRequest request = server.takeRequest();
            assertEquals("POST http://log-upload.example/upload.php HTTP/1.1", request.getRequestLine());
            String body = request.getBody().readUtf8();
            assertTrue(body, body.contains("name=\"token\"") && body.contains("name=\"ts\"") && body.contains("player started"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.shutdown();
            log.delete();
        }
    }
}
