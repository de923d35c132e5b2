/*
 * Gives typed access to the progress panel layout, a ConstraintLayout root holding a ProgressBar,
 * a nested ConstraintLayout, a Button, eight images and five text views. The inflate overloads
 * create that hierarchy and pass its root to bind, which is also the entry point for a hierarchy
 * that already exists. bind resolves all sixteen children by id in one fixed order and calls the
 * private constructor only after every lookup has returned a view. The first absent child aborts
 * the chain, and its id is reported in a NullPointerException.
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

public final class ProgressPanelBinding implements ViewBinding {

    /**
     * The outer root, exposed through getRoot; contentLayout is a separate field found by id.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final ProgressBar loadingProgress;
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final ImageView rightImage;
    /**
     * Resolved by id like the image and text children; views nested inside it are still found from
     * the root, since findViewById searches the whole subtree.
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ImageView topImage;
    @NonNull
    public final ImageView middleImage;
    @NonNull
    public final ImageView bottomImage;
    @NonNull
    public final ImageView cornerImage;
    @NonNull
    public final Button retryButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageView leadImage;
    @NonNull
    public final ImageView trailImage;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView detailText;

    /**
     * bind is the only caller and passes seventeen non-null views, with the root first.
     */
    private ProgressPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull ProgressBar loadingProgress, @NonNull ImageView leftImage, @NonNull ImageView rightImage, @NonNull ConstraintLayout contentLayout, @NonNull ImageView topImage, @NonNull ImageView middleImage, @NonNull ImageView bottomImage, @NonNull ImageView cornerImage, @NonNull Button retryButton, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull ImageView leadImage, @NonNull ImageView trailImage, @NonNull TextView captionText, @NonNull TextView hintText, @NonNull TextView detailText) {
        this.rootLayout = rootLayout;
        this.loadingProgress = loadingProgress;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.contentLayout = contentLayout;
        this.topImage = topImage;
        this.middleImage = middleImage;
        this.bottomImage = bottomImage;
        this.cornerImage = cornerImage;
        this.retryButton = retryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.leadImage = leadImage;
        this.trailImage = trailImage;
        this.captionText = captionText;
        this.hintText = hintText;
        this.detailText = detailText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates detached with no parent, so the root's layout attributes have no container to be
     * applied against.
     */
    @NonNull
    public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays off so the inflater returns the panel root rather than the parent; the
        // parent, if any, only supplies the type of layout parameters.
        View root = inflater.inflate(AppResources.LayoutIds.progress_panel, parent, false);
        // A true attachToParent with a null parent throws a NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressPanelBinding bind(@NonNull View rootView) {
        // Lookup order is the progress bar, the side images, contentLayout, four more images, the
        // button, two texts, two images, then three texts; id is rewritten before each step, so it
        // always names the view being sought.
        int id = AppResources.ViewIds.progress_loading_progress;
        ProgressBar loadingProgress = (ProgressBar) rootView.findViewById(id);
        if (loadingProgress != null) {
            id = AppResources.ViewIds.progress_left_image;
            ImageView leftImage = (ImageView) rootView.findViewById(id);
            if (leftImage != null) {
                id = AppResources.ViewIds.progress_right_image;
                ImageView rightImage = (ImageView) rootView.findViewById(id);
                if (rightImage != null) {
                    id = AppResources.ViewIds.progress_content_layout;
                    // This cast expects a ConstraintLayout at that id; a view of another type
                    // raises ClassCastException instead of the missing-view exception.
                    ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
                    if (contentLayout != null) {
                        id = AppResources.ViewIds.progress_top_image;
                        ImageView topImage = (ImageView) rootView.findViewById(id);
                        if (topImage != null) {
                            id = AppResources.ViewIds.progress_middle_image;
                            ImageView middleImage = (ImageView) rootView.findViewById(id);
                            if (middleImage != null) {
                                id = AppResources.ViewIds.progress_bottom_image;
                                ImageView bottomImage = (ImageView) rootView.findViewById(id);
                                if (bottomImage != null) {
                                    id = AppResources.ViewIds.progress_corner_image;
                                    ImageView cornerImage = (ImageView) rootView.findViewById(id);
                                    if (cornerImage != null) {
                                        id = AppResources.ViewIds.progress_retry_button;
                                        // Button is a TextView subclass, so a plain TextView
                                        // declared at this id would not pass the cast.
                                        Button retryButton = (Button) rootView.findViewById(id);
                                        if (retryButton != null) {
                                            id = AppResources.ViewIds.progress_title_text;
                                            TextView titleText = (TextView) rootView.findViewById(id);
                                            if (titleText != null) {
                                                id = AppResources.ViewIds.progress_subtitle_text;
                                                TextView subtitleText = (TextView) rootView.findViewById(id);
                                                if (subtitleText != null) {
                                                    id = AppResources.ViewIds.progress_lead_image;
                                                    ImageView leadImage = (ImageView) rootView.findViewById(id);
                                                    if (leadImage != null) {
                                                        id = AppResources.ViewIds.progress_trail_image;
                                                        ImageView trailImage = (ImageView) rootView.findViewById(id);
                                                        if (trailImage != null) {
                                                            id = AppResources.ViewIds.progress_caption_text;
                                                            TextView captionText = (TextView) rootView.findViewById(id);
                                                            if (captionText != null) {
                                                                id = AppResources.ViewIds.progress_hint_text;
                                                                TextView hintText = (TextView) rootView.findViewById(id);
                                                                if (hintText != null) {
                                                                    id = AppResources.ViewIds.progress_detail_text;
                                                                    TextView detailText = (TextView) rootView.findViewById(id);
                                                                    if (detailText != null) {
                                                                        // All sixteen children exist at this point; casting
                                                                        // rootView to ConstraintLayout is the last
                                                                        // requirement.
                                                                        return new ProgressPanelBinding((ConstraintLayout) rootView, loadingProgress, leftImage, rightImage, contentLayout, topImage, middleImage, bottomImage, cornerImage, retryButton, titleText, subtitleText, leadImage, trailImage, captionText, hintText, detailText);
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
        // Worked case: if loadingProgress through retryButton are found but titleText is not, id
        // equals progress_title_text and the six lookups after it are skipped; that id's resource
        // name is placed in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Binding never returns a partial object; a missing child is signalled only through this
        // exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
