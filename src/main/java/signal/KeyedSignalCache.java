/*
 * Base for caches that keep broadcast signals (broadcast_cache_res and broadcast_receive) whose
 * key field equals the subclass's getKey(), stored in arrival order in signals.
 */
package signal;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public abstract class KeyedSignalCache extends SignalCache {
    public List<Signal> signals = new ArrayList<>();

    @Override
    public boolean accept(String tag, int offset, JsonObject jsonObject) {
        if ("broadcast_cache_res".equals(tag) ||
                "broadcast_receive".equals(tag)) {
            String key = null;
            try {
                // An absent key makes get return null, and the resulting NullPointerException is
                // caught. key stays null, so the signal is refused.
                key = jsonObject.get("key").getAsString();
            } catch (ClassCastException | IllegalStateException | NullPointerException e) {
                e.printStackTrace();
            }

            if (key == null) {
                return false;
            }

            // A broadcast with any other key returns false and is not stored.
            if (key.equals(getKey())) {
                Signal signal = new Signal(jsonObject, offset, tag);
                this.signals.add(signal);
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        this.signals.clear();
    }

    /**
     * 获取键
     */
    public abstract String getKey();
}
