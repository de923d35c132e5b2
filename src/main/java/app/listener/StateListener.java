package app.listener;

/**
 * Told the player's errors and information codes: what is the code (-88011 a playback error) and
 * extra the detail the native player gave.
 */
public interface StateListener {
    void onInfo(int what, int extra);
}
