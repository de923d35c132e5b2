package stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest statistics map of each Lorrazo stream, keyed by stream id.
 */
public class StatsCollector {
    private final Map<String, Map<String, String>> latest = new HashMap<>();

    public synchronized void put(String streamId, Map<String, String> stats) {
        latest.put(streamId, stats);
    }

    public synchronized Map<String, String> get(String streamId) {
        return latest.get(streamId);
    }

    public synchronized void clear() {
        latest.clear();
    }
}
