/*
 * Binds a LinearLayout-rooted layout to its one TextView. Each inflate overload ends in bind,
 * which finds the text view by id under the root and throws NullPointerException naming the id
 * when it is absent. Only after that lookup succeeds is the private constructor called.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class LinearTextBinding implements ViewBinding {
    @NonNull public final TextView text;
    @NonNull private final LinearLayout rootView;

    private LinearTextBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override @NonNull public LinearLayout getRoot() { return rootView; }

    @NonNull public static LinearTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static LinearTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root the parent's layout params without
        // adding it yet, so adding waits for the attachToParent check on the next line.
        View rootView = inflater.inflate(AppResources.LayoutIds.linearText, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull public static LinearTextBinding bind(@NonNull View rootView) {
        int id = AppResources.ViewIds.linearTextText;
        TextView text = rootView.findViewById(id);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // Because the cast comes after the lookup, a missing text view is reported before a wrong
        // root type.
        return new LinearTextBinding((LinearLayout) rootView, text);
    }
}
