package txbeauty;

import com.tencent.liteav.beauty.TXBeautyManager;

/**
 * Beauty filter of the TRTC engine, over the SDK's beauty manager. Levels run from 0 to 9.
 */
public class TxBeautyManager {
    private final TXBeautyManager manager;

    public TxBeautyManager(TXBeautyManager manager) {
        this.manager = manager;
    }

    /**
     * 0 smooth, 1 natural, 2 the SDK's own style.
     */
    public void setBeautyStyle(int style) {
        if (manager != null) {
            manager.setBeautyStyle(style);
        }
    }

    public void setBeautyLevel(int level) {
        if (manager != null) {
            manager.setBeautyLevel(level);
        }
    }

    public void setWhitenessLevel(int level) {
        if (manager != null) {
            manager.setWhitenessLevel(level);
        }
    }
}
