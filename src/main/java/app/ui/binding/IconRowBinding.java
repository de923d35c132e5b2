/*
 * Binds the icon row layout, a ConstraintLayout root holding two icons and a text label, either by
 * inflating it or by taking an existing root and resolving each child by id in bind. Instances
 * exist only when all three children were found, and a missing one stops construction with an
 * exception that names its id.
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

public final class IconRowBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatImageView leftIcon;
    @NonNull
    public final AppCompatImageView rightIcon;
    @NonNull
    public final TextView labelText;

    /**
     * Only bind calls this, after all three lookups have succeeded.
     */
    private IconRowBinding(@NonNull ConstraintLayout rootLayout, @NonNull AppCompatImageView leftIcon, @NonNull AppCompatImageView rightIcon, @NonNull TextView labelText) {
        this.rootLayout = rootLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static IconRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IconRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by hand after inflating with attach off, so the returned view is the
        // row root rather than the parent; a true attachToParent needs a non-null parent.
        View root = inflater.inflate(AppResources.LayoutIds.icon_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconRowBinding bind(@NonNull View rootView) {
        // The lookups run left icon, right icon, then label, and the id variable keeps the last id
        // tried; so if only the label is missing, the message carries the label's resource name.
        int id = AppResources.ViewIds.icon_row_left_icon;
        AppCompatImageView leftIcon = (AppCompatImageView) rootView.findViewById(id);
        if (leftIcon != null) {
            id = AppResources.ViewIds.icon_row_right_icon;
            AppCompatImageView rightIcon = (AppCompatImageView) rootView.findViewById(id);
            if (rightIcon != null) {
                id = AppResources.ViewIds.icon_row_label_text;
                TextView labelText = (TextView) rootView.findViewById(id);
                if (labelText != null) {
                    return new IconRowBinding((ConstraintLayout) rootView, leftIcon, rightIcon, labelText);
                }
            }
        }
        // Resolves the integer id back to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
