/*
 * Binds the item_image layout to typed fields: two AppCompatImageViews and a caption TextView
 * under a ConstraintLayout root. bind checks the left image, the right image and the caption in
 * turn, and throws a NullPointerException naming the first missing id. The inflate overloads
 * inflate the layout and then delegate to bind. A root that is not a ConstraintLayout fails the
 * cast in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ItemImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatImageView leftImage;
    @NonNull
    public final AppCompatImageView rightImage;
    @NonNull
    public final TextView captionView;

    private ItemImageBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView leftImage, @NonNull AppCompatImageView rightImage, @NonNull TextView captionView) {
        this.rootView = rootView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.captionView = captionView;
    }

    @NonNull
    public static ItemImageBinding bind(@NonNull View rootView) {
        // id follows the current lookup, so the failure path at the end can resolve its resource
        // name for the message.
        int id = AppResources.id.image_left;
        AppCompatImageView leftImage = rootView.findViewById(id);
        if (leftImage != null) {
            id = AppResources.id.image_right;
            AppCompatImageView rightImage = rootView.findViewById(id);
            if (rightImage != null) {
                id = AppResources.id.image_caption;
                TextView captionView = rootView.findViewById(id);
                if (captionView != null) {
                    return new ItemImageBinding((ConstraintLayout) rootView, leftImage, rightImage, captionView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false keeps the layout params taken from parent without attaching;
        // the explicit addView then attaches only when asked.
        View view = inflater.inflate(AppResources.layout.item_image, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root instance that bind received, cast to ConstraintLayout.
        return rootView;
    }
}
