package ioutil;

import java.io.Closeable;

/**
 * I/O helpers.
 */
public class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes, ignoring null and any failure.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the stream is given up either way
        }
    }
}
