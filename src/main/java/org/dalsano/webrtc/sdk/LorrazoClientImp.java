package org.dalsano.webrtc.sdk;

import java.util.Arrays;

import org.dalsano.webrtc.sdk.bean.JoinConfig;
import org.dalsano.webrtc.sdk.bean.RoomState;
import org.dalsano.webrtc.sdk.bean.UpdateUserInfo;

import app.rtc.error.LogUtil;
import base.Keep;
import rtc.CalledByNative;

/**
 * The client over its native counterpart. Native code reports the room and stream events to the
 * observer given at creation, through the ClientListener and RoomListener methods.
 */
public class LorrazoClientImp extends LorrazoClient {
    private static final String TAG = "LorrazoClientImp";
    private final String appId;
    private final LorrazoClientObserver observer;
    private long nativePointer;

    LorrazoClientImp(String appId, LorrazoClientObserver observer) {
        this.appId = appId;
        this.observer = observer;
    }

    /**
     * Creates the native client. The observer object itself is handed to native code.
     */
    void create() {
        nativePointer = nativeCreate(appId, observer);
        LogUtil.debug(TAG, "create(): " + appId + " " + nativePointer);
    }

    @Keep
    public long getNativePointer() {
        return nativePointer;
    }

    private void checkClient() {
        if (nativePointer == 0) {
            throw new IllegalStateException("LorrazoClient has been disposed.");
        }
    }

    @Override
    public void a(LorrazoDevice device) {
        checkClient();
        nativeSetDevice(nativePointer, device);
    }

    @Override
    public void a0(boolean enable, int intervalMs, int mode) {
        checkClient();
        nativeSetQualityReport(nativePointer, enable, intervalMs, mode);
    }

    @Override
    public void A(JoinConfig config, String token) {
        checkClient();
        nativeJoin(nativePointer, config, token);
    }

    @Override
    public void B() {
        checkClient();
        nativeLeave(nativePointer);
    }

    @Override
    public void C(String token, int delayMs) {
        checkClient();
        nativeReconnect(nativePointer, token, delayMs);
    }

    @Override
    public void D(String token) {
        checkClient();
        nativeUpdateToken(nativePointer, token);
    }

    @Override
    public void F(LorrazoStream stream) {
        checkClient();
        nativeUnpublish(nativePointer, stream);
    }

    @Override
    public void H(int cmdId, String userId, String content) {
        checkClient();
        nativeSendMessage(nativePointer, cmdId, userId, content);
    }

    @Override
    public void j(LorrazoStream stream) {
        checkClient();
        nativePublish(nativePointer, stream);
    }

    @Override
    public void v(String roomId, int page) {
        checkClient();
        nativeQueryUsers(nativePointer, roomId, page);
    }

    @Override
    public void W(int streamType) {
        checkClient();
        nativeSetAudioStreamType(nativePointer, streamType);
    }

    @Override
    public void K(String comments) {
        checkClient();
        nativeSetComments(nativePointer, comments);
    }

    /**
     * Leaves the room if still joined and frees the native client. Later calls throw.
     */
    @Override
    protected void release() {
        if (nativePointer != 0) {
            nativeDestroy(nativePointer);
            nativePointer = 0;
        }
    }

    private static native long nativeCreate(String appId, LorrazoClientObserver observer);

    private static native void nativeDestroy(long client);

    private static native void nativeSetDevice(long client, LorrazoDevice device);

    private static native void nativeSetQualityReport(long client, boolean enable, int intervalMs, int mode);

    private static native void nativeJoin(long client, JoinConfig config, String token);

    private static native void nativeLeave(long client);

    private static native void nativeReconnect(long client, String token, int delayMs);

    private static native void nativeUpdateToken(long client, String token);

    private static native void nativePublish(long client, LorrazoStream stream);

    private static native void nativeUnpublish(long client, LorrazoStream stream);

    private static native void nativeSendMessage(long client, int cmdId, String userId, String content);

    private static native void nativeQueryUsers(long client, String roomId, int page);

    private static native void nativeSetAudioStreamType(long client, int streamType);

    private static native void nativeSetComments(long client, String comments);

    /**
     * A custom message of the room.
     */
    public static class c_2 {
        /** The room id. */
        public String a;
        /** The user id of the sender. */
        public String b;
        /** The user id of the receiver, null for the whole room. */
        public String c;
        /** The command id. */
        public int d;
        /** The content. */
        public String e;
        /** The send time in milliseconds. */
        public long f;
        /** The sequence number. */
        public int g;

        @CalledByNative
        public c_2(String a, String b, String c, int d, String e, long f, int g) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
        }

        @Override
        public String toString() {
            return "Message{roomId=" + a + ", from=" + b + ", to=" + c + ", cmdId=" + d + ", seq=" + g + "}";
        }
    }

    /**
     * The token state of the room.
     */
    public static class d_2 {
        /** The room id. */
        public String a;
        /** Seconds until the token expires. */
        public int b;
        /** The expiry time in seconds since the epoch. */
        public long c;

        @CalledByNative
        public d_2(String a, int b, long c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }

        @Override
        public String toString() {
            return "TokenInfo{roomId=" + a + ", remaining=" + b + ", expireAt=" + c + "}";
        }
    }

    /**
     * What a user brought back when joining the room again.
     */
    public static class e_2 {
        /** The user id. */
        public String a;
        /** The session id of the new connection. */
        public String b;
        /** The number of streams the user publishes. */
        public int c;

        @CalledByNative
        public e_2(String a, String b, int c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }

        @Override
        public String toString() {
            return "RejoinInfo{userId=" + a + ", sessionId=" + b + ", streams=" + c + "}";
        }
    }

    /**
     * One page of the user list: a page count, b room id, c page index, d users of the page.
     */
    public static class f_2 {
        public int a;
        public String b;
        public int c;
        public LorrazoUser[] d;

        @CalledByNative
        public f_2(int a, String b, int c, LorrazoUser[] d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        @Override
        public String toString() {
            return "UserPage{pages=" + a + ", roomId=" + b + ", page=" + c + ", users=" + Arrays.toString(d) + "}";
        }
    }

    /**
     * Connection, token and stream publishing events.
     */
    public interface ClientListener {
        @CalledByNative
        void A(int code, String msg1, int code2, String msg2);

        @CalledByNative
        void u();

        @CalledByNative
        void L(int httpCode, String msg);

        @CalledByNative
        void D();

        @CalledByNative
        void a();

        @CalledByNative
        void I();

        @CalledByNative
        void F(int httpCode, String msg);

        @CalledByNative
        void N(LorrazoStream stream);

        @CalledByNative
        void e(LorrazoStream stream);

        @CalledByNative
        void O(LorrazoStream stream);

        @CalledByNative
        void x(String reason);

        @CalledByNative
        void m(String reason);

        @CalledByNative
        void r(String roomId);

        @CalledByNative
        void o(String roomId, int second);

        @CalledByNative
        void f(String roomId, d_2 roomTokenInfo);
    }

    /**
     * Room, user, track and message events.
     */
    public interface RoomListener {
        @CalledByNative
        void p(String roomId);

        @CalledByNative
        void q(Participant participant, String roomId);

        @CalledByNative
        void G(Participant participant, String roomId);

        @CalledByNative
        void v(Participant participant, String roomId);

        @Deprecated
        @CalledByNative
        void J(String nick, String roomId, String msg, boolean local, boolean sys, boolean muteAll);

        @CalledByNative
        void w(String roomId, c_2 msg);

        @CalledByNative
        void l(String roomId, TrackInfo trackInfo);

        @CalledByNative
        void M(String roomId, TrackInfo trackInfo);

        @CalledByNative
        void b(String nick, String roomId);

        @CalledByNative
        void c(String roomId, LorrazoUser user);

        @CalledByNative
        void d(String roomId, LorrazoUser user);

        @CalledByNative
        void g(String roomId, LorrazoUser user);

        @CalledByNative
        void C(String roomId, f_2 info);

        @CalledByNative
        void h(Participant[] participants, String roomId);

        @CalledByNative
        void i(String roomId, LorrazoUser user, UpdateUserInfo info);

        @CalledByNative
        void j(Participant participant, String roomId);

        @Deprecated
        @CalledByNative
        void k(String roomId, LorrazoUser user, String joinToken);

        @CalledByNative
        void B(String roomId);

        @CalledByNative
        void K(String roomId, e_2 info);

        @CalledByNative
        void E(Participant participant, String roomId);

        @CalledByNative
        void s(String roomId);

        @CalledByNative
        void H(Participant participant, String roomId);

        @CalledByNative
        void t(Participant participant, String roomId);

        @CalledByNative
        void n(String roomId, c_2 msg);

        @CalledByNative
        void y(String roomId, RoomState state);

        @Deprecated
        @CalledByNative
        void z(String roomId, LorrazoUser[] users, int page, int offset, int totalNum);
    }
}
