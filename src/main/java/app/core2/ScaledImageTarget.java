/*
 * Receives the larger page image that ScaleListener requests on the first zoom and puts it into
 * that listener's WhiteboardView, restoring the zoom that was in effect. It reads the adapter's
 * private state through PptPagerAdapter's static accessors and shares the view's urlIndex with the
 * base-size load, so host rotation carries on from where that load stopped. On failure it retries
 * through loadImage, once per backup host, until the adapter is destroyed.
 */
package app.core2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScaledImageTarget extends SimpleTarget<Bitmap> {
    /**
     * Supplies the adapter, the view, the page position and the container used for resources and
     * Glide.
     */
    public final ScaleListener listener;
    /**
     * The zoomed image's address, before any host swap; retries load it again.
     */
    public final String url;
    /**
     * The pivot comes from the scale gesture that started this load and is used again when the
     * scale is restored.
     */
    public final float pivotX;
    public final float pivotY;
    /**
     * Counts retries for this target; a later zoom load would use a new target whose count starts
     * at zero.
     */
    private int retries;

    public ScaledImageTarget(ScaleListener listener, String url, float pivotX, float pivotY) {
        this.listener = listener;
        this.url = url;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    /**
     * Rotates hosts the same way as the first load: with two hosts the index runs 1, 0 on the
     * failures, and retries stop once each host in the list has been tried.
     */
    private void loadImage(WhiteboardView v, ViewGroup container, String url, Target target) {
        // move on to the next backup host before retrying
        if (PptPagerAdapter.getPageUrls(listener.adapter) != null && PptPagerAdapter.getPageUrls(listener.adapter).size() != 0) {
            v.urlIndex = ++v.urlIndex % PptPagerAdapter.getPageUrls(listener.adapter).size();
        }
        // Checked because the retry runs later, when the Activity may have finished.
        if (listener.adapter.isContextAlive(container.getContext())) {
            Glide.with(container.getContext())
                    .asBitmap()
                    .load(PptPagerAdapter.getPageUrl(listener.adapter, url, v.urlIndex))
                    .listener(PptPagerAdapter.getLoadListener(listener.adapter))
                    .into(target);
        }
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        listener.view.onImageReady();
        listener.view.setCurrentWidth(resource.getWidth());
        listener.view.setCurrentHeight(resource.getHeight());
        listener.adapter.selectPage(listener.position);
        listener.view.updateImageSize(resource.getWidth(), resource.getHeight());
        // The scale is read before the new bitmap and size are applied and set again afterwards at
        // the gesture's pivot, so the user's zoom is kept.
        float scale = listener.view.getScale();
        // Pages whose docId is "0" get the adapter's tinted background under the bitmap, as in the
        // first load.
        if (TextUtils.equals("0", PptPagerAdapter.getPageItems(listener.adapter).get(listener.position).docId)) {
            BitmapDrawable b = new BitmapDrawable(listener.group.getResources(), resource);
            listener.view.setImageDrawable(new LayerDrawable(new Drawable[]{PptPagerAdapter.getTintedDrawable(listener.adapter), b}));
        } else {
            listener.view.setImageBitmap(resource);
        }
        // An IllegalArgumentException from setScale is ignored, leaving the new image at the scale
        // the swap left it.
        try {
            listener.view.setScale(scale, pivotX, pivotY, false);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        WhiteboardView v = listener.view;
        // Retries stop after destroy, without backup hosts, or once retries reaches the host
        // count.
        if (PptPagerAdapter.getDestroyedFlag(listener.adapter).get() || PptPagerAdapter.getPageUrls(listener.adapter) == null
                || retries++ >= PptPagerAdapter.getPageUrls(listener.adapter).size()) {
            return;
        }
        // The reload is posted to the view's message queue, and this same target is reused, so the
        // retry count carries over.
        v.post(()-> loadImage(v, listener.group, url, ScaledImageTarget.this));
    }
}
