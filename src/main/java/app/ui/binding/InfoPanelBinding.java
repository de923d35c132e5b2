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
 * References to the info_panel layout's views. All are non-null once built, because bind throws
 * first.
 */
public final class InfoPanelBinding implements c_2 {
    @o0_2 private final LinearLayout rootView;
    @o0_2 public final TextView nameText;
    @o0_2 public final TextView valueText;
    @o0_2 public final TextView timeText;
    @o0_2 public final TextView dateText;
    @o0_2 public final StateTextView statusText;
    @o0_2 public final TextView countText;

    /**
     * Five of the six child arguments are TextView, so swapping two compiles but misbinds. Keep
     * the order in step with the fields and the call in bind.
     */
    private InfoPanelBinding(@o0_2 LinearLayout rootView, @o0_2 TextView nameText, @o0_2 TextView valueText, @o0_2 TextView timeText, @o0_2 TextView dateText, @o0_2 StateTextView statusText, @o0_2 TextView countText) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.valueText = valueText;
        this.timeText = timeText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.countText = countText;
    }

    @Override
    @o0_2
    public LinearLayout f() {
        return rootView;
    }

    @o0_2
    public static InfoPanelBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static InfoPanelBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and then added by hand, so the root is returned rather than
        // parent. If attachToParent is true, parent must be non-null.
        View root = inflater.inflate(AppResources.LayoutIds.info_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static InfoPanelBinding bind(@o0_2 View rootView) {
        // Leaves the block holding the id of the first missing view.
        int id;
        missingId:
        {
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
            // Unlike the other fields, statusText must be a StateTextView. A plain TextView under
            // this id throws ClassCastException rather than the missing-view error.
            StateTextView statusText = (StateTextView) rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.info_panel_count_text;
            TextView countText = (TextView) rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            return new InfoPanelBinding((LinearLayout) rootView, nameText, valueText, timeText, dateText, statusText, countText);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
