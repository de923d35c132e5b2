// Stand-in for the Tencent TRTC SDK's TRTCCloudImpl (native engine, cannot run on a JVM): holds the
// one shared TRTCCloud stand-in.
package com.tencent.liteav.trtc.impl;

import android.content.Context;

import com.tencent.trtc.TRTCCloud;

public class TRTCCloudImpl extends TRTCCloud {

    private static TRTCCloudImpl instance;

    protected TRTCCloudImpl(Context context) {
        super(context);
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloudImpl(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.exitRoom();
            instance.setListener(null);
            instance = null;
        }
    }
}
