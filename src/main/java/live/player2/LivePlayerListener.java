package live.player2;

import rtc.stats.ErrorCode;

/**
 * LivePlayer callback
 */
public interface LivePlayerListener {
    /**
     * Callback to notify error
     *
     * @param error error code
     */
    void onError(ErrorCode error);

    /**
     * Called when the local stream reports ready after a preview start.
     */
    void onPreviewStart();

    /**
     * Callback to notify peer connection is created
     */
    void onReady();

    /**
     * Callback to pass the local muting state and the room info.
     *
     * @param videoMuted Current video muting state.
     * @param audioMuted Current audio muting state.
     * @param roomInfo   Current Custom room info.
     */
    void onRoomInfo(boolean videoMuted, boolean audioMuted, String roomInfo);


    /**
     * Callback to notify camera id is changed
     *
     * @param isFrontFacing boolean
     */
    void onCameraChanged(boolean isFrontFacing);

    /**
     * all SFUSession are closed
     */
    void onClosed();
}
