/*
 * Serves time-ranged messages from a set of segment files while keeping only one segment's parsed
 * messages in memory at a time. findSegment maps a timestamp to a segment index. useSegment or
 * getMessagesFrom then clear the shared MessageSignalCache and refill it from that segment's file
 * through loadSegment and parseMessage. currentSegment records which index the cache holds, with
 * -1 meaning none, so a request for the same segment reuses the cache and a request for another
 * replaces it.
 */
package app.signal;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import signal.MessageSignalCache;
import signal.Signal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.internal.bind.TypeAdapters;

public class SegmentCache {
    public Gson gson;
    public MessageSignalCache messages;
    public SignalSegment[] segments;
    public volatile int currentSegment;//当前缓存到哪个文件了？
    public SegmentCache(SignalSegment[] segments) {
        gson = new Gson();
        messages = new MessageSignalCache();
        this.segments = segments;
        currentSegment = -1;
    }

    /**
     * Expects segments ordered by ascending lastTimestamp. Each segment takes the timestamps above
     * the previous segment's lastTimestamp up to its own; the first also takes everything before,
     * and the last everything after. With lastTimestamps 100, 200 and 300, a timestamp of 50 gives
     * 0, 150 gives 1, 300 gives 2 and 350 gives 2. Disabled segments are skipped, and -1 comes
     * back when none matches, including for an empty array.
     */
    public final int findSegment(int timestamp){
        for (int i = 0; i < segments.length; ++i) {
            if (!segments[i].enabled) {
                continue;
            }
            //去头
            if(i == 0 && timestamp <= segments[i].lastTimestamp){
                return i;
            }else
                //去尾
                if(i == segments.length - 1 && timestamp > segments[i].lastTimestamp){
                    return i;
                }else
                    //中间
                    if(timestamp <= segments[i].lastTimestamp && timestamp > segments[i - 1].lastTimestamp){
                        return i;
                    }
        }
        return -1;
    }

    /**
     * The segment is chosen by n; where the range begins in an earlier segment, that segment's
     * part is read from its file first. On -1 the previously cached messages are kept.
     */
    public List<? extends Signal> getMessagesInRange(int m, int n){
        if(segments == null){
            return Collections.emptyList();
        }
        List<Signal> range = new ArrayList<>();
        int first = findSegment(m);
        int start = findSegment(n);
        // The earlier file is read only when m's segment comes strictly before n's. With m and n
        // in one segment this step is skipped, and the single read below covers the whole range.
        if(first >= 0 && first < start){
            useSegment(first);
            range.addAll(messages.range(m, n));
        }
        if(start >= 0){
            useSegment(start);
        }
        range.addAll(messages.range(m, n));
        return range;
    }

    private void useSegment(int segment){
        // currentSegment is set before loading. If the file fails to open or parse, the index
        // still counts as cached, the cache stays empty or partly filled, and later calls with the
        // same index do not reload until clearCache resets it.
        if(segment != currentSegment){
            messages.clear();
            currentSegment = segment;
            try {
                loadSegment(segments[currentSegment]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearCache(){
        messages.clear();
        currentSegment = -1;
    }

    /**
     * Does nothing for a null or disabled segment. Otherwise the file must hold a top-level JSON
     * array, and each element is handed to parseMessage, with the reader closed in finally even
     * when parsing throws.
     */
    public final void loadSegment(SignalSegment segment) throws IOException {
        if(segment == null){
            return;
        }
        if(!segment.enabled){
            return;
        }
        JsonReader reader = gson.newJsonReader(new FileReader(segment.file));
        try {
            reader.beginArray();

            while(reader.hasNext()){
                parseMessage(reader);
            }

            reader.endArray();
        } finally {
            reader.close();
        }
    }

    public final void parseMessage(JsonReader reader) throws IOException {
        // The whole element is read whatever its type, so the reader moves on to the next element.
        // Non-objects and objects missing either key are dropped without reaching the cache.
        JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
        if(!(element instanceof JsonObject)){
            return;
        }
        JsonObject object = (JsonObject) element;
        if(!object.has("message_type")){
            return;
        }
        if(!object.has("offset_timestamp")){
            return;
        }
        String type = object.get("message_type").getAsString();
        int offset = object.get("offset_timestamp").getAsInt();
        messages.accept(type, offset, object);
    }

    public void setEnabled(boolean enabled){
        messages.setFiltered(enabled);
    }

    public List<? extends Signal> getMessagesFrom(int m) {
        if(segments == null){
            return Collections.emptyList();
        }
        int start = findSegment(m);
        // Works like useSegment: a new index clears and reloads the cache, and -1 keeps whatever
        // is already cached.
        if(start >= 0 && start != currentSegment){
            messages.clear();
            currentSegment = start;
            try {
                loadSegment(segments[currentSegment]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return messages.tail(m, 50);
    }

    public SignalSegment[] getSegments() {
        return segments;
    }
}
