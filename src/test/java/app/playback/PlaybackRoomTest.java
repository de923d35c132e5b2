package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.RoomScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.chat2.DocumentHost;
import app.download.DownloadItem;
import app.model.ChatMessage;
import app.player2.VideoPlayer;
import app.player2.VideoPlayerFactory;
import com.baijiayun.playback.context.LPError;
import live.contract.MessageListView;
import vg.RoomConfig;

/**
 * A recorded class played offline: PlaybackRoom unpacks the downloaded signal package (a tar the test writes),
 * hands the signals to PlayerController, and the playback presenters show the class's state at the video's
 * position.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRoomTest {

    /** A ustar archive of the given entries (name to content). */
    static byte[] tar(Map<String, String> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            byte[] data = entry.getValue().getBytes(StandardCharsets.UTF_8);
            byte[] header = new byte[512];
            put(header, 0, entry.getKey());
            put(header, 100, "0000644");
            put(header, 108, "0000000");
            put(header, 116, "0000000");
            put(header, 124, String.format("%011o", data.length));
            put(header, 136, String.format("%011o", 0));
            put(header, 148, "        ");
            header[156] = '0';
            put(header, 257, "ustar");
            put(header, 263, "00");
            int sum = 0;
            for (byte b : header) {
                sum += b & 0xff;
            }
            put(header, 148, String.format("%06o", sum) + "\0 ");
            out.write(header);
            out.write(data);
            out.write(new byte[(512 - data.length % 512) % 512]);
        }
        out.write(new byte[1024]);
        return out.toByteArray();
    }

    private static void put(byte[] header, int offset, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, header, offset, bytes.length);
    }

    static String chat(int offset, String name, String content) {
        return "{\"message_type\":\"message_send\",\"offset_timestamp\":" + offset + ",\"id\":\"m" + offset
                + "\",\"content\":\"" + content + "\",\"from\":{\"id\":\"1010\",\"number\":\"1001\",\"name\":\""
                + name + "\",\"type\":1}}";
    }

    /**
     * A downloaded class (video and signal package of the given entries; the class's config, if any, carried by the
     * video item) opened in a PlaybackRoom with a player, once it has launched.
     */
    public static PlaybackRoom launched(Map<String, String> signals, RoomConfig config) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "video.mp4")).close();
        try (FileOutputStream signal = new FileOutputStream(new File(dir, "signal.tar"))) {
            signal.write(tar(signals));
        }
        DownloadItem video = new DownloadItem();
        video.classId = 42;
        video.path = dir.getPath();
        video.fileName = "video.mp4";
        video.roomConfig = config;
        DownloadItem signal = new DownloadItem();
        signal.classId = 42;
        signal.path = dir.getPath();
        signal.fileName = "signal.tar";

        PlaybackRoom room = new PlaybackRoom(RuntimeEnvironment.getApplication(), video, signal);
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
        assertTrue(steps.toString(), RoomScreens.until(() -> steps.contains("launched")));
        return room;
    }

    @Test
    public void playsTheDownloadedClassAtTheVideosPosition() throws Exception {
        PlaybackRoom room = launched(Map.of(
                "42/all.json", "[{\"message_type\":\"page_change\",\"offset_timestamp\":5,\"doc_id\":\"0\",\"page\":1}]",
                "42/chat_0.json", "[" + chat(2, "Ann", "hello") + "," + chat(8, "Ann", "later") + ","
                        + chat(30, "Ann", "end") + "]"), null);
        MessageListView chat = room.getOutlineVM();
        List<List<String>> shown = new ArrayList<>();
        chat.observeMessages().subscribe(list -> shown.add(list.stream().map(m -> m.content).collect(Collectors.toList())));
        room.playbackController.seekTo(10);
        RoomScreens.idle(200);
        System.out.println("SHOWN " + shown);
        room.playbackController.start();
        room.playbackController.updatePosition(12);
        room.playbackController.updatePosition(31);
        RoomScreens.idle(200);
        System.out.println("SHOWN " + shown);
    }
}
