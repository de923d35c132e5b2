package app.classroom;

import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.Room42.User;
import app.classroom.model.CallState;
import app.contract.PageControl;
import app.netdisk.model.FileItem;
import com.baijiahulian.common.networkv2.HttpException;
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
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4".getBytes());
        }
        boolean[] uploaded = new boolean[1];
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
        disk.clearPages();
        assertTrue(until(() -> disk.getPages().size() == 1 && "notes.pdf".equals(disk.getPages().get(0).getName())));
    }

    /** R18: a folder found by a search opens; the trail goes from the search entry to the folder. */
    @Test
    public void aFolderFoundBySearchOpens() {
        room42.server.featureSettings.addProperty("enableNetDisk", true);
        User tia = room42.enter("2101", "Tia", TEACHER);
        PageControl disk = tia.room.getPPTVM();
        List<List<FileItem>> trails = new CopyOnWriteArrayList<>();
        disk.observePageList().subscribe(trails::add);
        disk.setPageLocked("maps", true);
        assertTrue(until(() -> !trails.isEmpty() && trails.get(trails.size() - 1).size() == 1));
        FileItem folder = new FileItem();
        folder.finderId = "7";
        folder.fileName = "maps";
        folder.directoryFlag = 1;
        disk.addPage(folder);
        assertTrue(until(() -> trails.get(trails.size() - 1).size() == 2 && trails.get(trails.size() - 1).get(1) == folder));
    }
}
