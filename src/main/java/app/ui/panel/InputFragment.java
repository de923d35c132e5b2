/*
 * Shows an editable form: bindNotice fills the content field and the link field from a Document, a
 * text watcher keeps a character counter in step with the content field, and getInputData reads
 * both fields back into an InputData. setPresenter both registers the presenter through
 * setListener and keeps it in a field.
 */
package app.ui.panel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.ui.AppResources;
import app.ui2.BaseFragment;

import model2.Document;

public class InputFragment extends BaseFragment implements InputContracts.InputView {

    private InputContracts.InputBaseView presenter;
    private boolean flag = false;
    private InputContracts.InputCallbacks inputCallback;

    @Override
    public void bindNotice(Document notice) {
        if (notice == null) {
            return;
        }
        // Prefers the nested notice's content and link; without a nested notice it falls back to
        // the document's content and summary.
        String title;
        String content;
        if (notice.getNotice() != null) {
            title = notice.getNotice().content;
            content = notice.getNotice().link;
        } else {
            title = notice.getContent();
            content = notice.getSummary();
        }
        // A null title is shown as an empty field.
        title = title == null ? "" : title;
        viewHolder.findView(AppResources.id.input_content).setText(title);
        viewHolder.findView(AppResources.id.input_link).setText(content);
    }

    @Override
    public int getLayoutResId() {
        return AppResources.layout.fragment_input;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        EditText editText = (EditText) viewHolder.findView(AppResources.id.input_content).getView();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length over a fixed 140, e.g. 12 characters gives "12/140"; the text
                // itself is not cut here.
                int count = s.length();
                viewHolder.findView(AppResources.id.input_count).setText(count + "/140");
            }
        });
    }

    public void setInputCallback(InputContracts.InputCallbacks callback) {
        this.inputCallback = callback;
    }

    @Override
    public void setPresenter(InputContracts.InputBaseView presenter) {
        setListener(presenter);
        this.presenter = presenter;
    }

    @Override
    public InputData getInputData() {
        InputData data = new InputData();
        // Reads the live field text, so edits made after bindNotice are included; thirdText stays
        // null.
        data.firstText = ((EditText)viewHolder.findView(AppResources.id.input_content).getView()).getText().toString();
        data.secondText = ((EditText)viewHolder.findView(AppResources.id.input_link).getView()).getText().toString();
        return data;
    }

}
