package app.core2;

import android.view.ViewGroup;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import image.ImageUrls;

import gesture.OnScaleChangedListener;

import com.bumptech.glide.Glide;

/**
 * Swaps a page's image for a larger copy the first time that page is zoomed.
 */
public class ScaleListener implements OnScaleChangedListener {
    public final PptPagerAdapter adapter;
    public final WhiteboardView view;
    public final int position;
    public final ViewGroup group;
    /**
     * url is the base-size address built in instantiateItem. position indexes the adapter's page list.
     */
    public final String url;

    public ScaleListener(PptPagerAdapter adapter, WhiteboardView view, int position, ViewGroup group, String url) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.group = group;
        this.url = url;
    }

    @Override
    public void onScaleChange(float value, float x, float y) {
        // Only the first scale change acts. The flag stays set even after a skipped or failed
        // load, so each view asks only once.
        if (view.highResLoaded) {
            return;
        }
        // the first zoom swaps in a larger image
        String finalUrl = ImageUrls.resize(
                PptPagerAdapter.getPageItems(adapter).get(position).thumbnailUrl,
                "m_lfit",
                PptPagerAdapter.getMaxSize(),
                PptPagerAdapter.getMaxSize()
        );
        ScaledImageTarget target = new ScaledImageTarget(ScaleListener.this, finalUrl, x, y);
        // Replaces the target from instantiateItem, so results and retries go to the zoomed image.
        view.setTarget(target);
        if (adapter.isContextAlive(group.getContext())) {
            Glide.with(group.getContext())
                    .asBitmap()
                    .load(PptPagerAdapter.getPageUrl(adapter, finalUrl, view.urlIndex))
                    .listener(PptPagerAdapter.getLoadListener(adapter))
                    .into(target);
        }
        view.highResLoaded = true;
    }
}
