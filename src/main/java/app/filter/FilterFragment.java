/*
 * Shows a question's selected options as tags in centred rows of four, along with a line listing
 * the correct options, and forwards the confirm tap to its presenter. The host supplies the
 * presenter through attachPresenter and the context through onAttach, and showFilter then needs
 * both. showFilter sorts the options into selected and correct lists and hands both to
 * populateTags, which builds the tag views.
 */
package app.filter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import app.R;
import app.model.QuestionInfo;
import app.model.QuestionOption;

import app.image.ScreenUtils;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

public class FilterFragment extends BaseFragment implements FilterContract.FilterView {
    private Context context;
    private LinearLayout currentRow;
    /**
     * onConfirmClick dereferences presenter, so attachPresenter must run before the confirm button
     * can be tapped.
     */
    private FilterContract.FilterPresenter presenter;

    private void onConfirmClick(final View view) {
        presenter.onConfirm();
    }

    /**
     * Builds one CheckedTextView per tag and drops it into the current row; a tag is drawn checked
     * only when its text is absent from filteredTags. With six tags, rows are opened at i = 0 and
     * i = 4, giving a row of four and a row of two.
     */
    private void populateTags(final LinearLayout container, final List<String> tags, final List<String> filteredTags) {
        int size = tags.size();
        // An empty tag list shows the empty view and hides the container; otherwise the reverse.
        viewFinder.findView(R.id.empty_view).setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        container.setVisibility(size != 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < size; i++) {
            String tag = tags.get(i);
            CheckedTextView textView = new CheckedTextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.tag_text));
            textView.setBackgroundResource(R.drawable.tag_background);
            textView.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= 17) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            textView.setText(tag);
            textView.setChecked(!filteredTags.contains(tag));
            LayoutParams layoutParams = new LayoutParams(
                    ScreenUtils.dpToPx(getContext(), 35.0f),
                    ScreenUtils.dpToPx(getContext(), 35.0f));
            // Start a new row every four tags.
            if (i % 4 == 0) {
                currentRow = new LinearLayout(getContext());
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                // The row fills the container's width and wraps its height.
                LayoutParams rowParams = new LayoutParams(-1, -2);
                rowParams.setMargins(
                        ScreenUtils.dpToPx(getContext(), 8.0f),
                        ScreenUtils.dpToPx(getContext(), 8.0f),
                        ScreenUtils.dpToPx(getContext(), 8.0f),
                        ScreenUtils.dpToPx(getContext(), 8.0f));
                // The container is set vertical so the rows stack one under another.
                container.setOrientation(LinearLayout.VERTICAL);
                container.addView(currentRow, rowParams);
            }
            layoutParams.setMargins(
                    ScreenUtils.dpToPx(getContext(), 8.0f),
                    0,
                    ScreenUtils.dpToPx(getContext(), 8.0f),
                    0);
            // currentRow is always set when i is 0, so each tag lands in the row opened at the
            // last multiple of four.
            if (currentRow != null) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                currentRow.addView(textView, layoutParams);
            }
        }
    }

    /**
     * Options flagged by rightFlag or right go into trueOptionContent and into a space-separated
     * string; selected options become tags. For options A (right, selected), B (selected) and C
     * (right), the tags are [A, B], the correct list is [A, C], and the string is "A C ". A is
     * then drawn unchecked and B checked.
     */
    @Override
    public void showFilter(QuestionInfo questionInfo) {
        // The listener is set again on every call, replacing any earlier one.
        viewFinder.findView(R.id.confirm_button).setOnClickListener(v -> onConfirmClick(v));
        final LinearLayout tagContainer = (LinearLayout) viewFinder.findView(R.id.tag_container).getView();
        final List<QuestionOption> options = questionInfo.options;
        List<String> tags = new ArrayList<>();
        List<String> trueOptionContent = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int optionSize = options.size();
        for (int i = 0; i < optionSize; i++) {
            final QuestionOption opt = options.get(i);
            if (opt.rightFlag || opt.right) {
                trueOptionContent.add(opt.text);
                builder.append(opt.text);
                builder.append(" ");
            }
            if (opt.selected) {
                tags.add(opt.text);
            }
        }
        populateTags(tagContainer, tags, trueOptionContent);
        // Uses the context stored in onAttach, so this must run after the fragment is attached.
        String filterResult = context.getString(R.string.right_options_format, builder.toString());
        SpannableStringBuilder spannedText = new SpannableStringBuilder(filterResult);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, android.R.color.black));
        // Colour everything after the full-width colon.
        int colonIndex = filterResult.indexOf("：");
        // Without a full-width colon, the text is shown with no extra colour.
        if (colonIndex != -1) {
            spannedText.setSpan(colorSpan, colonIndex + 1, filterResult.length(), 33);
        }
        viewFinder.findView(R.id.answer_text).setText(spannedText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_filter;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void attachPresenter(FilterContract.FilterPresenter filterPresenter) {
        bindPresenter(filterPresenter);
        this.presenter = filterPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the string and colour lookups in showFilter.
        this.context = context;
    }
}
