/*
 * Drives one camera through the android.hardware.Camera API on the capture thread taken from the
 * SurfaceTextureHelper. startCapture and changeCaptureFormat post their work there, and the
 * control methods run there and wait for the result. Opening picks the preview size and fps range
 * closest to the request, then feeds a ring of three NV21 callback buffers to the observer and
 * hands each buffer back to the camera. A repeating freeze check counts frames between runs.
 * releaseCamera undoes everything openAndStart set up, and stopCapture waits for that release.
 */
package media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;

import android.graphics.Rect;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import render.CameraUtils;

/**
 * Captures one android.hardware.Camera into NV21 buffers on the capture thread. A camera that
 * stays silent for two checks of 2 s is reported as frozen.
 */
@SuppressWarnings("deprecation")
public class Camera1Capturer implements CameraCapturer, CameraControl {
    /**
     * Interval of the freeze check. A report needs two silent intervals in a row, so the first one
     * comes after 4000 ms without frames.
     */
    private static final int FREEZE_CHECK_MS = 2000;
    /**
     * Number of preview buffers circulating between the camera and onPreviewFrame. A buffer is
     * reused only after it is handed back.
     */
    private static final int BUFFER_COUNT = 3;

    private final String cameraName;
    private final int cameraIndex;
    private final boolean frontFacing;
    private final CameraEventsHandler events;
    private final boolean captureToTexture;
    private SurfaceTextureHelper helper;
    private Handler handler;
    private CapturerObserver observer;
    private SwitchHandler switchHandler;
    private Camera camera;
    private SurfaceTexture ownTexture;
    private int width;
    private int height;
    private int rotation;
    /**
     * Set on each open so onFirstFrameAvailable fires once per opened camera, including after a
     * format change.
     */
    private boolean firstFrame;
    /**
     * Frames seen since the last freeze check; the check resets it to zero.
     */
    private int framesSinceCheck;
    /**
     * Consecutive freeze checks that found no frames; any frame in an interval resets it.
     */
    private int silentChecks;

    /**
     * Trace with no frames arriving: at 2 s silentChecks becomes 1 and nothing is reported. At 4 s
     * it becomes 2 and "No frame for 4000 ms" is reported, then 6000 ms at 6 s, and so on until an
     * interval has frames. With a null camera the check stops without rescheduling itself.
     */
    private final Runnable freezeCheck = new Runnable() {
        @Override
        public void run() {
            if (camera == null) {
                return;
            }
            if (framesSinceCheck == 0) {
                if (++silentChecks >= 2 && events != null) {
                    events.onCameraFreezed("Camera failure. No frame for " + (silentChecks * FREEZE_CHECK_MS) + " ms.");
                }
            } else {
                silentChecks = 0;
            }
            framesSinceCheck = 0;
            handler.postDelayed(this, FREEZE_CHECK_MS);
        }
    };

    public Camera1Capturer(String cameraName, int cameraIndex, boolean frontFacing, CameraEventsHandler events,
                           boolean captureToTexture) {
        this.cameraName = cameraName;
        this.cameraIndex = cameraIndex;
        this.frontFacing = frontFacing;
        this.events = events;
        this.captureToTexture = captureToTexture;
    }

    /**
     * Must run before startCapture, because the other methods post to this handler and dereference
     * it without checks.
     */
    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.helper = helper;
        this.handler = helper.getHandler();
        this.observer = observer;
    }

    @Override
    public void setSwitchHandler(SwitchHandler handler) {
        this.switchHandler = handler;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    @Override
    public void startCapture(final int width, final int height, final int frameRate) {
        // Returns at once; whether opening worked is reported later through
        // observer.onCapturerStarted and the events handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                openAndStart(width, height, frameRate);
            }
        });
    }

    private void openAndStart(int wantWidth, int wantHeight, int frameRate) {
        if (events != null) {
            events.onCameraOpening(cameraName);
        }
        try {
            // Camera.open throws RuntimeException when the camera is busy or missing; the catch
            // below turns that into a failed start.
            camera = Camera.open(cameraIndex);
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera c) {
                    if (events == null) {
                        return;
                    }
                    // Loss of the camera service is reported as a disconnect; any other camera
                    // error code goes out as a generic error string.
                    if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                        events.onCameraDisconnected();
                    } else {
                        events.onCameraError("Camera error: " + error);
                    }
                }
            });
            Camera.Parameters parameters = camera.getParameters();
            // The preview size is one the camera supports, so width and height may differ from the
            // request. They are kept for the frame size reported to the observer.
            Camera.Size size = CameraUtils.findClosestSize(parameters.getSupportedPreviewSizes(), wantWidth, wantHeight);
            width = size.width;
            height = size.height;
            parameters.setPreviewSize(width, height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // The fps range is only set when the camera lists ranges; otherwise the camera's
            // default stays.
            int[] range = closestFpsRange(parameters.getSupportedPreviewFpsRange(), frameRate);
            if (range != null) {
                parameters.setPreviewFpsRange(range[0], range[1]);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraIndex, info);
            // The sensor's mounting orientation in degrees, passed with every frame as its
            // rotation.
            rotation = info.orientation;
            // The preview needs a SurfaceTexture target even though frames are read from the
            // callback buffers. Without captureToTexture a private texture is made and released
            // again in releaseCamera.
            if (captureToTexture) {
                camera.setPreviewTexture(helper.getSurfaceTexture());
            } else {
                ownTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(ownTexture);
            }
            // NV21 uses 12 bits per pixel, so 640x480 gives 640 * 480 * 12 / 8 = 460800 bytes per
            // buffer.
            int bufferSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < BUFFER_COUNT; ++i) {
                camera.addCallbackBuffer(new byte[bufferSize]);
            }
            firstFrame = true;
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    // Drops frames from a camera that is no longer the current one, such as the
                    // old instance during a format change.
                    if (camera != c) {
                        return;
                    }
                    if (firstFrame) {
                        firstFrame = false;
                        if (events != null) {
                            events.onFirstFrameAvailable();
                        }
                    }
                    ++framesSinceCheck;
                    observer.onFrameCaptured(data, width, height, rotation, SystemClock.elapsedRealtimeNanos());
                    // Hands the buffer back so the camera can fill it again; with all three
                    // buffers held, the preview would have nowhere to write.
                    c.addCallbackBuffer(data);
                }
            });
            camera.startPreview();
            silentChecks = 0;
            framesSinceCheck = 0;
            // The first freeze check runs 2 s after the preview starts, with both counters
            // cleared, so a stall from a previous open does not count.
            handler.postDelayed(freezeCheck, FREEZE_CHECK_MS);
            observer.onCapturerStarted(true);
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            observer.onCapturerStarted(false);
            if (events != null) {
                events.onCameraError("Could not open camera " + cameraName + ": " + e.getMessage());
            }
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        // The release runs on the capture thread while the caller blocks on this latch.
        // onCapturerStopped and onCameraClosed fire only if a camera was open.
        final CountDownLatch stopped = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean wasOpen = camera != null;
                releaseCamera();
                if (wasOpen) {
                    observer.onCapturerStopped();
                    if (events != null) {
                        events.onCameraClosed();
                    }
                }
                stopped.countDown();
            }
        });
        // Waits at most 4 s and then returns whether or not the release ran. Called on the capture
        // thread itself, the full 4 s pass before the posted release can run.
        stopped.await(4, TimeUnit.SECONDS);
    }

    @Override
    public void changeCaptureFormat(final int width, final int height, final int frameRate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Releases and reopens in one posted task, so no other posted work runs between
                // the two steps.
                releaseCamera();
                openAndStart(width, height, frameRate);
            }
        });
    }

    @Override
    public void dispose() {
        try {
            // An interrupt during the wait is restored on the thread instead of being thrown.
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    private void releaseCamera() {
        // Cancels a pending freeze check first, so none runs against the camera being closed.
        // openAndStart schedules a new one.
        handler.removeCallbacks(freezeCheck);
        if (camera != null) {
            // The buffer callback is cleared before stopping, so no further frames reach the
            // observer.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // The private texture is released only after the camera stops previewing into it.
        if (ownTexture != null) {
            ownTexture.release();
            ownTexture = null;
        }
    }

    /**
     * Runs the change on the capture thread and waits for its result; false without a camera.
     */
    private boolean onCamera(Callable<Boolean> change) {
        // Any failure inside the task, a 2 s timeout or an interrupt all end as false. getMaxZoom
        // uses that to keep its default.
        FutureTask<Boolean> task = new FutureTask<>(change);
        handler.post(task);
        try {
            return task.get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean setTorch(final boolean enable) {
        return onCamera(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (camera == null) {
                    return false;
                }
                Camera.Parameters parameters = camera.getParameters();
                List<String> modes = parameters.getSupportedFlashModes();
                // Torch on or off is applied only if that flash mode is in the supported list;
                // otherwise the call returns false with nothing changed.
                String mode = enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
                if (modes == null || !modes.contains(mode)) {
                    return false;
                }
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
                return true;
            }
        });
    }

    @Override
    public boolean enableAutoFocus(final boolean enable) {
        return onCamera(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (camera == null) {
                    return false;
                }
                Camera.Parameters parameters = camera.getParameters();
                // Turning autofocus off means fixed focus, which some cameras do not list, and
                // then the call returns false.
                String mode = enable ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_FIXED;
                List<String> modes = parameters.getSupportedFocusModes();
                if (modes == null || !modes.contains(mode)) {
                    return false;
                }
                parameters.setFocusMode(mode);
                camera.setParameters(parameters);
                return true;
            }
        });
    }

    @Override
    public boolean isZoomSupported() {
        return onCamera(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return camera != null && camera.getParameters().isZoomSupported();
            }
        });
    }

    @Override
    public float getMaxZoom() {
        // Stays 1.0 when there is no camera, zoom is unsupported or the task times out, because
        // the callable writes into this array only on success.
        final float[] max = {1.0F};
        onCamera(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (camera == null || !camera.getParameters().isZoomSupported()) {
                    return false;
                }
                List<Integer> ratios = camera.getParameters().getZoomRatios();
                // The last zoom ratio is the largest, in hundredths, so 400 gives a max zoom of
                // 4.0.
                max[0] = ratios.get(ratios.size() - 1) / 100.0F;
                return true;
            }
        });
        return max[0];
    }

    @Override
    public boolean setZoom(final int level) {
        return onCamera(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (camera == null) {
                    return false;
                }
                Camera.Parameters parameters = camera.getParameters();
                if (!parameters.isZoomSupported()) {
                    return false;
                }
                // The level is a percentage clamped to 0..100 and scaled to the camera's zoom
                // steps: level 50 with getMaxZoom 60 gives zoom 30.
                int zoom = Math.max(0, Math.min(100, level)) * parameters.getMaxZoom() / 100;
                parameters.setZoom(zoom);
                camera.setParameters(parameters);
                return true;
            }
        });
    }

    @Override
    public boolean setFocusPosition(final int x, final int y) {
        return onCamera(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (camera == null) {
                    return false;
                }
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getMaxNumFocusAreas() <= 0) {
                    return false;
                }
                // Camera coordinates run from -1000 to 1000.
                int cx = Math.max(-950, Math.min(950, x * 2 - 1000));
                int cy = Math.max(-950, Math.min(950, y * 2 - 1000));
                // x and y are taken on a 0..1000 scale, doubled and shifted into -1000..1000. The
                // centre is clamped to ±950 so the 100-unit square stays inside. Example: x 250
                // gives -500 and a square from -550 to -450; x 0 gives -950 and a square from
                // -1000 to -900.
                Rect area = new Rect(cx - 50, cy - 50, cx + 50, cy + 50);
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
                // Starts one autofocus pass on the new area with no completion callback.
                camera.autoFocus(null);
                return true;
            }
        });
    }

    /**
     * Ranges are in fps times 1000. The score is the distance of the maximum plus a quarter of the
     * distance of the minimum. For 30 fps: [30000,30000] scores 0, [15000,30000] scores 3750 and
     * [7000,30000] scores 5750, so a fixed 30 fps range wins.
     */
    private static int[] closestFpsRange(List<int[]> ranges, int frameRate) {
        if (ranges == null || ranges.isEmpty()) {
            return null;
        }
        int want = frameRate * 1000;
        int[] best = ranges.get(0);
        int bestDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - want)
                    + Math.abs(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] - want) / 4;
            // On equal scores the earlier range is kept, because only a strictly smaller score
            // replaces it.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = range;
            }
        }
        // Returns a fresh [min, max] pair in the order setPreviewFpsRange takes.
        return new int[]{best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]};
    }
}
