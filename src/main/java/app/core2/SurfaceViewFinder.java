/*
 * Searches a view tree depth-first, in child order, for the first SurfaceView. The root itself
 * counts, and null means none was found.
 */
package app.core2;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class SurfaceViewFinder {
    public static boolean hasSurfaceView(View root) {
        return findSurfaceView(root) != null;
    }

    public static SurfaceView findSurfaceView(View root) {
        if (root instanceof SurfaceView) {
            return (SurfaceView) root;
        }
        if (root instanceof ViewGroup) {
            // Recursion depth equals the tree depth, and the first non-null result from a child
            // ends the search.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SurfaceView sv = findSurfaceView(((ViewGroup) root).getChildAt(i));
                if (sv != null) {
                    return sv;
                }
            }
        }
        return null;
    }
}
