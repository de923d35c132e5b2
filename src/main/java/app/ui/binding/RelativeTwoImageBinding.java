/*
 * Wraps the relative_two_image layout, a RelativeLayout with two image views and one text view, in
 * a typed binding. inflate produces the tree and passes its root to bind. bind looks up image,
 * second_image and secondary_text in that order. It returns a binding, or throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RelativeTwoImageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final AppCompatImageView imageOne;

    @NonNull
    public final AppCompatImageView imageTwo;

    /**
     * Filled from the secondary_text view, the same id name that ImageTwoTextBinding uses for its
     * title field.
     */
    @NonNull
    public final TextView subtitle;

    private RelativeTwoImageBinding(@NonNull RelativeLayout root,
            @NonNull AppCompatImageView imageOne, @NonNull AppCompatImageView imageTwo,
            @NonNull TextView subtitle) {
        this.root = root;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RelativeTwoImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelativeTwoImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns this layout's root rather than the parent; the
        // manual addView below requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(AppResources.LayoutIds.relative_two_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelativeTwoImageBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // imageOne is the view with the image id and imageTwo the one with second_image; when
            // both are absent, the message names image.
            id = AppResources.ViewIds.image;
            AppCompatImageView imageOne = rootView.findViewById(id);
            if (imageOne == null) {
                break missingId;
            }

            id = AppResources.ViewIds.second_image;
            AppCompatImageView imageTwo = rootView.findViewById(id);
            if (imageTwo == null) {
                break missingId;
            }

            id = AppResources.ViewIds.secondary_text;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            // The cast follows all three lookups, so a root that is not a RelativeLayout fails
            // with ClassCastException only after every child was found.
            return new RelativeTwoImageBinding((RelativeLayout) rootView, imageOne, imageTwo,
                    subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
