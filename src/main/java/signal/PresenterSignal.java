/*
 * Signal subtype that PresenterSignalCache creates for each presenter_change event; its
 * constructor passes the JSON, offset and tag straight to Signal.
 */
package signal;

import com.google.gson.JsonObject;

public class PresenterSignal extends Signal {
    public PresenterSignal(JsonObject jsonObject, int offset, String tag) {
        super(jsonObject, offset, tag);
    }

    public void setPresenterId(String presenterId) {

    }
}
