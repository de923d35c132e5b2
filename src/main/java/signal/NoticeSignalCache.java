/*
 * Keeps notice_change signals in arrival order and reports one notice at a time: range gives the
 * notice in effect at end, and getLatestNotice gives the last one received.
 */
package signal;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NoticeSignalCache extends SignalCache {

    public List<Signal> noticeSignals = new ArrayList<>();

    @Override
    public List<? extends Signal> range(int begin, int end) {
        // begin is ignored. findOffsetIndex picks the latest notice at or before end, or the first
        // notice when end precedes them all.
        int index = SignalUtils.findOffsetIndex(this.noticeSignals, end);
        if (noticeSignals.size() > index && index >= 0) {
            List<Signal> result = new LinkedList<>();
            result.add(noticeSignals.get(index));
            return result;
        }
        return Collections.emptyList();
    }

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {
        if ("notice_change".equals(tag)) {
            Signal signal = new Signal(jsonObject, offset, tag);
            this.noticeSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        noticeSignals.clear();
    }

    public List<? extends Signal> getLatestNotice() {
        if (noticeSignals.size() <= 0) {
            return Collections.emptyList();
        }
        // Returns a one-element view of the last notice by list position, not by offset.
        return noticeSignals.subList(noticeSignals.size() - 1, noticeSignals.size());
    }
}
