/*
 * Stores message_send signals in two lists: every one goes into messageSignals, and those whose
 * from.type is 1 or 2 also go into filteredSignals. The filtered flag picks which list tail and
 * range read, so switching it changes results without re-reading any input.
 */
package signal;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class MessageSignalCache extends SignalCache {
    public List<Signal> messageSignals = new ArrayList<>();
    public List<Signal> filteredSignals = new ArrayList<>();

    /**
     * 是否过滤，只获取 from.type 为 1 或 2 的消息
     */
    public boolean filtered = false;

    @Override
    public List<? extends Signal> tail(int offset, int count) {
        List<Signal> signals;
        if (filtered) {
            signals = this.filteredSignals;
        } else  {
            signals = this.messageSignals;
        }
        // index is the first signal at or after offset, so the result is the up to count signals
        // just before it. Example: offsets 1 to 5 with tail(4, 2) give index 3 and return the
        // signals at 2 and 3.
        int index = SignalUtils.searchIndex(signals, offset, false);
        // When fewer than count earlier signals exist, the window starts at 0 instead. With count
        // 5 in the example above, this returns the signals at 1, 2 and 3.
        if (index < count) {
            return SignalUtils.safeSubList(signals, 0, index);
        }
        return SignalUtils.safeSubList(signals, index - count, index);
    }

    @Override
    public List<? extends Signal> range(int begin, int end) {
        List<Signal> signals;
        if (filtered) {
            signals = this.filteredSignals;
        } else  {
            signals = this.messageSignals;
        }
        int beginIndex = SignalUtils.searchIndex(signals, begin, false);
        int endIndex = SignalUtils.searchIndex(signals, end, false);
        return SignalUtils.safeSubList(signals, beginIndex, endIndex);
    }

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {
        if ("message_send".equals(tag)) {
            Signal signal = new Signal(jsonObject, offset, tag);
            this.messageSignals.add(signal);
            int type;
            try {
                // A missing from object or type field throws here. The exception is caught and
                // counts as type -1, so the message is kept only in messageSignals.
                type = jsonObject.getAsJsonObject("from").get("type").getAsInt();
            } catch (Exception e) {
                e.printStackTrace();
                type = -1;
            }
            if (type == 1 || type == 2) {
                this.filteredSignals.add(signal);
            }
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        this.messageSignals.clear();
        this.filteredSignals.clear();
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }
}
