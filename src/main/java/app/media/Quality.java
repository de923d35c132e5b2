package app.media;

/**
 * Definitions a video can be played in, from the lowest to the highest; key is the name the VOD
 * API uses for it.
 */
public enum Quality {
    Audio("audio"),
    Std("low"),
    High("high"),
    SuperHD("superHD"),
    P720("720p"),
    P1080("1080p");

    private final String key;

    Quality(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * The definition as the play statistics count it: 0 for Std up to 4 for P1080, -1 for Audio.
     */
    public int getDefinition() {
        return ordinal() - 1;
    }

    /**
     * The definition with this key, or null.
     */
    public static Quality fromKey(String key) {
        for (Quality quality : values()) {
            if (quality.key.equals(key)) {
                return quality;
            }
        }
        return null;
    }
}
