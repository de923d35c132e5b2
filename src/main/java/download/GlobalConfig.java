package download;

/**
 * Follows a countdown: each tick reports how far it has got, and onComplete ends it.
 */
public interface GlobalConfig {

    /**
     * current counts from 0 up to total.
     */
    void onProgress(int current, int total);

    void onComplete();
}
