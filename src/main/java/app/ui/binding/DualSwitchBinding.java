/*
 * Wraps a ConstraintLayout-rooted layout holding two switch-and-label pairs, exposing each view as
 * a typed final field. bind looks up both switches and both labels in order and throws, naming the
 * first ID it cannot find. The inflate overloads build the tree and delegate to bind. The public
 * footer field and the private rootView refer to the same root object.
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

public final class DualSwitchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SettingSwitch firstSwitch;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final SettingSwitch secondSwitch;

    @NonNull
    public final TextView secondLabel;

    /**
     * Same object as rootView; bind passes the cast root for both arguments, and no separate child
     * is looked up for it.
     */
    @NonNull
    public final ConstraintLayout footer;

    private DualSwitchBinding(@NonNull ConstraintLayout constraintLayout, @NonNull SettingSwitch settingSwitch, @NonNull TextView textView, @NonNull SettingSwitch settingSwitch2, @NonNull TextView textView2, @NonNull ConstraintLayout constraintLayout2) {
        this.rootView = constraintLayout;
        this.firstSwitch = settingSwitch;
        this.firstLabel = textView;
        this.secondSwitch = settingSwitch2;
        this.secondLabel = textView2;
        this.footer = constraintLayout2;
    }

    @NonNull
    public static DualSwitchBinding bind(@NonNull View view) {
        // Each lookup first stores its ID in id, so the failure path names the exact missing view.
        // For example, a missing second label leaves id at dualSwitchSecondLabel.
        int id = AppResources.ViewIds.dualSwitchFirstSwitch;
        SettingSwitch settingSwitch = (SettingSwitch) view.findViewById(id);
        if (settingSwitch != null) {
            id = AppResources.ViewIds.dualSwitchFirstLabel;
            TextView textView = (TextView) view.findViewById(id);
            if (textView != null) {
                id = AppResources.ViewIds.dualSwitchSecondSwitch;
                SettingSwitch settingSwitch2 = (SettingSwitch) view.findViewById(id);
                if (settingSwitch2 != null) {
                    id = AppResources.ViewIds.dualSwitchSecondLabel;
                    TextView textView2 = (TextView) view.findViewById(id);
                    if (textView2 != null) {
                        // The root cast is deferred until all four children exist, so a wrong root
                        // type only surfaces as ClassCastException after the ID checks pass.
                        ConstraintLayout constraintLayout = (ConstraintLayout) view;
                        return new DualSwitchBinding(constraintLayout, settingSwitch, textView, settingSwitch2, textView2, constraintLayout);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static DualSwitchBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root is inflated without parent-derived layout parameters and is
        // left unattached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DualSwitchBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.dualSwitch, viewGroup, false);
        // A true flag needs a non-null viewGroup, or addView is called on null.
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
