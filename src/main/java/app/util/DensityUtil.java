package app.util;

import android.content.Context;

import app.image.ScreenUtils;

/**
 * Density and screen-size helpers. dpToPx, getScreenWidth and getScreenHeight come from
 * ScreenUtils; dip2px and dp2px are the same dp-to-pixel rounding under the names some screens
 * call.
 */
public class DensityUtil extends ScreenUtils {

    /**
     * Same as dpToPx: 10dp at density 2.75 gives 28 px.
     */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Same as dpToPx.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
