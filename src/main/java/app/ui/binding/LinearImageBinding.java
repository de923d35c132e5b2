/*
 * Binds a LinearLayout-rooted layout to its single AppCompatImageView child. inflate creates the
 * view tree and passes it to bind, which looks up the image by id and throws if it is absent. The
 * private constructor therefore only ever receives a non-null image.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class LinearImageBinding implements ViewBinding {
    @NonNull public final AppCompatImageView image;
    @NonNull private final LinearLayout rootView;

    private LinearImageBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override @NonNull public LinearLayout getRoot() { return rootView; }

    @NonNull public static LinearImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static LinearImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so the root comes back rather than the parent. Attaching
        // happens on the next line and then requires parent to be non-null.
        View rootView = inflater.inflate(AppResources.LayoutIds.linearImage, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull public static LinearImageBinding bind(@NonNull View rootView) {
        int id = AppResources.ViewIds.linearImageImage;
        AppCompatImageView image = rootView.findViewById(id);
        if (image == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // A root that is not a LinearLayout fails this cast with ClassCastException.
        return new LinearImageBinding((LinearLayout) rootView, image);
    }
}
