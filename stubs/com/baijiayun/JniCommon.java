// Stand-in for the maker's WebRTC fork (com.baijiayun): native reference counting. No native objects
// exist here, so releasing a reference only counts it.
package com.baijiayun;

public class JniCommon {

    private static long released;

    public static synchronized void nativeReleaseRef(long refCountedPointer) {
        released++;
    }
}
