/*
 * Binds the color_picker_item layout, a RelativeLayout root holding a CircleColorView and three
 * TextViews, to typed fields. inflate creates the tree and delegates to bind. bind checks the four
 * children in a fixed order and either returns a binding that holds them all or throws, so no
 * field of a returned binding is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.res2.AppResources;

public final class ColorPickerItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CircleColorView colorView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    private ColorPickerItemBinding(@NonNull RelativeLayout rootView, @NonNull CircleColorView colorView,
            @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
        this.rootView = rootView;
        this.colorView = colorView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColorPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent, so the root gets no parent-derived layout
        // parameters and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorPickerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent while forcing attachToRoot false lets the parent build the root's
        // layout parameters yet leaves the inflated view as the return value.
        View root = inflater.inflate(AppResources.LayoutIds.color_picker_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColorPickerItemBinding bind(@NonNull View rootView) {
        // Lookups stop at the first null, and the last assigned id is what the exception reports;
        // for example, a missing color_second_text is named after colorView and firstText are
        // found.
        int id = AppResources.ViewIds.color_view;
        CircleColorView colorView = rootView.findViewById(id);
        if (colorView != null) {
            id = AppResources.ViewIds.color_first_text;
            TextView firstText = rootView.findViewById(id);
            if (firstText != null) {
                id = AppResources.ViewIds.color_second_text;
                TextView secondText = rootView.findViewById(id);
                if (secondText != null) {
                    id = AppResources.ViewIds.color_third_text;
                    TextView thirdText = rootView.findViewById(id);
                    if (thirdText != null) {
                        return new ColorPickerItemBinding((RelativeLayout) rootView, colorView, firstText, secondText,
                                thirdText);
                    }
                }
            }
        }
        // getResourceName converts the numeric id into its full package:type/name string for the
        // error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
