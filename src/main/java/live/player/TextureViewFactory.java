package live.player;

import android.content.Context;
import android.view.TextureView;

import com.baijia.baijiashilian.liveplayer.ViEAndroidTextureView;

/**
 * Creates the TextureView a legacy-engine stream is rendered into.
 */
public class TextureViewFactory {

    private TextureViewFactory() {
    }

    /**
     * With useOpenGL the engine's GL renderer view is returned, which LivePlayerController.playAV
     * requires; otherwise a plain TextureView.
     */
    public static TextureView create(Context context, boolean useOpenGL) {
        if (useOpenGL) {
            return new ViEAndroidTextureView(context);
        }
        return new TextureView(context);
    }
}
