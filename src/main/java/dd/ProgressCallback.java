package dd;

/**
 * Follows a timed wait such as a raised hand: progress ticks while it runs, then one finish.
 */
public interface ProgressCallback {

    /**
     * current grows from 0 towards total, both in the caller's units.
     */
    void onProgress(int current, int total);

    void onFinish();
}
