/*
 * Binds the frame overlay layout, whose ConstraintLayout root holds an image, a FrameLayout
 * container, a divider and a title. inflate builds the layout and passes its root to bind. bind
 * looks up each child by id and throws a NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class FrameOverlayBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * Same object as the root: bind casts rootView itself instead of looking this view up, so
     * innerLayout and getRoot return one view.
     */
    @NonNull public final ConstraintLayout innerLayout;

    @NonNull public final AppCompatImageView imageView;

    @NonNull public final FrameLayout frameLayout;

    /**
     * Typed as plain View, so the layout may use any view class under this id.
     */
    @NonNull public final View dividerView;

    @NonNull public final TextView titleText;

    private FrameOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout innerLayout, @NonNull AppCompatImageView imageView, @NonNull FrameLayout frameLayout, @NonNull View dividerView, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.innerLayout = innerLayout;
        this.imageView = imageView;
        this.frameLayout = frameLayout;
        this.dividerView = dividerView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameOverlayBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root that is not a ConstraintLayout fails
            // with ClassCastException before any missing-view check.
            ConstraintLayout innerLayout = (ConstraintLayout) rootView;

            id = AppResources.ViewIds.frameOverlayImageView;
            AppCompatImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = AppResources.ViewIds.frameOverlayFrameLayout;
            FrameLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            id = AppResources.ViewIds.frameOverlayDividerView;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }

            id = AppResources.ViewIds.frameOverlayTitleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            return new FrameOverlayBinding((ConstraintLayout) rootView, innerLayout, imageView, frameLayout, dividerView, titleText);
        }
        // id still holds the lookup that failed, for example frameOverlayDividerView when the
        // image and frame were found but the divider was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FrameOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // parent only supplies layout params here; addView below does the attaching and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(AppResources.LayoutIds.frameOverlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
