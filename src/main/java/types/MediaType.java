package types;

/**
 * What a download is: a single video, or a playback made of a video and its signal.
 */
public enum MediaType {
    Video,
    Playback
}
