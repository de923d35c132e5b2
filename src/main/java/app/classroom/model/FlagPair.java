/*
 * Holds two flags set once in the constructor, whose arguments come active first, then visible.
 */
package app.classroom.model;

public class FlagPair extends BaseModel {
    private boolean visible, active;

    public FlagPair(boolean active, boolean visible) {
        this.active = active;
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isActive() {
        return active;
    }
}
