package media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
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
public class Camera2Capturer implements CameraCapturer {
    private final Context context;
    private final String cameraId;
    private final boolean frontFacing;
    private final CameraEventsHandler events;
    private final android.hardware.camera2.CameraManager cameraManager;
    private Handler handler;
    private CapturerObserver observer;
    private SwitchHandler switchHandler;
    private CameraDevice device;
    private CameraCaptureSession session;
    private ImageReader reader;
    private int captureType = CameraDevice.TEMPLATE_RECORD;
    private int rotation;
    private boolean firstFrame;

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
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            rotation = orientation != null ? orientation : 0;
            Size size = closestSize(characteristics, wantWidth, wantHeight);
            final int width = size.getWidth();
            final int height = size.getHeight();
            reader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 3);
            reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader r) {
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
                        image.close();
                    }
                }
            }, handler);
            firstFrame = true;
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    device = camera;
                    createSession(frameRate);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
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
            device.createCaptureSession(Collections.singletonList(reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession s) {
                    session = s;
                    try {
                        CaptureRequest.Builder builder = device.createCaptureRequest(captureType);
                        builder.addTarget(reader.getSurface());
                        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(frameRate, frameRate));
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

    private static Size closestSize(CameraCharacteristics characteristics, int width, int height) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map != null ? map.getOutputSizes(ImageFormat.YUV_420_888) : null;
        if (sizes == null || sizes.length == 0) {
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
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int pos = 0;
        for (int row = 0; row < height; ++row) {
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
                int index = row * uvRowStride + col * uvPixelStride;
                out[pos++] = v.get(index);
                out[pos++] = u.get(index);
            }
        }
        return out;
    }
}
