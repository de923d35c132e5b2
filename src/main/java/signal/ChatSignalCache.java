/*
 * Collects the chat broadcasts customcast_cache_res and customcast_receive in arrival order, and
 * returns them by offset window using the shared binary search in SignalUtils.
 */
package signal;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class ChatSignalCache extends SignalCache {
    public List<Signal> chatSignals = new ArrayList<>();

    @Override
    public List<? extends Signal> range(int begin, int end) {
        // Both bounds use the lower-bound search, so the window holds signals with an effective
        // offset of at least begin and below end. This relies on chatSignals having arrived in
        // ascending offset order, because accept only appends.
        int beginIndex = SignalUtils.searchIndex(chatSignals, begin, false);
        int endIndex = SignalUtils.searchIndex(chatSignals, end, false);
        return SignalUtils.safeSubList(chatSignals, beginIndex, endIndex);
    }

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {
        if ("customcast_cache_res".equals(tag) ||
                "customcast_receive".equals(tag)) {
            Signal signal = new Signal(jsonObject, offset, tag);
            this.chatSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        this.chatSignals.clear();
    }
}
