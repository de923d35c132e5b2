/*
 * Binds a ConstraintLayout-rooted page layout to typed final fields: a title, a WebView, three
 * image buttons, two nested ConstraintLayouts and a footer text. bind finds each child in a fixed
 * order and throws naming the first ID it cannot resolve, so the caller learns which view the
 * layout lacks. The inflate overloads create the tree and pass it to bind. getRoot returns the
 * root that bind casts at the end. toolbar and footer are child views found by their own IDs,
 * distinct from the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.smtt.sdk.WebView;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class WebPageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final WebView webView;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final ConstraintLayout toolbar;

    @NonNull
    public final AppCompatImageView shareIcon;

    @NonNull
    public final AppCompatImageView refreshIcon;

    @NonNull
    public final ConstraintLayout footer;

    @NonNull
    public final TextView footerText;

    private WebPageBinding(@NonNull ConstraintLayout constraintLayout, @NonNull TextView textView, @NonNull WebView webView, @NonNull AppCompatImageView appCompatImageView, @NonNull ConstraintLayout constraintLayout2, @NonNull AppCompatImageView appCompatImageView2, @NonNull AppCompatImageView appCompatImageView3, @NonNull ConstraintLayout constraintLayout3, @NonNull TextView textView2) {
        this.rootView = constraintLayout;
        this.titleText = textView;
        this.webView = webView;
        this.backButton = appCompatImageView;
        this.toolbar = constraintLayout2;
        this.shareIcon = appCompatImageView2;
        this.refreshIcon = appCompatImageView3;
        this.footer = constraintLayout3;
        this.footerText = textView2;
    }

    @NonNull
    public static WebPageBinding bind(@NonNull View view) {
        // Lookup order is title, web view, back button, toolbar, share icon, refresh icon, footer,
        // footer text. id holds the current ID, so a null result reports it; for example, a
        // missing toolbar leaves id at webPageToolbar.
        int id = AppResources.ViewIds.webPageTitle;
        TextView textView = (TextView) view.findViewById(id);
        if (textView != null) {
            id = AppResources.ViewIds.webPageWebView;
            // The view at this ID must be an instance of the imported WebView class. A view of
            // another class throws ClassCastException instead of the missing-view exception.
            WebView webView = (WebView) view.findViewById(id);
            if (webView != null) {
                id = AppResources.ViewIds.webPageBackButton;
                AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(id);
                if (appCompatImageView != null) {
                    id = AppResources.ViewIds.webPageToolbar;
                    ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(id);
                    if (constraintLayout != null) {
                        id = AppResources.ViewIds.webPageShareIcon;
                        AppCompatImageView appCompatImageView2 = (AppCompatImageView) view.findViewById(id);
                        if (appCompatImageView2 != null) {
                            id = AppResources.ViewIds.webPageRefreshIcon;
                            AppCompatImageView appCompatImageView3 = (AppCompatImageView) view.findViewById(id);
                            if (appCompatImageView3 != null) {
                                id = AppResources.ViewIds.webPageFooter;
                                ConstraintLayout constraintLayout2 = (ConstraintLayout) view.findViewById(id);
                                if (constraintLayout2 != null) {
                                    id = AppResources.ViewIds.webPageFooterText;
                                    TextView textView2 = (TextView) view.findViewById(id);
                                    if (textView2 != null) {
                                        // The root is cast to ConstraintLayout only here, after
                                        // all eight children are confirmed non-null.
                                        return new WebPageBinding((ConstraintLayout) view, textView, webView, appCompatImageView, constraintLayout, appCompatImageView2, appCompatImageView3, constraintLayout2, textView2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Fallthrough path shared by every failed check, using the last assigned id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // The one-argument form leaves the root unattached and without parent-derived layout
        // parameters.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Never attaches during inflation. A true flag adds the view afterwards and requires a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(AppResources.LayoutIds.webPage, viewGroup, false);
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
