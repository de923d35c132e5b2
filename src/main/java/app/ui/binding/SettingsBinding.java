/*
 * Binds the settings layout, whose root is a ConstraintLayout, to five switch-and-label pairs plus
 * a hint text. As elsewhere, inflate hands the inflated root to bind, bind looks up each required
 * view in a fixed order, and the private constructor stores the results. The first missing id
 * stops binding with an exception naming it. Unlike the other views, contentLayout is not looked
 * up: it is the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.widgets.SettingSwitch;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SettingsBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    /**
     * Refers to the same object as rootView, since bind assigns both from its argument, so changes
     * made through either field affect the same view.
     */
    @NonNull public final ConstraintLayout contentLayout;
    /**
     * SettingSwitch is a library widget type. bind casts the found view to it, so each switch id
     * must hold that class or a subclass.
     */
    @NonNull public final SettingSwitch micSwitch;
    @NonNull public final TextView micLabel;
    @NonNull public final TextView micHint;
    @NonNull public final SettingSwitch cameraSwitch;
    @NonNull public final TextView cameraLabel;
    @NonNull public final SettingSwitch chatSwitch;
    @NonNull public final TextView chatLabel;
    @NonNull public final SettingSwitch pushSwitch;
    @NonNull public final TextView pushLabel;
    @NonNull public final SettingSwitch recordSwitch;
    @NonNull public final TextView recordLabel;

    private SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout contentLayout, @NonNull SettingSwitch micSwitch, @NonNull TextView micLabel, @NonNull TextView micHint, @NonNull SettingSwitch cameraSwitch, @NonNull TextView cameraLabel, @NonNull SettingSwitch chatSwitch, @NonNull TextView chatLabel, @NonNull SettingSwitch pushSwitch, @NonNull TextView pushLabel, @NonNull SettingSwitch recordSwitch, @NonNull TextView recordLabel) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.micSwitch = micSwitch;
        this.micLabel = micLabel;
        this.micHint = micHint;
        this.cameraSwitch = cameraSwitch;
        this.cameraLabel = cameraLabel;
        this.chatSwitch = chatSwitch;
        this.chatLabel = chatLabel;
        this.pushSwitch = pushSwitch;
        this.pushLabel = pushLabel;
        this.recordSwitch = recordSwitch;
        this.recordLabel = recordLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the settings root is returned rather than parent.
        // Attaching is done by hand, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(AppResources.LayoutIds.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Leaves the block holding the id of the first missing view.
        int id;
        missingId:
        {
            // The root is cast before any lookup, so a root that is not a ConstraintLayout fails
            // with ClassCastException at once, ahead of any missing-view check. contentLayout gets
            // no null check because rootView is non-null by contract.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            // From here each id is stored before its lookup, so a break leaves the missing view's
            // id in id. If both the mic switch and the mic label are absent, the mic switch id is
            // reported.
            id = AppResources.ViewIds.settings_mic_switch;
            SettingSwitch micSwitch = (SettingSwitch) rootView.findViewById(id);
            if (micSwitch == null) {
                break missingId;
            }
            id = AppResources.ViewIds.settings_mic_label;
            TextView micLabel = (TextView) rootView.findViewById(id);
            if (micLabel == null) {
                break missingId;
            }
            id = AppResources.ViewIds.settings_mic_hint;
            TextView micHint = (TextView) rootView.findViewById(id);
            if (micHint == null) {
                break missingId;
            }
            id = AppResources.ViewIds.settings_camera_switch;
            SettingSwitch cameraSwitch = (SettingSwitch) rootView.findViewById(id);
            if (cameraSwitch == null) {
                break missingId;
            }
            id = AppResources.ViewIds.settings_camera_label;
            TextView cameraLabel = (TextView) rootView.findViewById(id);
            if (cameraLabel == null) {
                break missingId;
            }
            id = AppResources.ViewIds.settings_chat_switch;
            SettingSwitch chatSwitch = (SettingSwitch) rootView.findViewById(id);
            if (chatSwitch == null) {
                break missingId;
            }
            id = AppResources.ViewIds.settings_chat_label;
            TextView chatLabel = (TextView) rootView.findViewById(id);
            if (chatLabel == null) {
                break missingId;
            }
            id = AppResources.ViewIds.settings_push_switch;
            SettingSwitch pushSwitch = (SettingSwitch) rootView.findViewById(id);
            if (pushSwitch == null) {
                break missingId;
            }
            id = AppResources.ViewIds.settings_push_label;
            TextView pushLabel = (TextView) rootView.findViewById(id);
            if (pushLabel == null) {
                break missingId;
            }
            id = AppResources.ViewIds.settings_record_switch;
            SettingSwitch recordSwitch = (SettingSwitch) rootView.findViewById(id);
            if (recordSwitch == null) {
                break missingId;
            }
            // Last required lookup; getting past it means every switch, label and the hint were
            // found.
            id = AppResources.ViewIds.settings_record_label;
            TextView recordLabel = (TextView) rootView.findViewById(id);
            if (recordLabel == null) {
                break missingId;
            }

            // The first and second arguments are both rootView, which is why contentLayout and the
            // root are the same object.
            return new SettingsBinding((ConstraintLayout) rootView, contentLayout, micSwitch, micLabel, micHint, cameraSwitch, cameraLabel, chatSwitch, chatLabel, pushSwitch, pushLabel, recordSwitch, recordLabel);
        }
        // Reachable only by a break, since the block otherwise returns. id is then always set by
        // one of the lookups, never by the contentLayout step, which has no id.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
