/*
 * Binds a ConstraintLayout-rooted settings layout to typed final fields: two seek bars, a switch,
 * two image views and three text views. bind walks eight child lookups in a fixed order, keeping
 * the current ID so the thrown exception names the first one missing. Only after all eight are
 * found does it build the instance. The inflate overloads produce the tree and call bind. getRoot
 * and the public layout field return the same root object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.widgets.SettingSwitch;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SeekBarSettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Alias of rootView, set from the same cast root in bind.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatSeekBar seekBar;

    @NonNull
    public final SettingSwitch switchView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final AppCompatImageView closeIcon;

    @NonNull
    public final AppCompatSeekBar volumeSeekBar;

    @NonNull
    public final TextView valueText;

    private SeekBarSettingsBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatSeekBar appCompatSeekBar, @NonNull SettingSwitch settingSwitch, @NonNull TextView textView, @NonNull TextView textView2, @NonNull AppCompatImageView appCompatImageView2, @NonNull AppCompatSeekBar appCompatSeekBar2, @NonNull TextView textView3) {
        this.rootView = constraintLayout;
        this.layout = constraintLayout2;
        this.icon = appCompatImageView;
        this.seekBar = appCompatSeekBar;
        this.switchView = settingSwitch;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.closeIcon = appCompatImageView2;
        this.volumeSeekBar = appCompatSeekBar2;
        this.valueText = textView3;
    }

    @NonNull
    public static SeekBarSettingsBinding bind(@NonNull View view) {
        // Unlike the lookups below, this cast comes first, so a root that is not a
        // ConstraintLayout throws ClassCastException before any ID is checked.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // From here each step assigns id before calling findViewById. A null result drops straight
        // to the throw below with that id still set. For example, a missing close icon reports
        // seekBarSettingsCloseIcon even if later views are missing too.
        int id = AppResources.ViewIds.seekBarSettingsIcon;
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(id);
        if (appCompatImageView != null) {
            id = AppResources.ViewIds.seekBarSettingsSeekBar;
            AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) view.findViewById(id);
            if (appCompatSeekBar != null) {
                id = AppResources.ViewIds.seekBarSettingsSwitch;
                SettingSwitch settingSwitch = (SettingSwitch) view.findViewById(id);
                if (settingSwitch != null) {
                    id = AppResources.ViewIds.seekBarSettingsTitle;
                    TextView textView = (TextView) view.findViewById(id);
                    if (textView != null) {
                        id = AppResources.ViewIds.seekBarSettingsSubtitle;
                        TextView textView2 = (TextView) view.findViewById(id);
                        if (textView2 != null) {
                            id = AppResources.ViewIds.seekBarSettingsCloseIcon;
                            AppCompatImageView appCompatImageView2 = (AppCompatImageView) view.findViewById(id);
                            if (appCompatImageView2 != null) {
                                id = AppResources.ViewIds.seekBarSettingsVolumeSeekBar;
                                AppCompatSeekBar appCompatSeekBar2 = (AppCompatSeekBar) view.findViewById(id);
                                if (appCompatSeekBar2 != null) {
                                    id = AppResources.ViewIds.seekBarSettingsValue;
                                    TextView textView3 = (TextView) view.findViewById(id);
                                    if (textView3 != null) {
                                        // Reached only when all eight lookups returned non-null,
                                        // which is what lets every field be marked NonNull.
                                        return new SeekBarSettingsBinding(constraintLayout, constraintLayout, appCompatImageView, appCompatSeekBar, settingSwitch, textView, textView2, appCompatImageView2, appCompatSeekBar2, textView3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for the exception message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static SeekBarSettingsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static SeekBarSettingsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent is used only to build layout parameters, so attaching happens solely through
        // the explicit addView below.
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.seekBarSettings, viewGroup, false);
        // Passing true with a null parent fails at addView.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
