/*
 * Declares callbacks for surface and texture lifecycle events: holder creation, readiness and
 * change, plus texture update, resize and destruction.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface SurfaceCallback {
    void onHolderReady(SurfaceHolder holder);
    void onTextureDestroyed(SurfaceTexture surfaceTexture);
    void onTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height);
    void onTextureUpdated(SurfaceTexture surfaceTexture);
    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);
    void surfaceCreated(SurfaceHolder holder);
}
