package org.dalsano.webrtc.sdk;

import media.StreamState;

/**
 * A listener for stream events, state and data where every callback does nothing. Override only
 * the ones you need. Audio frames in onAudioFrame are dropped unless it is overridden.
 */
public class LorrazoStreamObserver implements LorrazoStreamImp.StreamEventListener, LorrazoStreamImp.StreamStateListener, LorrazoStreamImp.StreamDataListener {

    @Override
    public void onStreamStart(LorrazoStream stream) {}

    @Override
    public void onStreamStop(LorrazoStream stream) {}

    @Override
    public void onStreamError(LorrazoStream stream, int code, String message) {}

    @Override
    public void onStreamInfo(LorrazoStream stream, String op) {}

    @Override
    public void onMediaStateChanged(LorrazoStream stream, boolean success, boolean message) {}

    @Override
    public void onStatsReport(LorrazoStream stream, LorrazoStreamImp.StatsReport op) {}

    @Override
    public void onStreamStateChanged(LorrazoStream stream, StreamState state) {}

    @Override
    public void onTrackAdded(LorrazoStream stream, String op) {}

    @Override
    public void onTrackRemoved(LorrazoStream stream, String op) {}

    @Override
    public void onRecordingStarted(LorrazoStream stream) {}

    @Override
    public void onRecordingFinished(LorrazoStream stream, String op) {}

    @Override
    public void onSubscriptionChanged(LorrazoStream stream, LorrazoStreamImp.SubscriptionState op) {}

    @Override
    public void onStreamStatusChanged(LorrazoStream stream, StreamState op) {}

    @Override
    public void onPublished(LorrazoStream stream) {}

    @Override
    public void onAudioFrame(LorrazoStream stream, byte[] data) {}

    /**
     * paused tells a pause apart from a resume.
     */
    @Override
    public void onPaused(LorrazoStream stream, boolean paused) {}
}
