/*
 * Shows the homework panel from the layout's views: the presenter fills the title, status,
 * homework fields or empty state, and the button through the View2 methods. setPresenter registers
 * the presenter as the fragment's listener and also keeps it for the button. A tap on the button
 * reads both edit fields and hands their text to presenter.saveLink. setPresenter must have run
 * before the button is tapped, because the click handler uses the stored presenter.
 */
package homework.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.R;
import app.ui2.BaseFragment;

import model2.Document;

/**
 * The homework panel: its title, the status the presenter sets, the homework (its text and link) or the
 * empty state, and the button that saves the link.
 */
public class HomeworkFragment extends BaseFragment implements HomeworkContract.View2 {

    private HomeworkContract.Presenter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_homework;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        // The text is read when the button is tapped, so edits to homework already shown are saved
        // too; the content is passed first and the link second.
        viewHolder.findView(R.id.homework_button).setOnClickListener(v -> presenter.saveLink(
                ((EditText) viewHolder.findView(R.id.homework_content).getView()).getText().toString(),
                ((EditText) viewHolder.findView(R.id.homework_link).getView()).getText().toString()));
    }

    @Override
    public void setPresenter(HomeworkContract.Presenter presenter) {
        // The same presenter is both the BaseFragment listener and the target of saveLink.
        setListener(presenter);
        this.presenter = presenter;
    }

    @Override
    public void showStatus(int statusEvent, int position) {
        // CODE_ENABLED and CODE_WAITING get their own text, and any other code shows the disabled
        // text. position is not used.
        int text;
        if (statusEvent == HomeworkContract.CODE_ENABLED) {
            text = R.string.homework_status_enabled;
        } else if (statusEvent == HomeworkContract.CODE_WAITING) {
            text = R.string.homework_status_waiting;
        } else {
            text = R.string.homework_status_disabled;
        }
        viewHolder.findView(R.id.homework_status).setText(getString(text));
    }

    @Override
    public void showHomework(Document document) {
        // showHomework and showEmpty switch the same two containers in opposite directions, so
        // only one of them is visible.
        viewHolder.findView(R.id.homework_empty).setVisibility(View.GONE);
        viewHolder.findView(R.id.homework_document).setVisibility(View.VISIBLE);
        // The summary goes into the link field, which is the field that saveLink later reads back
        // as the link.
        viewHolder.findView(R.id.homework_content).setText(document.getContent());
        viewHolder.findView(R.id.homework_link).setText(document.getSummary());
    }

    @Override
    public void showEmpty() {
        viewHolder.findView(R.id.homework_document).setVisibility(View.GONE);
        viewHolder.findView(R.id.homework_empty).setVisibility(View.VISIBLE);
    }

    /**
     * A text of 0 leaves the button blank.
     */
    @Override
    public void setButtonState(boolean enable, int strResId) {
        viewHolder.findView(R.id.homework_button).setEnabled(enable)
                .setText(strResId == 0 ? "" : getString(strResId));
    }

    @Override
    public void setTitle(int stringResId) {
        viewHolder.findView(R.id.homework_title).setText(getString(stringResId));
    }
}
