/*
 * Binds the state_text_list layout, a LinearLayout root with six required children: a nested
 * LinearLayout, two StateTextViews and three TextViews. Both inflate overloads end in bind, which
 * walks the children in a fixed order. It returns a fully populated binding when all are found and
 * otherwise throws NullPointerException with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.liveuibase.widgets.common.StateTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.res2.AppResources;

public final class StateTextListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Resolved through the container_layout id, which ChatMessageBinding also looks up in its own
     * layout.
     */
    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final StateTextView firstStateText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final StateTextView secondStateText;

    @NonNull
    public final TextView fourthText;

    private StateTextListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerLayout,
            @NonNull StateTextView firstStateText, @NonNull TextView secondText, @NonNull TextView thirdText,
            @NonNull StateTextView secondStateText, @NonNull TextView fourthText) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.firstStateText = firstStateText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.secondStateText = secondStateText;
        this.fourthText = fourthText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StateTextListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the root unattached and without parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StateTextListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is told not to attach, so the inflated root, not the parent, is what bind
        // receives.
        View root = inflater.inflate(AppResources.LayoutIds.state_text_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StateTextListBinding bind(@NonNull View rootView) {
        // Lookup order is container, first state text, second text, third text, second state text,
        // fourth text; id always holds the latest one tried, so if state_third_text is missing
        // after three successes the message names state_third_text.
        int id = AppResources.ViewIds.container_layout;
        LinearLayout containerLayout = rootView.findViewById(id);
        if (containerLayout != null) {
            id = AppResources.ViewIds.state_first_state_text;
            StateTextView firstStateText = rootView.findViewById(id);
            if (firstStateText != null) {
                id = AppResources.ViewIds.state_second_text;
                TextView secondText = rootView.findViewById(id);
                if (secondText != null) {
                    id = AppResources.ViewIds.state_third_text;
                    TextView thirdText = rootView.findViewById(id);
                    if (thirdText != null) {
                        id = AppResources.ViewIds.state_second_state_text;
                        StateTextView secondStateText = rootView.findViewById(id);
                        if (secondStateText != null) {
                            id = AppResources.ViewIds.state_fourth_text;
                            TextView fourthText = rootView.findViewById(id);
                            if (fourthText != null) {
                                // The cast fixes the root type to LinearLayout; any other root
                                // raises ClassCastException here.
                                return new StateTextListBinding((LinearLayout) rootView, containerLayout,
                                        firstStateText, secondText, thirdText, secondStateText, fourthText);
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path for all six null checks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
