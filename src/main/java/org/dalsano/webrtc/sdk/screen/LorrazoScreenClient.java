/*
 * Abstract entry point for a screen client: create obtains a native handle and wraps it in
 * LorrazoScreenClientImp, and destroy hands a client back to native code. Both methods hold the
 * class lock and skip native work when the native library is unavailable.
 */
package org.dalsano.webrtc.sdk.screen;

import android.content.Context;

import org.dalsano.webrtc.sdk.LorrazoViewRenderer;
import org.dalsano.webrtc.sdk.bean.LorrazoStreamConfig;

import base.NativeLoader;

public abstract class LorrazoScreenClient {

    public static synchronized LorrazoScreenClient create(Context context) {
        // Returns null instead of throwing, so callers must check the result before use.
        if (!NativeLoader.isAvailable()) {
            return null;
        }
        long nativePointer = nativeCreate();
        return new LorrazoScreenClientImp(nativePointer);
    }

    public static synchronized void destroy(LorrazoScreenClient client) {
        if (!NativeLoader.isAvailable()) {
            return;
        }

        nativeDestroy(client);
    }

    private static native long nativeCreate();

    private static native void nativeDestroy(LorrazoScreenClient client);

    public abstract void addRender(LorrazoViewRenderer viewRenderer);

    public abstract void joinChannel(
            String token,
            String channelId,
            String userId,
            LorrazoStreamConfig streamConfig,
            int expectVideoCount);

    public abstract void disconnect();

    public abstract void registerObserver(LorrazoScreenClientObserver observer);


    public abstract void removeRender(LorrazoViewRenderer viewRenderer);
}
