package app.core;

import app.player2.VideoPlayer;

/**
 * Last step of VideoPlayerFactory.Builder: adjusts the player before a source is set.
 */
public interface Configurator {
    void configure(VideoPlayer player);
}
