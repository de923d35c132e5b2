/*
 * Loads one subtitle file on a background HandlerThread and delivers the cues for a playback
 * position to a CueListener on the main thread. setPath accepts only paths with the expected
 * extension, gets a decoder from SubtitleParserFactory and queues a load message (what 0). The
 * worker decodes the file and sets loaded. requestSeek queues a position message (what 1), which
 * posts cues or a clear to the main looper once loaded and not paused.
 */
package app.subtitle2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.subtitle.CueListener;
import app.subtitle.Subtitle;
import app.subtitle.SubtitleDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import app.player2.VideoPlayer;

public class SubtitleEngine {

    public VideoPlayer player;
    public HandlerThread workerThread;
    public Handler workerHandler;
    public Handler mainHandler;

    /**
     * Only paths with this extension pass setPath, and it also picks the decoder.
     */
    public String extension = "vtt";
    public AtomicBoolean loaded = new AtomicBoolean(false);
    public AtomicBoolean paused = new AtomicBoolean(false);

    public String path;
    public CueListener listener;
    public SubtitleDecoder parser;
    public Subtitle subtitle = null;

    public SubtitleEngine(VideoPlayer player) {
        this.player = player;
        registerCallbacks();
        startWorker();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void onPlayerEvent() {

    }

    private void requestSeek(int currentPosition, int duration) {
        // Dropping the pending position message means only the newest position is handled;
        // duration is not used.
        workerHandler.removeMessages(1);
        Message msg = workerHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = currentPosition;
        workerHandler.sendMessage(msg);
    }

    private void dispatchCue(long currentPosition) {
        listener.onCues(subtitle.getCues(currentPosition));
    }

    private boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (parser != null) {
                    try {
                        if (path.startsWith("http://") || path.startsWith("https://")) {
                            try (InputStream in = new URL(path).openStream()) {
                                subtitle = parser.decode(in);
                            }
                        } else {
                            try (InputStream in = new FileInputStream(new File(path))) {
                                subtitle = parser.decode(in);
                            }
                        }
                        loaded.set(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                if (loaded.get() && !paused.get()) {
                    // arg1 is scaled by one million, e.g. 2500 becomes 2500000000, before it is
                    // compared with the subtitle's event times.
                    long currentPosition = message.arg1*1000L*1000L;
                    if (this.listener != null) {
                        // Past the last event time the listener receives null instead of a cue
                        // lookup.
                        if (currentPosition > subtitle.getLastEventTime()) {
                            mainHandler.post(() -> notifyCleared());
                        } else {
                            mainHandler.post(() -> dispatchCue(currentPosition));
                        }
                    }
                }
                break;
        }
        return false;
    }

    private void notifyCleared() {
        listener.onCues(null);
    }


    public final void registerCallbacks() {

        player.addOnPlayerEventListener(playerEvent -> {
            switch (playerEvent) {

            }
        });

        player.setOnErrorListener(this::onPlayerEvent);

        player.setOnCompletionListener(this::requestSeek);
    }


    public void setListener(CueListener listener) {
        this.listener = listener;
    }

    public void setPath(String subUrl) {
        // Empty input or the current path is ignored, so repeating a call does not reload.
        if (TextUtils.isEmpty(subUrl) || subUrl.equals(this.path)) return;

        // For example, "movie.en.vtt" gives "vtt", while a name with no dot, or only a leading
        // dot, gives "" and is rejected.
        int extIndex = subUrl.lastIndexOf(".");
        String extension = "";
        if(extIndex > 0){
            extension = subUrl.substring(extIndex+1);
        }
        if(!this.extension.equals(extension)) return;
        // Clearing loaded before queuing the load stops positions from being served from the old
        // subtitle in the meantime.
        loaded.set(false);
        this.path = subUrl;
        parser = SubtitleParserFactory.createParser(this.extension);
        requestLoad();
    }

    public void setPaused(boolean paused){
        this.paused.set(paused);
    }


    public final void startWorker() {
        workerThread = new HandlerThread("SubtitleEngine");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), this::handleMessage);
    }

    public void release() {
        player = null;
        listener = null;
        // Queued loads and posted cue callbacks are discarded before the worker thread quits.
        workerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        workerThread.quit();
    }

    public final void requestLoad() {
        // Only one load stays queued, and it reads path when it runs, so quick successive setPath
        // calls decode only the latest path.
        workerHandler.removeMessages(0);
        workerHandler.sendEmptyMessage(0);
    }
}
