/*
 * Feeds SubtitleEngine a small WebVTT file and drives it by playing time through the AudioListener
 * the engine registers on a proxied VideoPlayer, recording each cue list handed to its listener as
 * a string. Loading happens off the test thread, so the test polls loaded first. For each time it
 * then waits for a new entry while idling the main looper so posted work runs. A path ending in
 * .srt is not kept, and a file without the WEBVTT header never loads.
 */
package app.subtitle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.listener.AudioListener;
import app.player2.VideoPlayer;

import com.baijiayun.videoplayer.subtitle.Cue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M13: the player's playing time picks the WebVTT cue to show; past the last cue the cues clear. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AudioListener playingTime;
    private final List<String> shown = new CopyOnWriteArrayList<>();

    /**
     * Returns as soon as the listener adds one entry, or after about 1.5 seconds (300 waits of 5
     * ms) if none comes, as happens while paused.
     */
    private void play(SubtitleEngine engine, int second) throws InterruptedException {
        int before = shown.size();
        playingTime.onPlayingTimeChange(second, 60);
        for (int i = 0; i < 300 && shown.size() == before; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheCueOfThePlayingTime() throws Exception {
        VideoPlayer player = (VideoPlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {VideoPlayer.class}, (p, m, a) -> {
                    if (m.getName().equals("setOnCompletionListener")) {
                        // Keeps the listener passed to setOnCompletionListener, which play then
                        // uses to push playing-time changes.
                        playingTime = (AudioListener) a[0];
                    }
                    return null;
                });
        File vtt = folder.newFile("lesson.vtt");
        // The first cue has a byte order mark before it, a cue number, a setting and markup. The
        // expected "Hello &\nbye" shows the bold tag dropped, &amp; decoded and the line break
        // kept. The second cue uses the short mm:ss form.
        Files.write(vtt.toPath(), ("\uFEFFWEBVTT\n\n1\n00:00:01.000 --> 00:00:03.500 align:middle\n<b>Hello</b> &amp;\nbye\n\n"
                + "00:04.000 --> 00:05.000\nsecond\n").getBytes(StandardCharsets.UTF_8));
        SubtitleEngine engine = new SubtitleEngine(player);
        engine.setListener(cues -> shown.add(cues == null ? "cleared" : cues.isEmpty() ? "none" : cues.get(0).text.toString()));
        engine.setPath(folder.getRoot() + "/lesson.srt");
        assertEquals(null, engine.path);
        engine.setPath(vtt.getPath());
        for (int i = 0; i < 300 && !engine.loaded.get(); i++) {
            Thread.sleep(5);
        }
        assertTrue(engine.loaded.get());

        play(engine, 2);
        play(engine, 4);
        play(engine, 9);
        // Times 2 and 4 fall inside the first and second cues; 9 lies past the last cue, so the
        // listener receives null.
        assertEquals("[Hello &\nbye, second, cleared]", shown.toString());
        engine.setPaused(true);
        play(engine, 2);
        assertEquals(3, shown.size());
        engine.release();
    }

    @Test
    public void notWebVttDoesNotLoad() throws Exception {
        File bad = folder.newFile("bad.vtt");
        Files.write(bad.toPath(), "1\n00:01.000 --> 00:02.000\nx\n".getBytes(StandardCharsets.UTF_8));
        SubtitleEngine engine = new SubtitleEngine((VideoPlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {VideoPlayer.class}, (p, m, a) -> null));
        engine.setPath(bad.getPath());
        Thread.sleep(100);
        assertFalse(engine.loaded.get());
        engine.release();
    }
}
