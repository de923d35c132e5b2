package camera.capture;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of one legacy-engine link (a published or a played stream), as the native player
 * reports them. The values sit in a map: "fps", "upLossRate" and "downLossRate" at the top, and the
 * per-stream figures (audioBufferLength, audioBytesPerSecond, audioLossRate, bufferTimeMax,
 * videoBytesPerSecond, videoBufferLength, videoLossRate) in the map under "stream".
 */
public class LinkStats {
    public static final String KEY_STREAM = "stream";
    public static final String KEY_FPS = "fps";
    public static final String KEY_UP_LOSS_RATE = "upLossRate";
    public static final String KEY_DOWN_LOSS_RATE = "downLossRate";

    private final HashMap<Object, Object> statsMap = new HashMap<>();

    public LinkStats() {
        statsMap.put(KEY_STREAM, new HashMap<String, Object>());
    }

    public LinkStats(Map<?, ?> stats) {
        this();
        if (stats != null) {
            statsMap.putAll(stats);
        }
    }

    public void put(String key, Object value) {
        statsMap.put(key, value);
    }

    /**
     * Sets one figure of the "stream" map.
     */
    @SuppressWarnings("unchecked")
    public void putStream(String key, Object value) {
        Object stream = statsMap.get(KEY_STREAM);
        if (!(stream instanceof Map)) {
            stream = new HashMap<String, Object>();
            statsMap.put(KEY_STREAM, stream);
        }
        ((Map<Object, Object>) stream).put(key, value);
    }

    /**
     * The live map; changes made through put show in it.
     */
    public HashMap<Object, Object> getStatsMap() {
        return statsMap;
    }

    /**
     * A copy of the statistics.
     */
    public Map<Object, Object> toMap() {
        return new HashMap<>(statsMap);
    }

    public int getFps() {
        return intValue(KEY_FPS);
    }

    public int getUpLossRate() {
        return intValue(KEY_UP_LOSS_RATE);
    }

    public int getDownLossRate() {
        return intValue(KEY_DOWN_LOSS_RATE);
    }

    private int intValue(String key) {
        Object value = statsMap.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
