/*
 * Binds the stats_row layout, a LinearLayout root holding three required TextViews, so callers use
 * typed fields instead of lookups. inflate creates the tree and delegates to bind, which builds
 * the binding only when all three views are found.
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

public final class StatsRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    private StatsRowBinding(@NonNull LinearLayout rootView, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView thirdText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatsRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatsRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is forced false; attaching, when requested, uses addView on a parent that
        // must then be non-null.
        View root = inflater.inflate(AppResources.LayoutIds.stats_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatsRowBinding bind(@NonNull View rootView) {
        // id advances with each lookup; if stats_second_text is missing, firstText is found, id
        // becomes stats_second_text, and that name appears in the exception.
        int id = AppResources.ViewIds.stats_first_text;
        TextView firstText = rootView.findViewById(id);
        if (firstText != null) {
            id = AppResources.ViewIds.stats_second_text;
            TextView secondText = rootView.findViewById(id);
            if (secondText != null) {
                id = AppResources.ViewIds.stats_third_text;
                TextView thirdText = rootView.findViewById(id);
                if (thirdText != null) {
                    // The root must be a LinearLayout for this cast.
                    return new StatsRowBinding((LinearLayout) rootView, firstText, secondText, thirdText);
                }
            }
        }
        // Reached from any failed null check; the message is the fixed prefix plus the full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
