/*
 * Tests the HttpClient wrapper over a CachedHttpClient whose cache directory is a per-test
 * temporary folder. Each test queues canned responses on a MockWebServer and sends requests in
 * order. It then reads back what the server recorded, so cookie headers and upload progress can be
 * checked request by request. A second client built over the same folder shows that cookies
 * outlive the client that received them.
 */
package net.garrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.common.networkv2.HttpException;

import java.io.File;
import java.nio.file.Files;

import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** U6: cookies a server sets are kept on disk and sent again, also by a new client on the same cache; timeouts stay at least 10 s. */
@RunWith(RobolectricTestRunner.class)
public class CachedHttpClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Asks for a 3 s connect timeout, below the 10 s floor the class comment names;
     * keepsCookiesOnDisk then reads back 10000 ms.
     */
    private HttpClient client() {
        return new HttpClient(new CachedHttpClient.Builder().setCacheDir(folder.getRoot()).setConnectTimeout(3).build());
    }

    @Test
    public void keepsCookiesOnDisk() throws Exception {
        // Lowers MockWebServer's logger to WARNING so its per-request info lines stay out of the
        // test output.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=42; Path=/").setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        server.enqueue(new MockResponse().setBody("c"));
        server.start();
        try {
            String url = server.url("/appapi/room/info").toString();
            HttpClient first = client();
            first.newRequest(url, Collections.emptyMap()).execute(this).getResponse().close();
            // The first request goes out before any Set-Cookie was seen, so it carries no Cookie
            // header.
            assertNull(server.takeRequest().getHeader("Cookie"));
            first.newRequest(url, Collections.emptyMap()).execute(this).getResponse().close();
            // The Path attribute is not sent back; only the name=value pair appears in the Cookie
            // header.
            assertEquals("sid=42", server.takeRequest().getHeader("Cookie"));
            // A new client on the same cache directory can only know the cookie if it was written
            // to disk.
            HttpClient second = client();
            second.newRequest(url, Collections.emptyMap()).execute(this).getResponse().close();
            assertEquals("sid=42", server.takeRequest().getHeader("Cookie"));
            assertEquals(10000, second.getClient().getClient().connectTimeoutMillis());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void sendsCookiesToAnotherPathOnTheSameHost() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=42; Path=/").setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        server.start();
        try {
            HttpClient client = client();
            // The cookie is set with Path=/, so it matches /appapi/doc/list even though it came
            // from /appapi/room/enter.
            client.newRequest(server.url("/appapi/room/enter").toString(), Collections.emptyMap()).execute(this).getResponse().close();
            server.takeRequest();
            client.newRequest(server.url("/appapi/doc/list").toString(), Collections.emptyMap()).execute(this).getResponse().close();
            assertEquals("sid=42", server.takeRequest().getHeader("Cookie"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void reportsUploadProgressOfAFile() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        try {
            File file = folder.newFile("notes.pdf");
            // A 1000-byte file of zeros, so a finished upload reports a current count of at least
            // 1000.
            Files.write(file.toPath(), new byte[1000]);
            long[] progress = new long[2];
            client().upload(server.url("/upload").toString(), RequestBodyBuilder.fileForm(null, "file", file, RequestBodyBuilder.UPLOAD_MEDIA_TYPE))
                    .enqueue(this, new ProgressListener() {
                        public void onProgress(long current, long total) { progress[0] = current; progress[1] = total; }
                        public void onFailure(HttpException e) { }
                        public void onSuccess(ResponseWrapper response) { response.getResponse().close(); }
                    });
            // Each round runs pending main-looper work and then sleeps 25 ms. The loop stops after
            // 200 rounds (about 5 s) or once 1000 bytes have been reported.
            for (int i = 0; i < 200 && progress[0] < 1000; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            // The last reported progress must cover the whole file and may not exceed the total
            // reported with it.
            assertTrue(progress[0] >= 1000 && progress[0] <= progress[1]);
        } finally {
            server.shutdown();
        }
    }
}
