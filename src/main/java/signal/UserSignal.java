/*
 * Signal subtype that UserSignalCache builds for user_in and user_out events.
 */
package signal;

import com.google.gson.JsonObject;

public class UserSignal extends Signal {
    public UserSignal(JsonObject jsonObject, int offset, String tag) {
        super(jsonObject, offset, tag);

    }

    public void setUserId(long userId) {

    }
}
