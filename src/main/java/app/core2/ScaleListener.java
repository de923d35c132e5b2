package app.core2;

import android.view.ViewGroup;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import drawing.ImageUrlUtil;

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
     * url is the base-size address built in j. position indexes the adapter's page list.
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
        String finalUrl = ImageUrlUtil.getResizedUrl(
                PptPagerAdapter.getPageItems(adapter).get(position).thumbnailUrl,
                "m_lfit",
                PptPagerAdapter.getMaxSize(),
                PptPagerAdapter.getMaxSize()
        );
        ScaledImageTarget target = new ScaledImageTarget(ScaleListener.this, x, y);
        // Replaces the target from j, so results and retries go to the zoomed image.
        view.setTarget(target);
        if (adapter.isContextAlive(group.getContext())) {
            Glide.with(group.getContext())
                    .t()
                    .a(PptPagerAdapter.getPageUrl(adapter, finalUrl, view.urlIndex))
                    .F(PptPagerAdapter.getLoadListener(adapter))
                    .z(target);
        }
        view.highResLoaded = true;
    }
}
