package rtc.stream;

/**
 * Monitors call these from their Timer thread or from the thread calling addStats. Implementations
 * must not assume any particular thread.
 */
public interface QualityListener {
    /**
     * Notify local video freeze.
     * @param uid publisher uid
     * @param mediaServer media server
     */
    void onLocalVideoFreeze(String uid, String mediaServer);

    /**
     * Layer switch callback.
     * @param newLayer target layer
     * @param uid remote uid
     */
    void onLayerSwitch(int newLayer, String uid);

    /**
     * Notify remote video freeze state.
     * @param uid  remote uid
     * @param mediaServer media server
     * @param isAutoCheck true if the notification comes from the automatic switch check
     */
    void onRemoteVideoFreeze(String uid, String mediaServer, boolean isAutoCheck);

    /**
     * Notify freeze state
     * @param remote is remote freeze
     * @param local is local freeze
     */
    void onFreezeState(boolean remote, boolean local);
}
