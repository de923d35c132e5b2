/*
 * Combines the audio, video, state and error callbacks into one listener type for playback.
 */
package app.playback;

import app.listener.AudioListener;
import app.listener.ErrorListener;
import app.listener.StateListener;
import app.listener.VideoListener;

public interface PlaybackEventListener extends AudioListener, VideoListener, StateListener, ErrorListener {
}
