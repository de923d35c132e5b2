package org.dalsano.webrtc.sdk;

import media.StreamState;

/**
 * A listener for stream events, state and data where every callback does nothing. Override only
 * the ones you need. Audio frames in o() are dropped unless it is overridden.
 */
public class LorrazoStreamObserver implements LorrazoStreamImp.StreamEventListener, LorrazoStreamImp.StreamStateListener, LorrazoStreamImp.StreamDataListener {

    @Override
    public void a(LorrazoStream stream) {}

    @Override
    public void b(LorrazoStream stream) {}

    @Override
    public void c(LorrazoStream stream, int code, String message) {}

    @Override
    public void k(LorrazoStream stream, String msg) {}

    @Override
    public void e(LorrazoStream stream, boolean audio, boolean video) {}

    @Override
    public void onStatsReport(LorrazoStream stream, LorrazoStreamImp.StatsReport op) {}

    @Override
    public void g(LorrazoStream stream, StreamState state) {}

    @Override
    public void i(LorrazoStream stream, String dataChannelId) {}

    @Override
    public void h(LorrazoStream stream, String dataChannelId) {}

    @Override
    public void j(LorrazoStream stream) {}

    @Override
    public void d(LorrazoStream stream, String record) {}

    @Override
    public void l(LorrazoStream stream, LorrazoStreamImp.d_2 type) {}

    @Override
    public void f(LorrazoStream stream, LorrazoStreamImp.a_2 state) {}

    @Override
    public void n(LorrazoStream stream) {}

    @Override
    public void o(LorrazoStream stream, byte[] data) {}

    /**
     * paused tells a pause apart from a resume.
     */
    @Override
    public void p(LorrazoStream stream, boolean paused) {}
}
