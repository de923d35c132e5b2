/*
 * Wraps a layout holding a bar chart and five text views. The two-argument inflate builds the tree
 * from the answerer_chart layout and hands its root to bind, and the one-argument inflate
 * delegates to it. bind finds each required child by id, in a fixed order, through nested ifs. On
 * success bind stores the children in final public fields; the first child it cannot find ends the
 * search and is reported by resource name in a NullPointerException. Callers either inflate
 * through this class or pass an already inflated root to bind, and later reach the root through
 * getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarChart;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AnswererChartBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final AnswererBarChart barChart;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final StateTextView stateView;

    @NonNull
    public final TextView valueView;

    @NonNull
    public final TextView footerView;

    /**
     * Private, so only bind creates instances, and it does so only after every lookup has returned
     * non-null.
     */
    private AnswererChartBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull AnswererBarChart barChart,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView,
            @NonNull StateTextView stateView,
            @NonNull TextView valueView,
            @NonNull TextView footerView) {
        this.rootLayout = rootLayout;
        this.barChart = barChart;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.stateView = stateView;
        this.valueView = valueView;
        this.footerView = footerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static AnswererChartBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is left unattached and gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AnswererChartBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed with attach set to false, so the inflater can build the root's
        // layout params from it while attaching is left to the step below. If attachToParent is
        // true, parent must be non-null, because addView is called on it.
        View root = inflater.inflate(AppResources.LayoutIds.answerer_chart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AnswererChartBinding bind(@NonNull View rootView) {
        // Receives the id of the first view found missing. Each else branch goes one lookup
        // deeper, so only the first gap in the order bar chart, title, subtitle, state, value,
        // footer is reported.
        int id;
        int barChartId = AppResources.ViewIds.answerer_bar_chart;
        // findViewById searches rootView and its descendants. A view of another type under this id
        // fails the cast with ClassCastException instead of reaching the missing-view message.
        AnswererBarChart barChart = (AnswererBarChart) rootView.findViewById(barChartId);
        if (barChart == null) {
            id = barChartId;
        } else {
            int titleId = AppResources.ViewIds.answerer_title;
            TextView titleView = (TextView) rootView.findViewById(titleId);
            if (titleView == null) {
                id = titleId;
            } else {
                int subtitleId = AppResources.ViewIds.answerer_subtitle;
                TextView subtitleView = (TextView) rootView.findViewById(subtitleId);
                if (subtitleView == null) {
                    id = subtitleId;
                } else {
                    int stateId = AppResources.ViewIds.answerer_state;
                    StateTextView stateView = (StateTextView) rootView.findViewById(stateId);
                    if (stateView == null) {
                        id = stateId;
                    } else {
                        // value_text is not prefixed for this layout. StatsRowFourTextBinding binds the
                        // same id, so renaming it affects both bindings.
                        int valueId = AppResources.ViewIds.value_text;
                        TextView valueView = (TextView) rootView.findViewById(valueId);
                        if (valueView == null) {
                            id = valueId;
                        } else {
                            int footerId = AppResources.ViewIds.answerer_footer;
                            TextView footerView = (TextView) rootView.findViewById(footerId);
                            if (footerView == null) {
                                id = footerId;
                            } else {
                                // Reached only when all six lookups are non-null. rootView itself
                                // must be a LinearLayout, or this cast throws.
                                return new AnswererChartBinding(
                                        (LinearLayout) rootView,
                                        barChart,
                                        titleView,
                                        subtitleView,
                                        stateView,
                                        valueView,
                                        footerView);
                            }
                        }
                    }
                }
            }
        }

        // Example: if answerer_subtitle is absent, the bar chart and title are found, id is set to
        // subtitleId, and the message ends with that id's full package:type/entry name.
        // getResourceName throws Resources.NotFoundException for an id that names no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
