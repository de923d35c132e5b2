package config;

/**
 * Options of the TRTC adapter's configuration: whether the adapter's settings are applied.
 */
public class ConfigOptions {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
