/*
 * Binds a ConstraintLayout-rooted row layout to typed final fields: an icon, a LinearLayout, a
 * RelativeLayout and a label. bind resolves the four children in order and throws, naming the
 * first absent ID. It then casts the root inside the constructor call. Both inflate overloads
 * inflate the tree and return bind's result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StatusRowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RelativeLayout panel;

    @NonNull
    public final TextView label;

    private StatusRowBinding(@NonNull ConstraintLayout constraintLayout, @NonNull AppCompatImageView appCompatImageView, @NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayout, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.icon = appCompatImageView;
        this.container = linearLayout;
        this.panel = relativeLayout;
        this.label = textView;
    }

    @NonNull
    public static StatusRowBinding bind(@NonNull View view) {
        // id tracks the lookup in progress so the throw can name it. If both container and label
        // are missing, only statusRowContainer is reported, because it is checked first.
        int id = AppResources.ViewIds.statusRowIcon;
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(id);
        if (appCompatImageView != null) {
            id = AppResources.ViewIds.statusRowContainer;
            LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
            if (linearLayout != null) {
                id = AppResources.ViewIds.statusRowPanel;
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(id);
                if (relativeLayout != null) {
                    id = AppResources.ViewIds.statusRowLabel;
                    TextView textView = (TextView) view.findViewById(id);
                    if (textView != null) {
                        // The root cast sits inside the constructor call, after all lookups, so a
                        // wrong root type gives ClassCastException rather than the missing-view
                        // exception.
                        return new StatusRowBinding((ConstraintLayout) view, appCompatImageView, linearLayout, relativeLayout, textView);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static StatusRowBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Without a parent, layout parameters declared on the root element are not applied and the
        // view stays unattached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static StatusRowBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.statusRow, viewGroup, false);
        // A true flag requires a non-null viewGroup.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
