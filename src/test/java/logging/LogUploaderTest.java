/*
 * Posts one JSON log line to a MockWebServer through LogUploader. It then checks that the
 * x-log-bodyrawsize header equals the number of body bytes the server actually received.
 */
package logging;

import static org.junit.Assert.assertEquals;

import com.baijiahulian.common.networkv2.HttpException;

import java.util.concurrent.TimeUnit;

import net.garrobex.DocListCallback;
import net.garrobex.ResponseWrapper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U5: a batch of log lines is posted with the raw size of its body in bytes. */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    @Test
    public void sizeHeaderCountsTheBytesOfChineseText() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.start();
        try {
            // The message holds non-ASCII characters written as escapes, so under any multi-byte
            // encoding the body's byte count differs from its char count; on success the callback
            // closes the response.
            new LogUploader().post(server.url("/logstores/live-log/track").toString(), "{\"msg\":\"\u79bb\u5f00\u623f\u95f4\"}", new DocListCallback() {
                public void onFailure(HttpException e) { }
                public void onSuccess(ResponseWrapper response) { response.getResponse().close(); }
            });
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // takeRequest gives up after 5 s and returns null, so a request that never arrives
            // fails on this line.
            assertEquals(String.valueOf(request.getBodySize()), request.getHeader("x-log-bodyrawsize"));
        } finally {
            server.shutdown();
        }
    }
}
