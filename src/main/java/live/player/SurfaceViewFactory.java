package live.player;

import android.content.Context;
import android.view.SurfaceView;

import com.baijia.baijiashilian.liveplayer.ViEAndroidSurfaceView;

/**
 * Creates the SurfaceView a legacy-engine stream is rendered into.
 */
public class SurfaceViewFactory {

    private SurfaceViewFactory() {
    }

    /**
     * With useOpenGL the engine's GL renderer view is returned, which LivePlayerController.playAV
     * requires; otherwise a plain SurfaceView.
     */
    public static SurfaceView create(Context context, boolean useOpenGL) {
        if (useOpenGL) {
            return new ViEAndroidSurfaceView(context);
        }
        return new SurfaceView(context);
    }
}
