/*
 * Keeps presenter_change signals in arrival order and returns those with an effective offset from
 * begin up to, but not including, end, using the SignalUtils lower-bound search.
 */
package signal;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class PresenterSignalCache extends SignalCache {
    public List<PresenterSignal> presenterSignals = new ArrayList<>();

    @Override
    public List<? extends Signal> range(int begin, int end) {
        int beginIndex = SignalUtils.searchIndex(this.presenterSignals, begin, false);
        int endIndex = SignalUtils.searchIndex(this.presenterSignals, end, false);
        // The result is a view of presenterSignals, so changes made through it reach the cache.
        return SignalUtils.safeSubList(this.presenterSignals, beginIndex, endIndex);
    }

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {
        if ("presenter_change".equals(tag)) {
            PresenterSignal signal = new PresenterSignal(jsonObject, offset, tag);
            // presenter_id is optional; an event without it is still stored.
            if (jsonObject.has("presenter_id")) {
                signal.setPresenterId(jsonObject.get("presenter_id").getAsString());
            }
            this.presenterSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        this.presenterSignals.clear();
    }
}
