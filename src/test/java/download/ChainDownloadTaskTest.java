/*
 * Runs ChainDownloadTask against a MockWebServer that answers by path and records what the task's
 * listener reports. Each DownloadItem points at the server and a temporary folder, and items
 * linked through next form a chain one task downloads in order. run() starts the task on a
 * single-thread executor, then polls up to 500 times at 10 ms, idling the main looper each round
 * so anything queued there runs, until the listener reports finish or error. The ranges list keeps
 * each request's path and RANGE header in arrival order.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiahulian.common.networkv2.HttpException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import media.MediaInfo;
import model.DownloadItem;
import model.Downloadable;
import model.TaskListener;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import types.DownloadState;
import types.ItemKind;

/** M9: an offline playback (signal, then video) downloads item by item, resumes by range and fails over to backup urls. */
@RunWith(RobolectricTestRunner.class)
public class ChainDownloadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> ranges = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Raising the server's logger to WARNING keeps its per-request info lines out of the test
        // output.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recording before the switch puts every request in ranges, 404s included; a
                // request without the header shows as "null".
                ranges.add(request.getPath() + " " + request.getHeader("RANGE"));
                switch (request.getPath()) {
                    case "/signal": return new MockResponse().setBody("SIGNAL");
                    // /video answers 206 with only the bytes after the first four, which fit the
                    // partial file the resume test writes.
                    case "/video": return new MockResponse().setResponseCode(206).setBody("456789");
                    case "/broken": return new MockResponse().setResponseCode(500);
                    default: return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private DownloadItem item(ItemKind kind, String path, String file) {
        DownloadItem item = new DownloadItem();
        item.kind = kind;
        // server.url resolves against the started server's port, so items can only be built after
        // setUp has run.
        item.currentUrl = server.url(path).toString();
        item.dir = folder.getRoot().getPath() + "/";
        item.fileName = file;
        return item;
    }

    private ChainDownloadTask run(DownloadItem head) throws InterruptedException {
        ChainDownloadTask task = new ChainDownloadTask(head);
        task.setExecutor(Executors.newSingleThreadExecutor());
        // Only onFinish and onError record anything, so events holds just the terminal reports, as
        // "finish" or "error <code>".
        task.setCallback(new TaskCallback() {
            public void onReady(DownloadItem item) { }
            public void onRemove(DownloadItem item) { }
        });
        task.setListener(new TaskListener() {
            public void onStart(Downloadable t) { }
            public void onRunning(Downloadable t) { }
            public void onPause(Downloadable t) { }
            public void onFinish(Downloadable t) { events.add("finish"); }
            public void onError(Downloadable t, HttpException e) { events.add("error " + e.getCode()); }
            public void onReset(Downloadable t) { }
        });
        task.start();
        // The loop stops at the first event or after about five seconds of sleeping (500 × 10 ms);
        // on timeout events stays empty and the test's equality check on it fails.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return task;
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadsTheChainAndResumesByRange() throws Exception {
        DownloadItem signal = item(ItemKind.Signal, "/signal", "class.sig");
        DownloadItem video = item(ItemKind.Video, "/video", "class.mp4");
        signal.next = video;
        // Four bytes "0123" on disk, with downloadedLength 4 of totalLength 10, make a
        // half-finished video; the task must ask for "bytes=4-" and append "456789" to give
        // "0123456789".
        Files.write(new File(folder.getRoot(), "class.mp4").toPath(), "0123".getBytes(StandardCharsets.UTF_8));
        video.downloadedLength = 4;
        video.totalLength = 10;
        ChainDownloadTask task = run(signal);
        assertEquals("[finish]", events.toString());
        assertEquals("SIGNAL", read("class.sig"));
        assertEquals("0123456789", read("class.mp4"));
        // Index 1 is the video's request because the signal item heads the chain and is fetched
        // first.
        assertEquals("/video bytes=4-", ranges.get(1));
        assertEquals(DownloadState.Finish, task.getState());
        assertEquals(100f, task.getProgress(), 0f);
    }

    @Test
    public void serverErrorsFailOverToBackupOrReport() throws Exception {
        DownloadItem video = item(ItemKind.Video, "/broken", "a.mp4");
        // With /broken answering 500, a finished file holding "SIGNAL" shows the task fetched the
        // backup url instead.
        video.group = new MediaInfo.StreamGroup();
        video.backupUrls.add(server.url("/signal").toString());
        run(video);
        assertEquals("[finish]", events.toString());
        assertEquals("SIGNAL", read("a.mp4"));

        events.clear();
        // /missing has no route, so the dispatcher answers 404; with no backup urls the listener
        // gets error 404 and the state is Error.
        ChainDownloadTask missing = run(item(ItemKind.Video, "/missing", "b.mp4"));
        assertEquals("[error 404]", events.toString());
        assertEquals(DownloadState.Error, missing.getState());
    }

    /** A download that failed before its size was known reports 0 percent. */
    @Test
    public void aFailedDownloadReportsNoProgress() throws Exception {
        ChainDownloadTask missing = run(item(ItemKind.Video, "/missing", "c.mp4"));
        assertEquals("[error 404]", events.toString());
        // totalLength is never set for this item and the 404 comes before any body, so
        // getProgress() is expected to be exactly 0.
        assertEquals(0f, missing.getProgress(), 0f);
    }
}
