package common;

/**
 * Callback types of the countdown timers.
 */
public final class Timers {

    private Timers() {
    }

    /**
     * Runs when the user confirms a countdown.
     */
    public interface Callback {
        void call();
    }
}
