package app.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.util.StateSet;

import kotlin.Metadata;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 5, 1}, k = 1, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\b\u001a\u00020\tH\u0016J\u000e\u0010\u0003\u001a\u00020\u00002\u0006\u0010\u0003\u001a\u00020\u0004J\u0010\u0010\u0005\u001a\u00020\u00002\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006J\u000e\u0010\u0007\u001a\u00020\u00002\u0006\u0010\u0007\u001a\u00020\u0004R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\n"}, d2 = {"Lcom/baijiayun/liveuibase/utils/drawable/RippleDrawableBuilder;", "Lcom/baijiayun/liveuibase/utils/drawable/DrawableWrapperBuilder;", "()V", "color", "", "colorStateList", "Landroid/content/res/ColorStateList;", "radius", "build", "Landroid/graphics/drawable/Drawable;", "liveuibase_release"}, xi = 48)
public final class RippleDrawableBuilder extends GlobalConfig<RippleDrawableBuilder> {
    private int color = -4560696;
    @Nullable
    private ColorStateList colorStateList;
    private int radius = -1;

    @Override
    @NotNull
    public Drawable build() {
        Drawable drawable = this.getDrawable();
        Intrinsics.checkNotNull(drawable);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList csl = this.colorStateList;
            if (csl == null) {
                csl = new ColorStateList(new int[][]{StateSet.WILD_CARD}, new int[]{this.color});
            }

            Drawable mask = drawable;

            if (drawable instanceof DrawableContainer) {
                mask = ((DrawableContainer)drawable).getCurrent();
            }

            Intrinsics.checkNotNullExpressionValue(mask, "if (drawable is DrawableContainer) drawable.getCurrent() else drawable");

            // The mask is a mutated copy so the wrapped drawable keeps its own color
            if (mask instanceof ShapeDrawable) {
                Drawable.ConstantState constantState = mask.getConstantState();
                if (constantState != null) {
                    ShapeDrawable shapeMask = (ShapeDrawable) constantState.newDrawable().mutate();
                    mask = shapeMask;
                    shapeMask.getPaint().setColor(Color.BLACK);
                }
            } else if (mask instanceof GradientDrawable) {
                Drawable.ConstantState constantState = mask.getConstantState();
                if (constantState != null) {
                    GradientDrawable gradientMask = (GradientDrawable) constantState.newDrawable().mutate();
                    mask = gradientMask;
                    gradientMask.setColor(Color.BLACK);
                }
            } else {
                mask = new ColorDrawable(Color.BLACK);
            }

            RippleDrawable rippleDrawable = new RippleDrawable(csl, drawable, mask);
            DrawableUtils.setRippleRadius(rippleDrawable, this.radius);
            rippleDrawable.invalidateSelf();
            drawable = (Drawable)rippleDrawable;
        }

        return drawable;
    }

    @NotNull
    public final RippleDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    @NotNull
    public final RippleDrawableBuilder setColorStateList(@Nullable ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        return this;
    }

    @NotNull
    public final RippleDrawableBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }
}
