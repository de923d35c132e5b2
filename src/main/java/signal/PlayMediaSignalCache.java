/*
 * Keyed cache for play_media broadcasts. range reports only the most recent play_media signal in
 * the window, and seedPlaceholder can put a playing-false signal ahead of the stored ones.
 */
package signal;

import app.util2.PbJsonUtils;
import java.util.List;

public class PlayMediaSignalCache extends KeyedSignalCache {

    @Override
    public List<? extends Signal> range(int begin, int end) {
        int beginIndex = SignalUtils.searchIndex(signals, begin, false);
        int endIndex = SignalUtils.searchIndex(signals, end, false);
        List<? extends Signal> rList = SignalUtils.safeSubList(signals, beginIndex, endIndex);
        // Keeps only the last signal of the begin to end window, returned as a one-element view.
        if (rList.size() > 0) {
            return rList.subList(rList.size()-1, rList.size());
        }
        return rList;
    }

    @Override
    public String getKey() {
        return "play_media";
    }

    @Override
    public void seedPlaceholder() {
        // Seeds only when at least one signal exists, and each call inserts another placeholder at
        // position 0 with offset -1. Ascending order holds as long as every stored offset is -1 or
        // more.
        if (this.signals.size() > 0) {
            Signal signal = new Signal(PbJsonUtils.parseJsonElement("{\n" +
                    "agent_id: 0,\n" +
                    "agent_policy: 3,\n" +
                    "class_id: \"0\",\n" +
                    "key: \"play_media\",\n" +
                    "message_type: \"broadcast_receive\",\n" +
                    "offset_timestamp: -1,\n" +
                    "timestamp: 0,\n" +
                    "user_id: \"0\",\n" +
                    "value: {\n" +
                    "playing: false\n" +
                    "}\n" +
                    "}"), -1, "broadcast_receive");
            signals.add(0, signal);
        }
    }
}
