package app.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

/**
 * Builds a rectangle GradientDrawable: a solid colour (or colour list), a stroke, corner radii and
 * padding. Each setter returns the builder; build() makes a new drawable every time.
 */
public class DrawableBuilder {
    private int solidColor;
    private ColorStateList colorStateList;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;
    /**
     * Per-corner radii (top left, top right, bottom right, bottom left); null uses cornerRadius.
     */
    private float[] cornerRadii;
    private int horizontalPadding;
    private int verticalPadding;

    public DrawableBuilder() {
        reset();
    }

    /**
     * Back to a transparent rectangle without stroke, corners or padding.
     */
    public DrawableBuilder reset() {
        solidColor = 0;
        colorStateList = null;
        strokeColor = 0;
        strokeWidth = 0;
        cornerRadius = 0;
        cornerRadii = null;
        horizontalPadding = 0;
        verticalPadding = 0;
        return this;
    }

    public DrawableBuilder setSolidColor(int color) {
        this.solidColor = color;
        this.colorStateList = null;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        return setSolidColor(color);
    }

    public DrawableBuilder setColor(int color) {
        return setSolidColor(color);
    }

    /**
     * A fill colour per state (enabled, pressed ...); it replaces the solid colour.
     */
    public DrawableBuilder setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        return this;
    }

    public DrawableBuilder setStrokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        return setStrokeColor(color);
    }

    public DrawableBuilder setStrokeWidth(int width) {
        this.strokeWidth = width;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        return setStrokeWidth(width);
    }

    public DrawableBuilder setCornerRadius(float radius) {
        this.cornerRadius = radius;
        this.cornerRadii = null;
        return this;
    }

    public DrawableBuilder cornerRadius(float radius) {
        return setCornerRadius(radius);
    }

    /**
     * Same as cornerRadius(float), for a pixel size read as an int.
     */
    public DrawableBuilder cornerRadius(int radius) {
        return setCornerRadius(radius);
    }

    public DrawableBuilder setCornersRadius(float radius) {
        return setCornerRadius(radius);
    }

    /**
     * Rounds each corner by its own radius: top left, top right, bottom right, bottom left.
     */
    public DrawableBuilder setBounds(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        this.cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        return this;
    }

    /**
     * Same as setBounds: each corner by its own radius, top left, top right, bottom right, bottom
     * left.
     */
    public DrawableBuilder setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        return setBounds(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * The shape is always a rectangle; this only names it in a chain.
     */
    public DrawableBuilder rectangle() {
        return this;
    }

    public DrawableBuilder setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
        return this;
    }

    public DrawableBuilder setVerticalPadding(int padding) {
        this.verticalPadding = padding;
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (colorStateList != null) {
            drawable.setColor(colorStateList);
        } else {
            drawable.setColor(solidColor);
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        if ((horizontalPadding > 0 || verticalPadding > 0)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
        return drawable;
    }
}
