/*
 * Binds the status bar layout: a LinearLayout root holding a container layout, a state text and
 * two text views. inflate builds the tree and passes its root to bind. bind looks up the four
 * required views in a fixed order and passes them to the private constructor. The first missing id
 * ends binding with an exception naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.widgets.common.StateTextView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StatusBarBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    /**
     * Found by id inside the root rather than taken from the root itself, so it is whichever
     * LinearLayout in the subtree carries that id.
     */
    @NonNull public final LinearLayout containerLayout;
    @NonNull public final StateTextView stateText;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;

    private StatusBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerLayout, @NonNull StateTextView stateText, @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.stateText = stateText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatusBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatusBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the status bar's own root because attachToRoot is false. Attaching happens by
        // hand below and then needs a non-null parent.
        View root = inflater.inflate(AppResources.LayoutIds.status_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatusBarBinding bind(@NonNull View rootView) {
        // Leaves the block holding the id of the first missing view.
        int id;
        missingId:
        {
            // The container is checked first, so a layout missing it reports that id even when the
            // text views are missing too.
            id = AppResources.ViewIds.status_bar_container_layout;
            LinearLayout containerLayout = (LinearLayout) rootView.findViewById(id);
            if (containerLayout == null) {
                break missingId;
            }
            id = AppResources.ViewIds.status_bar_state_text;
            StateTextView stateText = (StateTextView) rootView.findViewById(id);
            if (stateText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.status_bar_title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.status_bar_subtitle_text;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            // All four lookups have passed here, but the root cast can still throw
            // ClassCastException if the root is not a LinearLayout.
            return new StatusBarBinding((LinearLayout) rootView, containerLayout, stateText, titleText, subtitleText);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
