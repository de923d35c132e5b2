package signal;

import ko.n_2;

/**
 * Signal for user join and leave messages, built by UserSignalCache.
 */
public class UserSignal extends Signal {
    public UserSignal(n_2 jsonObject, int offset, String tag) {
        super(jsonObject, offset, tag);

    }

    public void setUserId(long userId) {

    }
}
