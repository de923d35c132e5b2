// Stand-in for the Tencent X5 WebView: a FrameLayout (as the real one) that holds a system
// android.webkit.WebView and hands every call and callback on to it.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

/**
 * The real X5 WebView's getView returns the X5 kernel's view once that kernel is loaded, but here
 * there is only ever the system web view made in the constructor. Each callback reaches the
 * X5-style client with this wrapper as its view. Requests, errors and SSL handlers are passed on
 * in thin wrappers that forward only the few methods these interfaces declare.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView systemWebView;
    private WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        systemWebView = new android.webkit.WebView(context);
        addView(systemWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The system web view everything is handed on to. */
    public android.webkit.WebView getView() {
        return systemWebView;
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(systemWebView.getSettings());
        }
        return settings;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        systemWebView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (systemWebView != null) {
            systemWebView.setVerticalScrollBarEnabled(enabled);
        }
    }

    public void destroy() {
        removeView(systemWebView);
        systemWebView.destroy();
    }

    /**
     * Installs the client; the system view's callbacks are handed on to it with this view.
     */
    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        if (client == null) {
            systemWebView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        systemWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
                client.onReceivedError(WebView.this, new X5Request(request), new X5Error(error));
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(WebView.this, new X5SslHandler(handler), new X5SslError(error));
            }
        });
    }

    /**
     * Installs the chrome client; progress and title are handed on to it with this view.
     */
    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        if (client == null) {
            systemWebView.setWebChromeClient(null);
            return;
        }
        systemWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }
        });
    }

    private static final class X5Request implements com.tencent.smtt.export.external.interfaces.WebResourceRequest {
        private final WebResourceRequest request;

        X5Request(WebResourceRequest request) {
            this.request = request;
        }

        @Override
        public android.net.Uri getUrl() {
            return request.getUrl();
        }

        @Override
        public boolean isForMainFrame() {
            return request.isForMainFrame();
        }
    }

    private static final class X5Error extends com.tencent.smtt.export.external.interfaces.WebResourceError {
        private final WebResourceError error;

        X5Error(WebResourceError error) {
            this.error = error;
        }

        @Override
        public int getErrorCode() {
            return error.getErrorCode();
        }

        @Override
        public CharSequence getDescription() {
            return error.getDescription();
        }
    }

    private static final class X5SslHandler implements com.tencent.smtt.export.external.interfaces.SslErrorHandler {
        private final SslErrorHandler handler;

        X5SslHandler(SslErrorHandler handler) {
            this.handler = handler;
        }

        @Override
        public void proceed() {
            handler.proceed();
        }

        @Override
        public void cancel() {
            handler.cancel();
        }
    }

    private static final class X5SslError implements com.tencent.smtt.export.external.interfaces.SslError {
        private final SslError error;

        X5SslError(SslError error) {
            this.error = error;
        }

        @Override
        public int getPrimaryError() {
            return error.getPrimaryError();
        }

        @Override
        public String getUrl() {
            return error.getUrl();
        }
    }
}
