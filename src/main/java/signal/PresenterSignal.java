package signal;

import ko.n_2;

/**
 * Signal built from presenter_change messages by PresenterSignalCache.
 */
public class PresenterSignal extends Signal {
    public PresenterSignal(n_2 jsonObject, int offset, String tag) {
        super(jsonObject, offset, tag);
    }

    public void setPresenterId(String presenterId) {

    }
}
