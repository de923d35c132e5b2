/*
 * Drives the answer-sheet result page from a QuestionInfo with three options, two of them chosen.
 * The presenter gets the fragment as its view, the question, and a Request that logs each call.
 * The fragment is then attached before the commit, so its views are built with the data already in
 * place. The first tag row must list only the chosen options, checked where wrong. The answer text
 * must name the right options, and confirm must reach only Request.confirm.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.host.Request;
import app.model.QuestionInfo;
import app.model.QuestionOption;

/** The answer-sheet result page: the user's choices, marked where wrong, beside the right options. */
@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    /**
     * Builds an option with its text, whether it is a right answer, and whether the user chose it.
     */
    private static QuestionOption option(String text, boolean right, boolean selected) {
        QuestionOption option = new QuestionOption();
        option.text = text;
        option.right = right;
        option.selected = selected;
        return option;
    }

    /** R5: chosen A (right) and B (wrong) of A, B, C with A and C right; confirm reaches the sheet's request. */
    @Test
    public void showsTheChoicesAgainstTheRightOptions() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QuestionInfo question = new QuestionInfo();
        // A is right and chosen, B is wrong and chosen, and C is right but not chosen.
        question.options = List.of(option("A", true, true), option("B", false, true), option("C", true, false));
        List<String> calls = new ArrayList<>();
        FilterFragment fragment = new FilterFragment();
        FilterPresenterImpl presenter = new FilterPresenterImpl();
        presenter.setView(fragment);
        presenter.setFilter(question);
        // Each Request method only logs its name, so the final check shows exactly which ones the
        // confirm button reached.
        presenter.attach(new Request() {
            public void submit(QuestionInfo questionInfo) {
                calls.add("submit");
            }

            public void confirm() {
                calls.add("confirm");
            }

            public void setSubmitEnabled(boolean enabled) {
                calls.add("enabled " + enabled);
            }
        });
        // Presenter and fragment are linked both ways before the fragment is added. commitNow then
        // inflates the views synchronously, so rootView can be read on the next line.
        fragment.attachPresenter(presenter);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        LinearLayout row = (LinearLayout) ((LinearLayout) fragment.rootView.findViewById(R.id.tag_container)).getChildAt(0);
        // The row holds the two chosen options, A and B. C was not chosen and gets no tag.
        assertEquals(2, row.getChildCount());
        assertEquals("A", ((CheckedTextView) row.getChildAt(0)).getText().toString());
        // A is right, so its tag is left unchecked; B is wrong, so its tag is checked.
        assertFalse(((CheckedTextView) row.getChildAt(0)).isChecked());
        assertTrue(((CheckedTextView) row.getChildAt(1)).isChecked());
        String answer = ((TextView) fragment.rootView.findViewById(R.id.answer_text)).getText().toString();
        // The answer line lists the right options A and C, separated by a space.
        assertTrue(answer, answer.contains("A C"));
        fragment.rootView.findViewById(R.id.confirm_button).performClick();
        // The click produces "confirm" and nothing else: no submit call and no setSubmitEnabled
        // change.
        assertEquals(List.of("confirm"), calls);
    }
}
