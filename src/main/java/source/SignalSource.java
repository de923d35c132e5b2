package source;

import com.google.gson.JsonObject;

import java.util.List;

import signal.Signal;

/**
 * A store of one kind of playback signal: it takes the signals of its kind while a signal file
 * is read, and hands them out by offset during playback.
 */
public interface SignalSource {

    /**
     * Keeps the signal when it is of this store's kind; returns whether it was kept.
     */
    boolean accept(String tag, int offset, JsonObject jsonObject);

    /**
     * The signals in effect between the offsets begin and end.
     */
    List<? extends Signal> range(int begin, int end);

    /**
     * Up to count signals before offset, or null when the store does not support it.
     */
    List<? extends Signal> tail(int offset, int count);

    void clear();

    /**
     * Adds the placeholder signals a store needs once the whole file is read.
     */
    void seedPlaceholder();
}
