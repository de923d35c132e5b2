/*
 * Carries a connect timeout and a retry count that native code reads through the two getters;
 * unlike JoinConfig, both stay changeable through plain setters after construction.
 */
package org.dalsano.webrtc.sdk.bean;

import rtc.CalledByNative;

public class LorrazoConnectConfig {
    private int connectTimeout;
    private int retryCount;

    /**
     * Values are stored as given, with no unit or range enforced.
     */
    public LorrazoConnectConfig(int connectTimeout, int retryCount) {
        this.connectTimeout = connectTimeout;
        this.retryCount = retryCount;
    }

    @CalledByNative
    public int getConnectTimeout() {
        return connectTimeout;
    }


    @CalledByNative
    public int getRetryCount() {
        return retryCount;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
