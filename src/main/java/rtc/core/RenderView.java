/*
 * Abstract base for a video render surface that keeps the mirror, fill-mode and rotation settings
 * that subclasses apply to the View they create in initView. The defaults are no mirroring, Fit
 * and zero rotation.
 */
package rtc.core;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public abstract class RenderView {
    public Handler handler;
    public View view;
    public Context context;
    public boolean mirrorHorizontal;
    public boolean mirrorVertical;
    public RtcTypes.FillMode fillMode;
    public int rotation;

    public RenderView(Context context) {
        this.context = context;
        // Bound to the main looper, so work posted through it runs on the UI thread whichever
        // thread builds the view.
        this.handler = new Handler(context.getMainLooper());
        this.mirrorHorizontal = false;
        this.mirrorVertical = false;
        this.fillMode = RtcTypes.FillMode.BRTCVideoFillMode_Fit;
        this.rotation = RtcTypes.VideoRotation.BRTCVideoRotation_0.ordinal();
        // This call runs the subclass's initView before that subclass's own field initializers and
        // constructor body, so initView must not depend on them.
        this.initView();
    }


    public abstract void initView();

    public abstract void setMirror(boolean horizontal, boolean vertical);

    public abstract void setEnabled(boolean enabled);

    public abstract void setFillMode(RtcTypes.FillMode fillMode);

    public abstract void setRotation(int rotation);

    public RtcTypes.FillMode getFillMode() {
        return this.fillMode;
    }

    public int getRotation() {
        return this.rotation;
    }

    public View getView() {
        return this.view;
    }

    @Override
    public String toString() {
        return "BRTCView{ mirror(horiz:" + this.mirrorHorizontal + ",vert:" + this.mirrorVertical + "), mode:" + this.fillMode + ", rotation:" + this.rotation + "}";
    }
}
