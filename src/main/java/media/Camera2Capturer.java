/*
 * Drives one camera through camera2, with all camera callbacks and posted work on the capture
 * thread of the SurfaceTextureHelper. Starting is a chain. open reads the characteristics and
 * makes an ImageReader at the closest YUV size, then asks the system to open the device. onOpened
 * builds the session, and onConfigured starts a repeating request with a fixed fps range and
 * reports the start. Each YUV image is converted to NV21 before it goes to the observer. Torch,
 * focus and zoom rewrite the kept request builder on the capture thread and wait up to 2 s for the
 * outcome. close tears down session, device and reader.
 */
package media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Range;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Captures one camera2 camera through an ImageReader and hands NV21 frames to the observer on the
 * capture thread.
 */
public class Camera2Capturer implements CameraCapturer, CameraControl {
    private final Context context;
    private final String cameraId;
    private final boolean frontFacing;
    private final CameraEventsHandler events;
    /**
     * The system camera service, looked up once from the given context and used for
     * characteristics and opening.
     */
    private final android.hardware.camera2.CameraManager cameraManager;
    private Handler handler;
    private CapturerObserver observer;
    private SwitchHandler switchHandler;
    private CameraDevice device;
    private CameraCaptureSession session;
    private ImageReader reader;
    /**
     * Read only in onConfigured, so a new template takes effect at the next open or format change,
     * not on a running session.
     */
    private int captureType = CameraDevice.TEMPLATE_RECORD;
    private int rotation;
    private boolean firstFrame;
    /**
     * Builder of the running repeating request, kept so control methods can change one key and
     * resubmit. It is null whenever no session is running.
     */
    private CaptureRequest.Builder requestBuilder;
    /**
     * Characteristics from the last open. Before any open they are null, and the torch, zoom and
     * focus methods then return false or the 1.0 default.
     */
    private CameraCharacteristics characteristics;

    public Camera2Capturer(Context context, String cameraId, boolean frontFacing, CameraEventsHandler events) {
        this.context = context;
        this.cameraId = cameraId;
        this.frontFacing = frontFacing;
        this.events = events;
        this.cameraManager = (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The CameraDevice template of the capture requests, e.g. 1 for TEMPLATE_PREVIEW.
     */
    public void setCaptureType(int captureType) {
        this.captureType = captureType;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.handler = helper.getHandler();
        this.observer = observer;
    }

    @Override
    public void setSwitchHandler(SwitchHandler handler) {
        this.switchHandler = handler;
    }

    @Override
    public void startCapture(final int width, final int height, final int frameRate) {
        // Returns at once; the outcome comes later through observer.onCapturerStarted from one of
        // the callbacks below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                open(width, height, frameRate);
            }
        });
    }

    private void open(int wantWidth, int wantHeight, final int frameRate) {
        if (events != null) {
            events.onCameraOpening(cameraId);
        }
        try {
            characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // The sensor orientation in degrees, 0 when absent, passed with every frame as its
            // rotation.
            rotation = orientation != null ? orientation : 0;
            Size size = closestSize(characteristics, wantWidth, wantHeight);
            final int width = size.getWidth();
            final int height = size.getHeight();
            // Up to three images can be held at once, and each must be closed before the reader
            // can reuse its slot.
            reader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 3);
            reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader r) {
                    // Takes the newest image and drops any older queued ones, so a slow observer
                    // skips frames instead of falling behind.
                    Image image = r.acquireLatestImage();
                    if (image == null) {
                        return;
                    }
                    try {
                        if (firstFrame) {
                            firstFrame = false;
                            if (events != null) {
                                events.onFirstFrameAvailable();
                            }
                        }
                        observer.onFrameCaptured(toNv21(image), image.getWidth(), image.getHeight(), rotation,
                                SystemClock.elapsedRealtimeNanos());
                    } finally {
                        // Closed even when the observer throws, so the reader never runs out of
                        // its three slots.
                        image.close();
                    }
                }
            }, handler);
            // Armed on each open, so onFirstFrameAvailable fires once per open, including after a
            // format change.
            firstFrame = true;
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // A close() that ran after open() but before this callback leaves reader null.
                    // The newly opened device is then closed at once instead of being kept.
                    if (reader == null) {
                        camera.close();
                        return;
                    }
                    device = camera;
                    createSession(frameRate);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // The device is dropped without closing the reader or session, so a later
                    // stopCapture sees no device and skips onCapturerStopped.
                    camera.close();
                    device = null;
                    if (events != null) {
                        events.onCameraDisconnected();
                    }
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    device = null;
                    // A device error while opening or running is reported as a failed start as
                    // well as an error.
                    observer.onCapturerStarted(false);
                    if (events != null) {
                        events.onCameraError("Camera device error: " + error);
                    }
                }
            }, handler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            observer.onCapturerStarted(false);
            if (events != null) {
                events.onCameraError("Could not open camera " + cameraId + ": " + e.getMessage());
            }
        }
    }

    private void createSession(final int frameRate) {
        try {
            // The reader's surface is the only output, so every captured frame goes through
            // onImageAvailable.
            device.createCaptureSession(Collections.singletonList(reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession s) {
                    session = s;
                    try {
                        CaptureRequest.Builder builder = device.createCaptureRequest(captureType);
                        builder.addTarget(reader.getSurface());
                        // Asks auto-exposure for a fixed range, such as 30..30 for 30 fps, so the
                        // rate does not drop in low light at the cost of exposure.
                        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(frameRate, frameRate));
                        // Kept before the repeating request starts, so control methods can rebuild
                        // the same request with one key changed.
                        requestBuilder = builder;
                        s.setRepeatingRequest(builder.build(), null, handler);
                        observer.onCapturerStarted(true);
                    } catch (CameraAccessException | IllegalStateException e) {
                        observer.onCapturerStarted(false);
                        if (events != null) {
                            events.onCameraError("Could not start capture: " + e.getMessage());
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession s) {
                    // The device stays open after a failed configuration; only the failure is
                    // reported.
                    observer.onCapturerStarted(false);
                    if (events != null) {
                        events.onCameraError("Capture session configuration failed");
                    }
                }
            }, handler);
        } catch (CameraAccessException e) {
            observer.onCapturerStarted(false);
            if (events != null) {
                events.onCameraError("Could not create capture session: " + e.getMessage());
            }
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        // Runs close() on the capture thread and waits at most 4 s. onCapturerStopped and
        // onCameraClosed fire only if a device was open.
        final CountDownLatch stopped = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean wasOpen = device != null;
                close();
                if (wasOpen) {
                    observer.onCapturerStopped();
                    if (events != null) {
                        events.onCameraClosed();
                    }
                }
                stopped.countDown();
            }
        });
        stopped.await(4, TimeUnit.SECONDS);
    }

    @Override
    public void changeCaptureFormat(final int width, final int height, final int frameRate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Closing and reopening in one posted task keeps other posted work from running
                // between the two.
                close();
                open(width, height, frameRate);
            }
        });
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    private void close() {
        // Clearing the builder first makes control calls fail from now on. The session is closed
        // before the device, and the device before the reader whose surface it writes to.
        requestBuilder = null;
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    /**
     * Changes the repeating request on the capture thread and waits for the result; false without
     * a running session.
     */
    private boolean onRequest(final CaptureRequest.Key<Integer> key, final Integer value) {
        // The result array is written on the capture thread and read after the latch. If the 2 s
        // wait runs out or there is no session, the answer is false.
        final boolean[] done = {false};
        final CountDownLatch applied = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (requestBuilder != null && session != null) {
                        requestBuilder.set(key, value);
                        session.setRepeatingRequest(requestBuilder.build(), null, handler);
                        done[0] = true;
                    }
                } catch (CameraAccessException | IllegalStateException e) {
                    done[0] = false;
                }
                applied.countDown();
            }
        });
        try {
            applied.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return done[0];
    }

    @Override
    public boolean setTorch(boolean enable) {
        // Torch is refused when the camera reports no flash or the characteristics are not loaded
        // yet.
        Boolean flash = characteristics != null ? characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) : null;
        if (flash == null || !flash) {
            return false;
        }
        return onRequest(CaptureRequest.FLASH_MODE, enable ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
    }

    @Override
    public boolean enableAutoFocus(boolean enable) {
        // Turning autofocus off sets AF mode OFF, which leaves focus where the lens is.
        return onRequest(CaptureRequest.CONTROL_AF_MODE, enable ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                : CaptureRequest.CONTROL_AF_MODE_OFF);
    }

    @Override
    public boolean isZoomSupported() {
        // A camera with maximum digital zoom 1.0 cannot zoom, so this is false then and before the
        // first open.
        return getMaxZoom() > 1.0F;
    }

    @Override
    public float getMaxZoom() {
        Float max = characteristics != null ? characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) : null;
        return max != null ? max : 1.0F;
    }

    @Override
    public boolean setZoom(int level) {
        final Rect active = characteristics != null ? characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) : null;
        if (active == null || !isZoomSupported()) {
            return false;
        }
        // Maps the 0..100 level linearly from no zoom to the maximum: with max 4.0 and level 50
        // the factor is 1 + 3 * 0.5 = 2.5.
        float factor = 1.0F + (getMaxZoom() - 1.0F) * Math.max(0, Math.min(100, level)) / 100.0F;
        int cropWidth = (int) (active.width() / factor);
        int cropHeight = (int) (active.height() / factor);
        // Centres the crop in the active array. For a 4000x3000 array at factor 2.5 the crop is
        // 1600x1200, spanning (1200,900) to (2800,2100).
        final Rect crop = new Rect((active.width() - cropWidth) / 2, (active.height() - cropHeight) / 2,
                (active.width() + cropWidth) / 2, (active.height() + cropHeight) / 2);
        final boolean[] done = {false};
        final CountDownLatch applied = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (requestBuilder != null && session != null) {
                        requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, crop);
                        session.setRepeatingRequest(requestBuilder.build(), null, handler);
                        done[0] = true;
                    }
                } catch (CameraAccessException | IllegalStateException e) {
                    done[0] = false;
                }
                applied.countDown();
            }
        });
        try {
            applied.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return done[0];
    }

    @Override
    public boolean setFocusPosition(int x, int y) {
        final Rect active = characteristics != null ? characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) : null;
        if (active == null) {
            return false;
        }
        // x and y are clamped to 0..1000 and scaled to the active array. For a 4000x3000 array, x
        // 250 and y 500 give a centre of (1000,1500) and a 100x100 area starting at (950,1450).
        int cx = active.width() * Math.max(0, Math.min(1000, x)) / 1000;
        int cy = active.height() * Math.max(0, Math.min(1000, y)) / 1000;
        final MeteringRectangle area = new MeteringRectangle(Math.max(0, cx - 50), Math.max(0, cy - 50), 100, 100,
                MeteringRectangle.METERING_WEIGHT_MAX);
        final boolean[] done = {false};
        final CountDownLatch applied = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (requestBuilder != null && session != null) {
                        requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{area});
                        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                        // The start trigger goes out in one single capture only. Putting it in the
                        // repeating request would restart the focus search on every frame.
                        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                        session.capture(requestBuilder.build(), null, handler);
                        // The repeating request is rebuilt with an idle trigger so it keeps the
                        // new area and AUTO mode without triggering again.
                        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                        session.setRepeatingRequest(requestBuilder.build(), null, handler);
                        done[0] = true;
                    }
                } catch (CameraAccessException | IllegalStateException e) {
                    done[0] = false;
                }
                applied.countDown();
            }
        });
        try {
            applied.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return done[0];
    }

    /**
     * Scores sizes by the summed width and height difference. For a 1280x720 request, 1280x720
     * scores 0 and beats 1280x960 at 240. On equal scores the earlier size stays.
     */
    private static Size closestSize(CameraCharacteristics characteristics, int width, int height) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map != null ? map.getOutputSizes(ImageFormat.YUV_420_888) : null;
        if (sizes == null || sizes.length == 0) {
            // Without a size list the requested size is used unchanged for the ImageReader.
            return new Size(width, height);
        }
        Size best = sizes[0];
        int bestDiff = Integer.MAX_VALUE;
        for (Size size : sizes) {
            int diff = Math.abs(size.getWidth() - width) + Math.abs(size.getHeight() - height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    /**
     * Packs a YUV_420_888 image into NV21: the Y plane, then interleaved V and U.
     */
    static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // NV21 holds width * height luma bytes plus half as many chroma bytes. For 640x480 that is
        // 307200 + 153600 = 460800.
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int pos = 0;
        for (int row = 0; row < height; ++row) {
            // Copies row by row from the row stride, so padding at the end of each plane row is
            // skipped.
            y.position(row * yRowStride);
            y.get(out, pos, width);
            pos += width;
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; ++row) {
            for (int col = 0; col < width / 2; ++col) {
                // The V and U samples are read by absolute index with the U plane's strides, V
                // first, which gives NV21's VU order. Absolute reads leave the buffer positions
                // unchanged.
                int index = row * uvRowStride + col * uvPixelStride;
                out[pos++] = v.get(index);
                out[pos++] = u.get(index);
            }
        }
        return out;
    }
}
