/*
 * Binds a ConstraintLayout-rooted layout with avatar and cover images, name, subtitle, time and
 * status texts, a ProgressBar and two buttons. Callers inflate it standalone or under a parent,
 * and inflate routes the new root through bind. bind resolves the nine children by id in
 * declaration order. Construction happens only when every lookup succeeds; the first null ends
 * binding with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ProgressButtonsBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final ImageView avatarImage;

    @NonNull public final TextView nameText;

    @NonNull public final ImageView coverImage;

    @NonNull public final TextView subtitleText;

    @NonNull public final ProgressBar progressBar;

    @NonNull public final TextView timeText;

    @NonNull public final TextView statusText;

    @NonNull public final Button primaryButton;

    @NonNull public final Button secondaryButton;

    /**
     * Private and reached only from bind, with references already checked for null.
     */
    private ProgressButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarImage, @NonNull TextView nameText, @NonNull ImageView coverImage, @NonNull TextView subtitleText, @NonNull ProgressBar progressBar, @NonNull TextView timeText, @NonNull TextView statusText, @NonNull Button primaryButton, @NonNull Button secondaryButton) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.coverImage = coverImage;
        this.subtitleText = subtitleText;
        this.progressBar = progressBar;
        this.timeText = timeText;
        this.statusText = statusText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    /**
     * Returns the root that bind received, cast to ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the ConstraintLayout root of this layout; the final cast throws
     * ClassCastException otherwise, but only after all nine lookups pass.
     */
    @NonNull
    public static ProgressButtonsBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // Labelled block: each break jumps past the return to the error path with id left at the
        // failed lookup. Example: avatar, name and cover are found and the subtitle is missing, so
        // the message names progressButtonsSubtitleText.
        missingId: {
            id = AppResources.ViewIds.progressButtonsAvatarImage;
            ImageView avatarImage = rootView.findViewById(id);
            if (avatarImage == null) {
                break missingId;
            }

            id = AppResources.ViewIds.progressButtonsNameText;
            TextView nameText = rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.progressButtonsCoverImage;
            ImageView coverImage = rootView.findViewById(id);
            if (coverImage == null) {
                break missingId;
            }

            id = AppResources.ViewIds.progressButtonsSubtitleText;
            TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.progressButtonsProgressBar;
            // findViewById is generic, and the result is cast to ProgressBar at this assignment,
            // so a view of another class under this id throws ClassCastException instead of taking
            // the null path.
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = AppResources.ViewIds.progressButtonsTimeText;
            TextView timeText = rootView.findViewById(id);
            if (timeText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.progressButtonsStatusText;
            TextView statusText = rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.progressButtonsPrimaryButton;
            Button primaryButton = rootView.findViewById(id);
            if (primaryButton == null) {
                break missingId;
            }

            id = AppResources.ViewIds.progressButtonsSecondaryButton;
            Button secondaryButton = rootView.findViewById(id);
            if (secondaryButton == null) {
                break missingId;
            }

            return new ProgressButtonsBinding((ConstraintLayout) rootView, avatarImage, nameText, coverImage, subtitleText, progressBar, timeText, statusText, primaryButton, secondaryButton);
        }
        // Builds the message from the failed id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ProgressButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        // Standalone inflation: no parent, so no container layout params and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // The parent is passed for layout params only; the attachment happens below and requires a
        // non-null parent.
        View root = inflater.inflate(AppResources.LayoutIds.progressButtons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
