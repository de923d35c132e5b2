package app.listener;

import player.state.PlayerState;

/**
 * Told every change of the player state.
 */
public interface VideoListener {
    void onStatusChange(PlayerState state);
}
