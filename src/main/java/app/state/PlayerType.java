package app.state;

/**
 * The native media player a VOD player is built on.
 */
public enum PlayerType {
    /**
     * The ijk-based player.
     */
    IJKPlayer,
    /**
     * The vendor's own player.
     */
    BJYPlayer
}
