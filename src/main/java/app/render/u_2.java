package app.render;

import java.util.HashMap;
import java.util.Map;

/**
 * Options for the native media player, by name (e.g. "buffer-size", "hw-decode").
 */
public class u_2 {
    private final Map<String, Long> values = new HashMap<>();

    public u_2 set(String name, long value) {
        values.put(name, value);
        return this;
    }

    /**
     * The option's value, or fallback when it is not set.
     */
    public long get(String name, long fallback) {
        Long value = values.get(name);
        return value == null ? fallback : value;
    }
}
