/*
 * Drives FilePicker.pick against a Robolectric activity and answers its pick request with two
 * content URIs that end in the same name, notes.pdf. Each URI is backed by its own registered
 * stream. The test reads the copied files through the labels of the returned ranges to see that
 * neither copy overwrote the other.
 */
package picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import model3.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B5: each file picked in one go is copied for upload, also when two share a display name. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    @Test
    public void keepsTwoPickedFilesThatShareAName() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Uri first = Uri.parse("content://docs/lesson1/notes.pdf");
        Uri second = Uri.parse("content://docs/lesson2/notes.pdf");
        // Distinct contents per URI let the asserts tell the two copies apart.
        shadowOf(activity.getContentResolver()).registerInputStream(first, new ByteArrayInputStream("first".getBytes()));
        shadowOf(activity.getContentResolver()).registerInputStream(second, new ByteArrayInputStream("second".getBytes()));
        List<Range> picked = new ArrayList<>();
        FilePicker.pick(activity, 2, null, new FilePicker.PickCallback() {
            public void onPicked(List<Range> ranges) { picked.addAll(ranges); }
            public void onError(String msg) { throw new AssertionError(msg); }
        });
        ClipData clip = new ClipData("files", new String[]{"application/pdf"}, new ClipData.Item(first));
        clip.addItem(new ClipData.Item(second));
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers the result to the request the picker started, with both files in ClipData as a
        // multi-select result carries them.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // Each range label is used as a file path. Reading "first" and then "second" shows that
        // both copies kept their own bytes and the order of the pick.
        assertEquals("first", new String(Files.readAllBytes(Paths.get(picked.get(0).getLabel()))));
        assertEquals("second", new String(Files.readAllBytes(Paths.get(picked.get(1).getLabel()))));
    }
}
