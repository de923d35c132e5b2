package player.state;

/**
 * States of a media player, in the order a normal playback goes through them.
 */
public enum PlayerState {
    STATE_IDLE,
    STATE_INITIALIZED,
    STATE_PREPARED,
    STATE_STARTED,
    STATE_PAUSED,
    STATE_STOPPED,
    STATE_PLAYBACK_COMPLETED,
    STATE_ERROR
}
