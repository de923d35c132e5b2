/*
 * Exercises SearchField, which reports to its listener with string maps keyed "beforeText",
 * "afterText" and "end". Each test sets the field's root as the activity content. It then idles
 * the main looper so that work posted on attach runs before the editor is read.
 */
package app.ui.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.res2.AppResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** U12: the search field reports each edit and an explicit submit, which clears it; text set while hidden shows on attach. */
@RunWith(RobolectricTestRunner.class)
public class SearchFieldTest {

    @Test
    public void reportsEditsAndSubmit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, String>> reports = new ArrayList<>();
        SearchField field = new SearchField(activity, reports::add);
        // Text set before the root is attached must appear in the editor once it is attached.
        field.setText("math");
        activity.setContentView(field.getRoot());
        shadowOf(Looper.getMainLooper()).idle();
        EditText editor = field.getRoot().findViewById(AppResources.ViewIds.search_edit);
        assertEquals("math", editor.getText().toString());
        // Text applied on attach produces no report.
        assertEquals(0, reports.size());

        // One edit yields exactly one report, holding the text before and after it.
        editor.append("s");
        assertEquals(1, reports.size());
        assertEquals("math", reports.get(0).get("beforeText"));
        assertEquals("maths", reports.get(0).get("afterText"));

        field.getRoot().findViewById(AppResources.ViewIds.search_submit).performClick();
        // Submit adds one report marked with end "true" that carries the text at submit time. The
        // clearing that follows adds no report of its own.
        assertEquals(2, reports.size());
        assertEquals("maths", reports.get(1).get("afterText"));
        assertEquals("true", reports.get(1).get("end"));
        assertEquals("", editor.getText().toString());
    }

    /** What was typed last is still there when the field is shown again. */
    @Test
    public void keepsTheLatestEditWhenShownAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchField field = new SearchField(activity, values -> { });
        activity.setContentView(field.getRoot());
        shadowOf(Looper.getMainLooper()).idle();
        EditText editor = field.getRoot().findViewById(AppResources.ViewIds.search_edit);
        editor.append("math");

        // Swapping in a bare View detaches the field's root, and setting it again reattaches it.
        // The text appended while it was first attached must survive this.
        activity.setContentView(new View(activity));
        shadowOf(Looper.getMainLooper()).idle();
        activity.setContentView(field.getRoot());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("math", editor.getText().toString());
    }
}
