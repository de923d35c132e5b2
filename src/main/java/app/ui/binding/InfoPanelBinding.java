/*
 * Binds the six required text views of the info panel layout, which has a LinearLayout root.
 * inflate builds the tree and bind looks up each view by id in a fixed order. The private
 * constructor stores the results. A missing id stops binding with an exception naming it, so a
 * returned binding has no null fields.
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

public final class InfoPanelBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView nameText;
    @NonNull public final TextView valueText;
    @NonNull public final TextView timeText;
    @NonNull public final TextView dateText;
    /**
     * statusText is a library StateTextView, so the view at that id must be that class or a
     * subclass, or bind throws ClassCastException.
     */
    @NonNull public final StateTextView statusText;
    @NonNull public final TextView countText;

    private InfoPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText, @NonNull TextView valueText, @NonNull TextView timeText, @NonNull TextView dateText, @NonNull StateTextView statusText, @NonNull TextView countText) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.valueText = valueText;
        this.timeText = timeText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.countText = countText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout's own root is returned, and parent, if given, only
        // supplies layout params. The addView below needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(AppResources.LayoutIds.info_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoPanelBinding bind(@NonNull View rootView) {
        // Leaves the block holding the id of the first missing view.
        int id;
        missingId:
        {
            // Lookup order decides which id the error reports: if both the name and value views
            // are missing, the message names the name view.
            id = AppResources.ViewIds.info_panel_name_text;
            TextView nameText = (TextView) rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.info_panel_value_text;
            TextView valueText = (TextView) rootView.findViewById(id);
            if (valueText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.info_panel_time_text;
            TextView timeText = (TextView) rootView.findViewById(id);
            if (timeText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.info_panel_date_text;
            TextView dateText = (TextView) rootView.findViewById(id);
            if (dateText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.info_panel_status_text;
            StateTextView statusText = (StateTextView) rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.info_panel_count_text;
            TextView countText = (TextView) rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            // rootView is cast only now, after all lookups, so a root that is not a LinearLayout
            // fails here with ClassCastException even when every child is present.
            return new InfoPanelBinding((LinearLayout) rootView, nameText, valueText, timeText, dateText, statusText, countText);
        }
        // Reached only through a break. id then holds the first missing view's id, which is turned
        // into its full resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
