/*
 * Binds the item_header layout resource to typed fields. bind finds the title, content layout and
 * time views in that order, and both inflate overloads pass a freshly inflated view into bind.
 * Nothing is cached: each call creates a new binding object.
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

/**
 * View binding for the item_header2 layout. The root must be a LinearLayout, and all three child
 * views are required.
 */
public final class ItemHeader2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView timeView;
    @NonNull
    public final TextView titleView;

    /**
     * The constructor parameters run title, content, time rather than following the field order,
     * and bind passes them in that same order.
     */
    private ItemHeader2Binding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull LinearLayout contentLayout, @NonNull TextView timeView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
        this.timeView = timeView;
    }

    @NonNull
    public static ItemHeader2Binding bind(@NonNull View rootView) {
        // Each lookup overwrites id before its null check, so the exception message names the
        // first view not found; with a title but no content layout, it names header_content.
        int id = AppResources.id.header_title;
        TextView titleView = rootView.findViewById(id);
        if (titleView != null) {
            id = AppResources.id.header_content;
            LinearLayout contentLayout = rootView.findViewById(id);
            if (contentLayout != null) {
                id = AppResources.id.header_time;
                TextView timeView = rootView.findViewById(id);
                if (timeView != null) {
                    return new ItemHeader2Binding((LinearLayout) rootView, titleView, contentLayout, timeView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemHeader2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHeader2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater itself never attaches the view. With attachToParent true it is added
        // through addView, which throws when parent is null.
        View view = inflater.inflate(AppResources.layout.item_header, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
