/*
 * Defines the selection screen: the view shows a title, and the presenter supplies the question's
 * title and options, tracks the selected positions, toggles submit and applies the selection.
 */
package app.filter;

import app.model.QuestionOption;

import app.base.BasePresenter;

import app.base.BaseView;

import java.util.List;

public interface SelectionContract {

    interface SelectionView extends BaseView<SelectionPresenter> {
        void showTitle(String title);
    }

    interface SelectionPresenter extends BasePresenter {
        void setConfirmEnabled(boolean set);

        boolean applySelection();
        String getTitle();
        List<QuestionOption> getItems();
        void deselectItem(int position);
        void selectItem(int position);
    }
}
