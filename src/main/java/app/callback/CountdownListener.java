package app.callback;

/**
 * Told about the class-end countdown that the room server starts.
 */
public interface CountdownListener {

    /**
     * The countdown has started; running cancel asks the server to cancel the class end and stops
     * the local countdown.
     */
    void onCountdownStart(long seconds, Runnable cancel);

    /**
     * The countdown has run out.
     */
    void onCountdownFinish();
}
