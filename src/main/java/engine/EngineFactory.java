package engine;

import app.jaltavia.BaseRtcEngine;
import app.jaltavia.EngineConfig;
import app.rtc.engine.BRTCEngine;

import trtc.adapter.TrtcAdapter;

/**
 * Builds the engine that the user token selected: the own BRTC engine over the Lorrazo layer, or
 * the Tencent TRTC engine.
 */
public class EngineFactory {

    public enum EngineType {
        BRTC,
        TRTC
    }

    public static BaseRtcEngine create(EngineConfig config, EngineType type) {
        if (type == EngineType.TRTC) {
            return TrtcAdapter.create(config);
        }
        return BRTCEngine.create(config);
    }
}
