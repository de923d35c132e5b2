// Stand-in for the androidx data binding adapters' ImageViewBindingAdapter (not served).
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

public class ImageViewBindingAdapter {

    @BindingAdapter("android:src")
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
