// Stand-in for Tencent X5 SslErrorHandler: wraps the system web view's handler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void proceed();

    void cancel();
}
