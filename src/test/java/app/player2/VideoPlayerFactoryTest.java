/*
 * Builds a video player the way an app would, through VideoPlayerFactory's builder with autoPlay
 * on, and draws it into a factory-made player view that carries loading and error components. The
 * play helper wires one player per test, appends every state name and every info callback to seen
 * in arrival order, and keeps the view so shown can read a component's visibility. One test plays
 * a file that exists to the started state with both components hidden. The other opens a missing
 * file with one retry and checks the exact event order and the error code the error component
 * displays.
 */
package app.player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.R;
import player.state.PlayerState;
import player.ui.ErrorComponent;
import player.ui.LoadingComponent;

/**
 * The VOD player as an app builds it: VideoPlayerFactory's builder with a source, its player view with the loading
 * and error components, over the native media player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFactoryTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * State names and "info what extra" strings in the order they arrive; the retry test compares
     * the whole list, so order and count both matter.
     */
    private final List<String> seen = new ArrayList<>();
    private BJYPlayerView view;

    /** A player of the file with autoPlay, drawn into a view with the loading and error components. */
    private VideoPlayer play(String path, int retries) {
        VideoPlayerFactory.Builder builder = new VideoPlayerFactory.Builder().setContext(activity).setAutoPlay(true);
        VideoPlayer player = builder.setDataSource(path, "lesson").build();
        // With 1 the retry test sees two rounds of STATE_INITIALIZED and STATE_ERROR: the first
        // open plus one retry.
        player.setRetryCount(retries);
        player.addOnPlayerEventListener(state -> seen.add(state.name()));
        player.setOnInfoListener((what, extra) -> seen.add("info " + what + " " + extra));
        view = VideoPlayerFactory.createPlayerView(activity);
        view.addComponent(new LoadingComponent(activity));
        view.addComponent(new ErrorComponent(activity));
        // The components are added before the view is attached, so the player drives views that
        // already exist.
        player.setPlayerView(view);
        return player;
    }

    /**
     * Reads a component by its string key from the view that play stored, so call it only after
     * play.
     */
    private int shown(String component) {
        return view.getComponent(component).getView().getVisibility();
    }

    @Test
    public void playsAVideoFileInItsView() throws Exception {
        File video = new File(activity.getCacheDir(), "lesson.mp4");
        // Only an empty file exists on disk, and that is enough here for the player to reach the
        // started state.
        video.createNewFile();
        VideoPlayer player = play(video.getPath(), 0);
        assertTrue(RoomStand.until(player::isPlaying));
        assertTrue(player.isPrepared());
        assertEquals(PlayerState.STATE_STARTED, player.getPlayerStatus());
        assertEquals(View.GONE, shown("loading_component"));
        assertEquals(View.GONE, shown("error_component"));
        player.pause();
        assertFalse(player.isPlaying());
        player.release();
    }

    @Test
    public void aFailedOpenIsRetriedThenShownAsAnError() throws Exception {
        VideoPlayer player = play(new File(activity.getCacheDir(), "missing.mp4").getPath(), 1);
        RoomStand.idle(300);
        // Traced: open, error, retry, error again; the info callback carrying -88011 and -1004
        // comes only after the retry, just before the final STATE_ERROR.
        assertEquals(List.of("STATE_INITIALIZED", "STATE_ERROR", "STATE_INITIALIZED", "info -88011 -1004",
                "STATE_ERROR"), seen);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, shown("error_component"));
        assertEquals(View.GONE, shown("loading_component"));
        // The error component prints the info's first value in brackets, matching the -88011 in
        // seen.
        assertEquals("[-88011]", ((TextView) view.findViewById(R.id.tv_error_code)).getText().toString());
    }
}
