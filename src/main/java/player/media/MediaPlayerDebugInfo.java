package player.media;

/**
 * A snapshot of the player's figures for the debug panel. Times are in seconds where noted,
 * otherwise in milliseconds.
 */
public class MediaPlayerDebugInfo {
    public String playerName;
    /**
     * Current position, seconds.
     */
    public float position;
    /**
     * Duration, seconds.
     */
    public float duration;
    public long videoBufferedBytes;
    public long videoDroppedBytes;
    public long audioBufferedBytes;
    public long audioDroppedBytes;
    public long stallTimeMs;
    public long watchTimeMs;
    public long bitrateBps;
}
