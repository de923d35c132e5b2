/*
 * Keeps the list of ItemGroups behind the answer list and fills it from the presenter's session
 * stream. setPresenter must come before subscribe or load, because both dereference the presenter.
 * subscribe attaches to observeList, and each emission replaces the whole list, reports whether it
 * is empty and notifies the view. unsubscribe disposes that subscription, and destroy drops the
 * view and the presenter.
 */
package app.answer;

import app.model.ItemGroup;

import app.room.Request;

import java.util.ArrayList;
import java.util.List;

import app.util2.ViewUtils;

import io.reactivex.disposables.Disposable;

public class AnswerModelImpl implements AnswerContract.AnswerModel {
    private List<ItemGroup> answers = new ArrayList<>();
    private AnswerContract.AnswerView view;
    private Request presenter;
    private Disposable subscription;

    public AnswerModelImpl(AnswerContract.AnswerView view) {
        this.view = view;
    }


    @Override
    public void subscribe() {
        subscription = presenter.getRepository()
                .getSessionVM()
                .observeList()
                .subscribe(answers -> updateAnswers(answers));
    }

    private void updateAnswers(List<ItemGroup> items) throws Exception {
        // Each emission fully replaces the list rather than appending to it.
        answers.clear();
        answers.addAll(items);
        if (answers.isEmpty()) {
            view.setEmptyState(true);
        } else {
            view.setEmptyState(false);
        }
        view.notifyDataChanged();
    }

    @Override
    public void destroy() {
        presenter = null;
        view = null;
    }

    @Override
    public ItemGroup getAnswer(int position) {
        // Positions at or past the end yield null, which the list shows as a loading row.
        if (position >= answers.size()) {
            return null;
        }
        return answers.get(position);
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public void setPresenter(Request presenter) {
        this.presenter = presenter;
    }

    @Override
    public void load() {
        presenter.requestData(false);
    }

    @Override
    public void unsubscribe() {
        ViewUtils.disposeQuietly(subscription);
    }
}
