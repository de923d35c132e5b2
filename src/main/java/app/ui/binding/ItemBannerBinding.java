/*
 * Binds the item_banner layout to typed fields. bind looks up the banner layout, title and
 * subtitle under a given root and throws as soon as one is absent. Both inflate overloads inflate
 * the layout and then pass the new view to bind. The root itself must be a LinearLayout, because
 * bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ItemBannerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout bannerLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;

    private ItemBannerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bannerLayout, @NonNull TextView titleView, @NonNull TextView subtitleView) {
        this.rootView = rootView;
        this.bannerLayout = bannerLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @NonNull
    public static ItemBannerBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so if a check fails the exception names the first
        // missing view; with the layout present but no title, it reports banner_title.
        int id = AppResources.id.banner_layout;
        LinearLayout bannerLayout = rootView.findViewById(id);
        if (bannerLayout != null) {
            id = AppResources.id.banner_title;
            TextView titleView = rootView.findViewById(id);
            if (titleView != null) {
                id = AppResources.id.banner_subtitle;
                TextView subtitleView = rootView.findViewById(id);
                if (subtitleView != null) {
                    return new ItemBannerBinding((LinearLayout) rootView, bannerLayout, titleView, subtitleView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets parent supply layout params. Attaching is
        // done separately with addView, so a true flag with a null parent throws.
        View view = inflater.inflate(AppResources.layout.item_banner, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
