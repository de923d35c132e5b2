package player;

/**
 * A surface that a pull-stream player renders into. The views handed to RtmpEngine.playAV
 * implement it.
 */
public interface PlayerCanvas {
}
