/*
 * Single-method interface marked for native calls, receiving an audio ByteBuffer and its format
 * fields.
 */
package org.dalsano.webrtc.sdk.audio;

import java.nio.ByteBuffer;

import rtc.CalledByNative;

public interface AudioSink {
    @CalledByNative
    void a(ByteBuffer audioBuffer, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames );
}
