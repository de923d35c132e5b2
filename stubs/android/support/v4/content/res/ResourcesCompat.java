// Stand-in for the old support library's ResourcesCompat, which material-dialogs 0.9 calls: hands on to androidx.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourcesCompat {

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
