/*
 * Shows a dialog page with one input field that either creates a new question or saves a reply to
 * an existing one, depending on the question id passed in its arguments. If a quote is passed, the
 * quoted text is added under the input. Sending goes to a QAViewModel. That model is the parent
 * detail page's model when one hosts this page, so the list already shown there gets the change.
 * After a successful send the input is cleared and the dialog closes.
 */
package live.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.R;
import app.room.LiveError;
import app.ui2.BaseDialogFragment;
import app.ui2.BaseViewModelFactory;
import app.ui2.PageStateViewModel;

/**
 * The page that sends a question: a new one (question id GENERATE_QUESTION) or the answer to the
 * question of the given id, whose text is quoted above the input.
 */
public class QuestionSendFragment extends BaseDialogFragment {

    /**
     * Static holder for the factory method, so callers write
     * QuestionSendFragment.Companion.newInstance(...).
     */
    public static final Companion Companion = new Companion();

    private EditText inputField;

    /**
     * Keeps the GENERATE_QUESTION default when the page receives no arguments, so send() then
     * creates a new question instead of replying.
     */
    private String questionId = QuestionKeys.GENERATE_QUESTION;

    /**
     * The list of the tab the page was opened from, or one of the page's own for a new question.
     */
    private QAViewModel getQaViewModel() {
        // When hosted in a QADetailFragment, that parent's model is reused, so the new question or
        // reply lands in the list the tab already shows. Otherwise a model scoped to this page is
        // built with the activity-wide PageStateViewModel, and later calls get that same instance
        // back from the page's store.
        Fragment parent = getParentFragment();
        if (parent instanceof QADetailFragment) {
            return ((QADetailFragment) parent).getQaViewModel();
        }
        PageStateViewModel routerViewModel = new ViewModelProvider(requireActivity()).get(PageStateViewModel.class);
        return new ViewModelProvider(this, new BaseViewModelFactory(() -> new QAViewModel(routerViewModel))).get(QAViewModel.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.input_bar;
    }

    @Override
    public void onViewCreatedReady(Bundle savedInstance, Bundle receivedParams) {
        setTitle(getString(R.string.qa_ask_question));
        setToggleVisible(true);
        setButtonText(getString(R.string.confirm));
        setButtonClickListener(v -> send());
        inputField = contentView.findViewById(R.id.inputField);
        // Without arguments the page keeps its defaults: a new question and no quote.
        if (receivedParams == null) {
            return;
        }
        questionId = receivedParams.getString(QuestionKeys.QUESTION_ID, QuestionKeys.GENERATE_QUESTION);
        String quote = receivedParams.getString(QuestionKeys.QUOTE_CONTENT);
        // An empty or missing quote adds nothing, so a new question shows only the input.
        if (!TextUtils.isEmpty(quote)) {
            TextView quoteView = new TextView(getContext());
            quoteView.setText(quote);
            ((LinearLayout) contentView.findViewById(R.id.inputContainer)).addView(quoteView);
        }
    }

    private void send() {
        String content = inputField.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and ignored without any message, leaving the
        // dialog open.
        if (content.isEmpty()) {
            return;
        }
        // Only new questions can be refused. The returned LiveError is shown as a toast, and the
        // text and dialog stay so the user can edit and retry. A reply goes straight to
        // saveQuestion, which returns nothing to check.
        if (QuestionKeys.GENERATE_QUESTION.equals(questionId)) {
            LiveError error = getQaViewModel().generateQuestion(content);
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
        } else {
            getQaViewModel().saveQuestion(questionId, content);
        }
        inputField.setText("");
        // dismissAllowingStateLoss closes the dialog even if the host's state has already been
        // saved, instead of throwing.
        dismissAllowingStateLoss();
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Packs the question id and quote into the arguments that onViewCreatedReady reads back.
         * Passing GENERATE_QUESTION or null as the id gives the new-question mode.
         */
        public QuestionSendFragment newInstance(String questionId, String quoteContent, QADetailFragment.QATabStatus tabStatus) {
            QuestionSendFragment fragment = new QuestionSendFragment();
            Bundle args = new Bundle();
            args.putString(QuestionKeys.QUESTION_ID, questionId);
            args.putString(QuestionKeys.QUOTE_CONTENT, quoteContent);
            args.putSerializable(QuestionKeys.QUESTION_TAB_STATUS, tabStatus);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
