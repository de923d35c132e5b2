/*
 * Stores beauty and whiteness levels and pushes them to whichever beauty backend setSdkInstance
 * attaches: a TxBeautyManager from a TrtcAdapter's getTrackingCallback, or the BRTC engine's
 * BeautyManager. Levels are clamped to 0..1 on entry. The TRTC path further caps them at 0.9 and
 * sends integer tenths, while the BRTC path sends the float and toggles an enabled flag. Because
 * the levels are kept in fields, values set before any engine is attached are replayed when
 * setSdkInstance runs.
 */
package rtc.core;

import app.jaltavia.BaseRtcEngine;
import app.rtc.engine.BRTCEngine;
import app.lorrazo.webrtc.BeautyManager;
import sdk.SdkInfo.SdkType;
import trtc.adapter.TrtcAdapter;
import txbeauty.TxBeautyManager;

public class BeautyManagerImpl implements BeautyController {
    private static final String TAG = "BRTCBeautyManagerImpl";
    private SdkType sdkType;
    private TxBeautyManager trtcBeautyManager;
    private BeautyManager brtcBeautyManager;
    /**
     * True only while at least one level is above zero; updateEnabled recomputes it from the two
     * level fields.
     */
    private boolean enabled = false;
    private float beautyLevel = 0.0F;
    private float whitenessLevel = 0.0F;

    public BeautyManagerImpl() {
        this.sdkType = SdkType.BRTC;
    }

    private void updateEnabled() {
        boolean hasBeautyEffect = this.beautyLevel > 0.0F || this.whitenessLevel > 0.0F;
        this.enabled = hasBeautyEffect;
        if (this.brtcBeautyManager != null)
            this.brtcBeautyManager.setEnabled(hasBeautyEffect);
    }

    /**
     * Pushes to every non-null manager, which can be both after switching engine types, since
     * setSdkInstance never clears the other reference. TRTC receives (int)(level * 10) while
     * enabled, e.g. 0.37 gives 3, and 0 otherwise.
     */
    private void applyBeautyParams() {
        if (null != this.trtcBeautyManager) {
            this.trtcBeautyManager.setBeautyStyle(1);
            this.trtcBeautyManager.setBeautyLevel((int) (this.enabled ? (float) ((int) (this.beautyLevel * 10.0F)) : 0.0F));
            this.trtcBeautyManager.setWhitenessLevel((int) (this.enabled ? (float) ((int) (this.whitenessLevel * 10.0F)) : 0.0F));
        }

        if (null != this.brtcBeautyManager) {
            this.brtcBeautyManager.setEnabled(this.enabled);
            this.brtcBeautyManager.setSmoothLevel(this.beautyLevel);
            this.brtcBeautyManager.setWhitenLevel(this.whitenessLevel);
        }
    }

    public void setSdkInstance(BaseRtcEngine instance) {
        if (instance instanceof TrtcAdapter) {
            this.sdkType = SdkType.TRTC;
            this.trtcBeautyManager = ((TrtcAdapter) instance).getTrackingCallback();
        } else if (instance instanceof BRTCEngine) {
            this.sdkType = SdkType.BRTC;
            this.brtcBeautyManager = ((BRTCEngine) instance).getBeautyManager();
        }

        // enabled must be recomputed before applyBeautyParams runs, or TRTC would get levels or
        // zeros chosen by a flag left over from the previous state.
        this.updateEnabled();
        this.applyBeautyParams();
    }

    @Override
    public void setBeautyLevel(float beautyLevel) {
        beautyLevel = Math.min(1.0F, Math.max(0.0F, beautyLevel));
        this.beautyLevel = beautyLevel;
        if (this.sdkType == SdkType.TRTC && null != this.trtcBeautyManager) {
            // The capped value is stored, so a later replay to either backend also uses at most
            // 0.9. For example, 1.5 clamps to 1.0, then to 0.9, and TRTC receives at most 9.
            this.beautyLevel = Math.min(0.9F, beautyLevel);
            this.trtcBeautyManager.setBeautyLevel((int) (this.beautyLevel * 10.F));
        } else if (this.sdkType == SdkType.BRTC && null != this.brtcBeautyManager) {
            this.updateEnabled();
            this.brtcBeautyManager.setSmoothLevel(beautyLevel);
        }
    }

    @Override
    public void setWhitenessLevel(float whitenessLevel) {
        whitenessLevel = Math.min(1.0F, Math.max(0.0F, whitenessLevel));
        this.whitenessLevel = whitenessLevel;
        if (this.sdkType == SdkType.TRTC && null != this.trtcBeautyManager) {
            this.whitenessLevel = Math.min(0.9F, whitenessLevel);
            this.trtcBeautyManager.setWhitenessLevel((int) (this.whitenessLevel * 10.F));
        } else if (this.sdkType == SdkType.BRTC && null != this.brtcBeautyManager) {
            this.updateEnabled();
            this.brtcBeautyManager.setWhitenLevel(whitenessLevel);
        }
    }

}
