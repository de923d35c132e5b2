package rtc.capture;

import media.VideoCapturer;

/**
 * A capturer of the BRTC engine, handed to the local stream as its video source.
 */
public interface VideoCapture extends VideoCapturer {
}
