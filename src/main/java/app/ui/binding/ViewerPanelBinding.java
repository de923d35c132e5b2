/*
 * Binds the viewer panel layout, a ConstraintLayout root whose eighteen required children are
 * thirteen text views, four images and a button. The two inflate overloads build the hierarchy and
 * forward its root to bind, and bind also serves callers that already hold the root. Children are
 * resolved by id one after another in a fixed order, and the private constructor runs only after
 * all eighteen have been found. If any is missing, no binding is made and the first missing id is
 * reported through a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ViewerPanelBinding implements ViewBinding {

    /**
     * Returned by getRoot; its ConstraintLayout type comes from the cast in bind, not from a
     * separate check.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ImageView shareImage;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView likeText;
    @NonNull
    public final TextView commentText;
    @NonNull
    public final TextView viewsText;
    @NonNull
    public final ImageView moreImage;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView extraText;

    /**
     * Private so that every instance comes through bind; the arguments follow the same order as
     * the lookups there, with the root first.
     */
    private ViewerPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull ImageView coverImage, @NonNull TextView timeText, @NonNull TextView durationText, @NonNull TextView statusText, @NonNull ImageView avatarImage, @NonNull TextView nameText, @NonNull TextView detailText, @NonNull Button actionButton, @NonNull ImageView shareImage, @NonNull TextView countText, @NonNull TextView likeText, @NonNull TextView commentText, @NonNull TextView viewsText, @NonNull ImageView moreImage, @NonNull TextView footerText, @NonNull TextView extraText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.coverImage = coverImage;
        this.timeText = timeText;
        this.durationText = durationText;
        this.statusText = statusText;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.detailText = detailText;
        this.actionButton = actionButton;
        this.shareImage = shareImage;
        this.countText = countText;
        this.likeText = likeText;
        this.commentText = commentText;
        this.viewsText = viewsText;
        this.moreImage = moreImage;
        this.footerText = footerText;
        this.extraText = extraText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Shorthand for inflating with no parent and no attachment; the caller is responsible for
     * placing the returned root.
     */
    @NonNull
    public static ViewerPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewerPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach off makes the call return the panel's own root, which bind
        // requires; the parent only shapes that root's layout parameters.
        View root = inflater.inflate(AppResources.LayoutIds.viewer_panel, parent, false);
        // With attachToParent true the parent must be non-null; for example, inflate(inflater,
        // null, true) throws a NullPointerException on the next line.
        if (attachToParent) {
            parent.addView(root);
        }
        // Freshly inflated views go through the same lookup as an existing hierarchy passed to
        // bind directly.
        return bind(root);
    }

    @NonNull
    public static ViewerPanelBinding bind(@NonNull View rootView) {
        // The id variable is overwritten before every findViewById call, so after the chain it
        // still holds the id that failed, and later lookups never run.
        int id = AppResources.ViewIds.viewer_title_text;
        TextView titleText = (TextView) rootView.findViewById(id);
        if (titleText != null) {
            id = AppResources.ViewIds.viewer_subtitle_text;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText != null) {
                id = AppResources.ViewIds.viewer_cover_image;
                ImageView coverImage = (ImageView) rootView.findViewById(id);
                if (coverImage != null) {
                    id = AppResources.ViewIds.viewer_time_text;
                    TextView timeText = (TextView) rootView.findViewById(id);
                    if (timeText != null) {
                        id = AppResources.ViewIds.viewer_duration_text;
                        TextView durationText = (TextView) rootView.findViewById(id);
                        if (durationText != null) {
                            id = AppResources.ViewIds.viewer_status_text;
                            TextView statusText = (TextView) rootView.findViewById(id);
                            if (statusText != null) {
                                id = AppResources.ViewIds.viewer_avatar_image;
                                ImageView avatarImage = (ImageView) rootView.findViewById(id);
                                if (avatarImage != null) {
                                    id = AppResources.ViewIds.viewer_name_text;
                                    TextView nameText = (TextView) rootView.findViewById(id);
                                    if (nameText != null) {
                                        id = AppResources.ViewIds.viewer_detail_text;
                                        TextView detailText = (TextView) rootView.findViewById(id);
                                        if (detailText != null) {
                                            id = AppResources.ViewIds.viewer_action_button;
                                            // The cast expects a Button at this id; a plain
                                            // TextView here would throw ClassCastException.
                                            Button actionButton = (Button) rootView.findViewById(id);
                                            if (actionButton != null) {
                                                id = AppResources.ViewIds.viewer_share_image;
                                                ImageView shareImage = (ImageView) rootView.findViewById(id);
                                                if (shareImage != null) {
                                                    id = AppResources.ViewIds.viewer_count_text;
                                                    TextView countText = (TextView) rootView.findViewById(id);
                                                    if (countText != null) {
                                                        id = AppResources.ViewIds.viewer_like_text;
                                                        TextView likeText = (TextView) rootView.findViewById(id);
                                                        if (likeText != null) {
                                                            id = AppResources.ViewIds.viewer_comment_text;
                                                            TextView commentText = (TextView) rootView.findViewById(id);
                                                            if (commentText != null) {
                                                                id = AppResources.ViewIds.viewer_views_text;
                                                                TextView viewsText = (TextView) rootView.findViewById(id);
                                                                if (viewsText != null) {
                                                                    id = AppResources.ViewIds.viewer_more_image;
                                                                    ImageView moreImage = (ImageView) rootView.findViewById(id);
                                                                    if (moreImage != null) {
                                                                        id = AppResources.ViewIds.viewer_footer_text;
                                                                        TextView footerText = (TextView) rootView.findViewById(id);
                                                                        if (footerText != null) {
                                                                            id = AppResources.ViewIds.viewer_extra_text;
                                                                            TextView extraText = (TextView) rootView.findViewById(id);
                                                                            if (extraText != null) {
                                                                                // Reached only when all eighteen lookups returned
                                                                                // non-null; rootView must also be a ConstraintLayout
                                                                                // for the cast to hold.
                                                                                return new ViewerPanelBinding((ConstraintLayout) rootView, titleText, subtitleText, coverImage, timeText, durationText, statusText, avatarImage, nameText, detailText, actionButton, shareImage, countText, likeText, commentText, viewsText, moreImage, footerText, extraText);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with the first twelve children found and likeText missing, id is
        // viewer_like_text, and the resource name of that id ends up in the message; commentText
        // and everything after it are not searched.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers never receive a partly filled binding: a missing child always ends here with
        // this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
