// Stand-in for the Tencent X5 WebChromeClient: progress and title callbacks handed on by the X5
// WebView stand-in from the system web view.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
