package org.dalsano.webrtc.sdk;

import base.NativeLoader;

/**
 * Captures the packets of the engine for diagnosis and hands them to the given location. Only one
 * capture runs per sniffer; start() starts it and stop() stops it.
 */
public class LorrazoSniffer {
    private final String location;
    private long nativeSniffer;

    public LorrazoSniffer(String location) {
        this.location = location;
    }

    /**
     * Starts the capture. Nothing happens while one runs or without the native library.
     */
    public synchronized void start() {
        if (nativeSniffer != 0 || !NativeLoader.isAvailable()) {
            return;
        }
        nativeSniffer = nativeStart(location);
    }

    /**
     * Stops the capture and frees it.
     */
    public synchronized void stop() {
        if (nativeSniffer == 0) {
            return;
        }
        nativeStop(nativeSniffer);
        nativeSniffer = 0;
    }

    private static native long nativeStart(String location);

    private static native void nativeStop(long sniffer);
}
