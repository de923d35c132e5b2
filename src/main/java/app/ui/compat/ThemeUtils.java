/*
 * Resolves colors from the current theme and builds color state lists for disabled views. The
 * single-attribute readers go through ThemedTypedArray and recycle it in a finally block.
 * getDisabledThemeAttrColor takes the disabled color from a stateful list when one exists.
 * Otherwise it scales the attribute color's alpha by the theme's disabledAlpha through
 * getThemeAttrColorWithAlpha. In the shared state-set constants, a negative attribute id means
 * that state must be absent.
 */
package app.ui.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import app.R;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ThemeUtils {

    private static final String TAG = "ThemeUtils";

    public static final int[] DISABLED_STATE_SET = new int[] { -android.R.attr.state_enabled };

    public static final int[] FOCUSED_STATE_SET = new int[] { android.R.attr.state_focused };

    public static final int[] ACTIVATED_STATE_SET = new int[] { android.R.attr.state_activated };

    public static final int[] PRESSED_STATE_SET = new int[] { android.R.attr.state_pressed };

    public static final int[] CHECKED_STATE_SET = new int[] { android.R.attr.state_checked };

    public static final int[] SELECTED_STATE_SET = new int[] { android.R.attr.state_selected };

    public static final int[] NOT_PRESSED_OR_FOCUSED_STATE_SET = new int[] {
            -android.R.attr.state_pressed,
            -android.R.attr.state_focused
    };

    /**
     * This set matches every state, so it has to be the last entry in a list, or it hides every
     * entry after it.
     */
    public static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * Holds one TypedValue per thread, reused by getTypedValue so disabled-color lookups do not
     * allocate each time.
     */
    private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();

    /**
     * A one-slot attribute array shared by the two single-attribute readers. Each call overwrites
     * slot 0 before it obtains the styled attributes.
     */
    private static final int[] TEMP_ARRAY = new int[1];

    private ThemeUtils() {}

    /**
     * Never throws. It only logs an error when the theme lacks windowActionBar, and the view's
     * class is named in the message.
     */
    public static void checkAppCompatTheme(
            @NonNull View view,
            @NonNull Context context) {
        final TypedArray ta =
                context.obtainStyledAttributes(R.styleable.AppCompatTheme);
        try {
            if (!ta.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
                Log.e(TAG, "View " + view.getClass()
                        + " is an AppCompat widget that can only be used with a "
                        + "Theme.AppCompat theme (or descendant).");
            }
        } finally {
            // The finally block returns the array to the system pool even if hasValue throws.
            ta.recycle();
        }
    }

    @NonNull
    public static ColorStateList createDisabledColorStateList(
            int normalColor,
            int disabledColor) {
        // Order matters because ColorStateList uses the first entry that matches. If the catch-all
        // empty set came first, disabled views would also get normalColor.
        final int[][] states = new int[2][];
        final int[] colors = new int[2];
        int i = 0;

        // Disabled state
        states[i] = DISABLED_STATE_SET;
        colors[i] = disabledColor;
        i++;

        // Default enabled state
        states[i] = EMPTY_STATE_SET;
        colors[i] = normalColor;
        i++;

        return new ColorStateList(states, colors);
    }

    public static int getDisabledThemeAttrColor(
            @NonNull Context context,
            int attr) {
        final ColorStateList csl = getThemeAttrColorStateList(context, attr);
        // A non-stateful list has one color for every state, so asking it for the disabled state
        // would just return the normal color.
        if (csl != null && csl.isStateful()) {
            // If the CSL is valid AND stateful, we'll assume it's disabled
            return csl.getColorForState(DISABLED_STATE_SET, csl.getDefaultColor());
        } else {
            final TypedValue tv = getTypedValue();
            // Else, we'll generate the color using disabledAlpha from the theme
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
            return getThemeAttrColorWithAlpha(context, attr, tv.getFloat());
        }
    }

    /**
     * Retrieves a themed color for the specified {@code attr} and applies the alpha.
     *
     * @param context used to resolve the attribute and retrieve the alpha
     * @param attr    the theme attribute whose color to retrieve
     * @param alpha   alpha value between [0,1], where 0 is fully transparent and 1 is fully opaque
     * @return themed color for {@code attr} with the applied {@code alpha}
     */
    public static int getThemeAttrColorWithAlpha(
            @NonNull Context context,
            int attr,
            float alpha) {
        final int color = getThemeAttrColor(context, attr);
        final int originalAlpha = Color.alpha(color);
        // For example, 0xFF336699 with alpha 0.3 gives 255 × 0.3 = 76.5, which rounds to 77
        // (0x4D), so the result is 0x4D336699. An input alpha of 128 would give 38.
        return ColorUtils.setAlphaComponent(color, Math.round(originalAlpha * alpha));
    }

    public static int getThemeAttrColor(@NonNull Context context, int attr) {
        TEMP_ARRAY[0] = attr;
        ThemedTypedArray a = ThemedTypedArray.obtainStyledWithAttrs(context, null, TEMP_ARRAY);
        try {
            // Returns 0, which is fully transparent, when the theme leaves the attribute unset.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    @Nullable
    public static ColorStateList getThemeAttrColorStateList(@NonNull Context context, int attr) {
        TEMP_ARRAY[0] = attr;
        ThemedTypedArray a = ThemedTypedArray.obtainStyledWithAttrs(context, null, TEMP_ARRAY);
        try {
            // Returns null when the attribute has no value in the theme.
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    private static TypedValue getTypedValue() {
        TypedValue typedValue = TL_TYPED_VALUE.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            TL_TYPED_VALUE.set(typedValue);
        }
        return typedValue;
    }

}
