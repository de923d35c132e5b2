/*
 * Holds typed references to every required view of the control panel layout, so callers reach
 * widgets through fields instead of repeated id lookups. Both inflate overloads end in bind, which
 * finds the views in a fixed order and casts each one to its declared type. bind then hands them
 * all to the private constructor in one call. The constructor is the only place the fields are
 * set, so a constructed binding has every field non-null. A missing view stops binding with an
 * exception naming the resource, and no partial object is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Instances come only from bind, since the constructor is private. All fields are final and set
 * once, so one binding describes one inflated view tree and keeps pointing at the same widgets
 * whatever later happens to that tree.
 */
public final class ControlPanelBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot. It is the same object that bind received, cast to
     * RelativeLayout, so the layout's root must be a RelativeLayout or bind fails with
     * ClassCastException.
     */
    @NonNull private final RelativeLayout rootView;
    @NonNull public final RelativeLayout headerLayout;
    @NonNull public final AppCompatImageView backIcon;
    @NonNull public final AppCompatImageView shareIcon;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final AppCompatImageView muteIcon;
    @NonNull public final AppCompatImageView cameraIcon;
    @NonNull public final RelativeLayout bottomLayout;
    @NonNull public final AppCompatImageView settingsIcon;
    @NonNull public final AppCompatImageView fullscreenIcon;
    @NonNull public final AppCompatImageView exitIcon;
    @NonNull public final TextView timeText;
    @NonNull public final TextView durationText;
    @NonNull public final AppCompatImageView progressIcon;
    /**
     * progressCircle and stateText hold library widget types rather than platform ones. bind casts
     * the found view straight to these classes, so the layout must use those classes or subclasses
     * at those ids.
     */
    @NonNull public final ProgressCircleView progressCircle;
    @NonNull public final TextView loadingText;
    @NonNull public final RelativeLayout retryLayout;
    /**
     * divider is the only field typed as plain View, so bind takes it without a cast and accepts
     * any kind of view at that id.
     */
    @NonNull public final View divider;
    @NonNull public final TextView errorText;
    @NonNull public final TextView statusText;
    @NonNull public final AppCompatImageView playIcon;
    @NonNull public final TextView speedText;
    @NonNull public final RelativeLayout qualityLayout;
    @NonNull public final AppCompatImageView lockIcon;
    @NonNull public final AppCompatImageView volumeIcon;
    @NonNull public final AppCompatImageView brightnessIcon;
    @NonNull public final TextView countText;
    @NonNull public final StateTextView stateText;
    @NonNull public final AppCompatImageView nextIcon;
    @NonNull public final AppCompatImageView prevIcon;
    @NonNull public final TextView hintText;
    @NonNull public final RelativeLayout footerLayout;

    /**
     * Parameter order must match the argument order at the single call in bind. Many parameters
     * share a type (AppCompatImageView, TextView, RelativeLayout), so swapping two of them would
     * still compile but would point fields at the wrong widgets.
     */
    private ControlPanelBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout headerLayout, @NonNull AppCompatImageView backIcon, @NonNull AppCompatImageView shareIcon, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull AppCompatImageView muteIcon, @NonNull AppCompatImageView cameraIcon, @NonNull RelativeLayout bottomLayout, @NonNull AppCompatImageView settingsIcon, @NonNull AppCompatImageView fullscreenIcon, @NonNull AppCompatImageView exitIcon, @NonNull TextView timeText, @NonNull TextView durationText, @NonNull AppCompatImageView progressIcon, @NonNull ProgressCircleView progressCircle, @NonNull TextView loadingText, @NonNull RelativeLayout retryLayout, @NonNull View divider, @NonNull TextView errorText, @NonNull TextView statusText, @NonNull AppCompatImageView playIcon, @NonNull TextView speedText, @NonNull RelativeLayout qualityLayout, @NonNull AppCompatImageView lockIcon, @NonNull AppCompatImageView volumeIcon, @NonNull AppCompatImageView brightnessIcon, @NonNull TextView countText, @NonNull StateTextView stateText, @NonNull AppCompatImageView nextIcon, @NonNull AppCompatImageView prevIcon, @NonNull TextView hintText, @NonNull RelativeLayout footerLayout) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.backIcon = backIcon;
        this.shareIcon = shareIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.muteIcon = muteIcon;
        this.cameraIcon = cameraIcon;
        this.bottomLayout = bottomLayout;
        this.settingsIcon = settingsIcon;
        this.fullscreenIcon = fullscreenIcon;
        this.exitIcon = exitIcon;
        this.timeText = timeText;
        this.durationText = durationText;
        this.progressIcon = progressIcon;
        this.progressCircle = progressCircle;
        this.loadingText = loadingText;
        this.retryLayout = retryLayout;
        this.divider = divider;
        this.errorText = errorText;
        this.statusText = statusText;
        this.playIcon = playIcon;
        this.speedText = speedText;
        this.qualityLayout = qualityLayout;
        this.lockIcon = lockIcon;
        this.volumeIcon = volumeIcon;
        this.brightnessIcon = brightnessIcon;
        this.countText = countText;
        this.stateText = stateText;
        this.nextIcon = nextIcon;
        this.prevIcon = prevIcon;
        this.hintText = hintText;
        this.footerLayout = footerLayout;
    }

    /**
     * Returns the outer RelativeLayout, narrowing the View type that the ViewBinding interface
     * declares, so callers can use RelativeLayout methods without casting.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for a detached tree. With no parent, no layout params are generated from a parent,
     * and the caller must add getRoot() to a container itself.
     */
    @NonNull
    public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the inflater uses parent only to build
        // layout params. LayoutInflater returns the parent instead of the inflated root when it
        // attaches by itself, so attaching is done by hand below and bind gets the layout's own
        // root.
        View root = inflater.inflate(AppResources.LayoutIds.control_panel, parent, false);
        // When attachToParent is true, parent is dereferenced here, so a non-null parent is
        // required in that case. When it is false, parent may be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a required view is missing the exception is thrown
        // after the root has already been added to parent.
        return bind(root);
    }

    /**
     * Works on any view whose subtree holds the required ids, whether it came from inflate or from
     * a layout inflated elsewhere. Each lookup uses findViewById on rootView, which searches
     * rootView and all its descendants.
     */
    @NonNull
    public static ControlPanelBinding bind(@NonNull View rootView) {
        // Leaves the block holding the id of the first missing view.
        int id;
        // Each step writes the id into id before its lookup, so when a lookup returns null and
        // breaks out, id names that view. Ids are checked top to bottom and only the first missing
        // one is reported. For example, if both the back and share icons are absent, the message
        // names the back icon id.
        missingId:
        {
            // First lookup; a layout without the header view fails here before any other view is
            // checked.
            id = AppResources.ViewIds.control_panel_header_layout;
            // The cast is checked only at run time. A view found at this id but of another class
            // throws ClassCastException rather than the missing-view exception below, and the same
            // holds for every cast that follows.
            RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(id);
            if (headerLayout == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_back_icon;
            AppCompatImageView backIcon = (AppCompatImageView) rootView.findViewById(id);
            if (backIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_share_icon;
            AppCompatImageView shareIcon = (AppCompatImageView) rootView.findViewById(id);
            if (shareIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_subtitle_text;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_mute_icon;
            AppCompatImageView muteIcon = (AppCompatImageView) rootView.findViewById(id);
            if (muteIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_camera_icon;
            AppCompatImageView cameraIcon = (AppCompatImageView) rootView.findViewById(id);
            if (cameraIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_bottom_layout;
            RelativeLayout bottomLayout = (RelativeLayout) rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_settings_icon;
            AppCompatImageView settingsIcon = (AppCompatImageView) rootView.findViewById(id);
            if (settingsIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_fullscreen_icon;
            AppCompatImageView fullscreenIcon = (AppCompatImageView) rootView.findViewById(id);
            if (fullscreenIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_exit_icon;
            AppCompatImageView exitIcon = (AppCompatImageView) rootView.findViewById(id);
            if (exitIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_time_text;
            TextView timeText = (TextView) rootView.findViewById(id);
            if (timeText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_duration_text;
            TextView durationText = (TextView) rootView.findViewById(id);
            if (durationText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_progress_icon;
            AppCompatImageView progressIcon = (AppCompatImageView) rootView.findViewById(id);
            if (progressIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_progress_circle;
            ProgressCircleView progressCircle = (ProgressCircleView) rootView.findViewById(id);
            if (progressCircle == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_loading_text;
            TextView loadingText = (TextView) rootView.findViewById(id);
            if (loadingText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_retry_layout;
            RelativeLayout retryLayout = (RelativeLayout) rootView.findViewById(id);
            if (retryLayout == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_divider;
            // No cast here, because the field is a plain View.
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_error_text;
            TextView errorText = (TextView) rootView.findViewById(id);
            if (errorText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_status_text;
            TextView statusText = (TextView) rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_play_icon;
            AppCompatImageView playIcon = (AppCompatImageView) rootView.findViewById(id);
            if (playIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_speed_text;
            TextView speedText = (TextView) rootView.findViewById(id);
            if (speedText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_quality_layout;
            RelativeLayout qualityLayout = (RelativeLayout) rootView.findViewById(id);
            if (qualityLayout == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_lock_icon;
            AppCompatImageView lockIcon = (AppCompatImageView) rootView.findViewById(id);
            if (lockIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_volume_icon;
            AppCompatImageView volumeIcon = (AppCompatImageView) rootView.findViewById(id);
            if (volumeIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_brightness_icon;
            AppCompatImageView brightnessIcon = (AppCompatImageView) rootView.findViewById(id);
            if (brightnessIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_count_text;
            TextView countText = (TextView) rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_state_text;
            StateTextView stateText = (StateTextView) rootView.findViewById(id);
            if (stateText == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_next_icon;
            AppCompatImageView nextIcon = (AppCompatImageView) rootView.findViewById(id);
            if (nextIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_prev_icon;
            AppCompatImageView prevIcon = (AppCompatImageView) rootView.findViewById(id);
            if (prevIcon == null) {
                break missingId;
            }
            id = AppResources.ViewIds.control_panel_hint_text;
            TextView hintText = (TextView) rootView.findViewById(id);
            if (hintText == null) {
                break missingId;
            }
            // Last required lookup; getting past it means all of the views have been found.
            id = AppResources.ViewIds.control_panel_footer_layout;
            RelativeLayout footerLayout = (RelativeLayout) rootView.findViewById(id);
            if (footerLayout == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded, so none of the arguments can be null.
            // rootView itself is cast only here, after all child lookups have passed.
            return new ControlPanelBinding((RelativeLayout) rootView, headerLayout, backIcon, shareIcon, titleText, subtitleText, muteIcon, cameraIcon, bottomLayout, settingsIcon, fullscreenIcon, exitIcon, timeText, durationText, progressIcon, progressCircle, loadingText, retryLayout, divider, errorText, statusText, playIcon, speedText, qualityLayout, lockIcon, volumeIcon, brightnessIcon, countText, stateText, nextIcon, prevIcon, hintText, footerLayout);
        }
        // Reached only by a break, with id holding the missing view's id. getResourceName turns
        // that id into its full package:type/name form for the message, and itself throws
        // Resources.NotFoundException if rootView's resources do not know the id.
        String resourceName = rootView.getResources().getResourceName(id);
        // Reports the absence as a NullPointerException with the resource name appended, so
        // callers that want to recover from a missing view must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
