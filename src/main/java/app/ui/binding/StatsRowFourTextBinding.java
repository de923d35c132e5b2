/*
 * Binds the stats_row layout, a LinearLayout root holding a LinearLayout row and four text views.
 * inflate creates the tree and calls bind. bind checks the row and then the four texts in order
 * through nested ifs. It returns a binding only when all five are present, and otherwise throws a
 * NullPointerException naming the first id it lacked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StatsRowFourTextBinding implements ViewBinding {
    /**
     * The view given to bind, cast to LinearLayout. It is distinct from rowLayout unless the root
     * itself carries the row_layout id, because findViewById also matches the view it is called
     * on.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout rowLayout;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    /**
     * Filled from the value_text id, not from a stats_ prefixed one like the other three texts.
     */
    @NonNull
    public final TextView textThree;

    @NonNull
    public final TextView textFour;

    /**
     * Private. bind calls it only after every lookup has returned non-null.
     */
    private StatsRowFourTextBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout rowLayout,
            @NonNull TextView textOne,
            @NonNull TextView textTwo,
            @NonNull TextView textThree,
            @NonNull TextView textFour) {
        this.rootLayout = rootLayout;
        this.rowLayout = rowLayout;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static StatsRowFourTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is unattached and has no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatsRowFourTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only; if attachToParent is true, parent must be
        // non-null for the addView below.
        View root = inflater.inflate(AppResources.LayoutIds.stats_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatsRowFourTextBinding bind(@NonNull View rootView) {
        // Takes the id of the first lookup that returns null. Deeper branches run only when the
        // earlier views exist, so only one missing id is ever reported.
        int id;
        int rowId = AppResources.ViewIds.row_layout;
        LinearLayout rowLayout = (LinearLayout) rootView.findViewById(rowId);
        if (rowLayout == null) {
            id = rowId;
        } else {
            int firstId = AppResources.ViewIds.stats_first_text;
            TextView firstText = (TextView) rootView.findViewById(firstId);
            if (firstText == null) {
                id = firstId;
            } else {
                int secondId = AppResources.ViewIds.stats_second_text;
                TextView secondText = (TextView) rootView.findViewById(secondId);
                if (secondText == null) {
                    id = secondId;
                } else {
                    // Unlike its neighbours, this lookup uses value_text, so a layout entry
                    // renamed to a stats_ id would be reported missing here.
                    int thirdId = AppResources.ViewIds.value_text;
                    TextView thirdText = (TextView) rootView.findViewById(thirdId);
                    if (thirdText == null) {
                        id = thirdId;
                    } else {
                        int fourthId = AppResources.ViewIds.stats_fourth_text;
                        TextView fourthText = (TextView) rootView.findViewById(fourthId);
                        if (fourthText == null) {
                            id = fourthId;
                        } else {
                            // Reached only when the row and all four texts are found. The root
                            // must be a LinearLayout, or this cast throws ClassCastException.
                            return new StatsRowFourTextBinding(
                                    (LinearLayout) rootView,
                                    rowLayout,
                                    firstText,
                                    secondText,
                                    thirdText,
                                    fourthText);
                        }
                    }
                }
            }
        }

        // Example: if stats_second_text is absent, the row and first text are found, id becomes
        // secondId, and the exception message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
