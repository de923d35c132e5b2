// Stand-in for the maker's native live player SDK (liveplayer camera): what the GL view and the texture
// view of the camera preview share. It keeps the preview settings and makes the SurfaceTexture the
// camera previews into.
package com.baijia.baijiashilian.liveplayer.camera;

import android.graphics.SurfaceTexture;

final class CameraPreview {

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

    void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Prepares the preview of the given size and makes the texture the camera previews into.
     */
    synchronized void setupPreview(int width, int height, int crop, int rotation, boolean frontCamera, int beautyLevel) {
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

    synchronized SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    void setHwCodecSupported(boolean supported) {
        hwCodecSupported = supported;
    }

    void setBeautyLevel(int level) {
        beautyLevel = level;
    }
}
