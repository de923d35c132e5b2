// Stand-in for the maker's native RTC engine (bjyrtcengine): the SurfaceView a CDN/RTMP stream is
// rendered into (a PlayerCanvas of the pull-stream players); nothing is drawn into it here.
package com.baijiayun.bjyrtcengine.iPlayer;

import android.content.Context;
import android.view.SurfaceView;

import player.PlayerCanvas;

public class SurfaceRenderView extends SurfaceView implements PlayerCanvas {

    public SurfaceRenderView(Context context) {
        super(context);
    }
}
