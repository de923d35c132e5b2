/*
 * Binds a FrameLayout-rooted layout to its single RecyclerView. Both inflate overloads reach bind,
 * which finds the RecyclerView by id and throws NullPointerException naming the id if it is
 * absent. Otherwise bind builds the instance through the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class RecyclerFrameBinding implements ViewBinding {
    @NonNull public final RecyclerView recyclerView;
    @NonNull private final FrameLayout rootView;

    private RecyclerFrameBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override @NonNull public FrameLayout getRoot() { return rootView; }

    @NonNull public static RecyclerFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static RecyclerFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the root itself while parent supplies layout params.
        // Attaching happens next and needs a non-null parent when requested.
        View rootView = inflater.inflate(AppResources.LayoutIds.recyclerFrame, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull public static RecyclerFrameBinding bind(@NonNull View rootView) {
        int id = AppResources.ViewIds.recyclerFrameRecyclerView;
        // The generic findViewById casts to RecyclerView, so a different view class under this id
        // throws ClassCastException instead of reaching the null check.
        RecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new RecyclerFrameBinding((FrameLayout) rootView, recyclerView);
    }
}
