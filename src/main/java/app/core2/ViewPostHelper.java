/*
 * Runs a Runnable on a view's next animation frame on API 16 and later; on older versions it runs
 * after a fixed 16 ms delay instead.
 */
package app.core2;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewPostHelper {
    private static final int JELLY_BEAN = 16;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void postOnAnimationApi(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

    public static void postCompat(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= JELLY_BEAN) {
            postOnAnimationApi(view, runnable);
        } else {
            view.postDelayed(runnable, 16L);
        }
    }
}
