package app.base;

/**
 * The view side of a screen contract; it is handed the presenter that drives it.
 *
 * @param <P> the presenter of the screen
 */
public interface BaseView<P> {

    void attachPresenter(P presenter);
}
