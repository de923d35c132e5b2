/*
 * Drives PlaybackRoom through offline and online starts and checks what its presenters and view
 * models show at given positions. Offline tests write an empty video file and a ustar signal
 * package built by tar() into the app cache, then describe both as DownloadItems. Online tests
 * point the static AppConfig.rootDomain at a LiveServer and restore it in finally. launch() gives
 * the room a VideoPlayer and a PlaybackListener, then polls until the launch succeeds. Tests move
 * playback with seekTo and updatePosition and collect emissions in CopyOnWriteArrayLists that
 * RoomStand.until polls.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import com.google.gson.Gson;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.chat2.DocumentHost;
import app.download.DownloadItem;
import app.model.ChatMessage;
import app.player2.VideoPlayer;
import app.player2.VideoPlayerFactory;
import vg.RoomConfig;
import com.baijiayun.playback.context.LPError;
import app.config.AppConfig;
import live.contract.LiveRoomView;
import live.contract.MessageProvider;
import live.contract.PptView;
import live.contract.RewardView;
import server.LiveServer;
import server.Rooms;

/**
 * A recorded class played offline: PlaybackRoom unpacks the downloaded signal package (a tar the test writes),
 * hands the signals to PlayerController, and the playback presenters show the class's state at the video's
 * position.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRoomTest {

    /** A ustar archive of the given entries (name to content). */
    static byte[] tar(Map<String, String> entries) throws IOException {
        // Each entry is written as a 512-byte header, then its content, then zero padding up to
        // the next 512-byte boundary.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            byte[] data = entry.getValue().getBytes(StandardCharsets.UTF_8);
            byte[] header = new byte[512];
            // Fields sit at ustar's fixed offsets: name at 0, mode at 100, owner and group ids at
            // 108 and 116, size at 124, modification time at 136, checksum at 148, type flag '0'
            // (a regular file) at 156, magic at 257 and version at 263. Values are ASCII octal.
            put(header, 0, entry.getKey());
            put(header, 100, "0000644");
            put(header, 108, "0000000");
            put(header, 116, "0000000");
            // The size is written as eleven octal digits, so a 600-byte entry gives 00000001130.
            put(header, 124, String.format("%011o", data.length));
            put(header, 136, String.format("%011o", 0));
            // The checksum field counts as eight spaces while the sum is taken, as the format
            // requires.
            put(header, 148, "        ");
            header[156] = '0';
            put(header, 257, "ustar");
            put(header, 263, "00");
            int sum = 0;
            // This is the unsigned sum of all 512 header bytes; the mask stops any byte from
            // counting as negative.
            for (byte b : header) {
                sum += b & 0xff;
            }
            // Six octal digits, a NUL and a space exactly refill the eight checksum bytes.
            put(header, 148, String.format("%06o", sum) + "\0 ");
            out.write(header);
            out.write(data);
            // The outer % 512 leaves full blocks unpadded: a 10-byte entry gets 502 zeros, and a
            // 512-byte entry gets none.
            out.write(new byte[(512 - data.length % 512) % 512]);
        }
        // Two zero blocks of 512 bytes end the archive.
        out.write(new byte[1024]);
        return out.toByteArray();
    }

    private static void put(byte[] header, int offset, String value) {
        // Copies only the value's ASCII bytes; the rest of the field keeps the header's zeros,
        // which end shorter values.
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, header, offset, bytes.length);
    }

    static String chat(int offset, String name, String content) {
        // Builds one message_send entry from a user of type 1. The id comes from the offset, so
        // chat(2, ...) gets id m2. Name and content are inserted exactly as given.
        return "{\"message_type\":\"message_send\",\"offset_timestamp\":" + offset + ",\"id\":\"m" + offset
                + "\",\"content\":\"" + content + "\",\"from\":{\"id\":\"1010\",\"number\":\"1001\",\"name\":\""
                + name + "\",\"type\":1}}";
    }

    /** Opens a downloaded class (video and signal package of room 42) in a PlaybackRoom and waits for its launch. */
    public static PlaybackRoom launched(Map<String, String> signals, RoomConfig roomConfig) throws Exception {
        return launched(signals, roomConfig, null);
    }

    /** As launched(signals, roomConfig), the downloaded video having the subtitle file of the path. */
    static PlaybackRoom launched(Map<String, String> signals, RoomConfig roomConfig, String subtitlePath) throws Exception {
        // Every call rewrites the same video.mp4 and signal.tar in the cache's download directory.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "video.mp4")).close();
        try (FileOutputStream signal = new FileOutputStream(new File(dir, "signal.tar"))) {
            // Tests name entries under the class id, such as 42/all.json, the same 42 that is set
            // as classId below.
            signal.write(tar(signals));
        }
        DownloadItem video = new DownloadItem();
        video.classId = 42;
        video.path = dir.getPath();
        video.fileName = "video.mp4";
        video.roomConfig = roomConfig;
        video.subtitlePath = subtitlePath;
        // A second DownloadItem with the same class and directory describes the signal package.
        // Only the video item carries the room config and the subtitle path.
        DownloadItem signal = new DownloadItem();
        signal.classId = 42;
        signal.path = dir.getPath();
        signal.fileName = "signal.tar";

        return launch(new PlaybackRoom(RuntimeEnvironment.getApplication(), video, signal));
    }

    /** Sets the room's player and launches it; waits until it is launched. */
    static PlaybackRoom launch(PlaybackRoom room) throws Exception {
        // Double-brace initialisation: an anonymous Builder subclass sets its context field before
        // build() is called.
        VideoPlayer player = new VideoPlayerFactory.Builder() {{
            context = RuntimeEnvironment.getApplication();
        }}.build();
        room.setLayout(player);
        List<String> steps = new ArrayList<>();
        room.applyChange(new PlaybackListener() {
            @Override
            public void onLaunchSuccess(DocumentHost documentHost) {
                steps.add("launched");
            }

            @Override
            public void onError(LPError error) {
                steps.add("error " + error.getCode() + " " + error.getMessage());
            }

            @Override
            public void onProgressChanged(int current, int total) {
                steps.add(current + "/" + total);
            }
        });
        // Every callback is recorded, so if the launch ends in an error or stops at some progress
        // step, those steps appear in this assertion's message.
        assertTrue(steps.toString(), RoomStand.until(() -> steps.contains("launched")));
        return room;
    }

    /**
     * Chat messages at 2, 8, 10 and 30 test what each position shows. The seek to 10 must produce
     * exactly hello and later, the update to 12 adds now, and end appears only once the position
     * passes 30.
     */
    @Test
    public void playsTheDownloadedClassAtTheVideosPosition() throws Exception {
        PlaybackRoom room = launched(Map.of(
                "42/all.json", "[{\"message_type\":\"page_change\",\"offset_timestamp\":5,\"doc_id\":\"0\",\"page\":1}]",
                "42/chat_0.json", "[" + chat(2, "Ann", "hello") + "," + chat(8, "Ann", "later") + ","
                        + chat(10, "Ann", "now") + "," + chat(30, "Ann", "end") + "]"), null);
        // Subscriptions append while until and toString iterate; CopyOnWriteArrayList lets both
        // happen without a ConcurrentModificationException.
        List<List<String>> shown = new CopyOnWriteArrayList<>();
        room.getOutlineVM().observeMessages()
                .subscribe(list -> shown.add(list.stream().map(m -> m.content).collect(Collectors.toList())));
        room.playbackController.seekTo(10);
        assertTrue(shown.toString(), RoomStand.until(() -> shown.contains(List.of("hello", "later"))));
        room.playbackController.start();
        room.playbackController.updatePosition(12);
        assertTrue(shown.toString(), RoomStand.until(() -> shown.contains(List.of("hello", "later", "now"))));
        // At 12, the message end, due at 30, must not have appeared in any list.
        assertFalse(shown.toString(), shown.stream().anyMatch(list -> list.contains("end")));
        room.playbackController.updatePosition(31);
        assertTrue(shown.toString(), RoomStand.until(() -> shown.contains(List.of("hello", "later", "now", "end"))));
    }

    /** M8: the online start asks the playback API (the stand-in server) for the class's files and plays them. */
    @Test
    public void playsTheClassFromItsOnlineStart() throws Exception {
        LiveServer server = Rooms.start();
        // Room 43's recording holds a single page change at 5. The global root domain is saved so
        // that finally can restore it for the other tests.
        server.room("43").recording.put("all.json", "[" + signal(5, "page_change", "\"doc_id\":\"0\",\"page\":1") + "]");
        String rootDomain = AppConfig.rootDomain;
        AppConfig.rootDomain = server.getRootDomain();
        try {
            PlaybackRoom room = launch(new PlaybackRoom(RuntimeEnvironment.getApplication(), 43, "key43"));
            List<String> pages = new CopyOnWriteArrayList<>();
            room.attachViewListener(recorder(PptView.PptListener.class, pages)).start();
            room.playbackController.seekTo(10);
            // Only the start of showPage's JSON is matched; the rest of the page's fields are not
            // fixed by this test.
            assertTrue(pages.toString(), RoomStand.until(() -> pages.stream().anyMatch(call -> call.startsWith("showPage {\"doc_id\":\"0\",\"page\":1,"))));
            room.refresh();
        } finally {
            AppConfig.rootDomain = rootDomain;
            server.shutdown();
        }
    }

    /** M8: the online start downloads the class's chat file: its messages show at their offsets. */
    @Test
    public void onlinePlaybackShowsItsChatAtItsOffsets() throws Exception {
        LiveServer server = Rooms.start();
        // Room 44 has an empty signal list and one chat file, with messages at 2 and 6.
        server.room("44").recording.putAll(Map.of("all.json", "[]",
                "chat_0.json", "[" + chat(2, "Ann", "two") + "," + chat(6, "Ann", "six") + "]"));
        String rootDomain = AppConfig.rootDomain;
        AppConfig.rootDomain = server.getRootDomain();
        try {
            PlaybackRoom room = launch(new PlaybackRoom(RuntimeEnvironment.getApplication(), 44, "key44"));
            List<List<String>> shown = new CopyOnWriteArrayList<>();
            room.getOutlineVM().observeMessages()
                    .subscribe(list -> shown.add(list.stream().map(m -> m.content).collect(Collectors.toList())));
            room.playbackController.seekTo(0);
            room.playbackController.start();
            for (int position = 1; position <= 8; position++) {
                room.playbackController.updatePosition(position);
            }
            assertTrue(shown.toString(), RoomStand.until(() -> shown.contains(List.of("two", "six"))));
            // The exact sequence requires one empty list from the seek to 0 and one new list per
            // message as it comes due. No list may be repeated for positions where nothing
            // changes.
            assertEquals(List.of(List.of(), List.of("two"), List.of("two", "six")), shown);
            room.refresh();
        } finally {
            AppConfig.rootDomain = rootDomain;
            server.shutdown();
        }
    }

    /** M8: a step of the video across two chat segments shows the earlier segment's last message too. */
    @Test
    public void chatStepAcrossTwoSegmentsShowsBoth() throws Exception {
        // There are two chat files: chat_0 with messages at 1 and 3, and chat_1 with messages at 5
        // and 7. Stepping by two moves the position from 4 to 6, out of the first file's range and
        // into the second's.
        PlaybackRoom room = launched(Map.of("42/all.json", "[]",
                "42/chat_0.json", "[" + chat(1, "Ann", "one") + "," + chat(3, "Ann", "three") + "]",
                "42/chat_1.json", "[" + chat(5, "Ann", "five") + "," + chat(7, "Ann", "seven") + "]"), null);
        List<List<String>> shown = new CopyOnWriteArrayList<>();
        room.getOutlineVM().observeMessages()
                .subscribe(list -> shown.add(list.stream().map(m -> m.content).collect(Collectors.toList())));
        room.playbackController.seekTo(0);
        // Waits for the empty list from the seek to 0 before playback starts.
        assertTrue(RoomStand.until(() -> shown.contains(List.of())));
        room.playbackController.start();
        for (int position = 2; position <= 8; position += 2) {
            room.playbackController.updatePosition(position);
        }
        // All four messages from both files must end up together in one list, in offset order.
        assertTrue(shown.toString(), RoomStand.until(() -> shown.contains(List.of("one", "three", "five", "seven"))));
        room.refresh();
    }

    /** M8, M13: with a subtitle the video's playing time still moves the playback: its chat shows at 9 s. */
    @Test
    public void withASubtitleTheChatFollowsTheVideo() throws Exception {
        // Writes a WebVTT file with one cue from 1 s to 2 s and hands it to the video item as its
        // subtitle path.
        File subtitle = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.vtt");
        Files.write(subtitle.toPath(), "WEBVTT\n\n00:01.000 --> 00:02.000\nhi\n".getBytes(StandardCharsets.UTF_8));
        PlaybackRoom room = launched(Map.of("42/all.json", "[]", "42/chat_0.json", "[" + chat(2, "Ann", "hello") + "]"),
                null, subtitle.getPath());
        List<List<String>> shown = new CopyOnWriteArrayList<>();
        room.getOutlineVM().observeMessages()
                .subscribe(list -> shown.add(list.stream().map(m -> m.content).collect(Collectors.toList())));
        // Only the player is started and no updatePosition follows, so the chat has to follow the
        // player's own position.
        room.getLayout().start();
        // Advances the Robolectric main looper's clock by nine seconds and runs the tasks that
        // come due, taking the video past the message at 2.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(RoomStand.until(() -> shown.contains(List.of("hello"))));
        room.refresh();
    }

    @After
    public void userSignalsOff() {
        AppConfig.userSignalsEnabled = false;
    }

    static String signal(int offset, String type, String fields) {
        // fields is spliced in as raw JSON members, so it must be comma-separated key-value pairs
        // without braces.
        return "{\"message_type\":\"" + type + "\",\"offset_timestamp\":" + offset + "," + fields + "}";
    }

    /** A listener of the given interface that records each call as "method arg0-as-JSON". */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, List<String> calls) {
        // Each call appends the method name and its first argument as Gson JSON, then returns
        // null. This fits only methods with at least one argument that return void or a reference
        // type. A no-argument call gets a null args array, and a primitive result cannot be null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> calls.add(method.getName() + " " + new Gson().toJson(args[0])) ? null : null);
    }

    /**
     * C11: a seek hands the class's state to the room-context presenters: RoomController (media playing),
     * PagePresenter (page shown), ShapePresenter (the page's shapes, also on the whiteboard's request), QuizPresenter
     * (quiz start, submitted answers while the room config is on) and UserListPresenter (users in the room).
     */
    @Test
    public void presentersShowTheClassAtASeek() throws Exception {
        // Set for this test only; userSignalsOff resets it afterwards.
        AppConfig.userSignalsEnabled = true;
        RoomConfig config = new RoomConfig();
        // An enabled room config lets the quiz signals through; the quiz test below shows what
        // happens when it is not set.
        config.enabled = true;
        // One signal per presenter, at offsets 1 to 5, all earlier than the seek to 10.
        PlaybackRoom room = launched(Map.of("42/all.json", "[" + String.join(",",
                signal(1, "user_in", "\"user\":{\"id\":\"2001\",\"number\":\"2001\",\"name\":\"Bob\",\"type\":0}"),
                signal(2, "broadcast_receive", "\"key\":\"play_media\",\"value\":{\"playing\":true}"),
                signal(3, "shape_add", "\"doc_id\":\"0\",\"page\":1,\"shape\":{\"id\":\"s1\",\"number\":\"1\"}"),
                signal(4, "quiz_start", "\"quiz_id\":\"q1\""),
                signal(4, "question_send_res", "\"id\":\"7\",\"index\":1,\"title\":\"why\""),
                signal(5, "page_change", "\"doc_id\":\"0\",\"page\":1")) + "]"), config);
        List<String> pages = new CopyOnWriteArrayList<>();
        room.attachViewListener(recorder(PptView.PptListener.class, pages)).start();
        List<String> shapes = new CopyOnWriteArrayList<>();
        RewardView whiteboard = room.attachListener(recorder(RewardView.RewardListener.class, shapes));
        whiteboard.start();
        LiveRoomView quiz = room.getSessionVM();
        List<Object> quizzes = new CopyOnWriteArrayList<>();
        quiz.observeCurrent().subscribe(quizzes::add);
        // Each list emission adds the first item's title, so quizzes holds the current quiz first
        // and the title second.
        quiz.observeList().subscribe(list -> quizzes.add(list.get(0).items.get(0).title));
        MessageProvider users = room.getUndoState();
        List<Boolean> playing = new CopyOnWriteArrayList<>();
        room.observeSaving().subscribe(playing::add);

        // Gives the attached presenters 100 ms before the seek.
        RoomStand.idle(100);
        room.playbackController.seekTo(10);
        // Waits for three PptListener calls and two quiz entries before the ordered checks below.
        assertTrue(pages.toString(), RoomStand.until(() -> pages.size() >= 3 && quizzes.size() >= 2));
        assertEquals("setSlides []", pages.get(0));
        assertEquals("setMaxPage 1", pages.get(1));
        assertTrue(pages.get(2), pages.get(2).startsWith("showPage {\"doc_id\":\"0\",\"page\":1,"));
        // The shape listener's onError receives the page change's position and offset, both 5.
        assertTrue(shapes.toString(), shapes.contains("onError {\"position\":5,\"offset_timestamp\":5}"));
        assertTrue(shapes.toString(), shapes.stream().anyMatch(call -> call.startsWith("onAdded") && call.contains("\"id\":\"s1\"")));
        // The play_media broadcast at 2 must produce exactly one true and no other emission.
        assertEquals(List.of(true), playing);
        assertEquals("why", quizzes.get(1));
        assertEquals(2, users.getCount());
        // Bob, who entered at 1, is the second of the two members.
        assertEquals("Bob", ((app.model.Member) users.getItem(1)).name);

        // Clearing the list lets the whiteboard's request below be checked on its own reply.
        shapes.clear();
        // Asking for page 1 of document 0 must return that page's shape list, which holds s1 from
        // the shape_add at 3.
        whiteboard.onReward("0", 1);
        assertTrue(shapes.toString(), shapes.get(0).startsWith("onAdded [{\"doc_id\":\"0\",\"page\":1,\"shape_list\":[{\"id\":\"s1\""));
        room.refresh();
    }

    /** Of a burst of media publishes and presenter changes the last one shows: the presenter's camera is off. */
    @Test
    public void speakingStateIsTheLastOfABurst() throws Exception {
        // %<s reuses the previous argument, so String.format(teacher, "t1", true) gives t1 as id,
        // number and name, with video_on true.
        String teacher = "\"user\":{\"id\":\"%s\",\"number\":\"%<s\",\"name\":\"%<s\",\"type\":1},\"video_on\":%s";
        // At 1, t1 publishes with its camera on and then t2 with it off. At 2, the presenter
        // becomes t1 and then t2.
        PlaybackRoom room = launched(Map.of("42/all.json", "[" + String.join(",",
                signal(1, "media_publish", String.format(teacher, "t1", true)),
                signal(1, "media_publish", String.format(teacher, "t2", false)),
                signal(2, "presenter_change", "\"presenter_id\":\"t1\""),
                signal(2, "presenter_change", "\"presenter_id\":\"t2\"")) + "]"), null);
        List<Boolean> speaking = new CopyOnWriteArrayList<>();
        room.observeReady().subscribe(speaking::add);
        room.playbackController.seekTo(10);
        // Gives the emissions that follow the seek 1500 ms to arrive.
        RoomStand.idle(1500);
        // The distinct values must be only false: t2, the last presenter, has its camera off, and
        // no true may appear even briefly.
        assertEquals(List.of(false), speaking.stream().distinct().collect(Collectors.toList()));
        room.refresh();
    }

    /** Quiz signals pass only while the class's room config is on; even-index answer submits are dropped. */
    @Test
    public void quizzesFollowTheRoomConfigAndAnswersTheOddIndex() throws Exception {
        // A quiz start at 1, then answers at 2 with index 3 and at 3 with index 2. The
        // RoomConfig's enabled field is left unset.
        PlaybackRoom room = launched(Map.of("42/all.json", "[" + String.join(",",
                signal(1, "quiz_start", "\"quiz_id\":\"q1\""),
                signal(2, "question_send_res", "\"id\":\"9\",\"index\":3,\"title\":\"kept\""),
                signal(3, "question_send_res", "\"id\":\"7\",\"index\":2,\"title\":\"dropped\"")) + "]"),
                new RoomConfig());
        LiveRoomView quiz = room.getSessionVM();
        List<Object> shown = new CopyOnWriteArrayList<>();
        quiz.observeCurrent().subscribe(shown::add);
        quiz.observeList().subscribe(list -> shown.add(list.stream().map(group -> group.id).collect(Collectors.toList())));
        room.playbackController.seekTo(10);
        RoomStand.idle(200);
        // Exactly one emission is expected: the list holding group 9. The odd index 3 is kept, the
        // even index 2 is dropped, and observeCurrent emits nothing.
        assertEquals(List.of(List.of("9")), shown);
        room.refresh();
    }

    /** M8: a damaged signal package stops the offline start with the package's own error, code 1. */
    @Test
    public void aDamagedSignalPackageReportsItsError() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "damaged");
        dir.mkdirs();
        // The package is plain text rather than an archive, the signal item has no class id, and
        // no video file is written.
        Files.write(new File(dir, "signal.tar").toPath(), "not a tar".getBytes(StandardCharsets.UTF_8));
        DownloadItem video = new DownloadItem();
        video.classId = 45;
        video.path = dir.getPath();
        video.fileName = "video.mp4";
        DownloadItem signal = new DownloadItem();
        signal.path = dir.getPath();
        signal.fileName = "signal.tar";
        List<Integer> errors = new CopyOnWriteArrayList<>();
        // No player is set; applyChange alone must lead to the error report.
        new PlaybackRoom(RuntimeEnvironment.getApplication(), video, signal).applyChange(new PlaybackListener() {
            @Override
            public void onLaunchSuccess(DocumentHost documentHost) {
            }

            @Override
            public void onError(LPError error) {
                errors.add(error.getCode());
            }

            @Override
            public void onProgressChanged(int current, int total) {
            }
        });
        assertTrue(RoomStand.until(() -> !errors.isEmpty()));
        // Exactly one error, with code 1, must be present when the list is checked.
        assertEquals(List.of(1), errors);
    }

    /** M8: a broadcast without a key among the class's signals is passed over: the page still shows at a seek. */
    @Test
    public void aBroadcastWithoutAKeyIsPassedOver() throws Exception {
        // A broadcast_receive without a key at 1 comes before the page change at 5, and the seek
        // to 10 must still reach the page.
        PlaybackRoom room = launched(Map.of("42/all.json", "[" + signal(1, "broadcast_receive", "\"value\":{}") + ","
                + signal(5, "page_change", "\"doc_id\":\"0\",\"page\":1") + "]"), null);
        List<String> pages = new CopyOnWriteArrayList<>();
        room.attachViewListener(recorder(PptView.PptListener.class, pages)).start();
        room.playbackController.seekTo(10);
        assertTrue(pages.toString(), RoomStand.until(() -> pages.stream().anyMatch(call -> call.startsWith("showPage {\"doc_id\":\"0\",\"page\":1,"))));
        room.refresh();
    }
}
