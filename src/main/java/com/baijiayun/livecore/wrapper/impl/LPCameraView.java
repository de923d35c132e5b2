package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The container the local camera preview is drawn into. The recorder puts its preview surface in
 * as the holder view, and reads the preferred view type and scale mode from here.
 */
public class LPCameraView extends LPVideoView {

    public LPCameraView(Context context) {
        super(context);
    }

    public LPCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
