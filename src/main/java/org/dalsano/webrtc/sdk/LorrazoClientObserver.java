/*
 * Provides a do-nothing implementation of both LorrazoClientImp.ClientListener and
 * LorrazoClientImp.RoomListener: every callback body is empty, so a subclass overrides only the
 * events it cares about and ignores the rest. Because one class implements both interfaces, a
 * single instance can be registered for client events and room events alike.
 */
package org.dalsano.webrtc.sdk;

import org.dalsano.webrtc.sdk.bean.RoomState;
import org.dalsano.webrtc.sdk.bean.UpdateUserInfo;

import org.dalsano.webrtc.sdk.Participant;
import org.dalsano.webrtc.sdk.TrackInfo;

/**
 * Not abstract, so it can also be instantiated directly as a listener that discards every event.
 */
public class LorrazoClientObserver implements LorrazoClientImp.ClientListener, LorrazoClientImp.RoomListener {

    /**
     * Overrides in a subclass need not call super, since this body and every other one here does
     * nothing.
     */
    @Override
    public void A(int code, String msg1, int code2, String msg2) {}

    @Override
    public void p(String roomId) {}

    @Override
    public void f(String roomId, LorrazoClientImp.d_2 roomTokenInfo) {}

    @Override
    public void u() {}

    @Override
    public void q(Participant participant, String roomId) {}

    @Override
    public void F(int httpCode, String msg) {}

    @Override
    public void v(Participant participant, String roomId) {}

    @Override
    public void G(Participant participant, String roomId) {}

    @Override
    public void a() {}

    @Override
    @Deprecated
    public void J(String nick, String roomId, String msg, boolean local, boolean sys, boolean muteAll) {}
    
    @Override
    public void w(String roomId, LorrazoClientImp.c_2 msg) {}

    @Override
    public void L(int httpCode, String msg) {}

    @Override
    public void l(String roomId, TrackInfo trackInfo) {}

    @Override
    public void N(LorrazoStream stream) {}

    @Override
    public void e(LorrazoStream stream) {}

    @Override
    public void I() {}

    @Override
    public void b(String nick, String roomId) {}

    @Override
    public void c(String roomId, LorrazoUser user) {}

    @Override
    public void d(String roomId, LorrazoUser user) {}

    @Override
    public void O(LorrazoStream stream) {}

    @Override
    public void C(String roomId, LorrazoClientImp.f_2 info) {}

    @Override
    public void g(String roomId, LorrazoUser user) {}

    @Override
    public void h(Participant[] participants, String roomId) {}

    @Override
    public void i(String roomId, LorrazoUser user, UpdateUserInfo info) {}

    @Override
    public void j(Participant participant, String roomId) {}

    @Override
    @Deprecated
    public void k(String roomId, LorrazoUser user, String joinToken) {}

    @Override
    public void M(String roomId, TrackInfo trackInfo) {}

    @Override
    public void B(String roomId) {}

    @Override
    public void K(String roomId, LorrazoClientImp.e_2 info) {}

    @Override
    public void o(String roomId, int second) {}

    @Override
    public void r(String roomId) {}

    @Override
    public void E(Participant participant, String roomId) {}

    @Override
    public void m(String reason) {}

    @Override
    public void s(String roomId) {}

    @Override
    public void H(Participant participant, String roomId) {}

    @Override
    public void D() {}

    @Override
    public void t(Participant participant, String roomId) {}

    @Override
    public void n(String roomId, LorrazoClientImp.c_2 msg) {}

    @Override
    public void x(String reason) {}

    @Override
    public void y(String roomId, RoomState state) {}

    /**
     * The user array, page, offset and total count all arrive here and are ignored, as with every
     * other callback.
     */
    @Override
    @Deprecated
    public void z(String roomId, LorrazoUser[] users, int page, int offset, int totalNum) {}

}
