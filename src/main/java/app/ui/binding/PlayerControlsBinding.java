/*
 * Binds the player_controls layout, a ConstraintLayout root with ten required children: four
 * TextViews, two ImageViews, two Buttons, a nested ConstraintLayout and a TextureView. inflate
 * builds the tree from the resource and calls bind, which resolves the children one at a time by
 * id and returns a binding holding all ten. The first absent child ends the search and causes a
 * NullPointerException naming its resource. The private constructor is reached only through bind,
 * so every field of a returned binding refers to a view that was found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.res2.AppResources;

public final class PlayerControlsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView coverImage;

    /**
     * A nested ConstraintLayout found by id, distinct from the root returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout controlPanel;

    @NonNull
    public final Button playButton;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final Button retryButton;

    /**
     * Typed as TextureView, so the view under player_video_surface must be a TextureView or a
     * subclass.
     */
    @NonNull
    public final TextureView videoSurface;

    @NonNull
    public final TextView subtitleText;

    private PlayerControlsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText,
            @NonNull TextView timeText, @NonNull TextView statusText, @NonNull ImageView coverImage,
            @NonNull ConstraintLayout controlPanel, @NonNull Button playButton, @NonNull ImageView closeImage,
            @NonNull Button retryButton, @NonNull TextureView videoSurface, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.coverImage = coverImage;
        this.controlPanel = controlPanel;
        this.playButton = playButton;
        this.closeImage = closeImage;
        this.retryButton = retryButton;
        this.videoSurface = videoSurface;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached; the parent, when given, only provides layout parameters for the root.
        View root = inflater.inflate(AppResources.LayoutIds.player_controls, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerControlsBinding bind(@NonNull View rootView) {
        // Ten lookups are nested in fixed order, each guarded by a null check; id is updated right
        // before each one, so it always names the latest attempted view. For example, if
        // player_retry_button is missing, the first seven lookups succeed, id becomes
        // player_retry_button, and the exception message ends with that resource name.
        int id = AppResources.ViewIds.player_name_text;
        TextView nameText = rootView.findViewById(id);
        if (nameText != null) {
            id = AppResources.ViewIds.player_time_text;
            TextView timeText = rootView.findViewById(id);
            if (timeText != null) {
                id = AppResources.ViewIds.player_status_text;
                TextView statusText = rootView.findViewById(id);
                if (statusText != null) {
                    id = AppResources.ViewIds.player_cover_image;
                    ImageView coverImage = rootView.findViewById(id);
                    if (coverImage != null) {
                        id = AppResources.ViewIds.player_control_panel;
                        ConstraintLayout controlPanel = rootView.findViewById(id);
                        if (controlPanel != null) {
                            id = AppResources.ViewIds.player_play_button;
                            Button playButton = rootView.findViewById(id);
                            if (playButton != null) {
                                id = AppResources.ViewIds.player_close_image;
                                ImageView closeImage = rootView.findViewById(id);
                                if (closeImage != null) {
                                    id = AppResources.ViewIds.player_retry_button;
                                    Button retryButton = rootView.findViewById(id);
                                    if (retryButton != null) {
                                        id = AppResources.ViewIds.player_video_surface;
                                        TextureView videoSurface = rootView.findViewById(id);
                                        if (videoSurface != null) {
                                            id = AppResources.ViewIds.player_subtitle_text;
                                            TextView subtitleText = rootView.findViewById(id);
                                            if (subtitleText != null) {
                                                // Reached only when all ten lookups returned
                                                // non-null; the root itself must be a
                                                // ConstraintLayout for the cast.
                                                return new PlayerControlsBinding((ConstraintLayout) rootView, nameText,
                                                        timeText, statusText, coverImage, controlPanel, playButton,
                                                        closeImage, retryButton, videoSurface, subtitleText);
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
        // Falls through here from whichever check failed; getResourceName resolves the stored id
        // to its full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
