package app.loader;

import app.media.player.PlayerController;

/**
 * The player side of a playback loader: it is the listener of the PlayerController that replays
 * the signal file.
 */
public interface LoaderSource extends PlayerController.PlayerListener {

    /**
     * The controller whose signals this source receives.
     */
    PlayerController getController();
}
