/*
 * Wraps the profile layout, a ConstraintLayout root with three image views and six text views, in
 * a typed binding. inflate creates the tree without attaching it through the inflater, optionally
 * adds it to a parent, and passes the root to bind. bind resolves nine ids in a fixed order, from
 * avatar first to summary last. It either returns the binding or throws with the resource name of
 * the first id not found. Each call yields a new, independent binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ProfileBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView avatar;

    @NonNull
    public final TextView date;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView summary;

    @NonNull
    public final AppCompatImageView badge;

    @NonNull
    public final TextView time;

    /**
     * Parameter order follows bind's lookup order, not the field declaration order: avatar, name,
     * subtitle, badge, status, icon, date, time, summary. Several neighbours share a type, so a
     * swap would still compile.
     */
    private ProfileBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView avatar,
            @NonNull TextView name, @NonNull TextView subtitle, @NonNull AppCompatImageView badge,
            @NonNull TextView status, @NonNull AppCompatImageView icon, @NonNull TextView date,
            @NonNull TextView time, @NonNull TextView summary) {
        this.root = root;
        this.avatar = avatar;
        this.name = name;
        this.subtitle = subtitle;
        this.badge = badge;
        this.status = status;
        this.icon = icon;
        this.date = date;
        this.time = time;
        this.summary = summary;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the profile root itself, which bind needs; a
        // non-null parent still supplies layout params for the root's layout_ attributes.
        View root = inflater.inflate(AppResources.LayoutIds.profile, parent, false);
        // Attaching by hand requires a non-null parent whenever attachToParent is true, since
        // addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // A break leaves id at the failing lookup. For example, with badge and time both absent,
        // avatar, name and subtitle succeed, badge fails, and the message names profile_badge.
        missingId: {
            id = AppResources.ViewIds.profile_avatar;
            AppCompatImageView avatar = rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            id = AppResources.ViewIds.profile_name;
            TextView name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            id = AppResources.ViewIds.profile_subtitle;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            id = AppResources.ViewIds.profile_badge;
            AppCompatImageView badge = rootView.findViewById(id);
            if (badge == null) {
                break missingId;
            }

            id = AppResources.ViewIds.profile_status;
            TextView status = rootView.findViewById(id);
            if (status == null) {
                break missingId;
            }

            id = AppResources.ViewIds.profile_icon;
            AppCompatImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = AppResources.ViewIds.profile_date;
            TextView date = rootView.findViewById(id);
            if (date == null) {
                break missingId;
            }

            id = AppResources.ViewIds.profile_time;
            TextView time = rootView.findViewById(id);
            if (time == null) {
                break missingId;
            }

            id = AppResources.ViewIds.profile_summary;
            TextView summary = rootView.findViewById(id);
            if (summary == null) {
                break missingId;
            }

            // The cast comes after all nine lookups, so a root that is not a ConstraintLayout
            // fails with ClassCastException only once every child has been found.
            return new ProfileBinding((ConstraintLayout) rootView, avatar, name, subtitle, badge,
                    status, icon, date, time, summary);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
