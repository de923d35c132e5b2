package app.base;

import app.host.Request;

/**
 * The presenter side of a screen contract: attached to the host request it serves while the
 * screen is shown, and told when the screen starts and stops.
 */
public interface BasePresenter {

    void attach(Request request);

    /**
     * Drops the request and the view; the presenter is not used again until the next attach.
     */
    void detach();

    void onStart();

    void onStop();
}
