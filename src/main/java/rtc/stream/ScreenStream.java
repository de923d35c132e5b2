/*
 * Captures the device screen into a video source made by the LivePlayer's peer connection factory.
 * start() runs startCapture only from the INIT or CLOSED state. startCapture checks the static
 * projection result code and intent data, which every instance shares. It then builds the
 * ScreenCapturer, a SurfaceTextureHelper capture thread and the video source, and starts capturing
 * at the display's real pixel size. A refused or missing projection result is passed to
 * onCaptureError with E11009, and capture does not start.
 */
package rtc.stream;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import rtc.stats.ErrorCode;
import app.rtc.LogUtil;
import live.player2.LivePlayer;
import app.rtc.RtcUtil;
import media.SurfaceTextureHelper;
import media.ScreenCapturer;
import media.VideoSource;

public class ScreenStream extends AbstractStream {
    private static final String LOG_TAG = "acmertc-ScreenStream";
    private static final String VERSION_TAG = "ACMESCREENv0";

    private boolean initialized;


    private SurfaceTextureHelper captureThread;
    private ScreenCapturer screenCapturer;
    private VideoSource videoSource;

    private StreamState state = StreamState.INIT;



    /**
     * These are static, so every ScreenStream sees the same projection grant; startCapture
     * proceeds only when resultCode is -1.
     */
    private static int resultCode = 0;
    private static Intent mediaProjectionData = null;



    public ScreenStream(LivePlayer player) {
        super(player, null);
        LogUtil.verbose(LOG_TAG, "ctor" + RtcUtil.getThreadInfo());
    }


    /**
     * Calls release() first, then logs and returns when the player, its factory or videoSource is
     * missing.
     */
    private synchronized void createMediaStream() {
        release();
        if (livePlayer == null || livePlayer.getPeerConnectionFactory() == null) {
            LogUtil.error(LOG_TAG, "LivePlayer or PeerConnectionFactory is null, cannot create media stream etc.");
            return;
        }
        if (videoSource == null) {
            LogUtil.error(LOG_TAG,"Video source is null, cannot create video track");
            return;
        }
    }

    /**
     * 获取屏幕宽、高
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private DisplayMetrics getDisplayMetrics() {
        // getRealMetrics needs API 17 and reports the full display size without subtracting system
        // bars, so capture covers the whole screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) livePlayer.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startCapture() {
        // -1 is Activity.RESULT_OK
        if (resultCode != -1) {
            LogUtil.error(LOG_TAG,"User didn't give permission to capture the screen.");
            onCaptureError(ErrorCode.E11009);
            return;
        }

        if (mediaProjectionData == null) {
            LogUtil.error(LOG_TAG,"MediaProjectionPermissionResultData is null, cannot create screen capture object");
            onCaptureError(ErrorCode.E11009);
            return;
        }

        LogUtil.verbose(LOG_TAG, "Screen stream has not been created, create it");
        // state is set before the try and is not changed later in this class. Once startCapture
        // reaches this point, later start() calls do nothing, even if setup fails.
        state = StreamState.CREATING;

        try {
            screenCapturer = new ScreenCapturer(mediaProjectionData, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    LogUtil.error(LOG_TAG,"User revoked permission to capture the screen.");
                }
            });

            if (livePlayer == null || livePlayer.getPeerConnectionFactory() == null) {
                LogUtil.error(LOG_TAG, "Null pointer object, cannot initialize screen stream");
                return;
            }
            captureThread = SurfaceTextureHelper.create("ScreenVideoCaptureThread", livePlayer.getEglBaseContext());
            videoSource = livePlayer.getPeerConnectionFactory().o(true);
            screenCapturer.initialize(captureThread, livePlayer.getContext(), videoSource.getObserver());
            DisplayMetrics dm = getDisplayMetrics();
            screenCapturer.startCapture(dm.widthPixels, dm.heightPixels, 0);
            initialized = true;
            LogUtil.verbose(LOG_TAG, "Initialize screen stream done");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void start() {
        if ((state != StreamState.CREATED)
                && (state == StreamState.INIT || state == StreamState.CLOSED)) {
            startCapture();
        }
    }

    private void onCaptureError(ErrorCode error) {
    }

    public void release2() {

    }

}
