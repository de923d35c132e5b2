/*
 * Wraps the image_two_text layout, a ConstraintLayout holding one image view and two text views,
 * in a typed binding. inflate builds the tree and hands its root to bind. bind resolves image,
 * then primary_text, then secondary_text by id. It throws naming the first id that is absent, or
 * otherwise returns a binding over the three views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ImageTwoTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final TextView subtitle;

    /**
     * Filled from the secondary_text view in bind, while subtitle is filled from primary_text, so
     * these field names do not match the id names.
     */
    @NonNull
    public final TextView title;

    private ImageTwoTextBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView image,
            @NonNull TextView subtitle, @NonNull TextView title) {
        this.root = root;
        this.image = image;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTwoTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageTwoTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns this layout's root rather than the parent;
        // attaching happens below and needs a non-null parent.
        View root = inflater.inflate(AppResources.LayoutIds.image_two_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTwoTextBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // The ids image and secondary_text are also looked up by RelativeTwoImageBinding, so
            // the two layouts share these id names.
            id = AppResources.ViewIds.image;
            AppCompatImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            id = AppResources.ViewIds.primary_text;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            id = AppResources.ViewIds.secondary_text;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The cast comes after all three lookups, so a root that is not a ConstraintLayout
            // fails only once every child has been found.
            return new ImageTwoTextBinding((ConstraintLayout) rootView, image, subtitle, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
