package partner;

import org.json.JSONObject;

/**
 * The partner configuration of the room last entered, as the enter reply delivered it.
 */
public final class PartnerSettings {
    private static JSONObject settings = new JSONObject();

    private PartnerSettings() {
    }

    /**
     * Replaces the stored configuration; a null config is ignored.
     */
    public static synchronized void update(JSONObject config) {
        if (config != null) {
            settings = config;
        }
    }
}
