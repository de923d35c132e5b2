/*
 * Draws the frames a SurfaceTexture receives through a PreviewRenderer chain, on the GL thread of
 * a GLSurfaceView. onSurfaceCreated builds the chain, sizes its buffers, wraps its input texture
 * in a new SurfaceTexture and hands that to the texture listener. onSurfaceChanged fits the
 * viewport, and onDrawFrame latches the newest frame and lets the chain draw it. The size from
 * setViewSize feeds both buffer allocation and the viewport math. Methods that touch filterChain
 * or cameraTexture expect onSurfaceCreated to have run.
 */
package app.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.render.DebugLog;

public class GLRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "TeaMediaGLRenderer";
    private static final boolean DEBUG = false;

    /**
     * Rebuilt on each onSurfaceCreated and null until the first one, which is why setViewSize and
     * onPause check it.
     */
    private PreviewRenderer filterChain;
    private OnTextureReadyListener textureListener;
    private SurfaceTexture cameraTexture;

    private Context context;
    private int viewWidth;
    private int viewHeight;
    public boolean paused = false;
    public boolean running = true;
    public int rotation;
    public Handler handler;

    public GLRenderer(Context context) {
        this.context = context;
    }

    // Fills the shorter side of the surface, scales the other by the view ratio and centers it
    private void updateViewport(int viewportWidth, int viewportHeight) {
        float viewRatio = (float) viewWidth / viewHeight;

        float outputWidth;
        float outputHeight;

        // Example: a 480x640 view gives a ratio of 0.75. On a 1080x1920 surface the width is the
        // smaller side, so the output is 1080x810, offset vertically by (1920-810)/2 = 555.
        if (viewportWidth < viewportHeight) {
            outputWidth = viewportWidth;
            outputHeight = viewRatio * outputWidth;
            GLES20.glViewport(0, (int) ((viewportHeight - outputHeight) / 2f), (int) outputWidth, (int) outputHeight);
        } else {
            outputHeight = viewportHeight;
            outputWidth = viewRatio * outputHeight;
            GLES20.glViewport((int) ((viewportWidth - outputWidth) / 2f), 0, (int) outputWidth, (int) outputHeight);
        }

        DebugLog.error(TAG, "setOutputSize: outputWidth:" + outputWidth + " outputHeight:" + outputHeight);
        filterChain.setViewSize((int) outputWidth, (int) outputHeight);
    }

    public void setFilterType(int filterType) {
        filterChain.setRotation(filterType);
    }

    public void release() {
        filterChain.release();
    }

    public PreviewRenderer getFilterChain() {
        return filterChain;
    }

    public OnTextureReadyListener getTextureListener(){
        return textureListener;
    }

    public SurfaceTexture getSurfaceTexture(){
        return cameraTexture;
    }

    public void init(Context context) {
        this.context = context;
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one, such as the main thread.
        handler = new Handler();
    }


    public void onPause() {
        if (filterChain != null) {
            filterChain.release();
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        // Before the surface exists the size is only stored, and onSurfaceCreated allocates the
        // buffers with it later.
        if (filterChain != null)
            filterChain.allocateBuffers(viewWidth, viewHeight);
    }

    public void setTextureListener(OnTextureReadyListener textureListener) {
        this.textureListener = textureListener;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // updateTexImage must run on this GL thread. It latches the most recent frame into the
        // chain's input texture before the chain draws.
        cameraTexture.updateTexImage();
        filterChain.onDrawFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        DebugLog.error(TAG, "onSurfaceChanged");
        updateViewport(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        DebugLog.error(TAG, "onSurfaceCreated");

        GLES20.glClearColor(0f, 0f, 0f, 1);

        filterChain = new PreviewRenderer(context);
        filterChain.allocateBuffers(viewWidth, viewHeight);

        final int inputTexture = filterChain.getInputTexture();
        // onSurfaceCreated can run again, for example after the EGL context is lost, so any
        // earlier SurfaceTexture is released before it is replaced.
        if (cameraTexture != null) {
            cameraTexture.release();
        }
        cameraTexture = new SurfaceTexture(inputTexture);

        // Only a listener registered before this point hears about the new texture. A listener set
        // later has to fetch it with getSurfaceTexture.
        if (textureListener != null) {
            textureListener.onTextureReady(cameraTexture);
        }
    }


    public interface OnTextureReadyListener{
        void onTextureReady(SurfaceTexture surfaceTexture);
    }
}
