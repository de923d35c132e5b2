// Stand-in for the Tencent TRTC SDK's TXBeautyManager (native beauty filter, cannot run on a JVM): the
// controls the code uses, under their public names.
package com.tencent.liteav.beauty;

public interface TXBeautyManager {

    /** 0 smooth, 1 natural, 2 the SDK's own style. */
    void setBeautyStyle(int beautyStyle);

    /** 0 (off) to 9. */
    void setBeautyLevel(float beautyLevel);

    /** 0 (off) to 9. */
    void setWhitenessLevel(float whitenessLevel);
}
