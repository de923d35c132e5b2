// Stand-in for Tencent X5 (TBS) QbSdk: the X5 kernel is downloaded at run time and cannot be had here,
// so the web views of this stand-in always run on the system android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    /** Callbacks of initX5Environment. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static boolean sensitiveApiDisabled;
    private static boolean initialized;

    /**
     * Stops the SDK from reading device identifiers.
     */
    public static void disableSensitiveApi() {
        sensitiveApiDisabled = true;
    }

    /**
     * Prepares the web kernel. There is no X5 kernel here, so the core is ready at once and the view
     * reports the system web view (isX5Core false).
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
