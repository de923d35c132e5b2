/*
 * A mutable holder of a name, a count and a set of boolean switches. It is filled either by the
 * setters or, as RoomEnterConfig's feature_config, by Gson writing the fields directly. No setter
 * checks its input, so every field stays null, 0 or false until it is set. enableNetDisk alone is
 * a public field with no getter or setter.
 */
package launch;

public class FeatureFlags {
    private String name;
    private int count;
    /**
     * Backs both isPaintAllowed and isOpen, so it is the only state behind either answer.
     */
    private boolean paintAllowed;


    private boolean visible;
    private boolean locked;
    private boolean forbidden;
    private boolean muted;
    private boolean handRaised;
    private boolean canSpeak;
    private boolean selfOpen;
    /**
     * True when the room offers the cloud disk (net disk) of the teacher's files.
     */
    public boolean enableNetDisk;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isHandRaised() {
        return handRaised;
    }

    public boolean isCanSpeak() {
        return canSpeak;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public boolean isSelfOpen() {
        return selfOpen;
    }

    public boolean isPaintAllowed() {
        return paintAllowed;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Returns paintAllowed, the same field that isPaintAllowed reads, so the two getters always
     * agree and there is no separate open state to set.
     */
    public boolean isOpen() {
        return paintAllowed;
    }

    public boolean isVisible() {
        return visible;
    }

    //=========== setter ============

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * Stores the reference as given; null is accepted and getName then returns null.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accepts any int, including negatives; no range is kept.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setHandRaised(boolean handRaised) {
        this.handRaised = handRaised;
    }

    public void setCanSpeak(boolean canSpeak) {
        this.canSpeak = canSpeak;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelfOpen(boolean selfOpen) {
        this.selfOpen = selfOpen;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Changes what isOpen returns as well as what isPaintAllowed returns.
     */
    public void setPaintAllowed(boolean paintAllowed) {
        this.paintAllowed = paintAllowed;
    }
}
