package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.widgets.SettingSwitch;

import app.res2.AppResources;

/**
 * Binds the three-switch layout. layout is not looked up: it is the root itself, so layout and
 * rootView are one object.
 */
public final class TripleSwitchBinding implements c5.c_2 {
    @g0.o0_2
    private final ConstraintLayout rootView;

    @g0.o0_2
    public final SettingSwitch firstSwitch;

    @g0.o0_2
    public final TextView firstLabel;

    @g0.o0_2
    public final SettingSwitch secondSwitch;

    @g0.o0_2
    public final TextView secondLabel;

    @g0.o0_2
    public final SettingSwitch thirdSwitch;

    @g0.o0_2
    public final TextView thirdLabel;

    @g0.o0_2
    public final ConstraintLayout layout;

    private TripleSwitchBinding(@g0.o0_2 ConstraintLayout constraintLayout, @g0.o0_2 SettingSwitch settingSwitch, @g0.o0_2 TextView textView, @g0.o0_2 SettingSwitch settingSwitch2, @g0.o0_2 TextView textView2, @g0.o0_2 SettingSwitch settingSwitch3, @g0.o0_2 TextView textView3, @g0.o0_2 ConstraintLayout constraintLayout2) {
        this.rootView = constraintLayout;
        this.firstSwitch = settingSwitch;
        this.firstLabel = textView;
        this.secondSwitch = settingSwitch2;
        this.secondLabel = textView2;
        this.thirdSwitch = settingSwitch3;
        this.thirdLabel = textView3;
        this.layout = constraintLayout2;
    }

    @g0.o0_2
    public static TripleSwitchBinding bind(@g0.o0_2 View view) {
        // Lookups run switch then label for each row, first to third. id tracks the current
        // lookup, so the exception names the first missing view in that order.
        int id = AppResources.ViewIds.tripleSwitchFirstSwitch;
        SettingSwitch settingSwitch = (SettingSwitch) view.findViewById(id);
        if (settingSwitch != null) {
            id = AppResources.ViewIds.tripleSwitchFirstLabel;
            TextView textView = (TextView) view.findViewById(id);
            if (textView != null) {
                id = AppResources.ViewIds.tripleSwitchSecondSwitch;
                SettingSwitch settingSwitch2 = (SettingSwitch) view.findViewById(id);
                if (settingSwitch2 != null) {
                    id = AppResources.ViewIds.tripleSwitchSecondLabel;
                    TextView textView2 = (TextView) view.findViewById(id);
                    if (textView2 != null) {
                        id = AppResources.ViewIds.tripleSwitchThirdSwitch;
                        SettingSwitch settingSwitch3 = (SettingSwitch) view.findViewById(id);
                        if (settingSwitch3 != null) {
                            id = AppResources.ViewIds.tripleSwitchThirdLabel;
                            TextView textView3 = (TextView) view.findViewById(id);
                            if (textView3 != null) {
                                // The root is cast only after all six children are found, so a
                                // missing child is reported before a wrong root type.
                                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                return new TripleSwitchBinding(constraintLayout, settingSwitch, textView, settingSwitch2, textView2, settingSwitch3, textView3, constraintLayout);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @g0.o0_2
    public static TripleSwitchBinding inflate(@g0.o0_2 LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is false, so viewGroup only supplies layout params. When z is true, viewGroup
     * must be non-null for addView.
     */
    @g0.o0_2
    public static TripleSwitchBinding inflate(@g0.o0_2 LayoutInflater layoutInflater, @g0.q0_2 ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.tripleSwitch, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @g0.o0_2
    public ConstraintLayout f() {
        return this.rootView;
    }
}
