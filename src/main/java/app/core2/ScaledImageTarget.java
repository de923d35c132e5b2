package app.core2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import ha.d_2;

import hb.l_2;
import hb.n_2;

import ib.f_2;

import g0.o0_2;
import g0.q0_2;

/**
 * Receives the large image and keeps the user's zoom level and pivot across the swap.
 */
public class ScaledImageTarget extends l_2<Bitmap> {
    public final ScaleListener listener;
    public final float pivotX;
    public final float pivotY;

    public ScaledImageTarget(ScaleListener listener, float pivotX, float pivotY) {
        this.listener = listener;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    /**
     * Rotates hosts the same way as the first load: with two hosts the index alternates 1, 0, 1 on
     * each failure before the request repeats.
     */
    private void loadImage(WhiteboardView v, ViewGroup container, String url, n_2 target) {
        // move on to the next backup host before retrying
        if (PptPagerAdapter.getPageUrls(listener.adapter) != null && PptPagerAdapter.getPageUrls(listener.adapter).size() != 0) {
            v.urlIndex = ++v.urlIndex % PptPagerAdapter.getPageUrls(listener.adapter).size();
        }
        if (listener.adapter.isContextAlive(container.getContext())) {
            d_2.D(container.getContext())
                    .t()
                    .a(PptPagerAdapter.getPageUrl(listener.adapter, url, v.urlIndex))
                    .F(PptPagerAdapter.getLoadListener(listener.adapter))
                    .z(target);
        }
    }

    @Override
    public void m(@o0_2 Bitmap resource, @q0_2 f_2<? super Bitmap> transition) {
        listener.view.onImageReady();
        listener.view.setCurrentWidth(resource.getWidth());
        listener.view.setCurrentHeight(resource.getHeight());
        listener.adapter.selectPage(listener.position);
        listener.view.updateImageSize(resource.getWidth(), resource.getHeight());
        // Read before the new bitmap goes in, then restored around the pinch point below.
        float scale = listener.view.getScale();
        if (TextUtils.equals("0", PptPagerAdapter.getPageItems(listener.adapter).get(listener.position).docId)) {
            BitmapDrawable b = new BitmapDrawable(listener.group.getResources(), resource);
            listener.view.setImageDrawable(new LayerDrawable(new Drawable[]{PptPagerAdapter.getTintedDrawable(listener.adapter), b}));
        } else {
            listener.view.setImageBitmap(resource);
        }
        // If setScale throws IllegalArgumentException, the view keeps whatever scale the new image
        // left it with.
        try {
            listener.view.setScale(scale, pivotX, pivotY, false);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void k(@q0_2 Drawable errorDrawable) {
        WhiteboardView v = listener.view;
        // Posting moves the retry out of the failure callback and onto the view's message queue.
        v.post(()-> loadImage(v, listener.group, listener.url, ScaledImageTarget.this));
    }
}
