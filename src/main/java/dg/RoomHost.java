package dg;

/**
 * A playback room as its settings see it.
 */
public interface RoomHost {
    /**
     * The room itself.
     */
    RoomHost getRoomHost();

    /**
     * Whether the class's room config is present and enabled.
     */
    boolean isFeatureOn();

    /**
     * Whether the class's room config is in mode 1.
     */
    boolean isModeEnabled();
}
