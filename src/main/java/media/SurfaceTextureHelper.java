package media;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The capture thread of a capturer, with the SurfaceTexture a camera previews into. Capturers run
 * their device callbacks on its handler.
 */
public class SurfaceTextureHelper {
    private final HandlerThread thread;
    private final Handler handler;
    private final SurfaceTexture surfaceTexture;
    private final Object sharedContext;

    private SurfaceTextureHelper(String threadName, Object sharedContext) {
        this.sharedContext = sharedContext;
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
        surfaceTexture = new SurfaceTexture(0);
    }

    /**
     * @param sharedContext the EGL context of the renderers that show the captured frames
     */
    public static SurfaceTextureHelper create(String threadName, Object sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    public Handler getHandler() {
        return handler;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Object getSharedContext() {
        return sharedContext;
    }

    /**
     * Releases the texture and ends the thread once the work already posted has run.
     */
    public void dispose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceTexture.release();
            }
        });
        thread.quitSafely();
    }
}
