package app.logger;

/**
 * Receives the play statistics' trace: each event with its parameters and the result of sending
 * it.
 */
public interface StatsLogger {

    void log(String message);
}
