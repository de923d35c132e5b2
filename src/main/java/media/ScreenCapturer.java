/*
 * Mirrors the screen into a virtual display that renders into an ImageReader, converts each RGBA
 * image to NV21 and passes it to the observer. initialize must come first, since it stores the
 * context, the observer and the handler of the helper's thread. Start, format change and stop each
 * post their work to that handler, so the projection, display and reader are only touched on that
 * thread. Start builds the projection, reader and display, a format change rebuilds the last two
 * at the new size, and stop releases everything and waits for it. Frame rate arguments are
 * ignored.
 */
package media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Captures the screen through MediaProjection into a virtual display, and hands each picture to
 * the observer as NV21 on the capture thread.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapturer implements VideoCapturer {
    private static final String DISPLAY_NAME = "ScreenCapture";

    private final Intent permissionData;
    private final MediaProjection.Callback projectionCallback;
    private Context context;
    private Handler handler;
    private CapturerObserver observer;
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;

    /**
     * @param permissionData the result of the screen-capture permission request
     * @param projectionCallback told when the user or the system ends the projection
     */
    public ScreenCapturer(Intent permissionData, MediaProjection.Callback projectionCallback) {
        this.permissionData = permissionData;
        this.projectionCallback = projectionCallback;
    }

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.context = context;
        this.handler = helper.getHandler();
        this.observer = observer;
    }

    @Override
    public void startCapture(final int width, final int height, int ignoredFrameRate) {
        // Returns at once; success or failure reaches the observer through onCapturerStarted on
        // the capture thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaProjectionManager manager =
                        (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                projection = manager != null ? manager.getMediaProjection(Activity.RESULT_OK, permissionData) : null;
                if (projection == null) {
                    observer.onCapturerStarted(false);
                    return;
                }
                // The projection callback runs on the capture handler, the same thread as every
                // other state change.
                projection.registerCallback(projectionCallback, handler);
                createDisplay(width, height);
                observer.onCapturerStarted(true);
            }
        });
    }

    private void createDisplay(int width, int height) {
        // The reader has the requested size and holds at most two images at once.
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader r) {
                // Taking the latest image drops older queued ones, so a slow conversion skips
                // frames rather than falling behind.
                Image image = r.acquireLatestImage();
                if (image == null) {
                    return;
                }
                try {
                    observer.onFrameCaptured(rgbaToNv21(image), image.getWidth(), image.getHeight(), 0,
                            SystemClock.elapsedRealtimeNanos());
                } finally {
                    // Closing returns the image to the reader; with only two slots, images left
                    // open would stop delivery after two frames.
                    image.close();
                }
            }
        }, handler);
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // AUTO_MIRROR makes the display show the screen's contents, drawn into the reader's
        // surface at the context's density.
        display = projection.createVirtualDisplay(DISPLAY_NAME, width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        final CountDownLatch stopped = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read before teardown so that onCapturerStopped fires only if a projection
                // existed; stopping twice reports once.
                boolean wasRunning = projection != null;
                releaseDisplay();
                if (projection != null) {
                    projection.unregisterCallback(projectionCallback);
                    projection.stop();
                    projection = null;
                }
                if (wasRunning) {
                    observer.onCapturerStopped();
                }
                stopped.countDown();
            }
        });
        // Waits up to 4 seconds for the posted teardown; after that the call returns even if the
        // task has not yet run.
        stopped.await(4, TimeUnit.SECONDS);
    }

    @Override
    public void changeCaptureFormat(final int width, final int height, int ignoredFrameRate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Without a running projection the new size is dropped, not kept for a later
                // start.
                if (projection == null) {
                    return;
                }
                releaseDisplay();
                createDisplay(width, height);
            }
        });
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            // dispose declares no exception, so an interrupted wait restores the thread's
            // interrupt flag instead.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    private void releaseDisplay() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    /**
     * BT.601 conversion of an RGBA_8888 image to NV21.
     */
    private static byte[] rgbaToNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        // NV21 is a full Y plane followed by interleaved V and U at quarter resolution; a 4x2
        // image gives 8 Y bytes and 2 VU pairs, 12 bytes in all.
        byte[] out = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int offset = y * rowStride + x * pixelStride;
                // Offsets use the plane's row and pixel strides, so row padding is skipped.
                // Masking turns the signed byte into 0..255; bytes 0..2 are R, G and B, and the
                // fourth byte is not read.
                int r = buffer.get(offset) & 0xff;
                int g = buffer.get(offset + 1) & 0xff;
                int b = buffer.get(offset + 2) & 0xff;
                // Luma falls in 16..235: white gives (220*255+128)>>8 = 219, plus 16 = 235, and
                // black gives 16.
                int luma = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                out[y * width + x] = (byte) Math.max(0, Math.min(255, luma));
                // Chroma is sampled from the top-left pixel of each 2x2 block, not averaged.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    // Pure red gives V = ((112*255+128)>>8)+128 = 240 and U =
                    // ((-38*255+128)>>8)+128 = 90.
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    // V is written before U, which is the NV21 order.
                    out[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
                    out[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return out;
    }
}
