// Stand-in for the maker's native live player SDK (liveplayer camera): the texture view the camera preview
// is drawn into, with beauty filtering. No GL drawing is done here: it makes the SurfaceTexture the
// camera previews into and keeps the preview settings.
package com.baijia.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class CameraGLTextureView extends TextureView {

    private final CameraPreview preview = new CameraPreview();

    public CameraGLTextureView(Context context) {
        super(context);
    }

    public CameraGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(int mode) {
        preview.setDisplayMode(mode);
    }

    /**
     * Prepares the preview of the given size and makes the texture the camera previews into.
     */
    public void setupPreview(int width, int height, int crop, int rotation, boolean frontCamera, int beautyLevel) {
        preview.setupPreview(width, height, crop, rotation, frontCamera, beautyLevel);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return preview.getSurfaceTexture();
    }

    public void setPreviewing(boolean previewing) {
        preview.setPreviewing(previewing);
    }

    /** Whether frames go to a hardware encoder. */
    public void setHwCodecSupported(boolean supported) {
        preview.setHwCodecSupported(supported);
    }

    public void setBeautyLevel(int level) {
        preview.setBeautyLevel(level);
    }
}
