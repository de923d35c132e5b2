package config;

/**
 * Settings of the WebRTC audio stack. With defaults on, the platform's echo canceller, gain
 * control and noise suppressor are used where the device has them, rather than WebRTC's own.
 */
public class WebRtcSettings {
    private static volatile boolean useDefaults;

    private WebRtcSettings() {
    }

    public static void setUseDefaults(boolean useDefaults) {
        WebRtcSettings.useDefaults = useDefaults;
    }

    public static boolean isUseDefaults() {
        return useDefaults;
    }
}
