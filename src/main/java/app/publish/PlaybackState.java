/*
 * Bundles a playback's publish status, a first-in-first-out queue of pending actions, and
 * lifecycle and media flags.
 */
package app.publish;

import java.util.LinkedList;
import java.util.Queue;

public class PlaybackState {

    public PublishStatus status = PublishStatus.UNPUBLISHED;

    public Queue<PlaybackAction> actions = new LinkedList<>();

    public boolean ready;
    public boolean started;
    public boolean paused;
    public boolean closed;

    public boolean hasAudio;
    public boolean hasVideo;

}
