// Stand-in for Tencent X5 WebSettings: hands each setting on to the system android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {

    private final android.webkit.WebSettings settings;

    /** The application cache is gone from the system web view, so its settings are kept here. */
    private boolean appCacheEnabled;
    private long appCacheMaxSize;
    private String appCachePath;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setAppCacheEnabled(boolean enabled) {
        appCacheEnabled = enabled;
    }

    public void setAppCacheMaxSize(long size) {
        appCacheMaxSize = size;
    }

    public void setAppCachePath(String path) {
        appCachePath = path;
    }
}
