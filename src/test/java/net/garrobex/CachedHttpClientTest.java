package net.garrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/** U6: cookies a server sets are kept on disk and sent again, also by a new client on the same cache; timeouts stay at least 10 s. */
@RunWith(RobolectricTestRunner.class)
public class CachedHttpClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpClient client() {
        return new HttpClient(new CachedHttpClient.Builder().setCacheDir(folder.getRoot()).setConnectTimeout(3).build());
    }

    @Test
    public void keepsCookiesOnDisk() throws Exception {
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
            assertNull(server.takeRequest().getHeader("Cookie"));
            first.newRequest(url, Collections.emptyMap()).execute(this).getResponse().close();
            assertEquals("sid=42", server.takeRequest().getHeader("Cookie"));
            HttpClient second = client();
            second.newRequest(url, Collections.emptyMap()).execute(this).getResponse().close();
            assertEquals("sid=42", server.takeRequest().getHeader("Cookie"));
            assertEquals(10000, second.getClient().getClient().connectTimeoutMillis());
        } finally {
            server.shutdown();
        }
    }
}
