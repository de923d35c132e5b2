package rtc;

import media.VideoCapturer;

/**
 * A video source a Lorrazo stream captures from: a camera or the screen.
 */
public interface VideoInput extends VideoCapturer {
}
