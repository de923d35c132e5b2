/*
 * Binds a RelativeLayout-rooted page holding a ProgressBar and a WebView from the imported SDK
 * package, not android.webkit.WebView. inflate passes the root to bind, which finds both views by
 * id or throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tencent.smtt.sdk.WebView;

import app.res2.AppResources;

public final class WebViewBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;

    @NonNull public final ProgressBar progressBar;

    /**
     * The view declared under this id must be the imported WebView class for the lookup's cast to
     * succeed.
     */
    @NonNull public final WebView webView;

    private WebViewBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar, @NonNull WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        missingId: {
            // The progress bar is checked first, so when both views are missing the message names
            // webPanelProgressBar.
            id = AppResources.ViewIds.webPanelProgressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = AppResources.ViewIds.webPanelWebView;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // Both lookups passed; only the RelativeLayout cast of the root can still fail.
            return new WebViewBinding((RelativeLayout) rootView, progressBar, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // parent only shapes layout params; addView below attaches the root when asked and needs a
        // non-null parent.
        View root = inflater.inflate(AppResources.LayoutIds.webPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
