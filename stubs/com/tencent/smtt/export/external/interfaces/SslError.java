// Stand-in for Tencent X5 SslError: wraps the system web view's certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {

    int getPrimaryError();

    String getUrl();
}
