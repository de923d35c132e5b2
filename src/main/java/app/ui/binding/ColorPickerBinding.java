/*
 * Binds the children of a RelativeLayout-rooted color picker layout to typed final fields, so
 * callers reach them without repeated lookups. Both inflate overloads build the view tree and hand
 * it to bind. bind resolves each required child in a fixed order and builds the instance only when
 * all of them are found. Otherwise it throws a NullPointerException naming the first ID that is
 * missing. The root is held twice: as the private rootView returned by getRoot and as the public
 * content field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ColorPickerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView backIcon;

    /**
     * Same object as rootView, because bind passes the cast root for both constructor arguments.
     */
    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final CircleColorView colorPicker;

    @NonNull
    public final View divider;

    private ColorPickerBinding(@NonNull RelativeLayout relativeLayout, @NonNull AppCompatImageView appCompatImageView, @NonNull RelativeLayout relativeLayout2, @NonNull TextView textView, @NonNull TextView textView2, @NonNull CircleColorView circleColorView, @NonNull View view) {
        this.rootView = relativeLayout;
        this.backIcon = appCompatImageView;
        this.content = relativeLayout2;
        this.title = textView;
        this.subtitle = textView2;
        this.colorPicker = circleColorView;
        this.divider = view;
    }

    @NonNull
    public static ColorPickerBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so the throw below names the exact view that came
        // back null. For example, a missing title leaves id at colorPickerTitle.
        int id = AppResources.ViewIds.colorPickerBackIcon;
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(id);
        if (appCompatImageView != null) {
            // The root is cast only after the back icon is found, so a missing icon is reported by
            // its ID even when the root is of another type. A root that is not a RelativeLayout
            // throws ClassCastException here.
            RelativeLayout relativeLayout = (RelativeLayout) view;
            id = AppResources.ViewIds.colorPickerTitle;
            TextView textView = (TextView) view.findViewById(id);
            if (textView != null) {
                id = AppResources.ViewIds.colorPickerSubtitle;
                TextView textView2 = (TextView) view.findViewById(id);
                if (textView2 != null) {
                    id = AppResources.ViewIds.colorPickerColorView;
                    CircleColorView circleColorView = (CircleColorView) view.findViewById(id);
                    if (circleColorView != null) {
                        id = AppResources.ViewIds.colorPickerDivider;
                        View findViewById = view.findViewById(id);
                        if (findViewById != null) {
                            return new ColorPickerBinding(relativeLayout, appCompatImageView, relativeLayout, textView, textView2, circleColorView, findViewById);
                        }
                    }
                }
            }
        }
        // Reached only by falling through a failed check. The order back icon, title, subtitle,
        // color view, divider decides which ID is named when several are missing.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ColorPickerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ColorPickerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflation never attaches the view. Passing the parent still lets the root's layout
        // parameters be built for it, and attaching is done separately below.
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.colorPicker, viewGroup, false);
        // A true flag requires a non-null viewGroup, otherwise addView is called on null.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
