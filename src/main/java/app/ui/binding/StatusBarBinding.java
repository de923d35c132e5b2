package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.widgets.common.StateTextView;

import app.res2.AppResources;
import c5.c_2;
import g0.o0_2;
import g0.q0_2;

/**
 * References to the status_bar layout's views. They are non-null once built, because bind throws
 * first.
 */
public final class StatusBarBinding implements c_2 {
    @o0_2 private final LinearLayout rootView;
    @o0_2 public final LinearLayout containerLayout;
    @o0_2 public final StateTextView stateText;
    @o0_2 public final TextView titleText;
    @o0_2 public final TextView subtitleText;

    private StatusBarBinding(@o0_2 LinearLayout rootView, @o0_2 LinearLayout containerLayout, @o0_2 StateTextView stateText, @o0_2 TextView titleText, @o0_2 TextView subtitleText) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.stateText = stateText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @o0_2
    public LinearLayout f() {
        return rootView;
    }

    @o0_2
    public static StatusBarBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static StatusBarBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false, then added by hand so the returned root is the layout's
        // root, not parent. If attachToParent is true, parent must be non-null.
        View root = inflater.inflate(AppResources.LayoutIds.status_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, and only the first missing id is reported. The root is cast to
     * LinearLayout only after all four views are found.
     */
    @o0_2
    public static StatusBarBinding bind(@o0_2 View rootView) {
        // Leaves the block holding the id of the first missing view.
        int id;
        missingId:
        {
            id = AppResources.ViewIds.status_bar_container_layout;
            LinearLayout containerLayout = (LinearLayout) rootView.findViewById(id);
            if (containerLayout == null) {
                break missingId;
            }
            id = AppResources.ViewIds.status_bar_state_text;
            // stateText must be a StateTextView. A plain TextView under this id throws
            // ClassCastException.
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

            return new StatusBarBinding((LinearLayout) rootView, containerLayout, stateText, titleText, subtitleText);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
