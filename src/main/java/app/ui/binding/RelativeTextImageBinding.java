/*
 * Binds a RelativeLayout-rooted layout to a title, an icon and a subtitle. inflate produces the
 * view tree, and bind resolves the three children by id in the order title, icon, subtitle,
 * throwing NullPointerException at the first one missing. The private constructor is reached only
 * after all three are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class RelativeTextImageBinding implements ViewBinding {
    @NonNull public final AppCompatImageView icon;
    @NonNull private final RelativeLayout rootView;
    @NonNull public final TextView subtitle;
    @NonNull public final TextView title;

    /**
     * Parameters run title, icon, subtitle to match the lookup order in bind, while the fields are
     * declared in a different order. The two TextView parameters can be swapped without a compile
     * error.
     */
    private RelativeTextImageBinding(@NonNull RelativeLayout rootView, @NonNull TextView title, @NonNull AppCompatImageView icon, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
    }

    @Override @NonNull public RelativeLayout getRoot() { return rootView; }

    @NonNull public static RelativeTextImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static RelativeTextImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so that the root, not parent, is returned.
        // attachToParent true then adds it and needs parent to be non-null.
        View rootView = inflater.inflate(AppResources.LayoutIds.relativeTextImage, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull public static RelativeTextImageBinding bind(@NonNull View rootView) {
        int id = AppResources.ViewIds.relativeTextImageTitle;
        TextView title = rootView.findViewById(id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.relativeTextImageIcon;
        AppCompatImageView icon = rootView.findViewById(id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.relativeTextImageSubtitle;
        TextView subtitle = rootView.findViewById(id);
        if (subtitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root cast comes last, so missing children are reported before a wrong root type.
        return new RelativeTextImageBinding((RelativeLayout) rootView, title, icon, subtitle);
    }
}
