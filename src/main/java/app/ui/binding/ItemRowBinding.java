/*
 * Holds typed references into the item row layout, a RelativeLayout root with a thumbnail image
 * and four text views. Either inflate overload creates the views and delegates to bind, which
 * finds each child by id in a fixed order and builds the binding only when all five are present.
 * Any absent child ends binding with a NullPointerException that names the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ItemRowBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageView thumbImage;
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView secondaryText;
    @NonNull
    public final TextView tertiaryText;
    @NonNull
    public final TextView extraText;

    /**
     * The only caller is bind, which supplies the root cast to RelativeLayout together with five
     * children it has already checked.
     */
    private ItemRowBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView thumbImage, @NonNull TextView primaryText, @NonNull TextView secondaryText, @NonNull TextView tertiaryText, @NonNull TextView extraText) {
        this.rootLayout = rootLayout;
        this.thumbImage = thumbImage;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.extraText = extraText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Convenience form with no parent and no attachment.
     */
    @NonNull
    public static ItemRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach off, the inflater returns the row root itself, which bind needs; the parent,
        // when given, only shapes the root's layout parameters.
        View root = inflater.inflate(AppResources.LayoutIds.item_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRowBinding bind(@NonNull View rootView) {
        // Lookups run thumbnail, then primary, secondary, tertiary and extra text, and each later
        // lookup happens only if every earlier one succeeded.
        int id = AppResources.ViewIds.item_row_thumb_image;
        ImageView thumbImage = (ImageView) rootView.findViewById(id);
        if (thumbImage != null) {
            id = AppResources.ViewIds.item_row_primary_text;
            TextView primaryText = (TextView) rootView.findViewById(id);
            if (primaryText != null) {
                id = AppResources.ViewIds.item_row_secondary_text;
                TextView secondaryText = (TextView) rootView.findViewById(id);
                if (secondaryText != null) {
                    id = AppResources.ViewIds.item_row_tertiary_text;
                    TextView tertiaryText = (TextView) rootView.findViewById(id);
                    if (tertiaryText != null) {
                        id = AppResources.ViewIds.item_row_extra_text;
                        TextView extraText = (TextView) rootView.findViewById(id);
                        if (extraText != null) {
                            // The root cast throws ClassCastException if rootView is not a
                            // RelativeLayout, even though every child was found.
                            return new ItemRowBinding((RelativeLayout) rootView, thumbImage, primaryText, secondaryText, tertiaryText, extraText);
                        }
                    }
                }
            }
        }
        // If, say, tertiaryText is absent, id was last set to item_row_tertiary_text, so that
        // resource name is reported and extraText is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
