/*
 * Gives an empty body to each of the ten ScreenVideoTrackObserver callbacks, so a subclass passed
 * to registerObserver overrides only the events it needs.
 */
package org.dalsano.webrtc.sdk.screen;

public class LorrazoScreenClientObserver implements LorrazoScreenClientImp.ScreenVideoTrackObserver {
    @Override
    public void onInited() {

    }

    @Override
    public void onIceConnectionStateChanged(LorrazoScreenClientImp.IceConnectionState state) {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onTrackEnabled(boolean isEnabled) {

    }

    @Override
    public void onTrackMuted(boolean isMuted) {

    }

    /**
     * onFailed and onError are separate callbacks with the same parameters, and each does nothing
     * unless overridden.
     */
    @Override
    public void onFailed(final int code, final String message) {

    }
    @Override
    public void onError(final int code, final String message) {

    }

    @Override
    public void onDisconnected() {

    }
}
