/*
 * Binds a LinearLayout-rooted layout that holds three TextViews. bind casts the root first, then
 * looks up the first, second and third text views in that order, throwing for the first one that
 * is missing. inflate feeds bind freshly inflated views. The constructor is private, so bind is
 * the way instances are built.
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

public final class LinearThreeTextBinding implements ViewBinding {
    /**
     * Holds the same object as rootView, exposed as a public field alongside getRoot.
     */
    @NonNull public final LinearLayout contentView;
    @NonNull public final TextView firstText;
    @NonNull public final TextView secondText;
    @NonNull public final TextView thirdText;
    @NonNull private final LinearLayout rootView;

    private LinearThreeTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentView, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override @NonNull public LinearLayout getRoot() { return rootView; }

    @NonNull public static LinearThreeTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static LinearThreeTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached so that the call returns its root. With attachToParent
        // true, parent must be non-null for the addView below.
        View rootView = inflater.inflate(AppResources.LayoutIds.linearThreeText, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull public static LinearThreeTextBinding bind(@NonNull View rootView) {
        // Casting before any lookup means a root of another type fails with ClassCastException
        // before any id is checked.
        LinearLayout contentView = (LinearLayout) rootView;
        int id = AppResources.ViewIds.linearThreeTextFirst;
        TextView firstText = rootView.findViewById(id);
        if (firstText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.linearThreeTextSecond;
        TextView secondText = rootView.findViewById(id);
        if (secondText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.linearThreeTextThird;
        TextView thirdText = rootView.findViewById(id);
        if (thirdText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root is passed twice, once as rootView and once as contentView.
        return new LinearThreeTextBinding((LinearLayout) rootView, contentView, firstText, secondText, thirdText);
    }
}
