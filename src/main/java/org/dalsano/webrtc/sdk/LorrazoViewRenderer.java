package org.dalsano.webrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.SurfaceViewRenderer;

/**
 * The view a screen-share client renders into: a surface renderer that native code feeds through
 * the sink wrapped for it.
 */
public class LorrazoViewRenderer extends SurfaceViewRenderer {

    public LorrazoViewRenderer(Context context) {
        super(context);
    }

    public LorrazoViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
