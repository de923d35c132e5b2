/*
 * Binds the label layout, whose root is a TextView with no children to look up, so the binding
 * simply wraps that view and getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.res2.AppResources;

public final class LabelBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private LabelBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching, if requested, is done after inflation.
        View root = inflater.inflate(AppResources.LayoutIds.label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LabelBinding bind(@NonNull View rootView) {
        // A null rootView throws NullPointerException with the message rootView, and a root that
        // is not a TextView throws ClassCastException.
        return new LabelBinding((TextView) Objects.requireNonNull(rootView, "rootView"));
    }
}
