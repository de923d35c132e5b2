package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.res2.AppResources;
import c5.c_2;
import g0.o0_2;
import g0.q0_2;

/**
 * References to the title_bar layout's two views. Both are non-null once built.
 */
public final class TitleBarBinding implements c_2 {
    @o0_2 private final RelativeLayout rootView;
    @o0_2 public final TextView titleText;
    @o0_2 public final AppCompatImageView actionIcon;

    private TitleBarBinding(@o0_2 RelativeLayout rootView, @o0_2 TextView titleText, @o0_2 AppCompatImageView actionIcon) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.actionIcon = actionIcon;
    }

    @Override
    @o0_2
    public RelativeLayout f() {
        return rootView;
    }

    @o0_2
    public static TitleBarBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static TitleBarBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added by hand, so the returned root is the layout's root.
        // If attachToParent is true, parent must be non-null.
        View root = inflater.inflate(AppResources.LayoutIds.title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static TitleBarBinding bind(@o0_2 View rootView) {
        // Leaves the block holding the id of the first missing view.
        int id;
        missingId:
        {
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
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
