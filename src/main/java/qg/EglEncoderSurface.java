package qg;

import android.opengl.EGLSurface;
import android.view.Surface;

import app.render.ScreenEncoder;

/**
 * The EGL surface the screen encoder draws into: the input surface of the shared video encoder
 * when it has one, otherwise an off-screen buffer of the same size.
 */
public class EglEncoderSurface {
    private EglCore eglCore;
    private EGLSurface eglSurface;
    private final int width;
    private final int height;

    public EglEncoderSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        this.width = width;
        this.height = height;
        Surface input = ScreenEncoder.encoder == null ? null : ScreenEncoder.encoder.getInputSurface();
        eglSurface = input != null ? eglCore.createWindowSurface(input) : eglCore.createOffscreenSurface(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    /**
     * Hands the drawn frame to the encoder.
     */
    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    /**
     * Releases the EGL surface; the encoder's own Surface stays with the encoder.
     */
    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
        eglCore = null;
    }
}
