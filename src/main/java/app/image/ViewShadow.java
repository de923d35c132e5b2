/*
 * Draws a soft shadow around a view with eight gradient-filled Views, four radial corners and four
 * linear edges, placed in a RelativeLayout shadow root. applyShadow adds that root inside the
 * target when the target is a RelativeLayout or ConstraintLayout; otherwise it moves a non-group
 * target inside the root. It keeps weak references to the root and the target and registers a
 * global-layout listener on the target. On each layout pass that listener turns off clipping up
 * the parent chain and, when the target's size has changed, resizes the root to that size less the
 * insets. refresh() forces this resize again, and wrapInLayout separately wraps a parentless view
 * in a ConstraintLayout with an overlay.
 */
package app.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class ViewShadow {
    /**
     * Weak references, so this helper does not keep the views alive. The getters return null
     * before applyShadow runs or once a view is collected.
     */
    private WeakReference<View> targetRef;


    private WeakReference<ViewGroup> groupRef;
    /**
     * Pixels taken off the target's width and height to size the shadow root. They also push the
     * right and bottom pieces further out.
     */
    private int insetX;
    private int insetY;

    /**
     * Last size given to the shadow root. Resetting it to zero makes the next layout pass apply a
     * size again.
     */
    private int lastWidth;
    private int lastHeight;

    /**
     * The listener last registered and the view it is on, kept so that the next registration can
     * remove it first.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private WeakReference<View> listenerViewRef;

    private ViewShadow(int insetX, int insetY) {
        this.insetX = insetX;
        this.insetY = insetY;
    }

    public static ViewShadow create(int insetX, int insetY) {
        return new ViewShadow(insetX, insetY);
    }

    /**
     * applyDefaultShadow replaces these zero insets with 2dp.
     */
    public static ViewShadow createDefault() {
        return create(0, 0);
    }

    /**
     * Result of wrapInLayout: group is the new ConstraintLayout root, target is the wrapped view,
     * and layout is the RelativeLayout overlay that covers the target's bounds.
     */
    public static class WrappedView {
        public View group;
        public View target;
        public View layout;

        public View getGroup() {
            return group;
        }

        public View getTarget() {
            return target;
        }

        public View getLayout() {
            return layout;
        }

        private WrappedView(View group, View layout, View target) {
            this.group = group;
            this.layout = layout;
            this.target = target;
        }
    }

    /**
     * Size and placement of one shadow piece. A sign of 1 aligns the piece to the right or bottom
     * edge, -1 places it before the left or top edge, and 0 lets it span that axis. A null
     * orientation marks a corner drawn with a radial gradient.
     */
    private static class ShadowPart {
        public ShadowPart(int width, int height, int xSign, int ySign, GradientDrawable.Orientation orientation) {
            this.width = width;
            this.height = height;
            this.xSign = xSign;
            this.ySign = ySign;
            this.orientation = orientation;
        }

        public int ySign;
        public int xSign;
        public int width;
        public int height;
        public GradientDrawable.Orientation orientation;
    }

    /**
     * Each call replaces the global-layout listener added by the previous call. The listener runs
     * on each layout pass of v's tree.
     */
    private void addLayoutListener(final WeakReference<View> v, final WeakReference<ViewGroup> group) {
        // With a missing or collected target nothing changes, and any earlier listener stays
        // registered.
        if (v == null || v.get() == null) {
            return;
        }
        if (this.layoutListener != null && listenerViewRef != null && listenerViewRef.get() != null) {
            listenerViewRef.get().getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The callback reaches the views only through the weak references it captured.
                ViewShadow.this.onGlobalLayout(group, v);
            }
        };
        v.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        this.layoutListener = layoutListener;
        this.listenerViewRef = v;
    }

    public static WrappedView wrapInLayout(Context context, View v) {
        // A view that already has a parent cannot be added to the new layout, so null is returned
        // instead.
        if (v.getParent() != null) {
            return null;
        }
        ConstraintLayout constraintLayout = new ConstraintLayout(context);
        constraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        ConstraintLayout.LayoutParams constraintLayoutParams;
        // Existing ConstraintLayout params are reused so their size is kept. Any other params are
        // replaced by match-parent width and wrap-content height.
        if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            constraintLayoutParams = (ConstraintLayout.LayoutParams) v.getLayoutParams();
        } else {
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            constraintLayoutParams = lp;
        }

        // Target 0 is ConstraintLayout.LayoutParams.PARENT_ID, so v is pinned to all four sides of
        // the new root and the 8dp margins surround it.
        constraintLayoutParams.bottomToBottom = 0;
        constraintLayoutParams.topToTop = 0;
        constraintLayoutParams.startToStart = 0;
        constraintLayoutParams.endToEnd = 0;
        constraintLayoutParams.setMargins(ScreenUtils.dpToPx(context, 8.0F), ScreenUtils.dpToPx(context, 8.0F), ScreenUtils.dpToPx(context, 8.0F), ScreenUtils.dpToPx(context, 8.0F));
        v.setLayoutParams(constraintLayoutParams);
        // The overlay's constraints below refer to v by id, so v needs one; -1 is View.NO_ID.
        if (v.getId() == -1) {
            v.setId(View.generateViewId());
        }
        constraintLayout.addView(v);
        // Overlay layout constrained to the bounds of the wrapped view
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Zero size with constraints on both sides makes the overlay stretch to v's bounds.
        constraintLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        constraintLayoutParams.startToStart = v.getId();
        constraintLayoutParams.endToEnd = v.getId();
        constraintLayoutParams.topToTop = v.getId();
        constraintLayoutParams.bottomToBottom = v.getId();
        relativeLayout.setLayoutParams(constraintLayoutParams);

        constraintLayout.addView(relativeLayout);
        return new WrappedView(constraintLayout, relativeLayout, v);
    }

    /**
     * Runs on every layout pass. The size check in updateGroupSize stops it from setting params
     * each time, since new params request yet another layout.
     */
    private void onGlobalLayout(WeakReference<ViewGroup> group, WeakReference<View> v) {
        if (group == null || group.get() == null) {
            return;
        }
        disableClipping(group.get());
        updateGroupSize(group.get(), v.get());
    }

    /**
     * Does nothing unless a shadow is applied and both views are still reachable. Zeroing the
     * cached size makes the next pass apply the root's size even if the target did not change.
     */
    public static void refresh(ViewShadow viewShadow) {
        if (viewShadow.targetRef == null || viewShadow.targetRef.get() == null
                || viewShadow.groupRef == null || viewShadow.groupRef.get() == null) {
            return;
        }
        viewShadow.lastWidth = 0;
        viewShadow.lastHeight = 0;
        viewShadow.addLayoutListener(new WeakReference<View>(viewShadow.getTargetView()),
                new WeakReference<ViewGroup>((ViewGroup) viewShadow.getGroupView()));
        // Requests the layout pass that fires the listener just registered.
        viewShadow.targetRef.get().requestLayout();
    }

    public static ViewShadow attach(@NotNull View v) {
        return applyDefaultShadow(v, createDefault());
    }

    public static ViewShadow applyDefaultShadow(@NotNull View v, @NotNull ViewShadow viewShadow) {
        // Only zero insets are replaced, so a ViewShadow created with explicit insets keeps them.
        // The radius is 8dp, and the start colour #00000000 is fully transparent.
        if (viewShadow.insetY == 0) {
            viewShadow.insetY = ScreenUtils.dpToPx(v.getContext(), 2.0F);
        }

        if (viewShadow.insetX == 0) {
            viewShadow.insetX = ScreenUtils.dpToPx(v.getContext(), 2.0F);
        }

        int radius = ScreenUtils.dpToPx(v.getContext(), 8.0F);

        return applyShadow(v, radius, Color.parseColor("#00000000"), Color.parseColor("#050F0F0F"), viewShadow);
    }

    public static ViewShadow applyShadow(@NotNull View v, int radius, int shadowStartColor,
                                         int shadowEndColor, @NotNull ViewShadow viewShadow) {

        // Null is returned for a negative radius, and further down for a ViewGroup that is neither
        // a RelativeLayout nor a ConstraintLayout.
        if (radius < 0) {
            return null;
        }

        // A shadow applied earlier with this ViewShadow is detached first. The target is also
        // taken out of the old root when it had been moved inside it.
        if (viewShadow.getGroupView() != null) {
            ViewGroup parent = ((ViewGroup) viewShadow.getGroupView().getParent());
            parent.removeView(viewShadow.getGroupView());
            if (viewShadow.getTargetView() != null && viewShadow.getTargetView().getParent() == viewShadow.getGroupView()) {
                ((ViewGroup) viewShadow.getGroupView()).removeView(viewShadow.getTargetView());
            }
            viewShadow.groupRef = null;
            viewShadow.targetRef = null;
            viewShadow.lastHeight = 0;
            viewShadow.lastWidth = 0;
        }

        RelativeLayout shadowRoot = new RelativeLayout(v.getContext());
        shadowRoot.setId(View.generateViewId());
        if (v instanceof RelativeLayout || v instanceof ConstraintLayout) {
            ViewGroup viewGroup = (ViewGroup) v;
            // The root is sized to the container less the insets, for example a 300x200 view with
            // 5px insets gives 295x195. Before the first layout getWidth can be 0, and the layout
            // listener then applies the real size.
            viewGroup.addView((View) shadowRoot, new ViewGroup.LayoutParams(
                    Math.max(v.getWidth() - viewShadow.insetX, 0),
                    Math.max(v.getHeight() - viewShadow.insetY, 0)
            ));
            // In a ConstraintLayout the root is pinned top and start to the parent (0 is
            // PARENT_ID). Its zero size is later replaced by fresh params from updateGroupSize.
            if (v instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
                layoutParams.topToTop = 0;
                layoutParams.startToStart = 0;
                shadowRoot.setLayoutParams(layoutParams);
            }
        } else {
            if (v instanceof ViewGroup) {
                return null;
            }
            // A plain view is moved into the root. The root then has no parent of its own and is
            // reachable through getGroupView().
            shadowRoot.addView(v);
        }

        // The four corner pieces come first, so their ids exist by the time the edge pieces refer
        // to them by index.
        int[] generatedIds = new int[4];
        ShadowPart[] shadowParts = new ShadowPart[]{new ShadowPart(radius, radius, 1, 1, null), // bottom right
                new ShadowPart(radius, radius, -1, 1, null), // bottom left
                new ShadowPart(radius, radius, -1, -1, null), // top left
                new ShadowPart(radius, radius, 1, -1, null), // top right
                // define shadow sleeve parts after the shadow corner parts
                new ShadowPart(radius, 0, 1, 0, GradientDrawable.Orientation.RIGHT_LEFT),
                new ShadowPart(radius, 0, -1, 0, GradientDrawable.Orientation.LEFT_RIGHT),
                new ShadowPart(0, radius, 0, -1, GradientDrawable.Orientation.TOP_BOTTOM),
                new ShadowPart(0, radius, 0, 1, GradientDrawable.Orientation.BOTTOM_TOP)
        };
        for (int i = 0; i < shadowParts.length; i++) {
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(shadowParts[i].width, shadowParts[i].height);
            // Right and bottom pieces sit out by the radius plus the inset, because the root is
            // smaller than the target by the inset; left and top pieces sit out by the radius
            // only. With radius 16 and inset 4, rightMargin is -20 and leftMargin is -16.
            if (shadowParts[i].xSign == 1) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_END);
                ((RelativeLayout.LayoutParams) layoutParams).rightMargin = -radius - viewShadow.insetX;
            } else if (shadowParts[i].xSign == -1) {
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = -radius;
            }
            if (shadowParts[i].ySign == 1) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = -radius - viewShadow.insetY;
            } else if (shadowParts[i].ySign == -1) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = -radius;
            }

            View shadowPart = new View(v.getContext());
            // Indices 0 to 3 are the corners. The edge rules below read generatedIds by those
            // indices.
            if (i < 4) {
                shadowPart.setId(View.generateViewId());
                generatedIds[i] = shadowPart.getId();
            } else {
                // Sleeves stretch between the two neighbouring corner parts
                if ((shadowParts[i].xSign == 1) && shadowParts[i].ySign == 0) {
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, generatedIds[0]);
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, generatedIds[3]);
                } else if ((shadowParts[i].xSign == -1) && shadowParts[i].ySign == 0) {
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, generatedIds[1]);
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, generatedIds[2]);
                } else if ((shadowParts[i].xSign == 0) && shadowParts[i].ySign == -1) {
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.LEFT_OF, generatedIds[3]);
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, generatedIds[2]);
                } else if ((shadowParts[i].xSign == 0) && shadowParts[i].ySign == 1) {
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.LEFT_OF, generatedIds[0]);
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, generatedIds[1]);
                }

            }

            GradientDrawable shadowDrawable = new GradientDrawable();
            // Edge gradients run from the start colour on the outside to the end colour next to
            // the view. For example, RIGHT_LEFT on the right edge puts the start colour at its
            // right side.
            if (shadowParts[i].orientation != null) {
                // Define shadow sleeves colors and orientation
                shadowDrawable.setColors(new int[]{shadowStartColor, shadowEndColor});
                shadowDrawable.setOrientation(shadowParts[i].orientation);
            } else {
                // Define corner shadow colors and gradient type
                shadowDrawable.setColors(new int[]{shadowEndColor, shadowStartColor});
                shadowDrawable.setGradientRadius(radius);
                // The centre is the corner that touches the view. For bottom-right (1, 1) it is
                // (0, 0), the piece's top-left, and the gradient fades from the end colour there
                // to the start colour at the radius.
                shadowDrawable.setGradientCenter(Math.max(0, -shadowParts[i].xSign), Math.max(0, -shadowParts[i].ySign));
                shadowDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                // Only the outer corner of each piece is rounded, which trims its square to a
                // quarter circle. A sum of 2 means bottom-right and -2 means top-left.
                shadowDrawable.setCornerRadii(new float[]{
                        (shadowParts[i].xSign + shadowParts[i].ySign == -2) ? radius : 0, // top-left X
                        (shadowParts[i].xSign + shadowParts[i].ySign == -2) ? radius : 0, // top-left Y
                        ((shadowParts[i].xSign == 1) && (shadowParts[i].ySign == -1)) ? radius : 0, // top-right X
                        ((shadowParts[i].xSign == 1) && (shadowParts[i].ySign == -1)) ? radius : 0, // top-right Y
                        (shadowParts[i].xSign + shadowParts[i].ySign == 2) ? radius : 0, // bottom-right X
                        (shadowParts[i].xSign + shadowParts[i].ySign == 2) ? radius : 0, // bottom-right Y
                        ((shadowParts[i].xSign == -1) && (shadowParts[i].ySign == 1)) ? radius : 0, // bottom-left X
                        ((shadowParts[i].xSign == -1) && (shadowParts[i].ySign == 1)) ? radius : 0 // bottom-left Y
                });
            }
            shadowPart.setBackground(shadowDrawable);
            shadowPart.setLayoutParams(layoutParams);
            shadowRoot.addView(shadowPart);
        }
        // Stored before registering the listener, so that refresh() and the getters see the new
        // views.
        viewShadow.groupRef = new WeakReference<ViewGroup>(shadowRoot);
        viewShadow.targetRef = new WeakReference<View>(v);
        viewShadow.addLayoutListener(new WeakReference<View>(v), new WeakReference<ViewGroup>(shadowRoot));
        return viewShadow;
    }

    /**
     * Each ancestor stops clipping children and padding, so pieces placed outside the root with
     * negative margins still draw.
     */
    private void disableClipping(ViewGroup group) {
        if (group == null) {
            return;
        }
        group.setClipChildren(false);
        group.setClipToPadding(false);

        ViewParent parent = group.getParent();

        while (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);

            parent = parent.getParent();
        }

    }

    private void updateGroupSize(ViewGroup g, View target) {
        // The size is the target size less the insets, clamped at 0; a 100x60 target with 4px
        // insets gives 96x56. Only RelativeLayout and ConstraintLayout targets, which hold the
        // root as a child, get new params.
        if ((lastWidth == Math.max(target.getWidth() - insetX, 0) &&
                lastHeight == Math.max(target.getHeight() - insetY, 0))) {
            // size unchanged, nothing to update
            return;
        }
        lastWidth = Math.max(target.getWidth() - insetX, 0);
        lastHeight = Math.max(target.getHeight() - insetY, 0);
        if (target instanceof RelativeLayout) {
            g.setLayoutParams(new RelativeLayout.LayoutParams(lastWidth, lastHeight));
        } else if (target instanceof ConstraintLayout) {
            g.setLayoutParams(new ConstraintLayout.LayoutParams(lastWidth, lastHeight));
        }
    }

    public View getTargetView() {
        return targetRef == null ? null : targetRef.get();
    }

    public View getGroupView() {
        return groupRef == null ? null : groupRef.get();
    }
}
