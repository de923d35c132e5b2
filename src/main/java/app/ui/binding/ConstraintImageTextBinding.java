/*
 * Gives typed handles to the image and text views of a layout whose root is a ConstraintLayout.
 * Both inflate overloads lead to bind, which finds each child by resource id and throws at the
 * first one that is absent. As a result, the private constructor only ever receives a complete set
 * of views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ConstraintImageTextBinding implements ViewBinding {
    @NonNull public final ImageView image;
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final TextView text;

    private ConstraintImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image, @NonNull TextView text) {
        this.rootView = rootView;
        this.image = image;
        this.text = text;
    }

    @Override @NonNull public ConstraintLayout getRoot() { return rootView; }

    @NonNull public static ConstraintImageTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static ConstraintImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the new root rather than the parent, while a
        // given parent still supplies its layout params. Attaching is done by hand, so
        // attachToParent set to true needs a non-null parent.
        View rootView = inflater.inflate(AppResources.LayoutIds.constraintImageText, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull public static ConstraintImageTextBinding bind(@NonNull View rootView) {
        int id = AppResources.ViewIds.constraintImageTextImage;
        ImageView image = rootView.findViewById(id);
        if (image == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.constraintImageTextText;
        TextView text = rootView.findViewById(id);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The cast throws ClassCastException if the root is not a ConstraintLayout; it runs only
        // after both lookups have succeeded.
        return new ConstraintImageTextBinding((ConstraintLayout) rootView, image, text);
    }
}
