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

/**
 * Binds the seek-bar settings layout. Every view field is looked up once in bind and is never null
 * afterwards, because bind throws instead of building an instance with a missing child.
 */
public final class SeekBarSettingsBinding implements c5.c_2 {
    @g0.o0_2
    private final ConstraintLayout rootView;

    @g0.o0_2
    public final ConstraintLayout layout;

    @g0.o0_2
    public final AppCompatImageView icon;

    @g0.o0_2
    public final AppCompatSeekBar seekBar;

    @g0.o0_2
    public final SettingSwitch switchView;

    @g0.o0_2
    public final TextView titleText;

    @g0.o0_2
    public final TextView subtitleText;

    @g0.o0_2
    public final AppCompatImageView closeIcon;

    @g0.o0_2
    public final AppCompatSeekBar volumeSeekBar;

    @g0.o0_2
    public final TextView valueText;

    /**
     * bind passes the same view as both root and layout, so rootView and layout always refer to
     * one object.
     */
    private SeekBarSettingsBinding(@g0.o0_2 ConstraintLayout constraintLayout, @g0.o0_2 ConstraintLayout constraintLayout2, @g0.o0_2 AppCompatImageView appCompatImageView, @g0.o0_2 AppCompatSeekBar appCompatSeekBar, @g0.o0_2 SettingSwitch settingSwitch, @g0.o0_2 TextView textView, @g0.o0_2 TextView textView2, @g0.o0_2 AppCompatImageView appCompatImageView2, @g0.o0_2 AppCompatSeekBar appCompatSeekBar2, @g0.o0_2 TextView textView3) {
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

    @g0.o0_2
    public static SeekBarSettingsBinding bind(@g0.o0_2 View view) {
        // The root is cast before any child lookup, so a root that is not a ConstraintLayout fails
        // with ClassCastException even when children are also missing.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // id is reassigned before each lookup, so when a lookup returns null the exception below
        // names the first missing view in this order. Later lookups are skipped.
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
                                        return new SeekBarSettingsBinding(constraintLayout, constraintLayout, appCompatImageView, appCompatSeekBar, settingSwitch, textView, textView2, appCompatImageView2, appCompatSeekBar2, textView3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @g0.o0_2
    public static SeekBarSettingsBinding inflate(@g0.o0_2 LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @g0.o0_2
    public static SeekBarSettingsBinding inflate(@g0.o0_2 LayoutInflater layoutInflater, @g0.q0_2 ViewGroup viewGroup, boolean z) {
        // Passing viewGroup with attachToRoot false lets the parent supply layout params without
        // attaching. Attaching happens in the addView below.
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.seekBarSettings, viewGroup, false);
        // When z is true, viewGroup must be non-null or addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the same object as layout.
     */
    @Override
    @g0.o0_2
    public ConstraintLayout f() {
        return this.rootView;
    }
}
