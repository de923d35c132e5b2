// Stand-in for the BRTC SDK's screen capture (the maker's native RTC SDK, not available). It keeps the
// capture state the engine asks about. The system's screen-capture permission cannot be asked here,
// so a start request ends as refused: the engine's handler gets message 3, as on a refusal. The
// SDK's own short member names are kept.
package org.brtc.sdk.adapter.boomcore;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import media.ScreenCapturer;
import rtc.core.RtcListener;

public class BRTCScreenCapture {

    /** Result of a start request. */
    public enum b_2 {
        NO_ERROR,
        OS_VERSION_UNSUPPORT
    }

    private static final int MSG_REFUSED = 3;
    private static final int MSG_STOPPED = 4;

    private final Context context;
    private Handler handler;
    private RtcListener listener;
    private View floatingView;
    private boolean capturing;
    private boolean paused;

    public BRTCScreenCapture(Context context) {
        this.context = context;
    }

    /** Sets the handler that receives the capture messages. */
    public void l(Handler handler) {
        this.handler = handler;
    }

    /** Sets the engine's event listener. */
    public void k(RtcListener listener) {
        this.listener = listener;
    }

    /** Whether the screen is being captured. */
    public boolean f() {
        return capturing;
    }

    /** Sets the view floated over other apps while capturing. */
    public void m(View view) {
        floatingView = view;
    }

    /**
     * Starts the capture: asks for the screen-capture permission, which is refused here.
     */
    public b_2 n() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return b_2.OS_VERSION_UNSUPPORT;
        }
        capturing = true;
        paused = false;
        if (handler != null) {
            handler.obtainMessage(MSG_REFUSED).sendToTarget();
        }
        return b_2.NO_ERROR;
    }

    /** Ends a start request that was refused. */
    public void e() {
        capturing = false;
        paused = false;
    }

    /**
     * Makes the capturer from the permission result; there is no screen projection here, so none.
     */
    public ScreenCapturer h(int resultCode, int density, Intent data) {
        return null;
    }

    /** Pauses the capture. */
    public void i() {
        paused = true;
    }

    /** Resumes the capture. */
    public void j() {
        paused = false;
    }

    /** Stops the capture; the handler gets message 4 so the engine goes back to the camera. */
    public void g() {
        if (!capturing) {
            return;
        }
        capturing = false;
        paused = false;
        if (handler != null) {
            handler.obtainMessage(MSG_STOPPED).sendToTarget();
        }
    }

    /** Removes the floating view. */
    public void o() {
        floatingView = null;
    }
}
