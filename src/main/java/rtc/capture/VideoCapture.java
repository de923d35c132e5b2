package rtc.capture;

import rtc.VideoInput;

/**
 * A capturer of the BRTC engine, handed to the local stream as its video source.
 */
public interface VideoCapture extends VideoInput {
}
