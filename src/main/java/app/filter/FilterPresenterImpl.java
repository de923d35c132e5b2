/*
 * Hands a stored question to the filter view when started and relays confirmation to the attached
 * Request. setView and setFilter must run before onStart, and attach before onConfirm; detach
 * clears both view references but keeps the question.
 */
package app.filter;

import app.model.QuestionInfo;

import app.host.Request;

public class FilterPresenterImpl implements FilterContract.FilterPresenter {
    private FilterContract.FilterView filterView;
    private QuestionInfo filter;
    private Request view;

    @Override
    public void detach() {
        this.view = null;
        this.filterView = null;
    }

    @Override
    public void attach(Request request) {
        this.view = request;
    }

    @Override
    public void onConfirm() {
        this.view.confirm();
    }

    @Override
    public void onStart() {
        filterView.showFilter(filter);
    }

    @Override
    public void onStop() {
    }

    public void setFilter(QuestionInfo questionInfo) {
        this.filter = questionInfo;
    }

    public void setView(FilterContract.FilterView filterView) {
        this.filterView = filterView;
    }
}
