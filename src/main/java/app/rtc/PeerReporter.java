package app.rtc;

/**
 * Reports the peer connections' statistics while started.
 */
public interface PeerReporter {
    void start();

    void stop();
}
