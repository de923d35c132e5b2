package player.util;

import java.util.Locale;

/**
 * Text forms of byte counts and rates for the debug panel.
 */
public class FormatUtils {

    private FormatUtils() {
    }

    /**
     * 512 gives "512 B", 2048 gives "2.00 KB", 3145728 gives "3.00 MB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.2f MB", bytes / 1024f / 1024f);
    }

    /**
     * A buffer size, e.g. "2.00 KB"; a negative size (not known) gives "--".
     */
    public static String formatBuffer(long bytes) {
        return bytes < 0 ? "--" : formatBytes(bytes);
    }

    /**
     * An amount per unit of time: formatRate(5000, 1000) gives "5.00/s" (milliseconds to seconds).
     */
    public static String formatRate(long amount, long unit) {
        if (unit <= 0) {
            return "--";
        }
        return String.format(Locale.US, "%.2f/s", amount / (float) unit);
    }
}
