// Stand-in for the maker's native RTC engine (bjyrtcengine): the SurfaceView a CDN/RTMP stream is
// rendered into; nothing is drawn into it here.
package com.baijiayun.bjyrtcengine.iPlayer;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceRenderView extends SurfaceView {

    public SurfaceRenderView(Context context) {
        super(context);
    }
}
