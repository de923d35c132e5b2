package streamutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Copies everything in to out and returns the byte count; neither stream is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }
}
