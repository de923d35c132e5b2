// Stand-in for the maker's native live player SDK (liveplayer camera): the texture view the camera preview
// is drawn into, with beauty filtering. No GL drawing is done here: it makes the SurfaceTexture the
// camera previews into and keeps the preview settings.
package com.baijia.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class CameraGLTextureView extends TextureView {

    private SurfaceTexture surfaceTexture;
    private int displayMode;
    private int previewWidth;
    private int previewHeight;
    /** The crop mode the capturer asked for. */
    private int crop;
    private int rotation;
    private boolean frontCamera;
    private int beautyLevel;
    private boolean previewing;
    private boolean hwCodecSupported;

    public CameraGLTextureView(Context context) {
        super(context);
    }

    public CameraGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Prepares the preview of the given size and makes the texture the camera previews into.
     */
    public synchronized void setupPreview(int width, int height, int crop, int rotation, boolean frontCamera, int beautyLevel) {
        previewWidth = width;
        previewHeight = height;
        this.crop = crop;
        this.rotation = rotation;
        this.frontCamera = frontCamera;
        this.beautyLevel = beautyLevel;
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    @Override
    public synchronized SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    /** Whether frames go to a hardware encoder. */
    public void setHwCodecSupported(boolean supported) {
        hwCodecSupported = supported;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }
}
