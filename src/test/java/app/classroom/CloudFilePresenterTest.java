package app.classroom;

import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.common.networkv2.HttpException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.Room42.User;
import app.classroom.model.CallState;
import app.contract.PageControl;
import app.netdisk.model.FileItem;
import net.garrobex.ProgressListener;
import net.garrobex.ResponseWrapper;

/** R18: the teacher's cloud disk through the PPT view model: upload, list, search, delete; off unless enabled. */
@RunWith(RobolectricTestRunner.class)
public class CloudFilePresenterTest {

    @Rule
    public final Room42 room42 = new Room42();

    private static void upload(User user, PageControl disk, String name) throws Exception {
        File file = new File(Files.createTempDirectory("disk").toFile(), name);
        Files.writeString(file.toPath(), "slides");
        List<String> done = new CopyOnWriteArrayList<>();
        disk.sendPageEvent(new CallState(file.getPath(), user.session.getCurrentUser()), new ProgressListener() {
            @Override
            public void onProgress(long written, long total) {
            }

            @Override
            public void onFailure(HttpException e) {
                done.add("failed");
            }

            @Override
            public void onSuccess(ResponseWrapper response) {
                done.add("uploaded");
            }
        });
        assertTrue(until(() -> done.contains("uploaded")));
    }

    private static List<String> names(PageControl disk) {
        return disk.getPages().stream().map(FileItem::getName).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void cloudDiskListsSearchesAndDeletesUploadedFiles() throws Exception {
        User off = room42.enter("2009", "Olga", TEACHER);
        off.room.getPPTVM().clearPages();
        Room42.settle();
        assertTrue(room42.server.log.stream().noneMatch(line -> line.contains("cloudFileList")));

        room42.server.featureSettings.addProperty("enableNetDisk", true);
        User tia = room42.enter("2001", "Tia", TEACHER);
        PageControl disk = tia.room.getPPTVM();
        upload(tia, disk, "algebra.pptx");
        upload(tia, disk, "geometry.pdf");
        disk.clearPages();
        assertTrue(until(() -> names(disk).equals(List.of("algebra.pptx", "geometry.pdf"))));
        disk.setPageLocked("geo", true);
        assertTrue(until(() -> names(disk).equals(List.of("geometry.pdf"))));

        disk.selectPage(disk.getPages().get(0).fileId);
        disk.setPageLocked("", true);
        assertTrue(until(() -> names(disk).equals(List.of("algebra.pptx"))));
        assertEquals(1, room42.server.log.stream().filter(line -> line.contains("deleteCloudFile")).count());
    }
}
