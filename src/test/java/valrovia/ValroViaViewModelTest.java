/*
 * Checks the device test's network step against a local MockWebServer, reached through the JVM's
 * HTTP proxy properties. It also checks the earphone check with Bluetooth unsupported. The upload
 * request returns the loopback address as the IP, and the download request returns as many bytes
 * as it asks for. The step sets upload speed, download speed and IP as LiveData values, which the
 * test polls. With nothing listening, both speeds read 0 and the net result is false.
 */
package valrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import server.Rooms;

/** U1: the device test's network step measures upload and download speed and the IP against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ValroViaViewModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void netTestPublishesSpeedsAndIp() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Uses contains rather than equals, so the match holds whether the request target
                // is a bare path or a full URL as sent to a proxy.
                if (path.contains("/appapi/detection/download?size=")) {
                    Buffer body = new Buffer();
                    // The body is that many zero bytes. The count is everything after size=,
                    // skipped by its 5 characters, so a size=26214400 request yields 26214400
                    // bytes.
                    body.write(new byte[Integer.parseInt(path.substring(path.indexOf("size=") + 5))]);
                    return new MockResponse().setBody(body);
                }
                if (path.contains("/appapi/detection/upload")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":\"" + InetAddress.getLoopbackAddress().getHostAddress() + "\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The device-test host is reached through this machine: the JVM's proxy setting points at the server.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            ValroViaViewModel model = new ValroViaViewModel();
            model.setContext(RuntimeEnvironment.getApplication());
            File sample = folder.newFile("upload.bin");
            // 4096 zero bytes give the upload a non-empty body.
            Files.write(sample.toPath(), new byte[4096]);
            File download = new File(folder.getRoot(), "download.bin");
            model.uploadNetTest(sample.getPath());
            model.downloadTest(download.getPath());
            assertTrue(Rooms.until(() -> model.getUploadSpeed().getValue() != null && model.getDownloadSpeed().getValue() != null));
            assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), model.getNetIp().getValue());
            // 26214400 bytes is 25 × 1024 × 1024, the size the model requested, written to the
            // file in full.
            assertEquals(26214400, download.length());
        } finally {
            // Cleared in finally so later tests in the same JVM are not routed to a closed proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.shutdown();
        }
    }

    /** U1: when the device-test host cannot be reached, the network step ends failed, with both speeds read as 0. */
    @Test
    public void unreachableNetTestEndsFailed() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // Nothing listens at the proxy address once the server is shut down: every request fails.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        server.shutdown();
        try {
            ValroViaViewModel model = new ValroViaViewModel();
            model.setContext(RuntimeEnvironment.getApplication());
            // newFile creates an empty file; the upload still fails because no connection can be
            // made.
            File sample = folder.newFile("upload.bin");
            model.uploadNetTest(sample.getPath());
            model.downloadTest(new File(folder.getRoot(), "download.bin").getPath());
            assertTrue(Rooms.until(() -> model.getUploadSpeed().getValue() != null && model.getDownloadSpeed().getValue() != null));
            assertEquals(0f, model.getUploadSpeed().getValue(), 0f);
            assertEquals(0f, model.getDownloadSpeed().getValue(), 0f);
            // The failed step shows as false from getNetResult, alongside the zero speeds.
            assertFalse(model.getNetResult());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** U1: a device without Bluetooth and without a wired headset reads as having no earphone. */
    @Test
    public void earphoneCheckWithoutBluetoothReadsNone() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ValroViaViewModel model = new ValroViaViewModel();
        model.getEarphoneStatus(RuntimeEnvironment.getApplication());
        // Runs the tasks posted to the main looper, so a value posted to the LiveData from there
        // is set before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, model.getEarphoneState().getValue());
    }
}
