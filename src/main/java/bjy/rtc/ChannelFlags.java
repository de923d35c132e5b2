/*
 * Holds two independent flags, enabled and ready, both false until their setters change them.
 */
package bjy.rtc;

public class ChannelFlags {
    private boolean enabled;
    private boolean ready;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReady() {
        return ready;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
