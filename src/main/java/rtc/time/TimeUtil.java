package rtc.time;

/**
 * Time stamps of the engine's reports.
 */
public class TimeUtil {

    /**
     * Milliseconds since the epoch.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
