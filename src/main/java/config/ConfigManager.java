package config;

import android.content.Context;

/**
 * Holds the configuration options of the TRTC adapter for its application context.
 */
public class ConfigManager {
    private final Context context;
    private ConfigOptions options = new ConfigOptions();

    public ConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOptions(ConfigOptions options) {
        this.options = options;
    }

    public ConfigOptions getOptions() {
        return options;
    }
}
