/*
 * Exposes the item_header layout's five required children as typed fields on a binding whose root
 * is a RelativeLayout. The children are a plain View, a RelativeLayout, an AppCompatImageView, a
 * LinearLayout and a TextView. Callers either inflate the layout, optionally adding it to a
 * parent, or pass an existing root to bind. bind verifies every child before constructing the
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.res2.AppResources;

public final class ItemHeaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Held as a plain View, so any view type under header_divider satisfies the lookup.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final AppCompatImageView iconView;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView labelText;

    private ItemHeaderBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
            @NonNull RelativeLayout contentLayout, @NonNull AppCompatImageView iconView,
            @NonNull LinearLayout infoLayout, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.iconView = iconView;
        this.infoLayout = infoLayout;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater returns the new root even when parent is given,
        // which is why the separate addView below is needed for attaching.
        View root = inflater.inflate(AppResources.LayoutIds.item_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View rootView) {
        // Children are resolved in order divider, content layout, icon, info layout, label; for
        // example, if header_icon is missing, the two earlier lookups succeed, id becomes
        // header_icon, and the throw reports that name.
        int id = AppResources.ViewIds.header_divider;
        View divider = rootView.findViewById(id);
        if (divider != null) {
            id = AppResources.ViewIds.header_content_layout;
            RelativeLayout contentLayout = rootView.findViewById(id);
            if (contentLayout != null) {
                id = AppResources.ViewIds.header_icon;
                AppCompatImageView iconView = rootView.findViewById(id);
                if (iconView != null) {
                    id = AppResources.ViewIds.header_info_layout;
                    LinearLayout infoLayout = rootView.findViewById(id);
                    if (infoLayout != null) {
                        id = AppResources.ViewIds.header_label_text;
                        TextView labelText = rootView.findViewById(id);
                        if (labelText != null) {
                            // rootView must itself be a RelativeLayout for this cast to succeed.
                            return new ItemHeaderBinding((RelativeLayout) rootView, divider, contentLayout, iconView,
                                    infoLayout, labelText);
                        }
                    }
                }
            }
        }
        // Only reached after a null lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
