// Stand-in for the Tencent X5 WebViewClient: the callbacks the X5 WebView stand-in hands on from the
// system web view, with the real defaults.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * A main-frame error is handed on to the older form, as the system client does.
     */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && error != null && request.isForMainFrame()) {
            CharSequence description = error.getDescription();
            onReceivedError(view, error.getErrorCode(), description == null ? null : description.toString(),
                    request.getUrl() == null ? null : request.getUrl().toString());
        }
    }

    /**
     * Pages with certificate errors are rejected by default.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
