package header;

/**
 * Helpers for HTTP header values.
 */
public class HeaderUtils {

    private HeaderUtils() {
    }

    /**
     * Header values may only hold printable ASCII: other characters become \\uXXXX escapes, e.g.
     * "é" becomes "\\u00e9". Tabs are kept.
     */
    public static String encodeValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\t' || (c > 31 && c < 127)) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }
}
