package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.baijiayun.teamedialive.TeaMediaMuxer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rooms;

/** The local recorder over the recording engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecorderTest {

    /**
     * C12: the recorder rounds the size to multiples of 16, prepares the engine on the camera surface, opens the
     * muxer at the output path with that size, feeds it encoded video and audio, and stops back to the defaults.
     */
    @Test
    public void recordsToTheOutputPathAtTheRoundedSize() {
        LiveRecorder recorder = LiveRecorder.getInstance();
        recorder.setOutputPath("/sdcard/class.mp4");
        recorder.setResolution(1000, 700);
        recorder.attachSurfaceView(new SurfaceView(Rooms.context()));
        assertTrue(recorder.recording);
        recorder.startRecording();
        assertEquals(2, recorder.getStatus());
        assertEquals("/sdcard/class.mp4", TeaMediaMuxer.path);
        assertEquals(992, TeaMediaMuxer.width);
        assertEquals(688, TeaMediaMuxer.height);
        long video = TeaMediaMuxer.videoBytes;
        long audio = TeaMediaMuxer.audioBytes;
        recorder.b(new byte[100], 100, 40);
        recorder.c(new byte[20], 20, 40);
        assertEquals(video + 100, TeaMediaMuxer.videoBytes);
        assertEquals(audio + 20, TeaMediaMuxer.audioBytes);
        recorder.stopRecording();
        assertFalse(recorder.recording);
        recorder.startRecording();
        assertEquals(480, TeaMediaMuxer.width);
        recorder.stopRecording();
    }
}
