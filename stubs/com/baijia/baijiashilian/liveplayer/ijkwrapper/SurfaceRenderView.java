// Stand-in for the maker's native live player SDK (liveplayer ijk wrapper): the SurfaceView the ijk
// player renders into; nothing is drawn into it here.
package com.baijia.baijiashilian.liveplayer.ijkwrapper;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceRenderView extends SurfaceView {

    public SurfaceRenderView(Context context) {
        super(context);
    }
}
