/*
 * Tracks user join and leave events in userSignals, and user_count_change events in countSignals.
 * range returns the count signal in effect at end, followed by the joins and leaves from begin up
 * to end. getUserSignalsInRange gives the joins and leaves from offset -1 up to an end.
 */
package signal;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserSignalCache extends SignalCache {
    public List<UserSignal> userSignals = new ArrayList<>();
    public List<Signal> countSignals = new ArrayList<>();

    @Override
    public List<? extends Signal> range(int begin, int end) {
        int beginIndex = SignalUtils.searchIndex(this.userSignals, begin, false);
        int endIndex = SignalUtils.searchIndex(this.userSignals, end, false);
        List<? extends Signal> result = SignalUtils.safeSubList(this.userSignals, beginIndex, endIndex);

        List<Signal> fullList = new LinkedList<>();
        // findOffsetIndex picks the count signal at or before end, or the first one if end
        // precedes them all; the size check covers an empty countSignals. Example: counts at 0 and
        // 50 with end 40 put the count at 0 first.
        int index = SignalUtils.findOffsetIndex(this.countSignals, end);
        if (this.countSignals.size() > index) {
            fullList.add(this.countSignals.get(index));
        }
        fullList.addAll(result);

        return fullList;
    }

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {
        if ("user_in".equals(tag)) {
            UserSignal signal = new UserSignal(jsonObject, offset, tag);
            // An event without a user object is refused and the signal built above is discarded.
            // When user is present, user.id must also exist.
            if (!jsonObject.has("user")) {
                return false;
            }
            signal.setUserId(jsonObject.get("user").getAsJsonObject().get("id").getAsLong());

            this.userSignals.add(signal);

            return true;
        } else if ("user_out".equals(tag)) {
            UserSignal signal = new UserSignal(jsonObject, offset, tag);
            // user_out needs a top-level user_id instead.
            if (!jsonObject.has("user_id")) {
                return false;
            }
            signal.setUserId(jsonObject.get("user_id").getAsLong());

            this.userSignals.add(signal);

            return true;
        } else if ("user_count_change".equals(tag)) {
            // Count changes at offset -1 are refused.
            if (offset == -1) {
                return false;
            }

            Signal signal = new Signal(jsonObject, offset, tag);

            this.countSignals.add(signal);

            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        this.userSignals.clear();
        this.countSignals.clear();
    }

    public List<? extends Signal> getUserSignalsInRange(int end) {
        List<Signal> fullList = new LinkedList<>();
        // Starting the search at -1 takes every signal with an offset of -1 or more and below end.
        // Example: joins at 0, 10 and 20 with end 15 give the ones at 0 and 10.
        int beginIndex = SignalUtils.searchIndex(this.userSignals, -1, false);
        int endIndex = SignalUtils.searchIndex(this.userSignals, end, false);
        fullList.addAll(SignalUtils.safeSubList(this.userSignals, beginIndex, endIndex));
        return fullList;
    }
}
