package rtc.monitor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engines' report heartbeat: every flush hands the reports buffered since the previous one to
 * their channels. Channels register while open.
 */
public class ReportTimer {

    /**
     * A report buffer that can send what it holds.
     */
    public interface Flushable {
        void flush();
    }

    private static final CopyOnWriteArrayList<Flushable> buffers = new CopyOnWriteArrayList<>();

    public static void register(Flushable buffer) {
        buffers.addIfAbsent(buffer);
    }

    public static void unregister(Flushable buffer) {
        buffers.remove(buffer);
    }

    public static void flush() {
        for (Flushable buffer : buffers) {
            buffer.flush();
        }
    }
}
