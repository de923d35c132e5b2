/*
 * Drives a live encoding engine and a muxer through a process-wide singleton. Encoding settings
 * live in mutable fields. attachSurfaceView or startRecording copy them into a new engine info
 * object that names this object as its callback, and startRecording also passes the output path
 * and sizes to the muxer's c. The engine's callbacks b and c forward data buffers to the muxer.
 * stopRecording clears liveEngine and restores the default settings, so each recording must be
 * configured again.
 */
package app.live;

import android.app.Activity;
import android.view.SurfaceView;

import com.baijiayun.player.BJYInternalMediaPlayer;
import com.baijiayun.teamedialive.TeaMediaLive;
import com.baijiayun.teamedialive.TeaMediaLiveInfo;
import com.baijiayun.teamedialive.TeaMediaMuxer;

import java.net.URLDecoder;
import java.util.Date;

import app.render.DebugLog;

public class LiveRecorder implements TeaMediaLiveInfo.a_2 {
    private final static String TAG = "a";

    private static LiveRecorder instance;
    private final static int DEFAULT_FRAME_RATE = 15;
    private final static int DEFAULT_KEY_FRAME_RATE = 15;
    private final static int DEFAULT_WIDTH = 480;
    private final static int DEFAULT_HEIGHT = 480;
    private final static int DEFAULT_VIDEO_BITRATE = 600;
    private final static int DEFAULT_BUFFER_SIZE = 50000;
    private final static int DEFAULT_SAMPLE_RATE = 44100;
    private final static int DEFAULT_CHANNEL_COUNT = 2;

    private int frameRate = DEFAULT_FRAME_RATE;
    private int keyFrameRate = DEFAULT_KEY_FRAME_RATE;
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private int videoBitrate = DEFAULT_VIDEO_BITRATE;
    private int bufferSize = DEFAULT_BUFFER_SIZE;
    private int sampleRate = DEFAULT_SAMPLE_RATE;
    private boolean audioEnabled = false;
    private int channelCount = DEFAULT_CHANNEL_COUNT;
    private SurfaceView surfaceView;

    private TeaMediaLiveInfo liveInfo;
    private TeaMediaLive liveEngine = null;
    public boolean recording = false;
    /**
     * Set from K0 when the singleton is built. When false, attachSurfaceView, startRecording,
     * stopRecording, releaseEncoder, pauseEncoder and resumeEncoder do nothing.
     */
    private static boolean available;

    private String outputPath;

    private LiveRecorder() {
        BJYInternalMediaPlayer.Q0();
        available = BJYInternalMediaPlayer.K0();
    }

    /**
     * Created on the first call. Every later caller shares the same instance and therefore the
     * same settings fields.
     */
    public static LiveRecorder getInstance() {
        if (instance == null)
            instance = new LiveRecorder();
        return instance;
    }

    private String decodeUrl(String paramString) {
        String url = "";
        // Null or empty input yields an empty string, and so does any decoding failure, such as a
        // malformed escape like "%zz". Otherwise "a%20b" becomes "a b", and URLDecoder also turns
        // '+' into a space.
        if (paramString != null && !paramString.equals("")) {
            try {
                String tempStr = new String(paramString.getBytes(), "UTF-8");
                url = URLDecoder.decode(tempStr, "UTF-8");
            } catch (Exception e) {
                url = "";
            }
        }
        return url;
    }

    @Override
    public void a(long duration, long timestamp) {
    }

    @Override
    public void b(byte[] data, long length, long timestamp) {
        // Buffers from b reach the muxer along with their timestamp, while c forwards only the
        // data and length. In both, the long length is cast to int.
        TeaMediaMuxer.f(data, (int) length, timestamp);
    }

    @Override
    public void c(byte[] data, long length, long timestamp) {
        TeaMediaMuxer.e(data, (int) length);
    }

    public int findStreamIndex(String compresser) {
        // findStreamIndex and getStatus use liveEngine without a check. They need an engine, which
        // is held from attachSurfaceView or startRecording until stopRecording.
        return liveEngine.k(compresser);
    }

    /**
     * outputPath and surfaceView are not reset, so a later startRecording reuses them.
     */
    public void resetParams() {
        frameRate = DEFAULT_FRAME_RATE;
        keyFrameRate = DEFAULT_KEY_FRAME_RATE;
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
        videoBitrate = DEFAULT_VIDEO_BITRATE;
        bufferSize = DEFAULT_BUFFER_SIZE;
        sampleRate = DEFAULT_SAMPLE_RATE;
        audioEnabled = false;
        channelCount = DEFAULT_CHANNEL_COUNT;
    }

    public void releaseEncoder() {
        if (available && liveEngine != null) {
            liveEngine.l();
        }
    }

    public int getStatus() {
        return liveEngine.m();
    }

    public void bindActivity(Activity activity) {
        // Goes through the engine class's static accessor, so it works even when liveEngine is
        // unset and ignores the availability flag.
        TeaMediaLive.e().n(activity);
    }

    public void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setKeyFrameRate(int keyFrameRate) {
        this.keyFrameRate = keyFrameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setOutputPath(String url) {
        this.outputPath = decodeUrl(url);
    }

    public void muteAudio(boolean mute) {
        if (liveEngine != null) {
            liveEngine.o(mute);
        }
    }

    public void attachSurfaceView(SurfaceView surfaceView) {
        if (available) {
            this.surfaceView = surfaceView;
            liveEngine = TeaMediaLive.e();
            Date date = new Date();
            // Milliseconds times 1000 gives microseconds, so 1,500 ms becomes 1,500,000.
            long ts = date.getTime() * 1000;
            // This is the bitrate chosen by setResolution, 600 by default.
            int videoBitrate = this.videoBitrate;
            liveInfo = new TeaMediaLiveInfo(
                    1,
                    2,
                    videoBitrate,
                    24,
                    ts,
                    surfaceView,
                    this
            );
            liveInfo.h(frameRate);
            liveInfo.g(keyFrameRate);
            liveInfo.o(width);
            liveInfo.n(height);
            liveInfo.l(1);
            liveInfo.j(false);
            DebugLog.error("sohuMediaRecord", "in setSurfaceView width:" + width + " height:" + height);
            // recording takes whatever i returns rather than being set to true.
            recording = liveEngine.i(liveInfo);
        }
    }

    public void setResolution(int width, int height) {
        // round both sides down to a multiple of 16
        width = width >> 4 << 4;
        height = height >> 4 << 4;

        // Example: 1000x700 rounds to 992x688 and gets a bitrate of 800, while a width of 650
        // rounds to 640 and gets 600. A side under 16 rounds to 0, and the call then leaves the
        // earlier size and bitrate untouched.
        if (width == 0 || height == 0)
            return;

        if (width <= 640) {
            videoBitrate = 600;
        } else if (width > 640) {
            videoBitrate = 800;
        }

        // The new size only takes effect when attachSurfaceView or startRecording next builds the
        // info object.
        this.width = width;
        this.height = height;
    }

    public void startRecording() {
        if (available) {
            // With no engine (nothing was attached, or stopRecording ran), the info is rebuilt
            // here. It uses the last attached surfaceView, which may be null, and the constant 800
            // instead of the bitrate setResolution picked.
            if (liveEngine == null) {
                liveEngine = TeaMediaLive.e();
                Date date = new Date();
                long ts = date.getTime() * 1000;
                liveInfo = new TeaMediaLiveInfo(
                        1,
                        1,
                        800,
                        24,
                        ts,
                        surfaceView,
                        this);

                liveInfo.h(frameRate);
                liveInfo.g(keyFrameRate);
                liveInfo.o(width);
                liveInfo.n(height);
                liveInfo.l(1);
                liveInfo.j(false);
                recording = liveEngine.i(liveInfo);
                // In both branches the muxer's c receives outputPath, the size, keyFrameRate,
                // sampleRate and channelCount before the engine's q runs. outputPath stays null
                // unless setOutputPath was called.
                TeaMediaMuxer.c(outputPath, width, height, keyFrameRate, sampleRate, channelCount);
                liveEngine.q();
            } else {
                TeaMediaMuxer.c(outputPath, width, height, keyFrameRate, sampleRate, channelCount);
                liveEngine.q();
            }
        }
    }

    public void stopRecording() {
        if (available) {
            if (liveEngine != null) {
                liveEngine.s();
                liveEngine.w();
                recording = false;
                liveEngine = null;
            }
            // Defaults are restored even when no engine was held, so frame rates and resolution
            // must be set again before the next recording.
            resetParams();
        }
    }

    public void pauseEncoder() {
        if (available && liveEngine != null) {
            liveEngine.u();
        }
    }

    public void resumeEncoder() {
        if (available && liveEngine != null) {
            liveEngine.v();
        }
    }
}
