package app.rtc;

/**
 * Log levels of the RTC loggers. The values follow android.util.Log (VERBOSE 2 up to ERROR 6), so
 * the clamp to 2..8 in the loggers keeps them in range. A message passes when its value is not
 * below the configured level.
 */
public enum LogLevel {
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6);

    public final int value;

    LogLevel(int value) {
        this.value = value;
    }
}
