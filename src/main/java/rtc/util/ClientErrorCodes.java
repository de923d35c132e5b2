package rtc.util;

/**
 * Error codes the BRTC engine reports for failures of the native client.
 */
public class ClientErrorCodes {

    /**
     * -3300 minus the client's reason, so reasons stay apart from the engine's own codes; a
     * reason that is already a negative engine code is kept.
     */
    public static int toErrorCode(int reason) {
        return reason < 0 ? reason : -3300 - reason;
    }
}
