/*
 * Wraps the scroll_form layout, a RelativeLayout root with header, body, list, scroll and footer
 * sections, in a typed binding. The private constructor is reached only from bind, which resolves
 * eleven ids in a fixed order and throws naming the first one absent, so a binding never holds a
 * null view. inflate builds the tree, optionally attaches it, and delegates to bind. Three fields
 * are typed as plain View, so callers get only View methods on them without a cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ScrollFormBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final RelativeLayout body;

    /**
     * Typed as View, so bind accepts any view class under this id; separator and actionButton are
     * treated the same way.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final RelativeLayout footer;

    @NonNull
    public final View separator;

    @NonNull
    public final TextView heading;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final LinearLayout list;

    @NonNull
    public final AppCompatImageView detailIcon;

    @NonNull
    public final View actionButton;

    @NonNull
    public final ScrollView scroll;

    /**
     * Parameter order follows bind's lookup order, not the field declaration order, and many
     * neighbours share a type, so a swapped argument would still compile.
     */
    private ScrollFormBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView image,
            @NonNull LinearLayout header, @NonNull RelativeLayout body, @NonNull View divider,
            @NonNull TextView heading, @NonNull LinearLayout list, @NonNull ScrollView scroll,
            @NonNull RelativeLayout footer, @NonNull View separator, @NonNull View actionButton,
            @NonNull AppCompatImageView detailIcon) {
        this.root = root;
        this.body = body;
        this.divider = divider;
        this.image = image;
        this.footer = footer;
        this.separator = separator;
        this.heading = heading;
        this.header = header;
        this.list = list;
        this.detailIcon = detailIcon;
        this.actionButton = actionButton;
        this.scroll = scroll;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the RelativeLayout root itself rather than the
        // parent, which bind casts; a non-null parent still supplies layout params.
        View root = inflater.inflate(AppResources.LayoutIds.scroll_form, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollFormBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // Lookups run image, header, body, divider, heading, list, scroll, footer, separator,
        // action, detail_icon. With scroll and footer both absent, for example, the message names
        // scroll_form_scroll.
        missingId: {
            id = AppResources.ViewIds.scroll_form_image;
            AppCompatImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_header;
            LinearLayout header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_body;
            RelativeLayout body = rootView.findViewById(id);
            if (body == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_divider;
            // Assigned to View, so the generic findViewById result needs no narrower cast here;
            // typed fields such as heading would throw ClassCastException if the id named another
            // widget class.
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_heading;
            TextView heading = rootView.findViewById(id);
            if (heading == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_list;
            LinearLayout list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_scroll;
            ScrollView scroll = rootView.findViewById(id);
            if (scroll == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_footer;
            RelativeLayout footer = rootView.findViewById(id);
            if (footer == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_separator;
            View separator = rootView.findViewById(id);
            if (separator == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_action;
            View actionButton = rootView.findViewById(id);
            if (actionButton == null) {
                break missingId;
            }

            id = AppResources.ViewIds.scroll_form_detail_icon;
            AppCompatImageView detailIcon = rootView.findViewById(id);
            if (detailIcon == null) {
                break missingId;
            }

            // The root is cast only after all eleven lookups succeed, so a root that is not a
            // RelativeLayout fails with ClassCastException here rather than with the missing-view
            // message.
            return new ScrollFormBinding((RelativeLayout) rootView, image, header, body, divider,
                    heading, list, scroll, footer, separator, actionButton, detailIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
