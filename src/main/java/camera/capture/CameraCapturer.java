/*
 * Drives the legacy android.hardware.Camera API from one dedicated HandlerThread: public calls
 * such as startCapture, stopCapture, switchCamera and restartPreview record their arguments and
 * post work to cameraHandler, and every *OnCameraThread step checks that it runs on that thread.
 * Starting opens the camera at cameraIndex, derives a frame rotation from the configuration and
 * display rotation, picks the closest preview size and fps range, and binds the preview to the
 * SurfaceTexture of a CameraGLSurfaceView or CameraGLTextureView. Each YV12 preview frame then
 * passes through blank-frame detection and, depending on portraitMode, landscapeMode and
 * padFrames, is center-cropped, replaced or passed as is to the FrameListener with a capture time
 * and rotation. stopCapture blocks its caller until the camera is released on the camera thread;
 * release must come after it, because release posts a check that throws if a camera is still open
 * and then ends the thread.
 */
package camera.capture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import app.support.FileLog;
import app.support.Logger;
import app.support.ThreadUtils;
import com.baijia.baijiashilian.liveplayer.camera.CameraGLSurfaceView;
import com.baijia.baijiashilian.liveplayer.camera.CameraGLTextureView;
import live.player.TextureMatrixUtils;
import render.CameraUtils;
import render.CameraUtils.CaptureFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the preview callback in startPreview. The camera is opened on cameraThread, and
 * Android delivers camera callbacks to the Looper of the opening thread, so onPreviewFrame runs
 * there and passes its thread check.
 */
public class CameraCapturer implements Camera.PreviewCallback {
    private static final String TAG = CameraCapturer.class.getSimpleName();

    /**
     * Length of the window over which freezeChecker counts frames before turning the count into a
     * frame rate.
     */
    private static final int FPS_INTERVAL_MS = 2000;
    private final CaptureEvents capturerEvents;
    /**
     * The requested values are saved by startCapture so that switchCameraOnCameraThread can reopen
     * the next camera with the same size, rate, crop and beauty level.
     */
    private int requestedWidth;
    private int requestedHeight;
    private int requestedFps;
    private int requestedCrop;
    private int beautyLevel;
    /**
     * Set on the camera thread by startCaptureOnCameraThread; getDisplayRotation dereferences it,
     * so rotation queries need a started capture first.
     */
    private Context context;

    public CameraCapturer() {
        this(null);
    }

    /**
     * onCaptureFormat is called from startPreview, before the parameters are applied, whenever the
     * chosen format differs from the current one. onPortraitMode is called on start when the
     * configuration is portrait and portraitMode is 1.
     */
    public interface CaptureFormatListener {
        void onCaptureFormat(CaptureFormat format);
        void onPortraitMode();
    }

    /**
     * Called on start when the configuration is not portrait and landscapeMode is 1.
     */
    public interface LandscapeModeListener {
        void onLandscapeMode();
    }

    private CaptureFormatListener captureFormatListener;
    private LandscapeModeListener landscapeListener;
    /**
     * Non-null from Camera.open in startCaptureOnCameraThread until stopCaptureOnCameraThread or
     * the start failure path clears it; most camera-thread methods return early while it is null.
     */
    private Camera camera;
    private Camera.CameraInfo cameraInfo;
    /**
     * The last format applied by startPreview. Null means no preview is configured, which
     * startPreview uses to decide whether a running preview must be stopped first;
     * stopCaptureOnCameraThread clears it.
     */
    private CaptureFormat currentFormat;
    private boolean firstFrameSeen;
    private View previewView;
    /**
     * Read and changed under cameraLock when a camera is opened or switched, so getCameraIndex can
     * read it from other threads.
     */
    private int cameraIndex;
    private final Object cameraLock = new Object();
    private HandlerThread cameraThread;
    /**
     * Bound to cameraThread's Looper in the constructor; posted work runs in post order, so a stop
     * posted after a start runs after that start finishes.
     */
    private final Handler cameraHandler;
    /**
     * The field initializer runs while the capturer is constructed, so its ThreadChecker attaches
     * to the constructing thread.
     */
    private final FrameStatistics frameStats = new FrameStatistics();

    /**
     * Set and cleared under switchLock so that only one switch can be queued at a time; later
     * requests get onSwitchError until it clears.
     */
    private volatile boolean switchPending;
    private final Object switchLock = new Object();
    /**
     * startPreview sets it when reconfiguring a running preview and switchCameraOnCameraThread
     * sets it before restarting; onTextureFrame drops a frame while it is false.
     */
    private boolean restartPending = false;
    /**
     * Volatile because stopCapture writes it on the caller's thread while the SurfaceTexture wait
     * loop in startPreview reads it on the camera thread.
     */
    private volatile boolean stopRequested = false;
    private boolean useCodec;
    /**
     * Computed in startCaptureOnCameraThread from the configuration; 90 or 270 selects the crop
     * branch in onPreviewFrame and 0 or 180 the landscape branch.
     */
    private int rotation = 0; // preview frame rotation angle
    /**
     * When true, onPreviewFrame passes newly allocated buffers filled with constant bytes instead
     * of camera data.
     */
    private boolean padFrames = false;
    private boolean flashTorch = false;
    /**
     * For both modes, only the value 1 enables the special handling; other values leave frames in
     * the default path.
     */
    private int portraitMode = 0;
    private int landscapeMode = 0;
    private int displayMode = 0;
    private EncodedFrameListener encodedFrameListener;
    private FrameListener frameListener;
    public interface FrameListener {
        // frameData: data buffer
        // timestamp: real time in ms
        // format: image format
        // rotation: image rotation in degrees
        void onFrame(byte[] frameData, long timestamp, int format, int rotation);
    }

    /**
     * Also handed to VideoEncoderCore.setFrameListener by setEncodedFrameListener.
     */
    public interface EncodedFrameListener {
        void onEncodedFrame(ByteBuffer frame, long presentationTimestampUs, int flags, int decodePtr);
    }

    /**
     * onSwitchDone receives whether the newly opened camera faces front; onSwitchError receives a
     * reason when there are fewer than two cameras, a switch is pending, or no camera is open.
     */
    public interface SwitchCameraCallback {
        public void onSwitchDone(boolean isFrontCamera);
        public void onSwitchError(String message);
    };

    /**
     * The handler may be null and every call site checks it; onBlankFrame is also fired when a
     * start fails.
     */
    public interface CaptureEvents {
        public void onCameraOpening(int cameraIndex);
        public void onCameraError(int err, String message);
        public void onFirstFrame();
        public void onBlankFrame();
        public void onCaptureStarted();
        public void onCaptureStopped();
    }

    /**
     * Maps the server-died code to a fixed message and any other code to a message containing it,
     * then logs and forwards both code and message to capturerEvents.
     */
    private final Camera.ErrorCallback cameraErrorCallback =
            new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    String errorMessage;
                    if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                        errorMessage = "Camera server died!";
                    } else {
                        errorMessage = "Camera error: " + error;
                    }
                    Logger.error(TAG, errorMessage);
                    if (capturerEvents != null) capturerEvents.onCameraError(error, errorMessage);
                }
            };


    /**
     * Counts captured frames and tracks timestamps that are still outstanding; each method first
     * runs the thread check of the checker attached in the constructor.
     */
    public static class FrameStatistics {
        private int frameCount = 0;
        private final ThreadUtils.ThreadChecker threadChecker = new ThreadUtils.ThreadChecker();
        private final Set<Long> pendingTimestamps = new HashSet<Long>();

        public FrameStatistics() {
            threadChecker.attachThread();
        }

        /**
         * The timestamp stays pending until onFrameReturned; since pendingTimestamps is a set, two
         * captures with the same timestamp are cleared by a single return.
         */
        public void onFrameCaptured(long timestamp) {
            threadChecker.checkThread();
            ++frameCount;
            pendingTimestamps.add(timestamp);
        }

        /**
         * A timestamp never captured, or already returned, throws IllegalStateException instead of
         * being ignored.
         */
        public void onFrameReturned(long timestamp) {
            threadChecker.checkThread();
            if (!pendingTimestamps.contains(timestamp)) {
                throw new IllegalStateException(
                        "CameraStatistics.frameReturned called with unknown timestamp " + timestamp);
            }
            pendingTimestamps.remove(timestamp);
        }

        /**
         * Returns the frames counted since the previous call and resets the count, so two calls in
         * a row after 60 frames return 60 and then 0.
         */
        public int takeFrameCount() {
            threadChecker.checkThread();
            int framesCount = frameCount;
            frameCount = 0;
            return framesCount;
        }

        public int getPendingFrameCount() {
            threadChecker.checkThread();
            return pendingTimestamps.size();
        }

        /**
         * Converts each pending nanosecond stamp to milliseconds, so 1500000000 becomes 1500; the
         * list follows the set's unordered iteration.
         */
        public String getPendingTimestamps() {
            threadChecker.checkThread();
            List<Long> msList = new ArrayList<Long>();
            for (long ts : pendingTimestamps) {
                msList.add(TimeUnit.NANOSECONDS.toMillis(ts));
            }
            return msList.toString();
        }
    }

    /**
     * Runs on the camera thread; it logs an error when no camera is open and otherwise logs the
     * requested format.
     */
    private void handleOutputFormatRequest(int width, int height, int framerate) {
        checkCameraThread();
        if (camera == null) {
            Logger.error(TAG, "Calling onOutputFormatRequest() on stopped camera.");
            return;
        }
        Logger.debug(TAG, "onOutputFormatRequestOnCameraThread: " + width + "x" + height + "@" + framerate);
    }

    /**
     * Returns at once if a camera is already open, so a second start without a stop only logs a
     * warning.
     */
    private void startCaptureOnCameraThread(int width, int height, int framerate, int crop, Context ctx) {
        checkCameraThread();
        if (camera != null) {
			Logger.warn(TAG, "Camera has already been started.");
			return;
        }
        
		// Blank detection restarts from zero so a streak of empty frames from a previous run does
		// not carry over.
		blankFrameCount = 0;
		blankDetected = false;
        // Cleared so that the SurfaceTexture wait loop in startPreview can wait again after an
        // earlier stop.
        stopRequested = false;
        context = ctx;
        
        try {
            // onCameraOpening fires before Camera.open, and the open and info lookup happen under
            // cameraLock together with the read of cameraIndex.
            synchronized (cameraLock){
                Logger.debug(TAG, "Opening camera " + cameraIndex);
                firstFrameSeen = false;
                if (capturerEvents != null) 
                    capturerEvents.onCameraOpening(cameraIndex);
                camera = Camera.open(cameraIndex);
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraIndex, cameraInfo);
            }
            Logger.debug(TAG, "Camera orientation: " + cameraInfo.orientation + " .Device orientation: " + getDisplayRotation());

            camera.setErrorCallback(cameraErrorCallback);
            // The camera thread sleeps 500 ms after setting the error callback; an interrupt is
            // only printed and configuration goes on.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // In portrait the rotation is 270 plus the display rotation, so display rotation 0
            // gives 270 and frames take the portrait crop branch when portraitMode is 1.
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (cameraInfo != null) {
                    rotation = 270 + getDisplayRotation();
                    Logger.debug(TAG,"portrait rotation: " + rotation + ", device rotation: " + getDisplayRotation());
                }

                if (captureFormatListener != null && portraitMode == 1) {
                    Logger.debug(TAG,"portraitMode = 1");
                    captureFormatListener.onPortraitMode();
                }
            }else{
                //横屏
                rotation = getDisplayRotation() - 90;
                Logger.debug(TAG,"landscape rotation: " + rotation + ", device rotation: " + getDisplayRotation());

                // The landscape rotation is the display rotation minus 90: display rotation 90
                // gives 0 and 270 gives 180, both accepted by the landscapeMode branch of
                // onPreviewFrame.
                if(landscapeListener != null && landscapeMode == 1){
                    Logger.debug(TAG,"landscapeMode = 1");
                    landscapeListener.onLandscapeMode();
                }
            }
            // startPreview can return without starting the preview when a stop was requested
            // during its SurfaceTexture wait; onCaptureStarted still fires afterwards.
            startPreview(width, height, framerate);

            if (capturerEvents != null) capturerEvents.onCaptureStarted();
        } catch (RuntimeException e) {
            Logger.errorException(TAG, e);
            Logger.errorWithThrowable(TAG, "startCapture failed", e);
            try {
                stopCaptureOnCameraThread();
            } catch (Exception e1) {
                Logger.errorException(TAG, e1);
            }
            camera = null;
            if (capturerEvents != null) capturerEvents.onBlankFrame();
        }
    }

    /**
     * Used both by a fresh start and by restartPreview; it picks the nearest supported format,
     * applies it, and attaches the preview to the view's SurfaceTexture.
     */
    private void startPreview(int width, int height, int framerate) {
        checkCameraThread();
        Logger.debug(TAG, "startPreviewOnCameraThread requested: " + width + "x" + height + "@" + framerate);
        if (camera == null) {
            Logger.error(TAG, "Calling startPreviewOnCameraThread on stopped camera.");
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        // Camera fps ranges are expressed in thousandths of a frame per second, so a request of 30
        // is passed as 30000.
        int[] range = CameraUtils.findFpsRange(parameters, framerate * 1000);
        Camera.Size previewSize = CameraUtils.findClosestSize(parameters.getSupportedPreviewSizes(), width, height);
        CaptureFormat captureFormat = new CaptureFormat(previewSize.width, previewSize.height, range[0], range[1]);

        // A request that resolves to the format already running does nothing, so restartPreview
        // with an equivalent size leaves the preview untouched.
        if (captureFormat.equals(currentFormat)) {
            return;
        }

        if (captureFormatListener != null) {
            Logger.debug(TAG,"callback capture format");
            captureFormatListener.onCaptureFormat(captureFormat);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Logger.debug(TAG, "isVideoStabilizationSupported: " + parameters.isVideoStabilizationSupported());
            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }
        }

        // A maxFps of 0 leaves the device's default fps range in place.
        if (captureFormat.maxFps > 0) {
            parameters.setPreviewFpsRange(captureFormat.minFps, captureFormat.maxFps);
        }

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            Logger.verbose(TAG, "Camera supported preview size : " + size.width + "x" + size.height);
        }

        for (Integer color : parameters.getSupportedPreviewFormats()) {
            Logger.debug(TAG, "Camera supported (dec)color: " + color + ", (hex)color: 0x" + Long.toHexString(color).toUpperCase());
        }

        parameters.setPreviewSize(captureFormat.width, captureFormat.height);
        // The preview is always requested as YV12, which is the format reported to the
        // FrameListener.
        parameters.setPreviewFormat(ImageFormat.YV12);

        // getFlashMode returns null when the camera has no flash, so flash modes are only set when
        // one exists.
        if (parameters.getFlashMode() != null) {
            if (flashTorch) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        }

        // frameRotation orients the view and is computed separately from the rotation field used
        // to tag frames.
        int frameRotation = getFrameRotation();
        Logger.debug(TAG, "frameRotation = " + frameRotation);

        CameraUtils.findClosestSize(parameters.getSupportedPictureSizes(), width, height);
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            Logger.verbose(TAG, "Camera supported picture size : " + size.width + "x" + size.height);
        }

        // A running preview has to be stopped and its buffer callback removed before new
        // parameters are applied.
        if(currentFormat != null){
            camera.stopPreview();
            restartPending = true;
            camera.setPreviewCallbackWithBuffer(null);
        }
        Logger.debug(TAG,"Start capturing: " + captureFormat);
        currentFormat = captureFormat;

        // Continuous-video focus is applied only when the camera lists it; otherwise the default
        // focus mode stays.
        if(parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

        camera.setParameters(parameters);
        // previewView must be set to one of the two view types before the start is posted; any
        // other type fails the cast in the else branch.
        if (previewView instanceof CameraGLSurfaceView) {
            int previewWidth = captureFormat.width, previewHeight = captureFormat.height;
            ((CameraGLSurfaceView) previewView).setDisplayMode(displayMode);
            // For 90 or 270 degree frames the view gets swapped dimensions, so a 1280x720 preview
            // is set up as 720x1280.
            if (frameRotation == 90 || frameRotation == 270) {
                previewWidth = captureFormat.height;
                previewHeight = captureFormat.width;
            }
            ((CameraGLSurfaceView) previewView).setupPreview(
                    previewWidth,previewHeight,
                    requestedCrop, frameRotation, cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, beautyLevel);
            // Polls every 200 ms until the view has a SurfaceTexture. The camera thread is blocked
            // in this loop, so stopCapture sets stopRequested from the caller's thread before
            // posting its stop work, which ends the wait.
            while (((CameraGLSurfaceView) previewView).getSurfaceTexture() == null && stopRequested == false) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Leaving here keeps the camera open without a preview; the stop work posted by
            // stopCapture runs next and releases it.
            if (stopRequested)
                return;

            try {
                Logger.debug(TAG,"use hardware encoder");
                // An IOException is rethrown as a RuntimeException so that the catch in
                // startCaptureOnCameraThread cleans up.
                camera.setPreviewTexture(((CameraGLSurfaceView) previewView).getSurfaceTexture());
            } catch (IOException e) {
                Logger.error(TAG,"camera setPreviewTexture throw " + e);
                throw new RuntimeException(e);
            }

            // The per-frame callback is registered before the preview starts so the first frame
            // reaches onPreviewFrame.
            camera.setPreviewCallback(CameraCapturer.this);
            camera.startPreview();
            ((CameraGLSurfaceView) previewView).setPreviewing(true);
        } else {
            // Same sequence for CameraGLTextureView, including the swapped dimensions and the wait
            // that stopRequested can end.
            int previewWidth = captureFormat.width, previewHeight = captureFormat.height;
            ((CameraGLTextureView) previewView).setDisplayMode(displayMode);
            if (frameRotation == 90 || frameRotation == 270) {
                previewWidth = captureFormat.height;
                previewHeight = captureFormat.width;
            }
            ((CameraGLTextureView) previewView).setupPreview(
                    previewWidth,previewHeight,
                    requestedCrop, frameRotation, cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, beautyLevel);
            while (((CameraGLTextureView) previewView).getSurfaceTexture() == null && stopRequested == false) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (stopRequested)
                return;

            try {
                Logger.debug(TAG,"use hardware encoder");
                camera.setPreviewTexture(((CameraGLTextureView) previewView).getSurfaceTexture());
            } catch (IOException e) {
                Logger.error(TAG,"camera setPreviewTexture throw " + e);
                throw new RuntimeException(e);
            }

            camera.setPreviewCallback(CameraCapturer.this);
            camera.startPreview();
            ((CameraGLTextureView) previewView).setPreviewing(true);
        }
    }

    /**
     * Sets stopRequested before anything else; with no open camera it only logs, so a repeated
     * stop makes no further calls.
     */
    private void stopCaptureOnCameraThread() {
        checkCameraThread();
        stopRequested = true;
        Logger.debug(TAG, "stopCaptureOnCameraThread");
        if (camera == null) {
            Logger.error(TAG, "Calling stopCapture() for already stopped camera.");
            return;
        }

        // Pending freeze checks are removed and the frame count is reset so a later start begins
        // from zero.
        cameraHandler.removeCallbacks(freezeChecker);
        frameStats.takeFrameCount();

        Logger.debug(TAG, "Stop preview.");
        // The preview is stopped and its callback removed before release, and currentFormat is
        // cleared so the next startPreview treats its format as new.
        camera.stopPreview();

        camera.setPreviewCallback(null);

        currentFormat = null;
        Logger.debug(TAG, "Release camera.");
        camera.release();
        camera = null;

        if (previewView instanceof CameraGLSurfaceView) {
            ((CameraGLSurfaceView) previewView).setPreviewing(false);
        } else {
            ((CameraGLTextureView) previewView).setPreviewing(false);
        }
        
        if (capturerEvents != null) {
            capturerEvents.onCaptureStopped();
        }
    }

    /**
     * Stops the current camera, advances cameraIndex and starts again with the saved request
     * values, so the new camera keeps the last size, rate, crop and beauty level.
     */
    private void switchCameraOnCameraThread() {
        checkCameraThread();
        Logger.debug(TAG, "switchCameraOnCameraThread");
        try {
            stopCaptureOnCameraThread();
        } catch (Exception e) {
            Logger.errorException(TAG, e);
        }

        synchronized (cameraLock) {
            // Cycles through all cameras: with 2 cameras, index 1 becomes 0 and index 0 becomes 1.
            cameraIndex = (cameraIndex + 1) % Camera.getNumberOfCameras();
        }
        restartPending = true;
        startCaptureOnCameraThread(requestedWidth, requestedHeight, requestedFps, requestedCrop, context);
        Logger.debug(TAG, "switchCameraOnCameraThread done");
    }

    /**
     * After release cameraThread is null, so every check made then throws.
     */
    private void checkCameraThread() {
        if (Thread.currentThread() != cameraThread) {
            throw new IllegalStateException("Wrong thread");
        }
    }

    /**
     * Lets callers on other threads, such as getSupportedFormats, read the index under the same
     * lock used when it changes.
     */
    private int getCameraIndex() {
        synchronized (cameraLock) {
            return cameraIndex;
        }
    }

    /**
     * Returns the first front-facing index; if none is found it returns 0 when at least one camera
     * exists and -1 when there are none. A failed getCameraInfo is logged and that index is still
     * counted for the fallback.
     */
    private int findFrontCameraIndex() {
        int cameraIndex = -1;
        int cameraCount = Camera.getNumberOfCameras();
        Logger.debug(TAG, "");
        for (int i = 0; i < cameraCount; ++i) {
            if (cameraIndex < 0) {
                cameraIndex = i;
            }
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            } catch (Exception e) {
                Logger.errorWithException(TAG, "getCameraInfo() failed on index " + i, e);
            }
        }
        // No front camera: fall back to the first one.
        return cameraIndex;
    }

    // Display rotation in degrees.
    private int getDisplayRotation() {
        // Needs context, which is only set by startCaptureOnCameraThread.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        // Maps the Surface rotation constants to degrees; any other value is treated as 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            default:
                rotation = 0;
                break;
        }

        return rotation;
    }

	/**
	 * A front camera adds the display rotation to the sensor orientation, for example 270 plus 90
	 * gives 0; a back camera subtracts it, with the extra 360 keeping the result non-negative, so
	 * orientation 0 with display 90 gives 270.
	 */
	private int getFrameRotation() {
		int rotation = getDisplayRotation();

		int result;
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (cameraInfo.orientation + rotation) % 360;
		} else {
			result = (cameraInfo.orientation - rotation + 360) % 360;
		}

		return result;
	}
    /**
     * blankFrameCount counts consecutive all-zero preview frames; blankDetected becomes true once
     * the count passes 50.
     */
    private int blankFrameCount = 0;
    private boolean blankDetected = false;
    /**
     * Returns true only when every byte is zero, stopping at the first non-zero byte; an empty
     * array counts as blank.
     */
    private static boolean isBlackFrame(byte[] x) {
        for (int i = 0; i < x.length; i += 1)
        {
            if (x[i] != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Converts the frames counted over one window into a rounded rate: 30 frames give (30000 +
     * 1000) / 2000 = 15 fps.
     */
    private final Runnable freezeChecker = new Runnable() {
        @Override
        public void run() {
            int cameraFramesCount = frameStats.takeFrameCount();
            int cameraFps = ((cameraFramesCount * 1000 + FPS_INTERVAL_MS / 2) / FPS_INTERVAL_MS);
            Logger.debug(TAG, "Camera fps: " + cameraFps +". Pending buffers: "
                    + frameStats.getPendingTimestamps() );
            // A window with no frames logs a freeze and is not rescheduled, so checking stops
            // until it is posted again.
            if (cameraFramesCount == 0) {
                Logger.error(TAG,"Camera freezed." );
            } else {
                cameraHandler.postDelayed(this, FPS_INTERVAL_MS);
            }
        }
    };

    /**
     * Returns without counting when no camera is open.
     */
    public void onTextureFrame(int texIn, float[] transformMatrix, long timestamp) {
        checkCameraThread();
        if (camera == null) {
            return;
        }

		// The first frame after a restart is skipped.
		if (!restartPending) {
			// Only a call that finds the flag false is dropped; it sets the flag, so later calls
			// go on to the rotation work.
			restartPending = true;
			return;
		}
		
        // Front-camera matrices are mirrored before being rotated by the frame rotation.
        int rotation = getFrameRotation();
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				transformMatrix = TextureMatrixUtils.mirrorMatrix(transformMatrix, TextureMatrixUtils.identityMatrix());
			}
			transformMatrix = TextureMatrixUtils.rotateMatrix(transformMatrix, rotation);
        int rot = rotation % 180 == 0 ? 0 : 90;
        int compressFrameWidth = rot == 0 ? currentFormat.width : currentFormat.height;
        int compressFrameHeight = rot == 0 ? currentFormat.height : currentFormat.width;

        // Each counted frame stays pending in frameStats until onFrameReturned, and release throws
        // while any remain.
        frameStats.onFrameCaptured(timestamp);
    }


    /**
     * Listeners and the view are cleared even when the capturer is already released; stopCapture
     * has to finish first, because the posted check throws if a camera is still open.
     */
    public void release(){
        Logger.debug(TAG, "release");
        setEncodedFrameListener(null);
        setFrameListener(null);
        setCaptureFormatListener(null);
        setLandscapeListener(null);
        setPreviewView(null);
        if (isReleased() == true)
            return;
        ThreadUtils.runOnHandler(cameraHandler, new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    throw new IllegalStateException("Release called while camera is running");
                }
                if (frameStats.getPendingFrameCount() != 0) {
                    throw new IllegalStateException("Release called with pending frames left");
                }
            }
        });

        // Quits the looper and waits for the thread to end; the null thread then makes isReleased
        // true and checkCameraThread throw.
        cameraThread.quit();
        ThreadUtils.joinThread(cameraThread);
        cameraThread = null;
    }

    /**
     * Rotates a frame of width by height 90 degrees clockwise into a new array of width * height *
     * 3 / 2 bytes, so the result is height wide and width tall.
     */
    public byte[] rotateNv21(byte[] flatIn, int width, int height)
    {
        byte [] flatOut = new byte[width * height * 3 / 2];
        int out_i = 0;
        int in_i = 0;

        //
        // Y - channel rotated, 90deg CW
        //
        for (int j=0; j < width; ++j) {
            // Each input column, read from the bottom row up, becomes one output row: for width 4
            // and height 2, out[0] = in[4] and out[1] = in[0].
            for (int i = height - 1; i >= 0; --i) {
                in_i = i * width + j;
                flatOut[out_i] = flatIn[in_i];
                out_i += 1;
            }
        }

        //
        // UV interleave, each plane rotated, 90deg CW
        //
        int height_by_2 = height / 2;

        // The chroma area is filled backwards from the last output byte: for each input column
        // pair from the right (j = width - 1, width - 3, ...) it walks the height / 2 chroma rows,
        // writing the byte at j and then the one at j - 1.
        out_i = flatOut.length - 1;

        for (int j = width - 1; j > 0; j-=2) { // note, j > 0
            for (int i = 0; i < height_by_2 ; ++i) {
                in_i = width * height + i * width + j;

                flatOut[out_i] = flatIn[in_i];
                out_i -= 1;

                flatOut[out_i] = flatIn[in_i - 1];
                out_i -= 1;

            }
        }

        return flatOut;
    }

    /**
     * Stored for the next startPreview and applied to the view at once, so previewView must
     * already be set.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        if (previewView instanceof CameraGLSurfaceView) {
            ((CameraGLSurfaceView) previewView).setDisplayMode(mode);
        } else {
            ((CameraGLTextureView) previewView).setDisplayMode(mode);
        }
    }

    /**
     * Takes effect only when startPreview next applies parameters.
     */
    public void setFlashTorch(boolean torch) {
        flashTorch = torch;
    }

    /**
     * The flag is kept in useCodec, which startCapture includes in its log line.
     */
    public void setBeautyEnabled(boolean beauty) {
        useCodec = beauty;
    }

    public void setLandscapeMode(int landscape){
        landscapeMode = landscape;
    }

    public void setPreviewView(View previewView) {
        this.previewView = previewView;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setEncodedFrameListener(EncodedFrameListener listener) {
        encodedFrameListener = listener;
        VideoEncoderCore.setFrameListener(listener);
    }

    public void setLandscapeListener(LandscapeModeListener listener) {
        landscapeListener = listener;
    }

    public void setCaptureFormatListener(CaptureFormatListener listener) {
        captureFormatListener = listener;
    }

    public void setPortraitMode(int mode){
        portraitMode = mode;
    }

    /**
     * Read in onPreviewFrame for each frame, so the change applies from the next frame.
     */
    public void setPadFrames(boolean pad) { padFrames = pad; }

    /**
     * Throws on the caller's thread if ctx is null; otherwise saves the request for camera
     * switches and posts the start to the camera thread.
     */
    public void startCapture(final int width, final int height,
                             final int framerate, final int crop, final int beauty, final Context ctx) {
        FileLog.debug(CameraCapturer.class, TAG, "startCapture requested: " + width + "x" + height + "@" + framerate+" beauty:"+beauty+" codec:"+useCodec);
        if (ctx == null) {
            throw new RuntimeException("applicationContext not set.");
        }
        requestedWidth = width;
        requestedHeight = height;
        requestedFps = framerate;
        requestedCrop = crop;
        beautyLevel = beauty;

        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                startCaptureOnCameraThread(width, height, framerate, crop, ctx);
            }
        });
    }

    /**
     * stopRequested is set before posting so that a camera thread waiting for a SurfaceTexture
     * leaves its loop and can run the stop; the latch is counted down in finally, so an exception
     * in the stop work still frees the caller waiting in await.
     */
    public void stopCapture() throws InterruptedException {
        Logger.debug(TAG, "stopCapture");
        stopRequested = true;
        final CountDownLatch barrier = new CountDownLatch(1);
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    stopCaptureOnCameraThread();
                }catch (Exception e) {
                    Logger.errorException(TAG, e);
                } finally {
                    barrier.countDown();
                }
            }
        });
        barrier.await();
        Logger.debug(TAG, "stopCapture done");
    }

    /**
     * The camera count and pending flag are checked on the caller's thread; the switch itself runs
     * on the camera thread.
     */
    public void switchCamera(final SwitchCameraCallback callback) {
        if (Camera.getNumberOfCameras() < 2) {
            if (callback != null) {
                callback.onSwitchError("No camera to switch to.");
            }
            return;
        }
        synchronized (switchLock) {
            if (switchPending) {
                Logger.warn(TAG, "Ignoring camera switch request.");
                if (callback != null) {
                    callback.onSwitchError("Pending camera switch already in progress.");
                }
                return;
            }
            switchPending = true;
        }

        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                // A switch posted when no camera is open clears the pending flag and reports an
                // error instead of opening one.
                if (camera == null) {
                    synchronized (switchLock) {
                        switchPending = false;
                    }
                    if (callback != null) {
                        callback.onSwitchError("Camera is stopped.");
                    }
                    return;
                }
                switchCameraOnCameraThread();
                synchronized (switchLock) {
                    switchPending = false;
                }
                if (callback != null) {
                    // cameraInfo has been refreshed by the restart, so the callback reports the
                    // facing of the new camera.
                    callback.onSwitchDone(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
            }
        });
    }

    /**
     * Posts startPreview, which does nothing when the nearest supported format equals the current
     * one and otherwise stops and reconfigures the running preview.
     */
    public void restartPreview(final int width, final int height, final int framerate) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                startPreview(width, height, framerate);
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera callbackCamera) {
        checkCameraThread();

        if (camera == null) {
            return;
        }

        // A callback from a camera other than the open one is dropped.
        if(camera != callbackCamera) {
            Logger.error(TAG, "Unexpected camera in callback!");
            return;
        }

        // The 51st consecutive zero frame sets blankDetected; from then on each zero frame is
        // dropped and fires onBlankFrame, and the first non-zero frame resets the streak.
        if (isBlackFrame(data)) {
            ++blankFrameCount;
            if (blankFrameCount > 50) {
                blankDetected = true;
            }
        } else {
            blankFrameCount = 0;
            blankDetected = false;
        }

        if (blankDetected) {
            Logger.warn(TAG, "blank video detected");
            if (capturerEvents != null) {
                capturerEvents.onBlankFrame();
            }
            return;
        }

        // onFirstFrame fires once per start, since firstFrameSeen is reset when the camera opens.
        if (capturerEvents != null && !firstFrameSeen) {
            capturerEvents.onFirstFrame();
            firstFrameSeen = true;
        }

        // Frames are tagged with milliseconds since boot from SystemClock.elapsedRealtime.
        long captureTimeMs = SystemClock.elapsedRealtime();
        // A 1280x720 preview is cropped to 540 wide (720 * 3 / 4), giving a 388800-byte luma plane
        // and a 583200-byte frame.
        if (portraitMode == 1 && (rotation == 90 || rotation == 270)){
            int previewWidth = camera.getParameters().getPreviewSize().width;
            int previewHeight = camera.getParameters().getPreviewSize().height;
            // crop to a 3:4 frame
            int croppedWidth = previewHeight * 3 / 4;
            int ySize = croppedWidth * previewHeight;
            int outputSize = ySize * 3 / 2;
            byte[] cameraDataCropped = new byte[outputSize];
            cropNv21(data, cameraDataCropped, previewWidth, previewHeight, croppedWidth, previewHeight);
            // With padFrames the cropped data is replaced by a new buffer of the same size filled
            // with constant luma and chroma bytes.
            if (padFrames) {
                cameraDataCropped = new byte[outputSize];
                Arrays.fill(cameraDataCropped, ySize, outputSize, (byte) 0x80);
                Arrays.fill(cameraDataCropped, 0, ySize, (byte) 0x55);
            }
            if (frameListener != null)
                frameListener.onFrame(cameraDataCropped, captureTimeMs, ImageFormat.YV12, rotation);
            camera.addCallbackBuffer(cameraDataCropped);
        }
        else if (landscapeMode == 1 && (rotation == 0 || rotation == 180)){
            int previewWidth = camera.getParameters().getPreviewSize().width;
            int previewHeight = camera.getParameters().getPreviewSize().height;

            int size = previewWidth * previewHeight * 3 /2;
            byte[] data2;
            if (padFrames) {
                data2 = new byte[size];
                Arrays.fill(data2, previewWidth * previewHeight, size, (byte) 0x80);
                Arrays.fill(data2, 0, previewWidth * previewHeight, (byte) 0x55);
            } else
                data2 = data;

            if (frameListener != null)
                frameListener.onFrame(data2, captureTimeMs, ImageFormat.YV12, 0);

            camera.addCallbackBuffer(data2);
        }
        else {
            // The default branch reports the stored rotation; with padFrames it sends a
            // constant-filled buffer of the full preview size.
            byte[] data2;
            if (padFrames) {
                int ySize = camera.getParameters().getPreviewSize().width * camera.getParameters().getPreviewSize().height;
                int size = ySize * 3 / 2;
                data2 = new byte[size];
                Arrays.fill(data2, ySize, size, (byte) 0x80);
                Arrays.fill(data2, 0, ySize, (byte) 0x55);
            } else {
                data2 = data;
            }
            Logger.debug(TAG,"camera facing front=" + (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) + ", current rotation=" +
                    this.rotation + ", portrait=" + this.context.getResources().getConfiguration().orientation + ", rotation=" + getDisplayRotation());
            if (frameListener != null){
                frameListener.onFrame(data2, captureTimeMs, ImageFormat.YV12, this.rotation);
            }
        }

    }

    // Center-crops a planar YUV 4:2:0 frame.
    public int cropNv21(byte[] input, byte[] output,
                        int iw, int ih, // input width, height
                        int ow, int oh)  // output width, height
    {
		/* input:
		 * +------------------+
		 * |                  |
		 * |  +--------+      |
		 * |  |+------+|      |
		 * |  ||      ||      |
		 * |  ||      ||      |
		 * |  |+------+|      |
		 * |  +--------+      |
		 * |                  |
		 * +------------------+
		 *
		 * output:
		 * +--------+
		 * |+------+|
		 * ||      ||
		 * ||      ||
		 * |+------+|
		 * +--------+
		 */

        int x = (iw - ow) / 2, y = (ih - oh) / 2;
        // Offsets are rounded down to even values so they line up with the half-resolution chroma
        // planes; cropping 1280 to 540 gives x = 370, and 371 would become 370.
        if (x % 2 != 0)
			x--;
        if (y % 2 != 0)
			y--;
        int isize = iw * ih, osize = ow * oh;
        // Copies the luma rows of the centered window, one output row per input row starting at
        // row y and column x.
        for (int h = 0; h < oh; ++h) {
            for (int w = 0; w < ow; ++w) {
                output[h * ow + w] = input[(h + y) * iw + w + x];
            }
        }

		/* UV */
        int iuv = isize + y * iw / 4, ouv = osize;
        // Each chroma plane is a quarter of the luma size, so the second input plane starts iusize
        // after the first; for 1280x720 in and 540x720 out that is 230400 bytes in and 97200 out.
        int iusize = isize / 4, ousize = osize / 4;
        for (int h = 0; h < oh / 2; ++h) {
            for (int w = 0; w < ow / 2; ++w) {
                // Both chroma planes use the same index, shifted by x / 2 columns inside
                // half-width rows.
                int _i = iuv + (iw / 2) * h + x / 2 + w;
                int _o = ouv + (ow / 2) * h + w;
                output[_o] = input[_i];
                output[_o + ousize] = input[_i + iusize];
            }
        }

        // The result is always 0; the crop is written into output.
        return 0;
    }

    /**
     * Null when no preview is configured, since stopCaptureOnCameraThread clears it.
     */
    public CaptureFormat getCaptureFormat() {
        return currentFormat;
    }

    /**
     * When no camera is open it opens, queries and releases a temporary camera at cameraIndex on
     * the calling thread, so it fails if the camera cannot be opened then.
     */
    public String getFlashMode() {
        if (camera == null) {
            Camera probe = Camera.open(cameraIndex);
            String flashMode = probe.getParameters().getFlashMode();
            probe.release();
            return flashMode;
        } else {
            return camera.getParameters().getFlashMode();
        }
    }

    /**
     * Reads the index under cameraLock and lists the formats of that camera.
     */
    public List<CaptureFormat> getSupportedFormats() {
        return CameraUtils.listFormats(getCameraIndex());
    }

    /**
     * True once release has ended the camera thread.
     */
    public boolean isReleased() {
        return cameraThread == null;
    }

    /**
     * Posted so the request is handled on the camera thread after any earlier start or stop.
     */
    public void requestOutputFormat(final int width, final int height, final int framerate) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                handleOutputFormatRequest(width, height, framerate);
            }
        });
    }

    /**
     * Selects the front camera, or the fallback from findFrontCameraIndex, and starts the camera
     * thread that all posted work uses.
     */
    public CameraCapturer(CaptureEvents eventsHandler) {
        Logger.debug(TAG, "VideoCapturerAndroid");
        cameraIndex = findFrontCameraIndex();
        capturerEvents = eventsHandler;
			cameraThread = new HandlerThread(TAG);
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }
}
