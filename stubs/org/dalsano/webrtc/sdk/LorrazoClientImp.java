// Stand-in for the Lorrazo engine's native client (the JNI side of org.dalsano.webrtc.sdk over the
// native library lorrazo_sdk, which cannot run on a JVM). No server is reached and no media moves: it
// records what it was asked to do, keeps the rooms of the clients in this process, and reports the
// room, user, stream and message events to the observers on one signalling thread, as the native
// client does. Clients that join the same room id see each other's users, streams and messages.
package org.dalsano.webrtc.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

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
    /** Users per page of v(). */
    static final int USER_PAGE_SIZE = 20;
    /** The thread the native side reports on, shared by every client and stream. */
    static final ScheduledExecutorService SIGNAL = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "lorrazo_signal");
        thread.setDaemon(true);
        return thread;
    });
    /** Handles of clients and streams; 0 stands for a freed one. */
    static final AtomicLong HANDLES = new AtomicLong();
    /** The joined clients of each room id, in joining order. Touched on SIGNAL only. */
    private static final Map<String, List<LorrazoClientImp>> ROOMS = new HashMap<>();

    private final String appId;
    private final LorrazoClientObserver observer;
    private long nativePointer;

    /** What the client was asked. */
    public volatile LorrazoDevice device;
    public volatile boolean qualityReportEnabled;
    public volatile int qualityReportIntervalMs;
    public volatile int qualityReportMode;
    public volatile JoinConfig joinConfig;
    public volatile String token;
    public volatile int audioStreamType;
    public volatile String comments;
    public final List<c_2> sentMessages = new CopyOnWriteArrayList<>();
    /** The room joined, or null; set on SIGNAL. */
    public volatile String roomId;
    private int messageSeq;
    /** Local streams published, and those asked for before the join went through (SIGNAL only). */
    private final List<LorrazoStreamImp> published = new ArrayList<>();
    private final List<LorrazoStreamImp> pending = new ArrayList<>();

    LorrazoClientImp(String appId, LorrazoClientObserver observer) {
        this.appId = appId;
        this.observer = observer;
    }

    /**
     * Creates the native client. The observer object itself is handed to native code.
     */
    void create() {
        nativePointer = HANDLES.incrementAndGet();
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
        this.device = device;
    }

    @Override
    public void a0(boolean enable, int intervalMs, int mode) {
        checkClient();
        qualityReportEnabled = enable;
        qualityReportIntervalMs = intervalMs;
        qualityReportMode = mode;
    }

    @Override
    public void A(JoinConfig config, String token) {
        checkClient();
        joinConfig = config;
        this.token = token;
        SIGNAL.execute(() -> join(config));
    }

    @Override
    public void B() {
        checkClient();
        SIGNAL.execute(() -> leave(true));
    }

    /**
     * Connects again after the delay: a client that left its room joins it again with the last
     * config. onReconnected (u) follows either way.
     */
    @Override
    public void C(String token, int delayMs) {
        checkClient();
        SIGNAL.schedule(() -> {
            this.token = token;
            if (roomId == null && joinConfig != null) {
                join(joinConfig);
            }
            report(o -> o.u());
        }, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
    }

    @Override
    public void D(String token) {
        checkClient();
        this.token = token;
    }

    @Override
    public void F(LorrazoStream stream) {
        checkClient();
        LorrazoStreamImp s = (LorrazoStreamImp) stream;
        SIGNAL.execute(() -> unpublish(s));
    }

    /**
     * The message goes to the clients of the room in this process: to the one user, or to every
     * other user when userId is null.
     */
    @Override
    public void H(int cmdId, String userId, String content) {
        checkClient();
        SIGNAL.execute(() -> {
            String room = roomId;
            c_2 msg = new c_2(room, userOf(this).getUserId(), userId, cmdId, content, System.currentTimeMillis(),
                    ++messageSeq);
            sentMessages.add(msg);
            if (room == null) {
                return;
            }
            for (LorrazoClientImp other : members(room)) {
                if (other != this && (userId == null || userId.equals(userOf(other).getUserId()))) {
                    other.report(o -> o.w(room, msg));
                }
            }
        });
    }

    @Override
    public void j(LorrazoStream stream) {
        checkClient();
        LorrazoStreamImp s = (LorrazoStreamImp) stream;
        SIGNAL.execute(() -> publish(s));
    }

    /**
     * Answers with one page of the other users of the room and the streams they publish.
     */
    @Override
    public void v(String roomId, int page) {
        checkClient();
        SIGNAL.execute(() -> {
            List<LorrazoClientImp> others = new ArrayList<>(members(roomId));
            others.remove(this);
            int pages = Math.max(1, (others.size() + USER_PAGE_SIZE - 1) / USER_PAGE_SIZE);
            int from = Math.min(others.size(), Math.max(0, page) * USER_PAGE_SIZE);
            List<LorrazoClientImp> slice = others.subList(from, Math.min(others.size(), from + USER_PAGE_SIZE));
            LorrazoUser[] users = new LorrazoUser[slice.size()];
            for (int i = 0; i < users.length; i++) {
                users[i] = slice.get(i).userFor(this);
            }
            f_2 info = new f_2(pages, roomId, page, users);
            report(o -> o.C(roomId, info));
        });
    }

    @Override
    public void W(int streamType) {
        checkClient();
        audioStreamType = streamType;
    }

    @Override
    public void K(String comments) {
        checkClient();
        this.comments = comments;
    }

    /**
     * Leaves the room if still joined and frees the native client. Later calls throw.
     */
    @Override
    protected void release() {
        if (nativePointer != 0) {
            SIGNAL.execute(() -> leave(false));
            nativePointer = 0;
        }
    }

    private static List<LorrazoClientImp> members(String room) {
        List<LorrazoClientImp> list = room == null ? null : ROOMS.get(room);
        return list == null ? new ArrayList<>() : list;
    }

    /** The user as the join config names it, without streams. */
    private static LorrazoUser userOf(LorrazoClientImp client) {
        JoinConfig config = client.joinConfig;
        return config == null ? new LorrazoUser("", "", "", null)
                : new LorrazoUser(config.getUserId(), config.getUserName(), config.getUserData(), null);
    }

    /** This user as the viewer sees it, with the viewer's copies of the published streams. */
    private LorrazoUser userFor(LorrazoClientImp viewer) {
        LorrazoUser user = userOf(this);
        LorrazoStream[] streams = new LorrazoStream[published.size()];
        for (int i = 0; i < streams.length; i++) {
            streams[i] = published.get(i).copyFor(viewer);
        }
        return new LorrazoUser(user.getUserId(), user.getUserName(), user.getUserData(), streams);
    }

    /** Calls the observer on SIGNAL; what it throws is logged, as native code would drop it. */
    void report(java.util.function.Consumer<LorrazoClientObserver> event) {
        if (observer == null) {
            return;
        }
        try {
            event.accept(observer);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "observer failed: " + e);
        }
    }

    /**
     * Connected (I), then room joined (l) with the counts of users and streams, then each user
     * already there (d) with the streams it publishes (N). The others learn of the new user (d).
     */
    private void join(JoinConfig config) {
        if (roomId != null) {
            leave(false);
        }
        String room = config.getRoomId() == null ? "" : config.getRoomId();
        List<LorrazoClientImp> list = ROOMS.get(room);
        if (list == null) {
            ROOMS.put(room, list = new ArrayList<>());
        }
        list.add(this);
        roomId = room;
        int streams = 0;
        for (LorrazoClientImp other : list) {
            streams += other.published.size();
        }
        TrackInfo info = new TrackInfo(room, list.size(), streams);
        report(o -> o.I());
        report(o -> o.l(room, info));
        for (LorrazoClientImp other : new ArrayList<>(list)) {
            if (other == this) {
                continue;
            }
            LorrazoUser user = other.userFor(this);
            report(o -> o.d(room, user));
            for (LorrazoStream stream : user.getStreams()) {
                report(o -> o.N(stream));
            }
            LorrazoUser me = userOf(this);
            other.report(o -> o.d(room, me));
        }
        List<LorrazoStreamImp> waiting = new ArrayList<>(pending);
        pending.clear();
        for (LorrazoStreamImp stream : waiting) {
            publish(stream);
        }
    }

    /**
     * Unpublishes the streams of this client and drops its copies of the others' streams; the
     * others learn that the user left (g). reportLeft reports the room left (p) to this client.
     */
    private void leave(boolean reportLeft) {
        pending.clear();
        String room = roomId;
        if (room == null) {
            return;
        }
        for (LorrazoStreamImp stream : new ArrayList<>(published)) {
            unpublish(stream);
        }
        List<LorrazoClientImp> list = members(room);
        for (LorrazoClientImp other : list) {
            for (LorrazoStreamImp stream : other.published) {
                stream.dropCopy(this);
            }
        }
        list.remove(this);
        if (list.isEmpty()) {
            ROOMS.remove(room);
        }
        LorrazoUser me = userOf(this);
        for (LorrazoClientImp other : new ArrayList<>(list)) {
            other.report(o -> o.g(room, me));
        }
        roomId = null;
        if (reportLeft) {
            report(o -> o.p(room));
        }
    }

    /**
     * A stream asked for before the join is published once the join went through. The others get
     * their copy of it (N).
     */
    private void publish(LorrazoStreamImp stream) {
        if (stream.getNativeStream() == 0 || published.contains(stream) || pending.contains(stream)) {
            return;
        }
        String room = roomId;
        if (room == null) {
            pending.add(stream);
            return;
        }
        published.add(stream);
        stream.published(userOf(this).getUserId(), room);
        for (LorrazoClientImp other : new ArrayList<>(members(room))) {
            if (other != this) {
                LorrazoStreamImp copy = stream.copyFor(other);
                other.report(o -> o.N(copy));
            }
        }
    }

    /**
     * A local stream stops being published and the others lose their copies (e); a remote copy is
     * unsubscribed. Either way the stream is released afterwards.
     */
    private void unpublish(LorrazoStreamImp stream) {
        pending.remove(stream);
        if (stream.isCopy()) {
            stream.unsubscribed();
            return;
        }
        if (published.remove(stream)) {
            stream.dropCopies();
        }
        stream.unpublished();
    }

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
