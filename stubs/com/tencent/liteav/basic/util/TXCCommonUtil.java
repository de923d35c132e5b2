// Stand-in for the Tencent TRTC SDK's internal TXCCommonUtil (native SDK, cannot run on a JVM): the
// version string.
package com.tencent.liteav.basic.util;

import com.tencent.trtc.TRTCCloud;

public class TXCCommonUtil {

    public static String getSDKVersionStr() {
        return TRTCCloud.getSDKVersion();
    }
}
