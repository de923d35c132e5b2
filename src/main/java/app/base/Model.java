package app.base;

import app.room.Request;

/**
 * The data side of a screen contract. The screen's fragment subscribes it while started and
 * destroys it with the fragment; the request it loads through is set before it is subscribed.
 */
public interface Model {

    void setPresenter(Request presenter);

    /**
     * Starts listening to the data it shows.
     */
    void subscribe();

    void unsubscribe();

    /**
     * Drops the request and the view; the model is not used again.
     */
    void destroy();
}
