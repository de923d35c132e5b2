/*
 * Pairs the filter screen's view, which renders a question, with a presenter that reacts when the
 * user confirms.
 */
package app.filter;

import app.model.QuestionInfo;

import app.base.BasePresenter;

import app.base.BaseView;

public interface FilterContract {
    interface FilterView extends BaseView<FilterPresenter> {
        void showFilter(QuestionInfo questionInfo);
    }

    interface FilterPresenter extends BasePresenter {
        void onConfirm();
    }
}
