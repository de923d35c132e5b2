/*
 * Tracks which options of a bound question the user picks, storing their positions as string keys,
 * and submits the question through the attached Request once at least one is picked. bind must run
 * before getTitle or applySelection, and attach must run before applySelection or
 * setConfirmEnabled.
 */
package app.filter;

import app.model.QuestionInfo;
import app.model.QuestionOption;

import app.host.Request;

import java.util.ArrayList;
import java.util.List;

public class SelectionPresenterImpl implements SelectionContract.SelectionPresenter {
    private List<QuestionOption> items = new ArrayList<>();
    /**
     * The contains checks in selectItem and deselectItem keep keys unique, and the list keeps them
     * in insertion order.
     */
    private List<String> selectedKeys = new ArrayList<>();
    private QuestionInfo data;
    private long dataId;
    private long stamp;
    private Request view;
    private SelectionContract.SelectionView listView;

    /**
     * selectItem's position is matched against i + 1, so keys ["1", "3"] mark the options at
     * indices 0 and 2. Flags are only set to true here and never cleared.
     */
    private void syncSelection() {
        if (data != null) {
            List<QuestionOption> options = data.options;
            if (options != null && !options.isEmpty()) {
                List<QuestionOption> options2= data.options;
                for (int i = 0; i < options2.size(); i++) {
                    QuestionOption item = options2.get(i);
                    // Selection keys are 1-based option positions.
                    if (selectedKeys.contains(String.valueOf(i + 1))) {
                        item.selected = true;
                    }
                }
            }
        }
    }

    @Override
    public void detach() {
        this.view = null;
        this.listView = null;
    }

    /**
     * Returns false without submitting when nothing is selected; otherwise it writes the selection
     * into the question's options and submits that same question object.
     */
    @Override
    public boolean applySelection() {
        if (selectedKeys.isEmpty()) {
            return false;
        }
        syncSelection();
        view.submit(data);
        return true;
    }

    @Override
    public void attach(Request request) {
        this.view = request;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public List<QuestionOption> getItems() {
        return items;
    }

    @Override
    public void setConfirmEnabled(boolean set) {
        this.view.setSubmitEnabled(set);
    }

    @Override
    public void deselectItem(int position) {
        if (selectedKeys.contains(String.valueOf(position))) {
            selectedKeys.remove(String.valueOf(position));
        }
    }

    @Override
    public void selectItem(int position) {
        if (!selectedKeys.contains(String.valueOf(position))) {
            selectedKeys.add(String.valueOf(position));
        }
    }

    @Override
    public String getTitle() {
        return data.getDisplayContent();
    }

    /**
     * items holds the same option objects as the question, so flags set by syncSelection show in
     * both. selectedKeys is not cleared, so keys from an earlier question carry over.
     */
    public void bind(QuestionInfo questionInfo) {
        this.data = questionInfo;
        items.clear();
        items.addAll(questionInfo.options);
        dataId = questionInfo.duration;
    }

    public void setView(SelectionContract.SelectionView selectionView) {
        this.listView = selectionView;
    }
}
