// Stand-in for Tencent X5 WebResourceError: wraps the system web view's error.
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {

    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
