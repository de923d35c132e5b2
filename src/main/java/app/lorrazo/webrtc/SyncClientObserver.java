/*
 * Wraps a LorrazoClientObserver and forwards every client callback to it under one lock. The
 * target can therefore be swapped at runtime, and callbacks from different threads reach it one at
 * a time. Some callbacks first write a LogUtil line outside the lock. All of them then take the
 * lock and call the same-named method on the current delegate with the same arguments. Unlike
 * StreamObserverDelegate there is no null check, so the delegate must stay non-null.
 */
package app.lorrazo.webrtc;

import androidx.annotation.NonNull;

import org.dalsano.webrtc.sdk.LorrazoClientImp;
import org.dalsano.webrtc.sdk.LorrazoClientObserver;
import org.dalsano.webrtc.sdk.LorrazoStream;
import org.dalsano.webrtc.sdk.LorrazoUser;
import org.dalsano.webrtc.sdk.bean.RoomState;
import org.dalsano.webrtc.sdk.bean.UpdateUserInfo;

import app.rtc.error.LogUtil;
import org.dalsano.webrtc.sdk.Participant;
import org.dalsano.webrtc.sdk.TrackInfo;

public class SyncClientObserver extends LorrazoClientObserver {
    private final static String TAG = "DefaultClientObserver";

    private LorrazoClientObserver delegate;
    /**
     * Final and created in the constructor, so every callback and setDelegate share one monitor
     * for the object's whole life.
     */
    private final Object lock;

    public SyncClientObserver(@NonNull LorrazoClientObserver observer) {
        // @NonNull is only an annotation: a null passed here is stored, and the first callback
        // then throws NullPointerException.
        delegate = observer;
        lock = new Object();
    }

    /**
     * Waits for any callback currently inside the delegate to return. Callbacks that take the lock
     * afterwards, including ones that have already logged and are waiting, go to the new observer.
     */
    public void setDelegate(@NonNull LorrazoClientObserver observer) {
        synchronized (lock) {
            delegate = observer;
        }
    }

    @Override
    public void r(String roomId) {
        // The log line is written before the lock is taken, so it can appear while another thread
        // is still inside a delegate callback, and log order across threads need not match
        // delivery order.
        LogUtil.debug(TAG, "onTokenWillExpire(): [roomId] ");
        synchronized (lock) {
            // The delegate runs with the lock held, so if it blocks, all other callbacks and
            // setDelegate wait behind it. Calling setDelegate from inside on the same thread still
            // works because the monitor is reentrant.
            delegate.r(roomId);
        }
    }

    @Override
    public void o(String roomId, int second) {
        // Only the seconds value goes into the log; roomId reaches the delegate but is not logged.
        LogUtil.debug(TAG, "onTokenWillExpire(): [roomId, seconds] " + second);
        synchronized (lock) {
            delegate.o(roomId, second);
        }
    }

    @Override
    public void m(String reason) {
        LogUtil.debug(TAG, "OnRoomError(): [error] ");
        synchronized (lock) {
            delegate.m(reason);
        }
    }

    @Override
    public void I() {
        LogUtil.debug(TAG, "onConnect(): [] ");
        synchronized (lock) {
            delegate.I();
        }
    }

    @Override
    public void u() {
        LogUtil.debug(TAG, "onReConnect(): [] ");
        synchronized (lock) {
            delegate.u();
        }
    }

    @Override
    public void L(int httpCode, String msg) {
        // Logged at warning level with the code and message, unlike the fixed-text debug lines of
        // the other connection callbacks.
        LogUtil.warn(TAG, "onConnectFailed(): [code, msg] " + httpCode + " msg: " + msg);
        synchronized (lock) {
            delegate.L(httpCode, msg);
        }
    }

    @Override
    public void D() {
        LogUtil.debug(TAG, "onReConnectFailed(): [] ");
        synchronized (lock) {
            delegate.D();
        }
    }

    @Override
    public void a() {
        LogUtil.debug(TAG, "onDisConnect(): [] ");
        synchronized (lock) {
            delegate.a();
        }
    }

    @Override
    public void O(LorrazoStream stream) {
        LogUtil.debug(TAG, "onStreamDisconnect(): [stream] ");
        synchronized (lock) {
            delegate.O(stream);
        }
    }

    @Override
    public void N(LorrazoStream stream) {
        LogUtil.debug(TAG, "onStreamPublished(): [stream] ");
        synchronized (lock) {
            delegate.N(stream);
        }
    }

    @Override
    public void e(LorrazoStream stream) {
        LogUtil.debug(TAG, "onStreamUnpublished(): [stream] ");
        synchronized (lock) {
            delegate.e(stream);
        }
    }

    @Override
    public void K(String roomId, LorrazoClientImp.e_2 info) {
        LogUtil.debug(TAG, "onUserRejoined(): [roomId, info] ");
        synchronized (lock) {
            delegate.K(roomId, info);
        }
    }

    @Override
    public void c(String roomId, LorrazoUser incomingUser) {
        synchronized (lock) {
            delegate.c(roomId, incomingUser);
        }
    }

    @Override
    public void d(String roomId, LorrazoUser user) {
        synchronized (lock) {
            delegate.d(roomId, user);
        }
    }

    @Override
    public void f(String roomId, LorrazoClientImp.d_2 roomTokenInfo) {
        synchronized (lock) {
            delegate.f(roomId, roomTokenInfo);
        }
    }

    @Override
    public void B(String roomId) {
        LogUtil.debug(TAG, "onRoomClosed(): [roomId] ");
        synchronized (lock) {
            delegate.B(roomId);
        }
    }

    @Override
    public void i(String roomId, LorrazoUser lorrazoUser, UpdateUserInfo updateUserInfo) {
        synchronized (lock) {
            delegate.i(roomId, lorrazoUser, updateUserInfo);
        }
    }

    @Override
    public void F(int httpCode, String msg) {
        synchronized (lock) {
            delegate.F(httpCode, msg);
        }
    }


    @Override
    public void g(String roomId, LorrazoUser incomingUser) {
        synchronized (lock) {
            delegate.g(roomId, incomingUser);
        }
    }

    @Override
    public void y(String roomId, RoomState state) {
        synchronized (lock) {
            delegate.y(roomId, state);
        }
    }

    @Override
    public void C(String roomId, LorrazoClientImp.f_2 audioFrame) {
        synchronized (lock) {
            delegate.C(roomId, audioFrame);
        }
    }

    @Override
    public void w(String roomId, LorrazoClientImp.c_2 audioFrame) {
        synchronized (lock) {
            delegate.w(roomId, audioFrame);
        }
    }

    @Override
    public void n(String roomId, LorrazoClientImp.c_2 audioFrame) {
        synchronized (lock) {
            delegate.n(roomId, audioFrame);
        }
    }

    @Override
    public void p(String roomId) {
        synchronized (lock) {
            delegate.p(roomId);
        }
    }

    @Override
    public void s(String roomId) {
        synchronized (lock) {
            delegate.s(roomId);
        }
    }

    @Override
    @Deprecated
    public void J(String nick, String roomId, String msg, boolean local, boolean sys, boolean muteAll) {
        // Still forwarded although marked deprecated, so a delegate that overrides it keeps
        // receiving it.
        synchronized (lock) {
            delegate.J(nick, roomId, msg, local, sys, muteAll);
        }
    }

    @Override
    public void b(String nick, String roomId) {
        synchronized (lock) {
            delegate.b(nick, roomId);
        }
    }

    @Override
    public void q(Participant participant, String roomId) {
        synchronized (lock) {
            delegate.q(participant, roomId);
        }
    }


    @Override
    public void l(String roomId, TrackInfo trackInfo) {
        synchronized (lock) {
            delegate.l(roomId, trackInfo);
        }
    }

    @Override
    public void M(String roomId, TrackInfo trackInfo) {
        synchronized (lock) {
            delegate.M(roomId, trackInfo);
        }
    }

    @Override
    public void v(Participant participant, String roomId) {
        synchronized (lock) {
            delegate.v(participant, roomId);
        }
    }

    @Override
    public void G(Participant participant, String roomId) {
        synchronized (lock) {
            delegate.G(participant, roomId);
        }
    }

    @Override
    public void j(Participant participant, String roomId) {
        synchronized (lock) {
            delegate.j(participant, roomId);
        }
    }

    @Override
    public void h(Participant[] participants, String roomId) {
        synchronized (lock) {
            // The participants array is passed on as the same reference, so the delegate and the
            // caller share one array.
            delegate.h(participants, roomId);
        }
    }

    @Override
    public void E(Participant participant, String roomId) {
        synchronized (lock) {
            delegate.E(participant, roomId);
        }
    }

    @Override
    public void H(Participant participant, String roomId) {
        synchronized (lock) {
            delegate.H(participant, roomId);
        }
    }

    @Override
    public void A(int code, String msg1 , int code2, String msg2) {
        synchronized (lock) {
            // Both codes and both messages reach the delegate in the order they were received.
            delegate.A(code, msg1,code2,msg2);
        }
    }

    @Override
    public void t(Participant participant, String roomId) {
        synchronized (lock) {
            delegate.t(participant, roomId);
        }
    }

    @Override
    public void x(String reason) {
        // Like m, this writes a fixed text without the reason and then forwards the reason
        // unchanged.
        LogUtil.debug(TAG, "OnStreamError(): [error] ");
        synchronized (lock) {
            delegate.x(reason);
        }
    }

    @Override
    @Deprecated
    public void k(String roomId, LorrazoUser incomingUser, String joinToken) {
        synchronized (lock) {
            delegate.k(roomId, incomingUser, joinToken);
        }
    }

    @Override
    @Deprecated
    public void z(String roomId, LorrazoUser[] lorrazoUser, int page, int offset, int totalNum) {
        synchronized (lock) {
            // page, offset and totalNum pass through with no range checks made here.
            delegate.z(roomId, lorrazoUser, page,offset,totalNum);
        }
    }


}
