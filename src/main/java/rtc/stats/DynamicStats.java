package rtc.stats;

/**
 * One report of the native statistics callback: an id, a type such as "ssrc" or
 * "googCandidatePair", the time it was taken and its name-value pairs.
 */
public class DynamicStats {
    public final String id;
    public final String type;
    /**
     * Microseconds, as the native layer stamps them.
     */
    public final double timestamp;
    public final Param[] values;

    /**
     * One name-value pair of a report.
     */
    public static class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "[" + name + ": " + value + "]";
        }
    }

    public DynamicStats(String id, String type, double timestamp, Param[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id: ").append(id).append(", type: ").append(type).append(", timestamp: ").append(timestamp)
                .append(", values: ");
        for (Param value : values) {
            builder.append(value.toString()).append(", ");
        }
        return builder.toString();
    }
}
