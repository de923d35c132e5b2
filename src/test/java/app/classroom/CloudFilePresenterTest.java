/*
 * Drives a teacher's cloud-disk page control in room 42 against the test live server. The disk
 * feature is switched on in the server's feature settings before each user enters. Each test polls
 * with until, which idles the main looper, so network callbacks land before the assertions read
 * state. The third test builds its own CloudFilePresenter over a proxied session, so the network
 * client behind it can be swapped from one whose request fails to one that reaches the server.
 */
package app.classroom;

import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.bridge.RoomApiClient;
import app.classroom.Room42.User;
import app.classroom.model.CallState;
import app.contract.PageControl;
import app.netdisk.model.FileItem;
import app.netdisk.model.FileListQuery;
import app.room.RoomSession;
import com.baijiahulian.common.networkv2.HttpException;
import net.garrobex.CachedHttpClient;
import net.garrobex.DocListCallback;
import net.garrobex.ProgressListener;
import net.garrobex.ResponseWrapper;

/** R18: the cloud disk: a file uploaded to the user's disk is listed by the cloud browser. */
@RunWith(RobolectricTestRunner.class)
public class CloudFilePresenterTest {

    @Rule
    public final Room42 room42 = new Room42();

    @Test
    public void anUploadedFileIsListed() throws Exception {
        room42.server.featureSettings.addProperty("enableNetDisk", true);
        User tia = room42.enter("2101", "Tia", TEACHER);
        PageControl disk = tia.room.getPPTVM();
        // A small file in the app's cache dir; its only content is a PDF header, and its name is
        // what the listing must show later.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4".getBytes());
        }
        // One-element array, so the anonymous listener, which can only capture effectively final
        // locals, can flag success.
        boolean[] uploaded = new boolean[1];
        // Progress and failure are ignored here: a failed upload leaves uploaded false, so until
        // gives up after 10 s and the first assertTrue fails.
        disk.sendPageEvent(new CallState(file.getPath(), tia.session.getCurrentUser()), new ProgressListener() {
            @Override
            public void onProgress(long done, long total) {
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onSuccess(ResponseWrapper response) {
                uploaded[0] = true;
            }
        });
        assertTrue(until(() -> uploaded[0]));
        // Empties the current list, so the following wait can only pass on a list that holds
        // exactly one item named notes.pdf.
        disk.clearPages();
        assertTrue(until(() -> disk.getPages().size() == 1 && "notes.pdf".equals(disk.getPages().get(0).getName())));
    }

    /** R18: a folder found by a search opens; the trail goes from the search entry to the folder. */
    @Test
    public void aFolderFoundBySearchOpens() {
        room42.server.featureSettings.addProperty("enableNetDisk", true);
        User tia = room42.enter("2101", "Tia", TEACHER);
        PageControl disk = tia.room.getPPTVM();
        // Copy-on-write, because trails may be added on another thread while until reads the list
        // on the test thread.
        List<List<FileItem>> trails = new CopyOnWriteArrayList<>();
        disk.observePageList().subscribe(trails::add);
        disk.setPageLocked("maps", true);
        // Waits for the latest trail to hold one entry, the search entry, before a folder is
        // opened.
        assertTrue(until(() -> !trails.isEmpty() && trails.get(trails.size() - 1).size() == 1));
        // A folder built by hand: directoryFlag 1 marks it as a directory, and finderId and
        // fileName identify it.
        FileItem folder = new FileItem();
        folder.finderId = "7";
        folder.fileName = "maps";
        folder.directoryFlag = 1;
        disk.addPage(folder);
        // Compared by identity: the second trail entry must be the very FileItem passed to
        // addPage.
        assertTrue(until(() -> trails.get(trails.size() - 1).size() == 2 && trails.get(trails.size() - 1).get(1) == folder));
    }

    /** R18: a load-more that fails on the network is asked for again: the next load-more asks for the same page. */
    @Test
    public void aFailedLoadMoreIsAskedForAgain() {
        room42.server.featureSettings.addProperty("enableNetDisk", true);
        User tia = room42.enter("2101", "Tia", TEACHER);
        // The first load-more goes while the network is down (nothing listens on port 1), the second once it is back.
        AtomicBoolean failed = new AtomicBoolean();
        // The wrapper hands both results on unchanged and sets failed only after the presenter's
        // listener has taken the failure, so when until sees the flag the presenter has already
        // handled it.
        RoomApiClient offline = new RoomApiClient(new CachedHttpClient.Builder().build(), "https://127.0.0.1:1/", "0") {
            @Override
            public void getCloudFileList(FileListQuery query, Object tag, DocListCallback listener) {
                super.getCloudFileList(query, tag, new DocListCallback() {
                    @Override
                    public void onFailure(HttpException e) {
                        listener.onFailure(e);
                        failed.set(true);
                    }

                    @Override
                    public void onSuccess(ResponseWrapper response) {
                        listener.onSuccess(response);
                    }
                });
            }
        };
        // Read by the proxy on every call, so assigning network[0] later changes the client the
        // presenter gets without rebuilding it.
        RoomApiClient[] network = {offline};
        // getStreamClient answers with the current network[0]; every other method is invoked
        // reflectively on Tia's real session.
        RoomSession session = (RoomSession) Proxy.newProxyInstance(RoomSession.class.getClassLoader(), new Class<?>[]{RoomSession.class},
                (proxy, method, args) -> "getStreamClient".equals(method.getName()) ? network[0] : method.invoke(tia.session, args));
        CloudFilePresenter disk = new CloudFilePresenter(session);
        // The first load-more, made through the client that points at port 1; it returns null at
        // once.
        assertNull(disk.findPage(""));
        assertTrue(until(failed::get));
        // Tia's own client reaches the test server, so the second load-more goes through.
        network[0] = tia.session.getStreamClient();
        assertNull(disk.findPage(""));
        // The request to port 1 never reached the server, so the first cloudFileListV2 line in the
        // log is the second load-more.
        assertTrue(until(() -> room42.server.log.stream().anyMatch(line -> line.contains("cloudFileListV2"))));
        String asked = room42.server.log.stream().filter(line -> line.contains("cloudFileListV2")).findFirst().get();
        // page=2 must stand as a whole parameter, after a brace or space and before a comma or
        // brace, so page=20 or page=12 would not match.
        assertTrue(asked, asked.matches(".*[{ ]page=2[,}].*"));
    }
}
