package app.ui;

/**
 * UI state shared by every screen of the room.
 */
public final class UiState {

    private UiState() {
    }

    /**
     * The share indicator's state; the setting window's toggle flips it, and every screen that
     * shows the indicator reads the same value.
     */
    public static boolean flag;
}
