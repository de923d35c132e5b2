/*
 * Binds the title bar layout, a RelativeLayout root with a title text and an action icon. inflate
 * produces the tree and calls bind. bind finds both views by id and passes them to the private
 * constructor, or throws an exception naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TitleBarBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final TextView titleText;
    @NonNull public final AppCompatImageView actionIcon;

    private TitleBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText, @NonNull AppCompatImageView actionIcon) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.actionIcon = actionIcon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the title bar root is returned instead of parent. When
        // attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(AppResources.LayoutIds.title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleBarBinding bind(@NonNull View rootView) {
        // Leaves the block holding the id of the first missing view.
        int id;
        missingId:
        {
            // The title text is looked up before the icon, so when both are missing the error
            // names the title id.
            id = AppResources.ViewIds.title_bar_title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.title_bar_action_icon;
            AppCompatImageView actionIcon = (AppCompatImageView) rootView.findViewById(id);
            if (actionIcon == null) {
                break missingId;
            }

            return new TitleBarBinding((RelativeLayout) rootView, titleText, actionIcon);
        }
        // Reached only after a break, so id holds the missing view's id, which is turned into its
        // resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
