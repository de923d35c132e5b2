/*
 * Feeds a ViewPager with one WhiteboardView per document page, or a single placeholder image while
 * the page list is empty. instantiateItem takes a pooled view or builds one, copies the adapter's
 * stored drawing and touch settings into it, registers it with the shared PageViewManager and
 * starts a Glide bitmap load. destroyItem undoes this and returns the view to the pool. Page
 * images load at a base size, and ScaleListener with ScaledImageTarget swap in a larger one on the
 * first zoom, reading this adapter's private state through the static accessors. Failed loads
 * retry across the backup hosts in pageUrls, and the destroyed flag stops retries and
 * document-list reports.
 */
package app.core2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.R;
import app.classroom.DocumentPresenter;
import app.classroom.PptEventCallback;
import app.classroom.model.TouchEventWrapper;
import app.model2.ShapeRef;
import app.room.LiveConstants;
import app.util.LivePlayerLog;
import android.net.Uri;

import com.bumptech.glide.load.engine.GlideException;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import image.ImageUrls;

import androidx.viewpager.widget.PagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;

import listener.DoubleTapListener;
import listener.EventListener;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import logging.LogReporter;

import ppt.PageView;
import ppt.PageViewManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.bumptech.glide.load.DataSource;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.transition.Transition;

public class PptPagerAdapter extends PagerAdapter {

    /**
     * Set to null by destroy, and loadShapes and selectPage check for null, so both do nothing
     * once the adapter is destroyed.
     */
    private PptEventCallback shapeViewModel;
    /**
     * The host that resolveUrl may replace with a backup host; while it is null or empty, URLs are
     * never rewritten.
     */
    private String urlPrefix;
    private DoubleTapListener doubleTapListener;
    private LiveConstants.BoardTool pptEditMode;
    private boolean flipEnable, touchAble, doubleTapScaleEnable, previewDoc, zoomable;
    private LiveConstants.ShapeType customShapeType;
    private List<DocumentPresenter.DocumentItem> pageItems;
    private EventListener touchListener;
    private float shapeStrokeWidth, customShapeStrokeWidth;
    private int currentIndex;
    private PageView.ShapeSelectListener shapeSelectedListener;
    /**
     * Pool of detached whiteboards: destroyItem adds to it, instantiateItem takes from the front,
     * and updatePages and destroy empty it.
     */
    private LinkedList<WhiteboardView> recycledViews;
    /**
     * Every live page is registered here in instantiateItem, so the setters below can push a
     * change to all pages at once.
     */
    private PageViewManager shapeDispatcher;
    private int shapeColor;
    private LiveConstants.ShowMode pptShowWay;
    private PPTView pptView;
    /**
     * Atomic because Glide callbacks and retries posted to views read it after destroy may already
     * have run; ScaledImageTarget reads it through getDestroyedFlag.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Backup hosts; a view's urlIndex selects one, and the list size also caps how many retries a
     * single target makes.
     */
    private List<String> pageUrls;
    /**
     * Replaced on each instantiateItem call and drawn under the bitmap of pages whose docId is
     * "0".
     */
    private LayerDrawable tintedDrawable;

    /**
     * The pager's defaults are set here and later given to each new page; the dispatcher and shape
     * view model both come from the PPTView.
     */
    public PptPagerAdapter(PPTView pptView) {
        flipEnable = true;
        touchAble = true;
        doubleTapScaleEnable = true;
        previewDoc = false;
        zoomable = true;
        shapeStrokeWidth = 4.0F;
        customShapeStrokeWidth = 2.0F;
        shapeColor = Color.parseColor("#FF1795FF");
        pptEditMode = LiveConstants.BoardTool.Normal;
        customShapeType = null;
        this.pptView = pptView;
        pageItems = new ArrayList<>();
        shapeDispatcher = pptView.getShapeDispatcher();
        shapeDispatcher.setSingleMode(false);
        shapeViewModel = pptView.getShapeVM();
        recycledViews = new LinkedList<>();
    }

    private final static int baseSize = LiveConstants.DEFAULT_WIDTH;
    /**
     * 1.5 times the base size, capped at 4096: a base of 2000 gives 3000, and a base of 3000 gives
     * 4500, which becomes 4096.
     */
    private final static int maxSize = baseSize * 1.5 < 4096 ? (int) (1.5 * baseSize) : 4096;

    /**
     * These static accessors let ScaleListener and ScaledImageTarget reach private state; they
     * return the adapter's own field objects, so a later setPageUrls or updatePages is seen at
     * once.
     */
    public static LayerDrawable getTintedDrawable(PptPagerAdapter adapter) {
        return adapter.tintedDrawable;
    }

    public static List<String> getPageUrls(PptPagerAdapter adapter) {
        return adapter.pageUrls;
    }

    public static RequestListener<Bitmap> getLoadListener(PptPagerAdapter adapter) {
        return adapter.loadListener;
    }

    public static AtomicBoolean getDestroyedFlag(PptPagerAdapter adapter) {
        return adapter.destroyed;
    }

    public static PPTView getPptView(PptPagerAdapter adapter) {
        return adapter.pptView;
    }

    public static int getMaxSize() {
        return maxSize;
    }

    public static String getPageUrl(PptPagerAdapter adapter, String imageUrl, int tag) {
        return adapter.resolveUrl(imageUrl, tag);
    }

    public static List<DocumentPresenter.DocumentItem> getPageItems(PptPagerAdapter adapter) {
        return adapter.pageItems;
    }

    /**
     * Glide.with rejects an Activity that is finishing or destroyed, so loads are started only
     * when this returns true; a context that is not an Activity counts as alive, and null does
     * not.
     */
    public boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        boolean isAlive = true;
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a.isFinishing() || a.isDestroyed()) {
                isAlive = false;
            }
        }
        return isAlive;
    }

    /**
     * Returns imageUrl unchanged when tag is -1, when pageUrls is null or empty, when tag is past
     * the end, or when the URL's host is not urlPrefix. Otherwise the first match of the host is
     * replaced by the backup host at index tag: with urlPrefix equal to host H and tag 1, the host
     * becomes pageUrls.get(1).
     */
    private String resolveUrl(String imageUrl, int tag) {
        if (tag == -1) {
            return imageUrl;
        }
        if (pageUrls == null || pageUrls.size() == 0) {
            return imageUrl;
        }
        if (tag  >= pageUrls.size()) {
            return imageUrl;
        }
        // swap the original host for the backup host at this index
        Uri n = Uri.parse(imageUrl);
        if (!TextUtils.isEmpty(urlPrefix) && urlPrefix.equals(n.getHost())) {
            imageUrl = imageUrl.replaceFirst(n.getHost(), pageUrls.get(tag));
        }
        return imageUrl;
    }

    /**
     * Shared by every page and zoom load. Both callbacks return false, so Glide still delivers the
     * result or failure to the target, where the page update and the retries happen.
     */
    private RequestListener<Bitmap> loadListener = new RequestListener() {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            // The failure is logged even after destroy; only the document-list report and the
            // warning are skipped then.
            if (e != null) {
                LivePlayerLog.logMessageWithTag("docview", "glide onLoadFailed url=" + model.toString() + " exception=" + e.getMessage());
                e.printStackTrace();
            }
            if (destroyed.get()) {
                return false;
            }
            if (pptView != null && pptView.getDocListVM() != null) {
                pptView.getDocListVM().onImageLoadFailed(model.toString());
            }
            LogReporter.getInstance().warn("glide onLoadFailed url=" + model.toString() + ", exception=" + (e == null ? "" : e.getMessage()));

            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (destroyed.get()) {
                return false;
            }
            if (pptView != null && pptView.getDocListVM() != null) {
                // Successful loads are reported with a "pptView:" prefix on the model string,
                // while failures pass the plain string.
                pptView.getDocListVM().onImageLoaded("pptView:" + model.toString());
            }
            return false;
        }

    };

    @Override
    public int getCount() {
        // Reports one page for an empty list, so the pager still has a position for the
        // placeholder built in instantiateItem.
        return pageItems.size() == 0 ? 1 : pageItems.size();
    }
    private void loadTintedDrawable(Context context) {
        // The cast requires the whiteboard_page_bg resource to inflate as a LayerDrawable.
        tintedDrawable = (LayerDrawable) ContextCompat.getDrawable(
                context, R.drawable.whiteboard_page_bg);
        try {
            // The tint color is parsed from the room extension's title string; below Lollipop
            // setTint is not called, so the drawable stays untinted.
            int color = Color.parseColor(pptView.getLiveRoom().getRoomExtension().title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tintedDrawable.setTint(color);
            }
        }catch (Exception e){
            // an invalid theme color leaves the drawable untinted
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Placeholders are plain ImageViews. destroyItem pools only PageViews, so placeholders are never
        // reused.
        if (this.pageItems.size() == 0) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(R.drawable.ppt_empty_placeholder);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setBackgroundColor(pptView.getPPTBgColor());
            container.addView(imageView, -1, -1);
            return imageView;
        }

        // A pooled view is reset before reuse, and every setting below is applied again, so
        // nothing from its previous page carries over.
        final WhiteboardView whiteboard;
        if (recycledViews.size() > 0) {
            whiteboard = recycledViews.removeFirst();
            whiteboard.resetState();
        } else {
            whiteboard = new WhiteboardView(container.getContext());
        }
        whiteboard.setTag(position);
        // Binds the view to its page by document id, page index and rotation taken from the item
        // at this position.
        whiteboard.bindPage(pageItems.get(position).docId, pageItems.get(position).pageIndex, pageItems.get(position).rotation);
        whiteboard.setPreviewDoc(previewDoc);
        whiteboard.setShapeSendListener(pptView);
        whiteboard.setCurrentIndex(position);
        whiteboard.setPPTAuth(pptView.getPPTAuth());
        whiteboard.setOnPageSelectedListener(pptView);
        whiteboard.setFlipEnable(flipEnable);
        whiteboard.setPPTShowWay(pptShowWay);
        whiteboard.setOnViewTapListener(touchListener);
        whiteboard.setOnDoubleTapListener(doubleTapListener);
        whiteboard.setTouchAble(touchAble);
        whiteboard.setDoubleTapScaleEnable(doubleTapScaleEnable);
        whiteboard.setOnWindowSizeListener(pptView);
        whiteboard.setBackgroundColor(pptView.getPPTBgColor());
        whiteboard.setActive(true);
        whiteboard.setShapeColor(shapeColor);
        whiteboard.setZoomable(zoomable);
        whiteboard.setShapeStrokeWidth(shapeStrokeWidth);
        whiteboard.setCustomShapeType(customShapeType);
        whiteboard.setPPTEditMode(pptEditMode);
        // Both the student-paint flag and the user role are read from the live room each time a
        // page is created, not stored in the adapter.
        whiteboard.setEnableStudentOperatePaint(pptView.getLiveRoom().getPartnerConfig().enableStudentOperatePaint);
        whiteboard.setUserRole(pptView.getLiveRoom().getCurrentUser().getType());
        whiteboard.setCustomShapeStrokeWidth(customShapeStrokeWidth);
        whiteboard.setOnShapeSelectedListener(shapeSelectedListener);
        whiteboard.setTag(position);
        // Reloaded here so that the room's current color is used for pages created from now on.
        loadTintedDrawable(container.getContext());
        boolean isVideoEnabled = LiveConstants.sVideoEnabled;
        // With video enabled the thumbnail URL is used as is and no zoom swap is set up; otherwise
        // the image is requested resized to fit a baseSize square, and the first zoom loads a
        // maxSize version.
        String url = isVideoEnabled ? pageItems.get(position).thumbnailUrl : ImageUrls.resize(pageItems.get(position).thumbnailUrl, "m_lfit", baseSize, baseSize);
        if (!isVideoEnabled) {
            whiteboard.setOnScaleChangedListener(new ScaleListener(this, whiteboard, position, container, url));
        }
        String finalUrl = url;
        // Each page gets its own target, so the retry count and the captured position, container
        // and URL belong to this page alone.
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            // Counts retries for this target; the check in onLoadFailed allows at most one per
            // backup host.
            private int retries;

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                whiteboard.onImageReady();
                whiteboard.setCurrentWidth(resource.getWidth());
                whiteboard.setCurrentHeight(resource.getHeight());
                // Reports the page to the shape view model once its image has arrived, through
                // selectPage.
                selectPage(position);
                whiteboard.updateImageSize(resource.getWidth(), resource.getHeight());
                // Pages whose docId is "0" get the tinted page background layered under the
                // bitmap; others show the bitmap alone.
                if (TextUtils.equals("0", pageItems.get(position).docId)) {
                    BitmapDrawable b = new BitmapDrawable(container.getResources(), resource);
                    whiteboard.setImageDrawable(new LayerDrawable(new Drawable[]{tintedDrawable, b}));
                } else {
                    whiteboard.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                WhiteboardView v = whiteboard;
                // Retries stop after destroy, when there are no backup hosts, or once retries
                // reaches the host count; with three hosts, failures four and later are ignored.
                if (destroyed.get() || pageUrls == null || retries++ >= pageUrls.size()) {
                    return;
                }
                // The reload is posted to the view's message queue rather than started inside
                // Glide's failure callback; the same target is reused, so retries keeps counting.
                v.post(() -> loadImage(v, container, finalUrl, this));
            }

            private void loadImage(WhiteboardView v, ViewGroup container, String url, Target target) {
                // move on to the next backup host before retrying
                if (pageUrls != null && pageUrls.size() != 0) {
                    // With three backup hosts, the index runs 1, 2, 0 on successive failures.
                    // Retries stop once each host in the list has been tried.
                    v.urlIndex = ++v.urlIndex % pageUrls.size();
                }
                // Checked again because the retry runs later, when the Activity may have finished.
                if (isContextAlive(container.getContext())) {
                    Glide.with(container.getContext())
                            .asBitmap()
                            .load(resolveUrl(url, v.urlIndex))
                            .listener(loadListener)
                            .into(target);
                }
            }
        };
        // ScaleListener later replaces this stored target with a ScaledImageTarget.
        whiteboard.setTarget(target);

        // The first attempt uses the view's current urlIndex; a pooled view keeps the index it had
        // before.
        if (isContextAlive(container.getContext())) {
            Glide.with(container.getContext())
                    .asBitmap()
                    .load(resolveUrl(url, whiteboard.urlIndex))
                    .listener(loadListener)
                    .into(target);
        }
        // destroyItem undoes both this registration and the addView below when the page is removed.
        shapeDispatcher.addView(whiteboard);
        container.addView(whiteboard, -1, -1);

        return whiteboard;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Only whiteboards are pooled, after they leave the dispatcher and drop their bitmap.
        // Every PageView created in instantiateItem is a WhiteboardView, so the cast holds.
        if (object instanceof PageView) {
            shapeDispatcher.removeView((PageView) object);
            ((PageView) object).release();
            ((WhiteboardView) object).setImageBitmap(null);
            recycledViews.add((WhiteboardView) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof WhiteboardView) {
            ImageView view = (WhiteboardView) object;
            if ((Integer) view.getTag() < currentIndex - 1 && (Integer) view.getTag() > currentIndex - 1) {
                return super.getItemPosition(object);
            } else {
                return -2;
            }
        } else {
            // -2 asks the pager to recreate the page
            return -2;
        }
    }

    /**
     * Does nothing when index is out of range, the item is null or the adapter is destroyed;
     * otherwise hands the page key and touch event to the dispatcher.
     */
    public void loadShapes(int index, TouchEventWrapper touchEvent) {
        if (index < pageItems.size() && index >= 0) {
            if (pageItems.get(index) == null) return;
            if (shapeViewModel == null) return;
            String docId = pageItems.get(index).docId;
            int pageIndex;
            // For docId "0" the item's rotation field is used as the page index, the same choice
            // that selectPage makes.
            if ("0".equals(pageItems.get(index).docId)) {
                pageIndex = pageItems.get(index).rotation;
            } else {
                pageIndex = pageItems.get(index).pageIndex;
            }
            shapeDispatcher.applyPageListener(docId, pageIndex, touchEvent);
        }
    }

    /**
     * Tells the shape view model which page is showing; called from both image-ready callbacks, so
     * it runs each time a page image arrives.
     */
    public void selectPage(int index) {
        if (index < pageItems.size() && index >= 0) {
            if (pageItems.get(index) == null) return;
            if (shapeViewModel == null) return;
            if ("0".equals(pageItems.get(index).docId)) {
                shapeViewModel.onPageUpdate(pageItems.get(index).docId, pageItems.get(index).rotation);
            } else {
                shapeViewModel.onPageUpdate(pageItems.get(index).docId, pageItems.get(index).pageIndex);
            }
        }
    }

    /**
     * Ignored after destroy. The list is kept by reference, and notifyDataSetChanged makes the
     * pager ask getItemPosition about every live page.
     */
    public void updatePages(List<DocumentPresenter.DocumentItem> documentItems) {
        if (destroyed.get()) return;
        // Pooled views are dropped, so pages built for the new list start from fresh
        // WhiteboardViews.
        recycledViews.clear();
        this.pageItems = documentItems;
        notifyDataSetChanged();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Nothing is sent when the dispatcher has no data for the page (null or empty); otherwise the
     * page key and data go to the view model.
     */
    public void sendTextShape(String docId, int pageIndex) {
        String data = shapeDispatcher.getPageData(docId, pageIndex);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        shapeViewModel.onImageCleared(new ShapeRef(docId, pageIndex, data));
    }

    /**
     * A null or empty list turns off both host rewriting and retries.
     */
    public void setPageUrls(List<String> pageUrls) {
        this.pageUrls = pageUrls;
    }

    /**
     * The flag is set first so that in-flight Glide callbacks and posted retries see it; listeners
     * are dropped and the pool emptied, but pages already in the pager stay registered with the
     * dispatcher.
     */
    public void destroy() {
        destroyed.set(true);
        shapeViewModel = null;
        touchListener = null;
        doubleTapListener = null;
        recycledViews.clear();
        shapeSelectedListener = null;
    }

    public void applyShapeMode(boolean fight) {
        shapeDispatcher.applyPPTEditMode(pptEditMode);
    }

    public PptEventCallback getShapeViewModel() {
        return this.shapeViewModel;
    }

    public void clearShapes() {
        shapeDispatcher.refreshViews();
    }

    public void commitShapes() {
        shapeDispatcher.applyReset();
    }

    /**
     * The default text is stored under an empty id, where setShapeText stores text under a given
     * id.
     */
    public void setDefaultShapeText(String defaultText) {
        shapeDispatcher.applyFilePair("", defaultText);
    }

    public void setShapeText(String currentID, String text) {
        shapeDispatcher.applyFilePair(currentID, text);
    }

    /**
     * Each setter below keeps its value in a field, so pages created later in instantiateItem start with it, and
     * also passes the value to the dispatcher.
     */
    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        shapeDispatcher.applyTouchAble(touchAble);
    }

    public void setShapeStrokeWidth(float width) {
        this.shapeStrokeWidth = width;
        shapeDispatcher.applyShapeStrokeWidth(width);
    }

    public void setZoomable(boolean isSupportZoom) {
        this.zoomable = isSupportZoom;
        shapeDispatcher.applyZoomable(isSupportZoom);
    }

    public void setDoubleTapScaleEnable(boolean doubleTapScaleEnable) {
        this.doubleTapScaleEnable = doubleTapScaleEnable;
        shapeDispatcher.applyDoubleTapScale(doubleTapScaleEnable);
    }

    public void setFlipEnable(boolean flipEnable) {
        this.flipEnable = flipEnable;
        shapeDispatcher.applyFlipEnable(flipEnable);
    }

    /**
     * Stored only, so it applies to pages created after the call, not to pages already shown.
     */
    public void setPreviewDoc(boolean isPreviewDoc) {
        this.previewDoc = isPreviewDoc;
    }

    public void setTouchListener(EventListener listener) {
        this.touchListener = listener;
        shapeDispatcher.applyViewTapListener(listener);
    }

    /**
     * Only the dispatcher gets the size; nothing is stored, so pages created later do not receive
     * it from the adapter.
     */
    public void setShapeLineType(int size) {
        shapeDispatcher.applyPaintTextSize(size);
    }

    /**
     * Takes effect on the next resolveUrl call, which includes pending retries.
     */
    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public void setPptEditMode(LiveConstants.BoardTool pptEditMode) {
        this.pptEditMode = pptEditMode;
        shapeDispatcher.applyPPTEditMode(pptEditMode);
    }

    public void setShapeColor(int shapeColor) {
        this.shapeColor = shapeColor;
        shapeDispatcher.applyShapeColor(shapeColor);
    }

    /**
     * A null type is ignored. A new type also sets the stored edit mode to ShapeMode, which pages
     * created later receive; the dispatcher is sent only the shape type.
     */
    public void setCustomShapeType(LiveConstants.ShapeType customShapeType) {
        if (customShapeType == null) {
            return;
        }
        this.customShapeType = customShapeType;
        this.pptEditMode = LiveConstants.BoardTool.ShapeMode;
        shapeDispatcher.applyCustomShapeType(customShapeType);
    }

    public void setCustomShapeStrokeWidth(float width) {
        this.customShapeStrokeWidth = width;
        shapeDispatcher.applyCustomShapeStrokeWidth(width);
    }

    /**
     * Only pages created after this call receive the new listener.
     */
    public void setShapeSelectedListener(PageView.ShapeSelectListener shapeSelectedListener) {
        this.shapeSelectedListener = shapeSelectedListener;
    }

    public void setPptShowWay(LiveConstants.ShowMode pptShowWay) {
        this.pptShowWay = pptShowWay;
        shapeDispatcher.applyPPTShowWay(pptShowWay);
    }

    /**
     * Not stored: pages created later take their permission from pptView.getPPTAuth() instead.
     */
    public void setShapeEnabled(boolean enable) {
        shapeDispatcher.applyPPTAuth(enable);
    }

    public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
        shapeDispatcher.applyDoubleTapListener(doubleTapListener);
    }
}
