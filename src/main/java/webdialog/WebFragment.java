/*
 * The dialog fragment hosts a Tencent X5 WebView. When it has arguments, it configures the view
 * and loads the "url" argument. The chrome client feeds page progress to a progress bar and the
 * page title to the dialog title. The view client shows that bar on page start, hides it on finish
 * or on most errors, and each start turns on a close button. Tapping that button opens a
 * confirmation, and confirming calls the onCloseRequested hook, which subclasses such as
 * PopupWebFragment override. Every view lookup goes through the inherited viewHolder, which each
 * static get*Host accessor returns.
 */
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
     * Page scripts reach this fragment's exposed methods under this global name.
     */
    private static final String JS_BRIDGE_NAME = "bjlapp";
    public WebView webView;
    /**
     * onDestroy sets the flag, and onPageFinished checks it, because WebView callbacks can still
     * arrive after the fragment is destroyed.
     */
    private boolean destroyed = false;

    /**
     * The toggle button gets this listener in setLoadingState. It asks for confirmation instead of
     * closing at once.
     */
    private void onRetryClick(View v) {
        showConfirmDialog();
    }

    /**
     * The dialog is dismissed before the hook runs, so an override that tears down the room leaves
     * no dialog behind.
     */
    private void onConfirmClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        onCloseRequested();
    }

    /**
     * The base class does nothing here. PopupWebFragment overrides it to close the room.
     */
    public void onCloseRequested() {
    }

    private void showConfirmDialog() {
        AlertDialog builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.web_close_message)
                .setPositiveButton(R.string.web_close_confirm, (dialog, which) -> onConfirmClick(dialog, which))
                .setNegativeButton(R.string.web_close_cancel, (dialog, which) -> dialog.dismiss())
                .create();
        // AlertDialog creates its buttons only once shown, so getButton would return null before
        // show() and the colours are applied afterwards.
        builder.show();
        Button confirm = builder.getButton(DialogInterface.BUTTON_POSITIVE);
        confirm.setTextColor(ThemeColors.getColor(getContext(), R.color.dialog_button_text));
        Button cancel = builder.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setTextColor(ThemeColors.getColor(getContext(), R.color.dialog_button_text));
    }

    /**
     * A null or empty url is ignored. The view is fetched from viewHolder, not the webView field.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            WebView webView = (WebView) viewHolder.findView(R.id.web_view).getView();
            webView.loadUrl(url);
        }
    }

    /**
     * This accessor and the four below all return the same viewHolder. They differ only in the
     * name used at each call site.
     */
    public static CachedViewWrapper getToolbarHost(WebFragment fragment) {
        return fragment.viewHolder;
    }

    /**
     * true shows the toggle labelled with the close text and wires it to onRetryClick, unless the
     * view is already gone. false only hides the toggle.
     */
    public void setLoadingState(boolean loadingState) {
        if (loadingState) {
            if (isViewDestroyed()) {
                return;
            }
            setToggleVisible(true);
            setButtonText(getString(R.string.web_close));
            setButtonClickListener(this::onRetryClick);
        } else {
            setToggleVisible(false);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // webView is assigned only here, so it stays null when onViewCreatedReady finds no
        // arguments.
        webView = (WebView) viewHolder.findView(R.id.web_view).getView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, JS_BRIDGE_NAME);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB cache cap, stored in the app's cache
        // directory.
        webView.getSettings().setAppCacheMaxSize(8388608L);
        String dir = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(dir);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(-1);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress is the engine's 0–100 load percentage.
                ProgressBar progressBar = (ProgressBar) getToolbarHost(WebFragment.this).findView(R.id.progress_bar).getView();
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                WebFragment.this.setTitle(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isDestroyed(WebFragment.this)) {
                    return;
                }
                // Without the destroyed check, a page that finishes after onDestroy would touch
                // released views.
                getErrorHost(WebFragment.this).findView(R.id.progress_bar).hide();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                getRefreshHost(WebFragment.this).findView(R.id.progress_bar).show();
                // Every page start, including redirects and in-page navigations, re-enables the
                // close button.
                WebFragment.this.setLoadingState(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors with code -11 leave the progress bar showing, and any other code hides
                // it.
                if (errorCode != -11) {
                    getRetryHost(WebFragment.this).findView(R.id.progress_bar).hide();
                }
            }

            // The newer callback applies the same -11 rule using the error object's code.
            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (error.getErrorCode() != -11) {
                    getProgressHost(WebFragment.this).findView(R.id.progress_bar).hide();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Default handling rejects pages with certificate errors.
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    public static boolean isDestroyed(WebFragment fragment) {
        return fragment.destroyed;
    }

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
        // The WebView is released before the superclass teardown, and the flag is set last.
        webView.destroy();
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onViewCreatedReady(Bundle savedInstanceState, Bundle intent) {
        // Without arguments, neither setup nor loading happens.
        if (getArguments() != null) {
            initWebView();
            loadUrl(getArguments().getString("url"));
        }
        // Back presses and outside taps do not dismiss the dialog, so the confirmation dialog's
        // positive button is the way out.
        setCancelable(false);
    }
}
