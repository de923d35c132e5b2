package sdk;

/**
 * Identifies the SDK that backs an engine instance.
 */
public class SdkInfo {

    /**
     * BRTC is the own engine over the Lorrazo layer, TRTC the Tencent engine.
     */
    public enum SdkType {
        BRTC,
        TRTC
    }
}
