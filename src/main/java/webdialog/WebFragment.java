package webdialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;

import app.R;
import app.color.CachedViewWrapper;
import app.image.ThemeColors;
import app.ui2.BaseDialogFragment;

import androidx.appcompat.app.AlertDialog;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

public class WebFragment extends BaseDialogFragment {
    /**
     * Passed with this fragment to the web view in initWebView.
     */
    private static final String JS_BRIDGE_NAME = "bjlapp";
    public WebView webView;
    /**
     * Set only at the end of onDestroy. The page-finished callback reads it so it does not touch
     * views after teardown.
     */
    private boolean destroyed = false;

    /**
     * The toolbar button does not reload. It asks whether to close.
     */
    private void onRetryClick(View v) {
        showConfirmDialog();
    }

    private void onConfirmClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        onCloseRequested();
    }

    /**
     * Runs only after the user confirms the close dialog. It does nothing here; subclasses
     * override it.
     */
    public void onCloseRequested() {
    }

    private void showConfirmDialog() {
        AlertDialog builder = new AlertDialog.Builder(c0())
                .m(R.string.web_close_message)
                .B(R.string.web_close_confirm, (dialog, which) -> onConfirmClick(dialog, which))
                .r(R.string.web_close_cancel, (dialog, which) -> dialog.dismiss())
                .a();
        // Buttons are looked up only after show(). Both then get the same theme text colour.
        builder.show();
        Button confirm = builder.getButton(DialogInterface.BUTTON_POSITIVE);
        confirm.setTextColor(ThemeColors.getColor(getContext(), R.color.dialog_button_text));
        Button cancel = builder.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setTextColor(ThemeColors.getColor(getContext(), R.color.dialog_button_text));
    }

    public void loadUrl(String url) {
        // A null or empty url is ignored, and nothing loads.
        if (!TextUtils.isEmpty(url)) {
            WebView webView = (WebView) viewHolder.findView(R.id.web_view).getView();
            webView.M0(url);
        }
    }

    public static CachedViewWrapper getToolbarHost(WebFragment fragment) {
        return fragment.viewHolder;
    }

    /**
     * Called with true from the page-start callback. When the view is already destroyed, the close
     * button is not set up.
     */
    public void setLoadingState(boolean loadingState) {
        if (loadingState) {
            if (isViewDestroyed()) {
                return;
            }
            setToggleVisible(true);
            setButtonText(A3(R.string.web_close));
            setButtonClickListener(this::onRetryClick);
        } else {
            setToggleVisible(false);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) viewHolder.findView(R.id.web_view).getView();
        webView.getSettings().s0(true);
        webView.E(this, JS_BRIDGE_NAME);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().l0(true);
        // 8388608 equals 8 × 1024 × 1024.
        webView.getSettings().X(8388608L);
        String dir = c0().getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().Y(dir);
        webView.getSettings().W(true);
        webView.getSettings().c0(-1);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void r(WebView view, int newProgress) {
                // The progress bar is reached through viewHolder. Every host accessor below
                // returns that same object.
                ProgressBar progressBar = (ProgressBar) getToolbarHost(WebFragment.this).findView(R.id.progress_bar).getView();
                progressBar.setProgress(newProgress);
                super.r(view, newProgress);
            }

            @Override
            public void u(WebView view, String title) {
                super.u(view, title);
                WebFragment.this.setTitle(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void f(WebView view, String url) {
                super.f(view, url);
                // This callback can still arrive after onDestroy. Returning here skips the
                // progress-bar lookup.
                if (isDestroyed2(WebFragment.this)) {
                    return;
                }
                getErrorHost(WebFragment.this).findView(R.id.progress_bar).hide();
            }

            @Override
            public void g(WebView view, String url, Bitmap favicon) {
                super.g(view, url, favicon);
                getRefreshHost(WebFragment.this).findView(R.id.progress_bar).show();
                WebFragment.this.setLoadingState(true);
            }

            @Override
            public void i(WebView view, int errorCode, String description, String failingUrl) {
                super.i(view, errorCode, description, failingUrl);
                // Errors with code -11 leave the progress bar showing. Every other code hides it.
                if (errorCode != -11) {
                    getRetryHost(WebFragment.this).findView(R.id.progress_bar).hide();
                }
            }

            @Override
            @TargetApi(23)
            public void j(WebView view, WebResourceRequest request, WebResourceError error) {
                super.j(view, request, error);
                // Same -11 rule as the older error callback, for the request-based variant.
                if (error.b() != -11) {
                    getProgressHost(WebFragment.this).findView(R.id.progress_bar).hide();
                }
            }

            @Override
            public void n(WebView view, SslErrorHandler handler, SslError error) {
                // Default handling rejects pages with certificate errors.
                super.n(view, handler, error);
            }
        });
    }

    public static boolean isDestroyed2(WebFragment fragment) {
        return fragment.destroyed;
    }

    /**
     * Like getToolbarHost, these accessors all return the same viewHolder.
     */
    public static CachedViewWrapper getErrorHost(WebFragment fragment) {
        return fragment.viewHolder;
    }

    public static CachedViewWrapper getProgressHost(WebFragment fragment) {
        return fragment.viewHolder;
    }

    public static CachedViewWrapper getRetryHost(WebFragment fragment) {
        return fragment.viewHolder;
    }

    public static CachedViewWrapper getRefreshHost(WebFragment fragment) {
        return fragment.viewHolder;
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before super.onDestroy. The destroyed flag is set last, so
        // callbacks during teardown still see false.
        webView.g0();
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onViewCreatedReady(Bundle savedInstanceState, Bundle intent) {
        // Setup and loading run only when an arguments bundle exists. The page comes from its
        // "url" key.
        if (d3() != null) {
            initWebView();
            loadUrl(d3().getString("url"));
        }
        f6(false);
    }
}
