/*
 * Wraps the frame_text layout, a ConstraintLayout root with a title FrameLayout and a subtitle
 * TextView, in a typed binding. inflate builds the tree and passes its root to bind. bind checks
 * both children by id and either returns the binding or throws with the name of the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FrameTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView subtitle;

    /**
     * This is a FrameLayout container, not a text view, so TextView methods are not available on
     * it directly.
     */
    @NonNull
    public final FrameLayout title;

    private FrameTextBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout title,
            @NonNull TextView subtitle) {
        this.root = root;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns this layout's root, which bind needs; the
        // parent, if any, only supplies layout params.
        View root = inflater.inflate(AppResources.LayoutIds.frame_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // title is checked first, so when both views are missing the exception names frame_title.
        missingId: {
            id = AppResources.ViewIds.frame_title;
            FrameLayout title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = AppResources.ViewIds.frame_subtitle;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's top view is not a
            // ConstraintLayout.
            return new FrameTextBinding((ConstraintLayout) rootView, title, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
