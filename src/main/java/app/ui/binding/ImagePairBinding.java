/*
 * Binds the image_pair layout, a ConstraintLayout root holding two images and a label. inflate
 * builds the tree and passes it to bind. bind looks up the left image, the right image and the
 * label in that order, and either returns a binding holding all three or throws a
 * NullPointerException naming the first id it could not find.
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

public final class ImagePairBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView leftImage;

    @NonNull
    public final AppCompatImageView rightImage;

    @NonNull
    public final TextView labelView;

    /**
     * Private. bind is the only caller and passes only views it has already checked for null.
     */
    private ImagePairBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatImageView leftImage,
            @NonNull AppCompatImageView rightImage,
            @NonNull TextView labelView) {
        this.rootLayout = rootLayout;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.labelView = labelView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ImagePairBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImagePairBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, if any, only supplies layout params here. Passing attachToParent as true
        // with a null parent fails at addView.
        View root = inflater.inflate(AppResources.LayoutIds.image_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImagePairBinding bind(@NonNull View rootView) {
        // Set only when a lookup returns null, and then to that lookup's id. Because the lookups
        // are nested, a missing left image stops the checks before the right image and label are
        // looked up.
        int id;
        int leftId = AppResources.ViewIds.left_image;
        AppCompatImageView leftImage = (AppCompatImageView) rootView.findViewById(leftId);
        if (leftImage == null) {
            id = leftId;
        } else {
            int rightId = AppResources.ViewIds.right_image;
            AppCompatImageView rightImage = (AppCompatImageView) rootView.findViewById(rightId);
            if (rightImage == null) {
                id = rightId;
            } else {
                int labelId = AppResources.ViewIds.image_pair_label;
                TextView labelView = (TextView) rootView.findViewById(labelId);
                if (labelView == null) {
                    id = labelId;
                } else {
                    // The root must itself be a ConstraintLayout. Any other root type throws
                    // ClassCastException here, even after all three children were found.
                    return new ImagePairBinding((ConstraintLayout) rootView, leftImage, rightImage, labelView);
                }
            }
        }

        // For a tree that lacks only image_pair_label, id equals labelId here, and the exception
        // message carries that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
