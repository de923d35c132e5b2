/*
 * Wraps a media-layer camera capturer opened through a CameraManager. It passes that capturer's
 * camera events on to the engine's Events and its frames to the observer given in initialize. It
 * keeps the capture format and whether capture was started, so switchCamera can stop and dispose
 * the current capturer, open the next device, initialize it with the same helper, context and
 * observer, and start it again at the same size. Torch, zoom and focus work only when the
 * underlying capturer also implements CameraControl; otherwise they return failure or defaults.
 * initialize must come before any capture, because trackingObserver calls observer directly.
 */
package rtc.capture;

import android.content.Context;

import media.CameraControl;
import media.CameraManager;
import media.CapturerObserver;
import media.SurfaceTextureHelper;

/**
 * A camera of the BRTC engine over a capturer of the media layer. It keeps the capture format, so
 * a camera switch continues at the same size on the next camera.
 */
class ManagedCameraCapture implements CameraCapturer {
    private final CameraManager manager;
    private final Events events;
    private String deviceName;
    private media.CameraCapturer capturer;
    private SurfaceTextureHelper helper;
    private Context context;
    private CapturerObserver observer;
    private int width;
    private int height;
    private int frameRate;
    /**
     * Written only by trackingObserver's callbacks, so it reflects what the capturer reported
     * rather than what was requested.
     */
    private volatile boolean capturing;
    /**
     * Set by startCapture and cleared by stopCapture; switchCamera reads it to decide whether the
     * new camera should start capturing.
     */
    private boolean started;

    /**
     * Sits between every capturer this object opens and the app's observer, so the observer stays
     * attached across camera switches while capturing is kept up to date.
     */
    private final CapturerObserver trackingObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
            observer.onCapturerStarted(success);
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
            observer.onCapturerStopped();
        }

        @Override
        public void onFrameCaptured(byte[] nv21, int width, int height, int rotation, long timestampNs) {
            observer.onFrameCaptured(nv21, width, height, rotation, timestampNs);
        }
    };

    ManagedCameraCapture(CameraManager manager, String deviceName, Events events) {
        this.manager = manager;
        this.events = events;
        this.deviceName = deviceName;
        this.capturer = open(deviceName);
    }

    /**
     * Each capturer opened here reports to the same Events; the media layer's onCameraOpening is
     * passed on as onCameraReady with the camera name.
     */
    private media.CameraCapturer open(final String name) {
        return manager.openCamera(name, new media.CameraCapturer.CameraEventsHandler() {
            @Override
            public void onCameraError(String error) {
                events.onCameraError(error);
            }

            @Override
            public void onCameraDisconnected() {
                events.onCameraDisconnected();
            }

            @Override
            public void onCameraFreezed(String reason) {
                events.onCameraFreezed(reason);
            }

            @Override
            public void onCameraOpening(String cameraName) {
                events.onCameraReady(cameraName);
            }

            @Override
            public void onFirstFrameAvailable() {
                events.onFirstFrameAvailable();
            }

            @Override
            public void onCameraClosed() {
                events.onCameraClosed();
            }
        });
    }

    /**
     * Null when the current capturer offers no camera controls; the control methods below fall
     * back on that.
     */
    private CameraControl control() {
        return capturer instanceof CameraControl ? (CameraControl) capturer : null;
    }

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.helper = helper;
        this.context = context;
        this.observer = observer;
        capturer.initialize(helper, context, trackingObserver);
    }

    @Override
    public void startCapture(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        started = true;
        capturer.startCapture(width, height, frameRate);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        capturer.stopCapture();
        started = false;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        capturer.changeCaptureFormat(width, height, frameRate);
    }

    @Override
    public void dispose() {
        capturer.dispose();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public boolean setTorch(boolean enable) {
        CameraControl control = control();
        return control != null && control.setTorch(enable);
    }

    @Override
    public int enableAutoFocus(boolean enable) {
        CameraControl control = control();
        // 0 only when a control exists and accepts the change; without a control the result is -1.
        return control != null && control.enableAutoFocus(enable) ? 0 : -1;
    }

    @Override
    public float getZoom() {
        CameraControl control = control();
        // Reports the maximum zoom of the camera, not the current one; 1.0 when there is no
        // control.
        return control != null ? control.getMaxZoom() : 1.0F;
    }

    @Override
    public boolean isZoomSupported() {
        CameraControl control = control();
        return control != null && control.isZoomSupported();
    }

    @Override
    public void setZoom(int level) {
        CameraControl control = control();
        if (control != null) {
            control.setZoom(level);
        }
    }

    @Override
    public int setFocusPosition(int x, int y) {
        CameraControl control = control();
        return control != null && control.setFocusPosition(x, y) ? 0 : -1;
    }

    @Override
    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public boolean isMirrored() {
        return manager.isFrontFacing(deviceName);
    }

    @Override
    public void switchCamera(SwitchListener listener) {
        // With fewer than two cameras nothing is stopped or reopened and only the listener hears
        // of it.
        String[] names = manager.getCameraNames();
        if (names.length < 2) {
            listener.onCameraSwitchError("No camera to switch to");
            return;
        }
        // Takes the camera after the current one and wraps around: for names [a, b, c] with c
        // open, i is 2 and (2 + 1) % 3 gives a. If the current name is not in the list, the first
        // camera is used.
        String next = names[0];
        for (int i = 0; i < names.length; ++i) {
            if (names[i].equals(deviceName)) {
                next = names[(i + 1) % names.length];
                break;
            }
        }
        // When interrupted, the interrupt flag is set again and the switch is abandoned before
        // dispose, so deviceName and capturer still refer to the old camera.
        try {
            capturer.stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            listener.onCameraSwitchError("Interrupted while stopping " + deviceName);
            return;
        }
        capturer.dispose();
        deviceName = next;
        capturer = open(next);
        // A null helper means initialize has not been called yet; the new capturer stays
        // uninitialized until initialize runs.
        if (helper != null) {
            capturer.initialize(helper, context, trackingObserver);
            // Restarts only if capture was running before the switch and a positive size was
            // stored, reusing the last width, height and frame rate.
            if (started && width > 0 && height > 0) {
                capturer.startCapture(width, height, frameRate);
            }
        }
        listener.onCameraSwitchDone(manager.isFrontFacing(next));
    }
}
