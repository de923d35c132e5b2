package player.api;

import player.media.MediaPlayerDebugInfo;

/**
 * What the player's UI components may ask of the player.
 */
public interface PlayerControl {
    int getCurrentPosition();

    int getDuration();

    /**
     * A live stream has no duration and cannot be sought.
     */
    boolean isLive();

    MediaPlayerDebugInfo getMediaPlayerDebugInfo();
}
