/*
 * Binds a two-text layout: inflate creates it, and bind finds firstText and secondText by id under
 * the root, throwing a NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

/**
 * Two-text binding, also used as the footer of ListPanel2Binding. There the footer view must be a
 * ConstraintLayout.
 */
public final class TitleSubtitleBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout; bind casts to it only after both texts are found.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final TextView firstText;

    @NonNull public final TextView secondText;

    private TitleSubtitleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstText, @NonNull TextView secondText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleSubtitleBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        missingId: {
            // Lookup order decides the message: if both texts are missing, only
            // titleSubtitleFirstText is reported.
            id = AppResources.ViewIds.titleSubtitleFirstText;
            TextView firstText = rootView.findViewById(id);
            if (firstText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.titleSubtitleSecondText;
            TextView secondText = rootView.findViewById(id);
            if (secondText == null) {
                break missingId;
            }

            // The cast here throws ClassCastException when the root is not a ConstraintLayout,
            // even though both texts were found.
            return new TitleSubtitleBinding((ConstraintLayout) rootView, firstText, secondText);
        }
        // id holds whichever of the two lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TitleSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleSubtitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // When attachToParent is false, the root is returned detached and the caller adds it; when
        // true, parent must be non-null.
        View root = inflater.inflate(AppResources.LayoutIds.titleSubtitle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
