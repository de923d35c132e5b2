/*
 * Lists three playback actions: play video, play audio, or close.
 */
package app.publish;

public enum PlaybackAction {

    PLAY_VIDEO,
    PLAY_AUDIO,
    PLAY_CLOSE,
}
