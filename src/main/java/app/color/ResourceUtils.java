/*
 * Looks up Android view ids by name and dimension sizes by id, returning 0 instead of throwing.
 */
package app.color;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

    public static int getResourceId(Context context, String name) {
        try {
            // getIdentifier itself returns 0 when no id of that name exists in the app's package.
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getDimensionPixels(Context context, int id) {
        int dimensionPixelSize = 0;
        try {
            // getDimension gives float pixels and the cast truncates, so 10.7 becomes 10.
            dimensionPixelSize = (int) context.getResources().getDimension(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return dimensionPixelSize;
    }
}
