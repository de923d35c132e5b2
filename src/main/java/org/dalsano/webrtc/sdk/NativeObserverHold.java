/*
 * Holds native-supplied Long handles; its private constructor is reserved for native callers.
 */
package org.dalsano.webrtc.sdk;

import rtc.CalledByNative;

public class NativeObserverHold {
    public Long[] handles;
    
    @CalledByNative
    private NativeObserverHold(Long[] handles) {
        this.handles = handles;
    }

}
