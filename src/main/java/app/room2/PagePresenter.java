/*
 * Relays slide data from an AnswerView source to a PptListener: start subscribes to the source's
 * answer stream as the slide list and its status stream as page changes, each buffered up to 1000
 * items and delivered on the Android main thread. stop, which release calls, disposes both
 * subscriptions. Both handlers do nothing when the listener is null.
 */
package app.room2;

import anim.AnimChangeModel;
import app.core.RoomContext;

import java.util.List;

import app.util2.ViewUtils;

import live.contract.AnswerView;
import live.contract.PptView;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PagePresenter extends BasePresenter implements PptView {

    public PptListener listener;
    public Disposable pageListSubscription;
    public Disposable pageNumberSubscription;

    public AnswerView pageSource;

    /**
     * Shows the page without animation. The maximum reachable page moves only when there is no
     * assistant user or the page lock is off, so a locked room keeps its old limit while the shown
     * page still changes.
     */
    private void handlePageChange(AnimChangeModel it) throws Exception {
        if (listener != null) {

            if (getContext().getAssistantUser() == null
                    || !getContext().isPageLocked()) {
                listener.setMaxPage(it.page);
            }

            listener.showPage(it, false);
        }
    }

    private void handlePageList(List<AnimChangeModel> it) throws Exception {
        if (listener != null) {
            listener.setSlides(it);
        }
    }

    public PagePresenter(PptListener listener, RoomContext data, AnswerView pageSource) {
        super(data);
        this.pageSource = pageSource;
        this.listener = listener;
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public void start() {
        // Errors on the slide-list stream are dropped by the empty handler. The page-number stream
        // is subscribed with no error handler.
        pageListSubscription = pageSource.observeAnswers().onBackpressureBuffer(1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handlePageList, throwable -> {});

        pageNumberSubscription = pageSource.observeStatus().onBackpressureBuffer(1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handlePageChange);

    }

    @Override
    public void stop() {
        ViewUtils.disposeQuietly(pageListSubscription);
        ViewUtils.disposeQuietly(pageNumberSubscription);
    }
}
