/*
 * Shows the image preview and confirm dialogs against a proxy RoomController that records every
 * call whose name ends in PageSetting. Each dialog gets a view object as its presenter, and that
 * object passes the chosen image to the controller. Long-pressing a loaded preview records
 * setPageSetting with the image's bytes. Confirming then records updatePageSetting with the same
 * object, while the cancel paths record nothing. The last test uses a real room screen's
 * controller and checks that the whiteboard's first page takes on the chosen image's width.
 */
package app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;

import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.chat.PageSetting;
import app.ui.AppResources;
import app.ui2.BaseDialogFragment;
import room.control.RoomController;

/**
 * The image preview and the confirm dialog as the room shows them: each dialog is bound to its view side, which
 * hands the chosen image to the room controller; on the room screen the whiteboard's pages show it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewDialogTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    /**
     * A plain FragmentActivity hosts the first two tests' dialogs, apart from any room.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<Object> calls = new ArrayList<>();
    /** The room controller, recording the page settings it is given. */
    private final RoomController room = (RoomController) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{RoomController.class}, (proxy, method, args) -> {
                if (method.getName().endsWith("PageSetting")) {
                    calls.add(method.getName());
                    calls.add(args[0]);
                }
                return null;
            });

    /**
     * Runs the pending transaction at once, so the dialog's contentView exists before find is
     * used.
     */
    private <T extends BaseDialogFragment> T show(T dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    /**
     * Wires a PreviewViewImpl over the proxy controller as the dialog's presenter; cancel may be
     * null.
     */
    private ImagePreviewDialog preview(String path, ImagePreviewDialog.CancelListener cancel) {
        ImagePreviewDialog dialog = ImagePreviewDialog.newInstance(path);
        PreviewViewImpl view = new PreviewViewImpl();
        view.setRoomController(room);
        dialog.setPresenter(view);
        dialog.setCancelListener(cancel);
        return show(dialog);
    }

    private static View find(BaseDialogFragment dialog, int id) {
        // contentView is set only once the dialog is shown, which is why show runs pending
        // transactions first.
        return dialog.contentView.findViewById(id);
    }

    @Test
    public void aLongPressedImageGoesToTheRoomAndIsAppliedOnConfirm() throws Exception {
        File file = new File(activity.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 by 3 PNG; decoding the sent bytes back to width 4 proves the setting holds this
            // file's image.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePreviewDialog dialog = preview(file.getPath(), null);
        View image = find(dialog, AppResources.id.preview_image);
        // The image loads asynchronously, so the long press waits until the ImageView has a
        // drawable.
        assertTrue(RoomStand.until(() -> ((android.widget.ImageView) image).getDrawable() != null));
        image.performLongClick();
        assertEquals("setPageSetting", calls.get(0));
        PageSetting setting = (PageSetting) calls.get(1);
        // A setting made from a local file carries data rather than a URL.
        assertFalse(setting.isUrl());
        assertEquals(4, BitmapFactory.decodeByteArray(setting.getData(), 0, setting.getData().length).getWidth());

        ConfirmDialog confirm = new ConfirmDialog();
        ConfirmViewImpl confirmView = new ConfirmViewImpl(setting);
        confirmView.setRoomController(room);
        confirm.setPresenter(confirmView);
        show(confirm);
        find(confirm, AppResources.id.confirm_ok).performClick();
        // The preview's set comes first, then the confirm's update, both with the same PageSetting
        // instance.
        assertEquals(List.of("setPageSetting", setting, "updatePageSetting", setting), calls);
    }

    @Test
    public void cancellingAppliesNothing() {
        // With no cancel listener the cancel button is hidden; long-pressing an image that never
        // loaded adds no call, as the empty list at the end shows.
        ImagePreviewDialog plain = preview("/missing.png", null);
        assertEquals(View.GONE, find(plain, AppResources.id.preview_cancel).getVisibility());
        find(plain, AppResources.id.preview_image).performLongClick();

        List<String> cancelled = new ArrayList<>();
        ImagePreviewDialog cancellable = preview("/missing.png", () -> cancelled.add("cancel"));
        find(cancellable, AppResources.id.preview_cancel).performClick();
        assertEquals(List.of("cancel"), cancelled);

        ConfirmDialog confirm = new ConfirmDialog();
        // A URL-based setting checks that cancel applies nothing even for a setting the confirm
        // could apply.
        ConfirmViewImpl confirmView = new ConfirmViewImpl(new PageSetting(true, "https://img/page.png"));
        confirmView.setRoomController(room);
        confirm.setPresenter(confirmView);
        show(confirm);
        find(confirm, AppResources.id.confirm_cancel).performClick();
        // The dismissal is applied before isAdded is read, since a dismiss is committed as a
        // transaction.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(confirm.isAdded());
        // An empty list covers both the long press on the unloaded plain preview and the cancelled
        // confirm.
        assertEquals(List.of(), calls);
    }

    @Test
    public void theChosenImageBecomesTheBoardsPageImage() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9801", "Tia", RoomStand.TEACHER);
        File file = new File(teacher.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePreviewDialog dialog = ImagePreviewDialog.newInstance(file.getPath());
        PreviewViewImpl view = new PreviewViewImpl();
        // Here the real room screen's controller receives the setting instead of the proxy.
        view.setRoomController(teacher.getController());
        dialog.setPresenter(view);
        dialog.show(teacher.getSupportFragmentManager(), "preview");
        teacher.getSupportFragmentManager().executePendingTransactions();
        View image = find(dialog, AppResources.id.preview_image);
        assertTrue(RoomStand.until(() -> ((android.widget.ImageView) image).getDrawable() != null));
        image.performLongClick();
        // The PPT area's first child is the pager, whose page tagged 0 should become a whiteboard
        // as wide as the 5 by 2 image.
        ViewPager pager = (ViewPager) teacher.getController().getPPTView().getChildAt(0);
        assertTrue(RoomStand.await(() -> pager.findViewWithTag(0) instanceof WhiteboardView
                && ((WhiteboardView) pager.findViewWithTag(0)).getCurrentWidth() == 5));
    }
}
