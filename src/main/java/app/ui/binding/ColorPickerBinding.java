package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;

import app.res2.AppResources;

/**
 * Binds the color picker layout. content is not looked up: it is the root RelativeLayout itself,
 * so content and rootView are one object.
 */
public final class ColorPickerBinding implements c5.c_2 {
    @g0.o0_2
    private final RelativeLayout rootView;

    @g0.o0_2
    public final AppCompatImageView backIcon;

    @g0.o0_2
    public final RelativeLayout content;

    @g0.o0_2
    public final TextView title;

    @g0.o0_2
    public final TextView subtitle;

    @g0.o0_2
    public final CircleColorView colorPicker;

    @g0.o0_2
    public final View divider;

    private ColorPickerBinding(@g0.o0_2 RelativeLayout relativeLayout, @g0.o0_2 AppCompatImageView appCompatImageView, @g0.o0_2 RelativeLayout relativeLayout2, @g0.o0_2 TextView textView, @g0.o0_2 TextView textView2, @g0.o0_2 CircleColorView circleColorView, @g0.o0_2 View view) {
        this.rootView = relativeLayout;
        this.backIcon = appCompatImageView;
        this.content = relativeLayout2;
        this.title = textView;
        this.subtitle = textView2;
        this.colorPicker = circleColorView;
        this.divider = view;
    }

    @g0.o0_2
    public static ColorPickerBinding bind(@g0.o0_2 View view) {
        // The back icon is checked first, so its absence is reported even when the root is not a
        // RelativeLayout.
        int id = AppResources.ViewIds.colorPickerBackIcon;
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(id);
        if (appCompatImageView != null) {
            // The root is cast only after the back icon is found, so a wrong root type fails with
            // ClassCastException before the title is looked up.
            RelativeLayout relativeLayout = (RelativeLayout) view;
            id = AppResources.ViewIds.colorPickerTitle;
            TextView textView = (TextView) view.findViewById(id);
            if (textView != null) {
                id = AppResources.ViewIds.colorPickerSubtitle;
                TextView textView2 = (TextView) view.findViewById(id);
                if (textView2 != null) {
                    id = AppResources.ViewIds.colorPickerColorView;
                    // The cast requires a CircleColorView at this id. A view of another class
                    // fails with ClassCastException, not the missing-view exception.
                    CircleColorView circleColorView = (CircleColorView) view.findViewById(id);
                    if (circleColorView != null) {
                        id = AppResources.ViewIds.colorPickerDivider;
                        // divider is typed as plain View, so any view class with this id is
                        // accepted.
                        View findViewById = view.findViewById(id);
                        if (findViewById != null) {
                            return new ColorPickerBinding(relativeLayout, appCompatImageView, relativeLayout, textView, textView2, circleColorView, findViewById);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @g0.o0_2
    public static ColorPickerBinding inflate(@g0.o0_2 LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is false, so viewGroup only supplies layout params. When z is true, viewGroup
     * must be non-null for addView.
     */
    @g0.o0_2
    public static ColorPickerBinding inflate(@g0.o0_2 LayoutInflater layoutInflater, @g0.q0_2 ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.colorPicker, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @g0.o0_2
    public RelativeLayout f() {
        return this.rootView;
    }
}
