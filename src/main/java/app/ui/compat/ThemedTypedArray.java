/*
 * Wraps a TypedArray together with the Context it came from. Color state lists, drawables and
 * fonts that are resource references are loaded through AppCompatResources and ResourcesCompat,
 * with plain TypedArray lookups as the fallback. Instances come only from the three static obtain
 * methods, each of which calls Context.obtainStyledAttributes. The caller must call recycle once
 * when finished and must not use the instance afterward. Most other methods pass straight through
 * to the TypedArray.
 */
package app.ui.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ThemedTypedArray {

    private final Context context;

    private final TypedArray typedArray;

    /**
     * Created on first use and then reused by getFont and by pre-21 getType, so repeated calls do
     * not allocate.
     */
    private TypedValue tempValue;

    private ThemedTypedArray(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * The values come from the style named by resid, and no AttributeSet is consulted.
     */
    public static ThemedTypedArray obtainStyled(Context context, int resid, int[] attrs) {
        return new ThemedTypedArray(context, context.obtainStyledAttributes(resid, attrs));
    }

    /**
     * With a null set, as ThemeUtils passes, every value comes from the theme.
     */
    public static ThemedTypedArray obtainStyledWithAttrs(
            Context context, AttributeSet set, int[] attrs) {
        return new ThemedTypedArray(context, context.obtainStyledAttributes(set, attrs));
    }

    /**
     * Android looks values up in this order: the AttributeSet, the style it names, defStyleAttr
     * from the theme, defStyleRes, and finally the theme.
     */
    public static ThemedTypedArray obtainStyledWithAttrsAndDefaults(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray typedArray = context.obtainStyledAttributes(set, attrs, defStyleAttr,
                defStyleRes);
        return new ThemedTypedArray(context, typedArray);
    }

    public TypedArray getTypedArray() {
        return typedArray;
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    public int length() {
        return typedArray.length();
    }

    public TypedValue peekValue(int index) {
        return typedArray.peekValue(index);
    }

    /**
     * Hands the underlying array back to the shared pool, after which every other method on this
     * wrapper is invalid.
     */
    public void recycle() {
        typedArray.recycle();
    }

    public boolean getBoolean(int index, boolean defValue) {
        return typedArray.getBoolean(index, defValue);
    }

    /**
     * The annotation only feeds lint, so callers must check the SDK level themselves before
     * calling.
     */
    @RequiresApi(21)
    public int getChangingConfigurations() {
        return typedArray.getChangingConfigurations();
    }

    public int getColor(int index, int defValue) {
        return typedArray.getColor(index, defValue);
    }

    /**
     * Tries the resource id first so that AppCompat inflates referenced lists. It falls back to
     * the framework when the value is an inline color (id 0) or when AppCompat returns null.
     */
    public ColorStateList getColorStateList(int index) {
        if (typedArray.hasValue(index)) {
            final int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public float getDimension(int index, float defValue) {
        return typedArray.getDimension(index, defValue);
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        return typedArray.getDimensionPixelOffset(index, defValue);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return typedArray.getDimensionPixelSize(index, defValue);
    }

    /**
     * There is no null fallback here: any value with a resource id goes through
     * AppCompatResources. Only values without an id, such as inline colors, reach
     * typedArray.getDrawable.
     */
    public Drawable getDrawable(int index) {
        if (typedArray.hasValue(index)) {
            final int id = typedArray.getResourceId(index, 0);
            if (id != 0) {
                return AppCompatResources.getDrawable(context, id);
            }
        }
        return typedArray.getDrawable(index);
    }

    public float getFloat(int index, float defValue) {
        return typedArray.getFloat(index, defValue);
    }

    @Nullable
    public Typeface getFont(@StyleableRes int index, int style,
            @Nullable ResourcesCompat.FontCallback fontCallback) {
        final int id = typedArray.getResourceId(index, 0);
        // An id of 0 means the value is not a resource reference, so no font is loaded.
        if (id == 0) {
            return null;
        }

        if (tempValue == null) {
            tempValue = new TypedValue();
        }

        // The callback is passed through unchanged, so ResourcesCompat reports to it when it loads
        // the font.
        return ResourcesCompat.getFont(context, id, tempValue, style, fontCallback);
    }

    public float getFraction(int index, int base, int pbase, float defValue) {
        return typedArray.getFraction(index, base, pbase, defValue);
    }

    /**
     * Paired with getIndexCount, this lets a loop visit only the attributes that actually hold
     * values.
     */
    public int getIndex(int index) {
        return typedArray.getIndex(index);
    }

    public int getIndexCount() {
        return typedArray.getIndexCount();
    }

    public int getInt(int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    public int getInteger(int index, int defValue) {
        return typedArray.getInteger(index, defValue);
    }

    public int getLayoutDimension(int index, int defValue) {
        return typedArray.getLayoutDimension(index, defValue);
    }

    /**
     * Calls the String overload of getLayoutDimension, where the name goes into the exception
     * message if the value is missing.
     */
    public int getLayoutDimensionString(int index, String name) {
        return typedArray.getLayoutDimension(index, name);
    }

    public String getNonResourceString(int index) {
        return typedArray.getNonResourceString(index);
    }

    public String getPositionDescription() {
        return typedArray.getPositionDescription();
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public Resources getResources() {
        return typedArray.getResources();
    }

    public String getString(int index) {
        return typedArray.getString(index);
    }

    public CharSequence getText(int index) {
        return typedArray.getText(index);
    }

    public CharSequence[] getTextArray(int index) {
        return typedArray.getTextArray(index);
    }

    public int getType(int index) {
        // From API 21 the array reports the type directly. Older versions copy the value into
        // tempValue and read its type field.
        if (Build.VERSION.SDK_INT >= 21) {
            return typedArray.getType(index);
        } else {
            if (tempValue == null) {
                tempValue = new TypedValue();
            }
            typedArray.getValue(index, tempValue);
            return tempValue.type;
        }
    }

    /**
     * Fills the caller's TypedValue and returns whether the index held data.
     */
    public boolean getValue(int index, TypedValue outValue) {
        return typedArray.getValue(index, outValue);
    }

}
