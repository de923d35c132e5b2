package app.session;

/**
 * Cancels the work a playback session has under way (its launch chain).
 */
public interface SessionSignal {

    void cancel();
}
