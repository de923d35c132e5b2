/*
 * Receives events as an int code plus a Bundle payload.
 */
package events;

import android.os.Bundle;

public interface BundleEventListener {
    public static final int CODE_FIRST = -88011;
    public static final int CODE_SECOND = -88019;

    void dispatchEvent(int i, Bundle bundle);
}
