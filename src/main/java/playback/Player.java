package playback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.player.PlayerController;
import app.signal.SegmentCache;
import app.signal.SignalFile;
import app.signal.SignalSegment;

import player.log.PlayerLog;

import signal.PageSignal;
import signal.Signal;

/**
 * Plays the signals of a recorded class along the video's timeline. The video reports its
 * position through updatePosition; the player then hands on the signals between the last position
 * and the new one as an onEvent call. After seekTo, or when the position jumps back or more than
 * MAX_STEP seconds ahead, it hands on the whole state at the position instead, through
 * onItemsChanged. Positions are in seconds, as the signals' offset_timestamp.
 *
 * <p>The signal file is opened on first use; chat messages come from the segment cache.
 */
public class Player {
    /**
     * eventType of the room signals (pages, notices, quizzes, users, media) of a step.
     */
    public static final String EVENT_SIGNAL = "signal";
    /**
     * eventType of the chat messages of a step.
     */
    public static final String EVENT_MESSAGE = "message";
    /**
     * Property: 1 shows the quiz signals marked as filtered, 0 hides them (the default).
     */
    public static final String PROPERTY_FILTERED = "filtered";
    /**
     * Property: 1 hands chat messages on, 0 hides them; chat is on by default.
     */
    public static final String PROPERTY_CHAT_ENABLED = "chat_enabled";
    /**
     * Largest forward step, in seconds, still handled as a step rather than a seek.
     */
    public static final int MAX_STEP = 5;
    /**
     * How many chat messages before the position a seek hands on.
     */
    private static final int CHAT_TAIL = 50;

    private final SignalFile signalFile;
    private final SegmentCache segmentCache;
    private final Map<String, Integer> properties = new HashMap<>();
    private PlayerController.PlayerListener listener;
    /**
     * Last position handed on, or -1 before the first.
     */
    private int position = -1;
    private boolean playing;
    private boolean muted;
    private boolean released;

    public Player(SignalFile signalFile, SegmentCache segmentCache) {
        this.signalFile = signalFile;
        this.segmentCache = segmentCache;
    }

    public void setListener(PlayerController.PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts handing signals on as the position moves.
     */
    public synchronized void start() {
        if (released) return;
        playing = true;
    }

    /**
     * Keeps the position but hands nothing on until start.
     */
    public synchronized void pause() {
        playing = false;
    }

    /**
     * Stops and forgets the position; the next position is handled as a seek.
     */
    public synchronized void stop() {
        playing = false;
        position = -1;
        segmentCache.clearCache();
    }

    /**
     * Forgets the position and the cached chat, so the next position is handled as a seek.
     */
    public synchronized void reset() {
        position = -1;
        segmentCache.clearCache();
    }

    /**
     * While muted the position is still followed, but nothing is handed on.
     */
    public synchronized void setMuted(boolean muted) {
        this.muted = muted;
    }

    public synchronized void setProperty(String key, int value) {
        properties.put(key, value);
        if (PROPERTY_FILTERED.equals(key)) {
            segmentCache.setEnabled(value != 0);
        }
    }

    /**
     * Hands on the whole state at pos; a negative pos means the start of the class.
     */
    public synchronized void seekTo(int pos) {
        if (released || !ensureOpen()) return;
        pos = Math.max(0, pos);
        position = pos;
        if (muted || listener == null) return;
        List<Signal> state = new ArrayList<>();
        Signal page = signalFile.getMessage(pos);
        if (page != null) {
            state.add(page);
        }
        if (page instanceof PageSignal) {
            // the shapes on the page shown, as they stand after its last clear and deletes
            PageSignal shown = (PageSignal) page;
            state.addAll(signalFile.queryByTypeRange(shown.getDocId(), shown.getPage(), 0, pos));
        }
        state.addAll(signalFile.getMessagesBefore(pos));
        state.addAll(signalFile.getFilteredMessages(0, pos, isFiltered()));
        if (isChatEnabled()) {
            state.addAll(segmentCache.getMessagesFrom(pos));
        }
        PlayerLog.debugTag("SignalPlayer", "seekTo " + pos + ", signals=" + state.size());
        listener.onItemsChanged(null, state);
    }

    /**
     * The video is at pos: hands on what happened since the last position.
     */
    public synchronized void updatePosition(int pos) {
        if (released || pos < 0) return;
        if (position < 0 || pos < position || pos - position > MAX_STEP) {
            seekTo(pos);
            return;
        }
        if (pos == position) return;
        // the caches' ranges take [from, pos); a seek to position handed on what came before it
        int from = position;
        position = pos;
        if (!playing || muted || listener == null || !ensureOpen()) return;
        List<Signal> signals = new ArrayList<>(signalFile.getMessages(from, pos));
        signals.addAll(signalFile.shapeSignals.range(from, pos));
        signals.addAll(signalFile.getFilteredMessages(from, pos, isFiltered()));
        if (!signals.isEmpty()) {
            listener.onEvent(null, signals, EVENT_SIGNAL);
        }
        if (isChatEnabled()) {
            List<? extends Signal> messages = segmentCache.getMessagesInRange(from, pos);
            if (messages != null && !messages.isEmpty()) {
                listener.onEvent(null, messages, EVENT_MESSAGE);
            }
        }
    }

    /**
     * Closes the signal file; the player cannot be used afterwards.
     */
    public synchronized void release() {
        released = true;
        playing = false;
        listener = null;
        segmentCache.clearCache();
        if (signalFile.isOpen()) {
            signalFile.close();
        }
    }

    private boolean ensureOpen() {
        if (signalFile.isOpen()) {
            return true;
        }
        try {
            signalFile.open();
            // the chat files' time ranges; SegmentCache skips a segment until it is enabled
            SignalSegment[] segments = segmentCache.getSegments();
            for (int i = 0; segments != null && i < segments.length; i++) {
                if (segments[i].firstTimestamp < -1 && segments[i].file != null && segments[i].file.isFile()) {
                    segments[i].load();
                    segments[i].setEnabled(true);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            PlayerLog.errorTag("SignalPlayer", "open signal file failed: " + e.getMessage());
            return false;
        }
    }

    private boolean isFiltered() {
        Integer value = properties.get(PROPERTY_FILTERED);
        return value != null && value != 0;
    }

    private boolean isChatEnabled() {
        Integer value = properties.get(PROPERTY_CHAT_ENABLED);
        return value == null || value != 0;
    }
}
