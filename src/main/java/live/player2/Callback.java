package live.player2;

/**
 * The outcome of an asynchronous SFU operation (publish, unpublish, preview).
 */
public interface Callback {
    void onSuccess();

    void onFailure();

    /**
     * The operation finished, whatever its outcome; used where no outcome is reported.
     */
    void onComplete();
}
