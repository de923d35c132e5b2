/*
 * Binds a RelativeLayout-rooted panel made of a header with an icon and title, a content area with
 * two StateTextView instances and three texts, and a footer. inflate hands the new root to bind,
 * which looks up nine children by id and throws a NullPointerException naming the first missing
 * one. The footer is not looked up but taken as the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.widgets.common.StateTextView;

import app.res2.AppResources;

public final class StateTextPanelBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;

    @NonNull public final RelativeLayout headerLayout;

    @NonNull public final ImageView iconImage;

    @NonNull public final TextView titleText;

    @NonNull public final RelativeLayout contentLayout;

    /**
     * The lookup casts to StateTextView, so the layout must declare that class under this id.
     */
    @NonNull public final StateTextView stateTextLeft;

    @NonNull public final StateTextView stateTextRight;

    @NonNull public final TextView textOne;

    @NonNull public final TextView textTwo;

    @NonNull public final TextView textThree;

    /**
     * Same object as rootView: bind assigns it by casting the root, so it never triggers the
     * missing-view error, and getRoot returns the same view.
     */
    @NonNull public final RelativeLayout footerLayout;

    private StateTextPanelBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout headerLayout, @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull RelativeLayout contentLayout, @NonNull StateTextView stateTextLeft, @NonNull StateTextView stateTextRight, @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull TextView textThree, @NonNull RelativeLayout footerLayout) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.stateTextLeft = stateTextLeft;
        this.stateTextRight = stateTextRight;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * rootView is cast to RelativeLayout twice, once for footerLayout and once for the
     * constructor, both after the nine lookups.
     */
    @NonNull
    public static StateTextPanelBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // id tracks the current lookup: with the header, icon and title found but the content
        // layout missing, the message names stateTextPanelContentLayout.
        missingId: {
            id = AppResources.ViewIds.stateTextPanelHeaderLayout;
            RelativeLayout headerLayout = rootView.findViewById(id);
            if (headerLayout == null) {
                break missingId;
            }

            id = AppResources.ViewIds.stateTextPanelIconImage;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = AppResources.ViewIds.stateTextPanelTitleText;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.stateTextPanelContentLayout;
            RelativeLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = AppResources.ViewIds.stateTextPanelStateTextLeft;
            StateTextView stateTextLeft = rootView.findViewById(id);
            if (stateTextLeft == null) {
                break missingId;
            }

            id = AppResources.ViewIds.stateTextPanelStateTextRight;
            StateTextView stateTextRight = rootView.findViewById(id);
            if (stateTextRight == null) {
                break missingId;
            }

            id = AppResources.ViewIds.stateTextPanelTextOne;
            TextView textOne = rootView.findViewById(id);
            if (textOne == null) {
                break missingId;
            }

            id = AppResources.ViewIds.stateTextPanelTextTwo;
            TextView textTwo = rootView.findViewById(id);
            if (textTwo == null) {
                break missingId;
            }

            id = AppResources.ViewIds.stateTextPanelTextThree;
            TextView textThree = rootView.findViewById(id);
            if (textThree == null) {
                break missingId;
            }

            // No findViewById here: the footer is the root, so this step cannot fail on a missing
            // id, only on the cast.
            RelativeLayout footerLayout = (RelativeLayout) rootView;

            return new StateTextPanelBinding((RelativeLayout) rootView, headerLayout, iconImage, titleText, contentLayout, stateTextLeft, stateTextRight, textOne, textTwo, textThree, footerLayout);
        }
        // Only the nine looked-up ids can reach this point.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static StateTextPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StateTextPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // parent is used for layout params; attaching is left to addView, which needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(AppResources.LayoutIds.stateTextPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
