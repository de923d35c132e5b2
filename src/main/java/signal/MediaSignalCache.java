/*
 * Keeps media publish events (media_publish, media_republish and media_publish_ext) that carry an
 * audio_on or video_on field. range returns those whose effective offset falls in the begin to end
 * window, using the SignalUtils binary search.
 */
package signal;

import com.google.gson.JsonObject;
import app.util2.PbJsonUtils;
import java.util.ArrayList;
import java.util.List;

public class MediaSignalCache extends SignalCache {

    public List<Signal> mediaSignals = new ArrayList<>();

    @Override
    public List<? extends Signal> range(int begin, int end) {
        int beginIndex = SignalUtils.searchIndex(mediaSignals, begin, false);
        int endIndex = SignalUtils.searchIndex(mediaSignals, end, false);
        List<? extends Signal> r = SignalUtils.safeSubList(mediaSignals, beginIndex, endIndex);
        if (r.size() > 0) {
            System.out.println();
        }
        return r;
    }

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {
        if ("media_publish".equals(tag) ||
                "media_republish".equals(tag) ||
                "media_publish_ext".equals(tag)) {
            // A publish event with neither field is refused.
            if (jsonObject.has("audio_on") || jsonObject.has("video_on")) {
                // The signal is built by converting the JSON itself, so the offset argument is
                // unused and timing comes from the conversion. setData then keeps the original
                // JSON object as the payload.
                PlaceholderSignal signal = PbJsonUtils.fromJsonElement(jsonObject, PlaceholderSignal.class);
                signal.setData(jsonObject);

                this.mediaSignals.add(signal);

                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        this.mediaSignals.clear();
    }
}
