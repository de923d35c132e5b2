package app.playback;

import listener.AudioListener;
import listener.ErrorListener;
import listener.StateListener;
import listener.VideoListener;

/**
 * Combines audio, video, state and error callbacks into one listener type.
 */
public interface PlaybackEventListener extends AudioListener, VideoListener, StateListener, ErrorListener {
}
