package app.room;

import android.text.TextUtils;

/**
 * How the local user publishes: through the room's own media (the default) or as a custom push,
 * where an outside pusher sends to the given URL.
 */
public class PushConfig {
    private String customPushUrl;
    /**
     * The outside pusher that publishes for the local user in custom push mode.
     */
    private Object customPusher;

    public boolean isCustomPush() {
        return customPusher != null || !TextUtils.isEmpty(customPushUrl);
    }

    public String getCustomPushUrl() {
        return customPushUrl;
    }

    public void setCustomPushUrl(String customPushUrl) {
        this.customPushUrl = customPushUrl;
    }

    public Object getCustomPusher() {
        return customPusher;
    }

    public void setCustomPusher(Object customPusher) {
        this.customPusher = customPusher;
    }
}
