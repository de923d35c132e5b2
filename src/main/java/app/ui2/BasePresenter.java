package app.ui2;

/**
 * The view side of a screen contract: it is handed the counterpart that drives it. The contracts
 * pair it with a BaseView (TimerView with TimerPresenter, QuickReply's View2 with Presenter ...).
 *
 * @param <T> the counterpart this view talks to
 */
public interface BasePresenter<T> {

    /**
     * Keeps the counterpart for later calls; the screen calls it before the view is shown.
     */
    void setPresenter(T presenter);
}
