/*
 * Binds a row of two images, a title and a badge that the layout places directly into an existing
 * parent. inflateInto attaches the inflated children to parent and then runs bind on parent
 * itself. As a result, parent becomes the binding's root and the lookups search everything under
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

import java.util.Objects;

public final class ImageTextRowBinding implements ViewBinding {
    /**
     * Typed as plain View because the root is whatever parent was passed to inflateInto, not a
     * view created by this layout.
     */
    @NonNull private final View rootView;

    @NonNull public final AppCompatImageView leftImage;

    @NonNull public final TextView titleText;

    @NonNull public final AppCompatImageView rightImage;

    @NonNull public final AppCompatImageView badgeImage;

    private ImageTextRowBinding(@NonNull View rootView, @NonNull AppCompatImageView leftImage, @NonNull TextView titleText, @NonNull AppCompatImageView rightImage, @NonNull AppCompatImageView badgeImage) {
        this.rootView = rootView;
        this.leftImage = leftImage;
        this.titleText = titleText;
        this.rightImage = rightImage;
        this.badgeImage = badgeImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextRowBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        missingId: {
            id = AppResources.ViewIds.imageTextRowLeftImage;
            // As elsewhere, id is set before each lookup so that a break leaves the failing id for
            // the error message.
            AppCompatImageView leftImage = rootView.findViewById(id);
            if (leftImage == null) {
                break missingId;
            }

            id = AppResources.ViewIds.imageTextRowTitleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.imageTextRowRightImage;
            AppCompatImageView rightImage = rootView.findViewById(id);
            if (rightImage == null) {
                break missingId;
            }

            id = AppResources.ViewIds.imageTextRowBadgeImage;
            AppCompatImageView badgeImage = rootView.findViewById(id);
            if (badgeImage == null) {
                break missingId;
            }

            // There is no cast here, unlike the other bindings, so bind accepts a root of any View
            // type.
            return new ImageTextRowBinding(rootView, leftImage, titleText, rightImage, badgeImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageTextRowBinding inflateInto(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Fails fast with a message naming parent when it is null, before the inflater runs.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches the result to parent, so after this call the inflated
        // views are children of parent.
        inflater.inflate(AppResources.LayoutIds.imageTextRow, parent);
        // The returned binding's root is parent itself, which the caller still owns.
        return ImageTextRowBinding.bind(parent);
    }
}
